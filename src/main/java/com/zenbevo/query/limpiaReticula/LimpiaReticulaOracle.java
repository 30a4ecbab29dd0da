/*
 * Supplies Oracle SQL for finding repeated PRO_RETICULA_CALENDARIO rows and removing them. The
 * grouping queries count rows that share their key columns, most copies first. The Duplicados
 * queries return the ids in one such group, and the other statements delete or re-point
 * PROCESO_PRO_RET_CAL links and delete a calendar row by id. The grouping and lookup queries use
 * one TO_CHAR format, so a date string read from a group row matches when it is bound back.
 */
package com.zenbevo.query.limpiaReticula;

public class LimpiaReticulaOracle extends LimpiaReticula{
	@Override
	public String selectGroupProReticulaCalendario() {
		// ORDER BY 7 is CANTIDAD, so the largest groups come first; a group whose CANTIDAD is 1
		// has no repeats.
		return "SELECT "
				+ " DIAS, "
				+ " TO_CHAR (FECHA_MODIF, 'YYYY.MM.DD HH24:MI:SS') AS FECHA_MODIF, "
				+ " TO_CHAR (FECHA_BAJA, 'YYYY.MM.DD HH24:MI:SS') AS FECHA_BAJA, "
				+ " ID_EX_RETICULA_CALENDARIO, "
				+ " ID_EX_JORNADA_CALENDARIO,"
				+ " ID_EX_JORNADA,"
				+ " COUNT(1) AS CANTIDAD "
				+ " FROM PRO_RETICULA_CALENDARIO "
				+ " GROUP BY DIAS, FECHA_MODIF, FECHA_BAJA, ID_EX_RETICULA_CALENDARIO, ID_EX_JORNADA_CALENDARIO, ID_EX_JORNADA "
				+ " ORDER BY 7 DESC";
	}
	
	@Override
	public String selectGroupProReticulaCalendarioFechaModif() {
		return "SELECT "
				+ " DIAS, "
				+ " ID_EX_RETICULA_CALENDARIO, "
				+ " ID_EX_JORNADA_CALENDARIO,"
				+ " ID_EX_JORNADA,"
				+ " COUNT(1) AS CANTIDAD "
				+ " FROM PRO_RETICULA_CALENDARIO "
				+ " WHERE FECHA_BAJA IS NULL "
				+ " GROUP BY DIAS, ID_EX_RETICULA_CALENDARIO, ID_EX_JORNADA_CALENDARIO, ID_EX_JORNADA "
				+ " ORDER BY 5 DESC";
	}

	@Override
	public String selectIdProReticulaCalendarioDuplicados() {
		// Takes eight parameters in this order: trimmed DIAS, the FECHA_MODIF text twice, the
		// FECHA_BAJA text twice, then the three ID_EX values. Binding null to both copies of a
		// date matches rows whose column is null.
		return "SELECT ID_PRO_RETICULA_CALENDARIO "
				+ " FROM PRO_RETICULA_CALENDARIO"
				+ " WHERE "
				+ " TRIM(DIAS) = ?"
				+ " AND  ((FECHA_MODIF IS NULL AND ? IS NULL) OR (TO_CHAR (FECHA_MODIF, 'YYYY.MM.DD HH24:MI:SS') = ?))"
				+ " AND  ((FECHA_BAJA IS NULL AND ? IS NULL) OR (TO_CHAR (FECHA_BAJA, 'YYYY.MM.DD HH24:MI:SS') = ?))"
				+ " AND  ID_EX_RETICULA_CALENDARIO = ?"
				+ " AND ID_EX_JORNADA_CALENDARIO = ?"
				+ " AND  ID_EX_JORNADA = ? ";
	}
	
	@Override
	public String selectIdProReticulaCalendarioDuplicadosFechaModif() {
		return "SELECT ID_PRO_RETICULA_CALENDARIO "
				+ " FROM PRO_RETICULA_CALENDARIO"
				+ " WHERE "
				+ " TRIM(DIAS) = ?"
				+ " AND  FECHA_BAJA IS NULL"
				+ " AND  ID_EX_RETICULA_CALENDARIO = ?"
				+ " AND ID_EX_JORNADA_CALENDARIO = ?"
				+ " AND ID_EX_JORNADA = ? ";
	}

	@Override
	public String deleteProcesoProRetCalSobrantes() {
		// With links (P1,A), (P2,A) and (P1,B) and parameters A then B, only (P1,A) is deleted,
		// because P1 is also linked to B.
		return "DELETE "
				+ " FROM PROCESO_PRO_RET_CAL "
				+ " WHERE ID_PRO_RETICULA_CALENDARIO = ?"
				+ " AND  ID_PROCESO IN "
				+ " (SELECT ID_PROCESO FROM "
				+ " PROCESO_PRO_RET_CAL "
				+ " WHERE ID_PRO_RETICULA_CALENDARIO = ?) ";
	}

	@Override
	public String updateProcesoProRetCalFaltantes() {
		// Re-points every link of the second id to the first id, so the target id is bound first.
		return "UPDATE "
				+ " PROCESO_PRO_RET_CAL "
				+ " SET ID_PRO_RETICULA_CALENDARIO = ? "
				+ " WHERE ID_PRO_RETICULA_CALENDARIO = ? ";
	}

	@Override
	public String deleteProcesoProRetCal() {
		return "DELETE "
				+ " FROM PROCESO_PRO_RET_CAL "
				+ " WHERE ID_PRO_RETICULA_CALENDARIO = ? ";
	}

	@Override
	public String deleteProReticulaCalendario() {
		return "DELETE "
				+ " FROM PRO_RETICULA_CALENDARIO "
				+ " WHERE ID_PRO_RETICULA_CALENDARIO = ?";
	}
}
