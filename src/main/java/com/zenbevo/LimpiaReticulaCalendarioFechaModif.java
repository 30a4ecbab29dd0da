/*
 * Runs the same keep-first merge as LimpiaReticulaCalendario, but with the FechaModif pair of
 * queries, whose duplicate lookup binds only the trimmed days and the three external ids, with no
 * dates. For each group, the first id returned by that lookup is kept. Each later id goes through
 * the same four statements and is then deleted: duplicate first for the sobrantes delete, kept id
 * first for the faltantes update. Rows are read and changed on one pooled connection, which is
 * closed at the end or after any error.
 */
package com.zenbevo;

import com.zenbevo.query.limpiaReticula.LimpiaReticula;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class LimpiaReticulaCalendarioFechaModif {
	
	public static void limpiar (LimpiaReticula limpiaReticula){
		Connection conn = Main.conexion.getConexion();
		// No connection means nothing is cleaned; the pool has already reported why.
		if (conn == null) return;
		try {
			System.out.println("Iniciando Proceso Limpia Reticula 2...");
			//PreparedStatemet
			PreparedStatement psGroupProRetCal = conn.prepareStatement(limpiaReticula.selectGroupProReticulaCalendarioFechaModif());
			PreparedStatement psIdProRetCalDup = conn.prepareStatement(limpiaReticula.selectIdProReticulaCalendarioDuplicadosFechaModif());
			PreparedStatement psDelProcesoProRetCalSob = conn.prepareStatement(limpiaReticula.deleteProcesoProRetCalSobrantes());
			PreparedStatement psUpdProcesoProRetCalFal = conn.prepareStatement(limpiaReticula.updateProcesoProRetCalFaltantes());
			PreparedStatement psDelProcesoProRetCal = conn.prepareStatement(limpiaReticula.deleteProcesoProRetCal());
			PreparedStatement psDelProRetCal = conn.prepareStatement(limpiaReticula.deleteProReticulaCalendario());
			//ResultSet
			ResultSet rs = psGroupProRetCal.executeQuery();
			//ResultSet
			ResultSet rsIdProRetCalDup;
			//resto de variables;
			String dias;
			Integer idExReticulaCalendario;
			Integer idExJornadaCalendario;
			Integer idExJornada;
			Integer idProReticulaCalendario;
			Integer idADejar;
			while(rs.next()){
				dias = rs.getString("DIAS");
				idExReticulaCalendario = rs.getInt("ID_EX_RETICULA_CALENDARIO");
				idExJornadaCalendario = rs.getInt("ID_EX_JORNADA_CALENDARIO");
				idExJornada = rs.getInt("ID_EX_JORNADA");
				
				// A null DIAS throws here and ends the rest of the run through the catch; ids read
				// as SQL NULL arrive as 0.
				psIdProRetCalDup.setString(1, dias.trim());
				psIdProRetCalDup.setInt(2, idExReticulaCalendario);
				psIdProRetCalDup.setInt(3, idExJornadaCalendario);
				psIdProRetCalDup.setInt(4, idExJornada);
				rsIdProRetCalDup = psIdProRetCalDup.executeQuery();
				// Cleared per group; for example, if the lookup returns 7, 9 and 12, entry 7 is
				// kept, and 9 and 12 are merged into it and deleted.
				idADejar = null;

				while(rsIdProRetCalDup.next()){
					idProReticulaCalendario = rsIdProRetCalDup.getInt("ID_PRO_RETICULA_CALENDARIO");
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

			// Closing a pooled connection returns it to the pool.
			conn.close();
			System.out.println("Finalizo el Proceso Limpia Reticula 2");
		}catch(Exception e){
			System.out.println("Error: " + e.toString());
			try{conn.close();}catch(Exception e2){}
		}
	}	

}
