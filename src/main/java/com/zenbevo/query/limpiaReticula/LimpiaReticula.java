/*
 * Declares the SQL text, one string per operation on PRO_RETICULA_CALENDARIO and
 * PROCESO_PRO_RET_CAL, that each database-specific subclass must supply; callers bind the '?'
 * parameters.
 */
package com.zenbevo.query.limpiaReticula;

public abstract class LimpiaReticula {
	abstract public String selectGroupProReticulaCalendario();
	abstract public String selectGroupProReticulaCalendarioFechaModif();
	abstract public String selectIdProReticulaCalendarioDuplicados();
	abstract public String selectIdProReticulaCalendarioDuplicadosFechaModif();
	abstract public String deleteProcesoProRetCalSobrantes();
	abstract public String updateProcesoProRetCalFaltantes();
	abstract public String deleteProcesoProRetCal();
	abstract public String deleteProReticulaCalendario();
}
