/*
 * Merges duplicate calendar grid entries in one pass. A grouping query yields one row per
 * combination of days, modification date, removal date and the three external ids, and a second
 * query lists the entry ids that share that combination. The first id listed is kept, and every
 * later one is folded into it through four statements and then removed. All statements come from
 * the given LimpiaReticula and share one pooled connection, which is closed both on success and
 * after an error.
 */
package com.zenbevo;

import com.zenbevo.query.limpiaReticula.LimpiaReticula;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class LimpiaReticulaCalendario {

	public static void limpiar (LimpiaReticula limpiaReticula){
		Connection conn = Main.conexion.getConexion();
		// getConexion has already printed the cause, so a missing connection just skips the
		// clean-up.
		if (conn == null) return;
		try {
			System.out.println("Iniciando Proceso Limpia Reticula 1...");
			//PreparedStatemet
			PreparedStatement psGroupProRetCal = conn.prepareStatement(limpiaReticula.selectGroupProReticulaCalendario());
			PreparedStatement psIdProRetCalDup = conn.prepareStatement(limpiaReticula.selectIdProReticulaCalendarioDuplicados());
			PreparedStatement psDelProcesoProRetCalSob = conn.prepareStatement(limpiaReticula.deleteProcesoProRetCalSobrantes());
			PreparedStatement psUpdProcesoProRetCalFal = conn.prepareStatement(limpiaReticula.updateProcesoProRetCalFaltantes());
			PreparedStatement psDelProcesoProRetCal = conn.prepareStatement(limpiaReticula.deleteProcesoProRetCal());
			PreparedStatement psDelProRetCal = conn.prepareStatement(limpiaReticula.deleteProReticulaCalendario());
			//ResultSet
			ResultSet rs = psGroupProRetCal.executeQuery();
			ResultSet rsIdProRetCalDup;
			//resto de variables;
			String dias;
			String fechaModif;
			String fechaBaja;
			Integer idExReticulaCalendario;
			Integer idExJornadaCalendario;
			Integer idExJornada;
			Integer idProReticulaCalendario;
			Integer idADejar;
			while(rs.next()){
				// A null DIAS makes dias.trim() below throw, which ends the whole run in the
				// catch.
				dias = rs.getString("DIAS");
				fechaModif = rs.getString("FECHA_MODIF");
				fechaBaja = rs.getString("FECHA_BAJA");
				// getInt returns 0 for SQL NULL, so a missing id is bound as 0 rather than null.
				idExReticulaCalendario = rs.getInt("ID_EX_RETICULA_CALENDARIO");
				idExJornadaCalendario = rs.getInt("ID_EX_JORNADA_CALENDARIO");
				idExJornada = rs.getInt("ID_EX_JORNADA");

				//VER SI HAY MAS DE UN ID
				psIdProRetCalDup.setString(1, dias.trim());
				// Each date fills two placeholders, and null or empty binds SQL NULL to both; for
				// example, fechaModif "" sets placeholders 2 and 3 to NULL.
				if (fechaModif != null && !fechaModif.equals("")){
					psIdProRetCalDup.setString(2, fechaModif);
					psIdProRetCalDup.setString(3, fechaModif);
				} else {
					psIdProRetCalDup.setNull(2, java.sql.Types.VARCHAR);
					psIdProRetCalDup.setNull(3, java.sql.Types.VARCHAR);
				}
				if (fechaBaja != null && !fechaBaja.equals("")){
					psIdProRetCalDup.setString(4, fechaBaja);
					psIdProRetCalDup.setString(5, fechaBaja);
				} else {
					psIdProRetCalDup.setNull(4, java.sql.Types.VARCHAR);
					psIdProRetCalDup.setNull(5, java.sql.Types.VARCHAR);
				}
				psIdProRetCalDup.setInt(6, idExReticulaCalendario);
				psIdProRetCalDup.setInt(7, idExJornadaCalendario);
				psIdProRetCalDup.setInt(8, idExJornada);
				rsIdProRetCalDup = psIdProRetCalDup.executeQuery();
				// Reset for each group, so the id kept is the first one of this group, not of the
				// previous one.
				idADejar = null;

				while(rsIdProRetCalDup.next()){
					idProReticulaCalendario = rsIdProRetCalDup.getInt("ID_PRO_RETICULA_CALENDARIO");
					// The first id is kept. For each later id, the sobrantes delete gets the
					// duplicate first and the kept id second, the faltantes update gets the
					// reverse, and the duplicate's process rows are handled before its own row is
					// deleted.
					if (idADejar == null){
						idADejar = idProReticulaCalendario;
					} else {
						//DELETE SOBRANTES
						psDelProcesoProRetCalSob.setInt(1, idProReticulaCalendario);
						psDelProcesoProRetCalSob.setInt(2, idADejar);
						psDelProcesoProRetCalSob.executeUpdate();
						//UPDATE FALTANTES
						psUpdProcesoProRetCalFal.setInt(1, idADejar);
						psUpdProcesoProRetCalFal.setInt(2, idProReticulaCalendario);
						psUpdProcesoProRetCalFal.executeUpdate();
						//DELETE PROCESO_PRO_RETICULA_CALENDARIO
						psDelProcesoProRetCal.setInt(1, idProReticulaCalendario);
						psDelProcesoProRetCal.executeUpdate();
						//DELETE PRO_RETICULA_CALENDARIO
						psDelProRetCal.setInt(1, idProReticulaCalendario);
						psDelProRetCal.executeUpdate();
					}
				}

				rsIdProRetCalDup.close();
			}
			rs.close();
			psIdProRetCalDup.close();
			psGroupProRetCal.close();

			psDelProcesoProRetCalSob.close();
			psUpdProcesoProRetCalFal.close();
			psDelProcesoProRetCal.close();
			psDelProRetCal.close();

			conn.close();
			System.out.println("Finalizo el Proceso Limpia Reticula 1");
		}catch(Exception e){
			System.out.println("Error: " + e.toString());
			try{conn.close();}catch(Exception e2){}
		}
	}
}
