/*
 * Supplies PostgreSQL SQL for spotting repeated PRO_RETICULA_CALENDARIO rows and clearing them
 * out, with the same text as the Oracle variant. The grouping queries count identical key
 * combinations, largest count first. The Duplicados lookups return the ids of one combination, and
 * the remaining statements drop or move PROCESO_PRO_RET_CAL links and delete a calendar row by id.
 * Dates are formatted with a single TO_CHAR pattern in both grouping and lookup, so the text read
 * from a group compares equal when bound back.
 */
package com.zenbevo.query.limpiaReticula;

public class LimpiaReticulaPostgreSQL extends LimpiaReticula {
	@Override
	public String selectGroupProReticulaCalendario() {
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
		// Leaves the dates out of the key and counts only rows with null FECHA_BAJA; ORDER BY 5
		// sorts on CANTIDAD.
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
		// Each date is bound twice, once for the IS NULL test and once for the text comparison.
		// The eight parameters are DIAS, FECHA_MODIF, FECHA_MODIF, FECHA_BAJA, FECHA_BAJA and the
		// three ID_EX values.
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
		// Deletes links of the first id only where the same ID_PROCESO is also linked to the
		// second id. A process linked to just the first id is kept.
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
		// Binds the new id first and the old id second; every row holding the old id changes.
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
