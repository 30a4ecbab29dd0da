/*
 * Supplies SQL Server SQL for the same lookups and cleanup on PRO_RETICULA_CALENDARIO and
 * PROCESO_PRO_RET_CAL. The grouping queries count rows sharing their key columns, largest count
 * first. The Duplicados queries fetch the ids of one group, and the rest delete or move links and
 * delete a calendar row by id. Dates are converted to SMALLDATETIME rather than text, and the
 * duplicate lookup applies the same CONVERT to the column before comparing it with the bound
 * value.
 */
package com.zenbevo.query.limpiaReticula;

public class LimpiaReticulaSqlServer extends LimpiaReticula {
	@Override
	public String selectGroupProReticulaCalendario() {
		// ORDER BY 7 sorts on CANTIDAD, descending.
		return "SELECT "
				+ " DIAS, "
				+ " CONVERT (SMALLDATETIME, FECHA_MODIF, 102) AS FECHA_MODIF, "
				+ " CONVERT (SMALLDATETIME, FECHA_BAJA, 102) AS FECHA_BAJA, "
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
		// LTRIM(RTRIM(...)) strips spaces from both ends of DIAS. Each date parameter is bound
		// twice, once for the null test and once for the comparison.
		return "SELECT ID_PRO_RETICULA_CALENDARIO "
				+ " FROM PRO_RETICULA_CALENDARIO"
				+ " WHERE "
				+ " LTRIM(RTRIM(DIAS)) = ?"
				+ " AND  ((FECHA_MODIF IS NULL AND ? IS NULL) OR CONVERT (SMALLDATETIME, FECHA_MODIF, 102) = ?)"
				+ " AND  ((FECHA_BAJA IS NULL AND ? IS NULL) OR CONVERT (SMALLDATETIME, FECHA_BAJA, 102) = ?)"
				+ " AND  ID_EX_RETICULA_CALENDARIO = ?"
				+ " AND ID_EX_JORNADA_CALENDARIO = ?"
				+ " AND  ID_EX_JORNADA = ? ";
	}
	
	@Override
	public String selectIdProReticulaCalendarioDuplicadosFechaModif() {
		return "SELECT ID_PRO_RETICULA_CALENDARIO "
				+ " FROM PRO_RETICULA_CALENDARIO"
				+ " WHERE "
				+ " LTRIM(RTRIM(DIAS)) = ?"
				+ " AND  FECHA_BAJA IS NULL"
				+ " AND  ID_EX_RETICULA_CALENDARIO = ?"
				+ " AND ID_EX_JORNADA_CALENDARIO = ?"
				+ " AND ID_EX_JORNADA = ? ";
	}

	@Override
	public String deleteProcesoProRetCalSobrantes() {
		// With parameters A then B, a link (P1,A) is removed only when a link (P1,B) also exists.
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
		// Bind the target id first and the id being replaced second.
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
