/*
 * Builds PostgreSQL statement text for background processes: listing companies linked to a module,
 * reading pending, running and stalled processes and their per-company parameters, inserting a
 * process, moving it through its states, and removing it or detaching the registrations that point
 * at it. Values are written straight into the SQL through the validaNull helpers, which turn null
 * into NULL and wrap everything else in quotes or in TO_DATE/TO_TIMESTAMP calls. The two
 * PROCESO_PERSONA/PROCESO_GRUPO inserts instead use ? placeholders that the caller binds. The
 * methods only return strings and run nothing.
 */
package com.zenbevo.query.proceso;

import com.zenbevo.Constantes;
import com.zenbevo.obj.Proceso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProcesoQueryPostgreSQL extends ProcesoQuery{

	/**
	 * Minute-precision format shared by every timestamp this class writes; it pairs with the
	 * PostgreSQL pattern "YYYY.MM.DD HH24:MI", so seconds are dropped. The Java side must keep
	 * lowercase yyyy, because uppercase YYYY means week-year in SimpleDateFormat.
	 */
	private final SimpleDateFormat queryFormatHHmm = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	/**
	 * Day-precision counterpart, paired with the PostgreSQL pattern "YYYY.MM.DD" in TO_DATE.
	 */
	private final SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy.MM.dd");
	
	@Override
	public String chequearConexion() {
		StringBuilder query = new StringBuilder();
		// A cheap query against TIPO_PROCESO; it succeeds only if the connection works and the
		// table exists.
		query.append(" SELECT COUNT(1) FROM TIPO_PROCESO");
		return query.toString();
	}

	@Override
	public String getEmpresas(String idModuloHorario) {
		StringBuilder query = new StringBuilder();
		query.append(" SELECT E.ID_EMPRESA, E.RAZON_SOCIAL, E.CUIT, E.DOMICILIO, E.LOGO, E.TELEFONO, E.MAIL, E.WEB, E.DESCRIPCION ");
		query.append(" FROM EMPRESA E ");
		// idModuloHorario is appended unquoted, so it must already be valid SQL number text.
		query.append(" INNER JOIN REL_EMPRESA_MODULO REM ON (REM.ID_EMPRESA = E.ID_EMPRESA AND REM.ID_MODULO = ").append(idModuloHorario).append(" ) ");
		// Keeps only companies whose FECHA_BAJA is NULL and whose id is not negative.
		query.append(" WHERE E.FECHA_BAJA IS NULL AND E.ID_EMPRESA >= 0 ");
		return query.toString();
	}

	@Override
	public String getProcesosEnEjecucionPendientes(Long idEmpresa) {
		StringBuilder query = new StringBuilder();
		query.append(" SELECT ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA, ");
		query.append(" FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ");
		query.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ");
		query.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ");
		query.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, REASIGNAR_FICHADAS, ");
		query.append(" KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ");
		query.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ");
		query.append(" FROM PROCESO ");
		// Selects both running and pending rows, so a process left running is returned together
		// with new pending ones.
		query.append(" WHERE ID_ESTADO_PROCESO IN (").append(Constantes.ESTADO_PROCESO_EN_EJECUCION).append(", ").append(Constantes.ESTADO_PROCESO_PENDIENTE).append(") ");
		// A null idEmpresa is appended as the text null, and "= null" matches no row in SQL.
		query.append(" AND ID_EMPRESA = ").append(idEmpresa);
		query.append(" AND ID_TIPO_PROCESO != ").append(Constantes.TIPO_PROCESO_CALCULO_MMD);
		// Lowest ID_PROCESO comes first, so callers see processes in id order.
		query.append(" ORDER BY ID_PROCESO ASC");
		return query.toString();
	}

	@Override
	public String getParametrosProcesos(Long idEmpresa) {
		StringBuilder query = new StringBuilder();
		query.append(" SELECT ID_PARAMETRO_PROCESO, ID_EMPRESA, FRECUENCIA, ");
		query.append(" CANTIDAD, COPIA_HORARIO, COPIA_CONCEPTOS, COPIA_CONVERSIONES, ");
		query.append(" KEEP_MODIF_REGISTRACION, KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, ");
		query.append(" KEEP_MODIF_FERIADO, KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, ");
		query.append(" USA_HORARIO, USA_CONCEPTO, USA_CONVERSION, USA_CATEGORIA, ACTIVO, ");
		query.append(" HORA_INICIO, HORA_FIN, FECHA_ULTIMA_EJECUCION, REASIGNAR_FICHADAS, ");
		query.append(" KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ");
		query.append(" ID_TIPO_EJECUCION_PROCESO, ");
		query.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ");
		query.append(" FROM PARAMETRO_PROCESO WHERE ID_EMPRESA = ").append(idEmpresa);
		return query.toString();
	}

	@Override
	public String insertProceso(Proceso p) {
		StringBuilder query = new StringBuilder();
		query.append(" INSERT INTO PROCESO (ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA, ");
		query.append(" FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ");
		query.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ");
		query.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ");
		query.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, ");
		query.append(" REASIGNAR_FICHADAS, KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS,");
		query.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD) ");
		// The 25 VALUES entries must stay in the same order as the 25 columns listed above; adding
		// a column means adding it in both places.
		query.append(" VALUES(").append(validaNull(p.getIdProceso()));
		query.append(",").append(validaNull(p.getIdTipoProceso()));
		query.append(",").append(validaNull(p.getIdUsuario()));
		query.append(",").append(validaNull(p.getIdEmpresa()));
		// Start and end are stored at minute precision through TO_TIMESTAMP, while
		// FECHA_DESDE/FECHA_HASTA below go through TO_DATE with day precision.
		query.append(",").append(validaNullTime(p.getFechaInicio(), queryFormatHHmm, "YYYY.MM.DD HH24:MI"));
		query.append(",").append(validaNullTime(p.getFechaFin(), queryFormatHHmm, "YYYY.MM.DD HH24:MI"));
		query.append(",").append(validaNull(p.getIdEstadoProceso()));
		query.append(",").append(validaNull(p.getConservaModifRegistraciones()));
		query.append(",").append(validaNull(p.getConservaModifHorario()));
		query.append(",").append(validaNull(p.getConservaModifAutorizacion()));
		query.append(",").append(validaNull(p.getConservaModifFeriado()));
		query.append(",").append(validaNull(p.getConservaModifJustificacion()));
		query.append(",").append(validaNull(p.getConservaModifCalculo()));
		query.append(",").append(validaNull(p.getUsaHorario()));
		query.append(",").append(validaNull(p.getUsaConcepto()));
		query.append(",").append(validaNull(p.getUsaConversion()));
		query.append(",").append(validaNull(p.getIdAplica()));
		query.append(",").append(validaNullDate(p.getFechaDesde(), queryFormat, "YYYY.MM.DD"));
		query.append(",").append(validaNullDate(p.getFechaHasta(), queryFormat, "YYYY.MM.DD"));
		query.append(",").append(validaNull(p.getUsaCategoria()));
		query.append(",").append(validaNull(p.getReasignarFichadas()));
		query.append(",").append(validaNull(p.getConservaModifPriUltFic()));
		query.append(",").append(validaNull(p.getConservaModifAutorizacionHorasExtras()));
		query.append(",").append(validaNull(p.getConservaModifCentroCosto()));
		query.append(",").append(validaNull(p.getUsaRegistracionAltaMMD()));
		query.append(")");
		return query.toString();
	}

	@Override
	public String updateParametroProceso(Long idEmpresa) {
		StringBuilder query = new StringBuilder();
		query.append(" UPDATE PARAMETRO_PROCESO ");
		// Uses the application's clock, not the database's, truncated to the minute.
		query.append(" SET FECHA_ULTIMA_EJECUCION = ").append(validaNullTime(Calendar.getInstance().getTime(), queryFormatHHmm, "YYYY.MM.DD HH24:MI"));
		query.append(" WHERE ID_EMPRESA = ").append(idEmpresa);
		return query.toString();
	}

	@Override
	public String updateProcesoEjecucion(Proceso proceso) {
		StringBuilder query = new StringBuilder();
		query.append(" UPDATE PROCESO ");
		// Marks the row as running and stamps FECHA_INICIO, leaving FECHA_FIN untouched; the row
		// stays NULL in FECHA_FIN until updateProcesoTerminado runs.
		query.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_EN_EJECUCION);
		query.append(",").append(" FECHA_INICIO = ").append(validaNullTime(Calendar.getInstance().getTime(), queryFormatHHmm, "YYYY.MM.DD HH24:MI"));
		query.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso());
		return query.toString();
	}

	@Override
	public String updateProcesoTerminado(Proceso proceso) {
		StringBuilder query = new StringBuilder();
		query.append(" UPDATE PROCESO ");
		// Sets the finished state and FECHA_FIN; the row then no longer matches
		// getProcesosEnEjecucionPendientes or getProcesosInterrumpidos.
		query.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_FINALIZADO);
		query.append(",").append(" FECHA_FIN = ").append(validaNullTime(Calendar.getInstance().getTime(), queryFormatHHmm, "YYYY.MM.DD HH24:MI"));
		query.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso());
		return query.toString();
	}

	@Override
	public String updateProcesoInterrumpido(Proceso proceso) {
		StringBuilder query = new StringBuilder();
		query.append(" UPDATE PROCESO ");
		// Changes only the state and leaves both times as they were, which takes the row out of
		// getProcesosInterrumpidos.
		query.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_INTERRUMPIDO);
		query.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso());
		return query.toString();
	}

	@Override
	public String getProcesosInterrumpidos(Long idEmpresa) {
		StringBuilder query = new StringBuilder();
		query.append(" SELECT ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA, ");
		query.append(" FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ");
		query.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ");
		query.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ");
		query.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, REASIGNAR_FICHADAS, ");
		query.append(" KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ");
		query.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ");
		query.append(" FROM PROCESO ");
		// A row counts as stalled when it is still in the running state and has no FECHA_FIN. That
		// is the state left by updateProcesoEjecucion when updateProcesoTerminado was never
		// called. Unlike the pending query, there is no ORDER BY here.
		query.append(" WHERE ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_EN_EJECUCION);
		query.append(" AND FECHA_FIN IS NULL");
		query.append(" AND ID_EMPRESA = ").append(idEmpresa);
		query.append(" AND ID_TIPO_PROCESO != ").append(Constantes.TIPO_PROCESO_CALCULO_MMD);
		return query.toString();
	}

	@Override
	public String deleteProcesoPorIdProceso(Long idProceso) {
		StringBuilder query = new StringBuilder();
		// Removes only the PROCESO row; rows in PROCESO_PERSONA, PROCESO_GRUPO and REGISTRACION
		// are not touched by this statement.
		query.append(" DELETE FROM PROCESO ");
		query.append(" WHERE ID_PROCESO = ").append(idProceso);
		return query.toString();
	}

	@Override
	public String blanquearRegistracionesPorIdProceso(Long idProceso) {
		StringBuilder query = new StringBuilder();
		// Detaches every registration tied to the process by clearing both its state and its
		// process id.
		query.append(" UPDATE REGISTRACION SET ID_ESTADO_REGISTRACION = NULL, ID_PROCESO = NULL ");
		query.append(" WHERE ID_PROCESO = ").append(idProceso);
		return query.toString();
	}

	@Override
	public String getPersonasByIdProceso(Long idProceso) {
		StringBuilder query = new StringBuilder();
		query.append(" SELECT ID_PERSONA FROM PROCESO_PERSONA WHERE ID_PROCESO = ").append(idProceso);
		return query.toString();
	}

	@Override
	public String getGruposByIdProceso(Long idProceso) {
		StringBuilder query = new StringBuilder();
		query.append(" SELECT ID_GRUPO FROM PROCESO_GRUPO WHERE ID_PROCESO = ").append(idProceso);
		return query.toString();
	}
	
	@Override
	public String insertProcesoPersona() {
		StringBuilder query = new StringBuilder();
		// Parameter 1 is ID_PROCESO and parameter 2 is ID_PERSONA, so the caller must bind them in
		// that order.
		query.append(" INSERT INTO PROCESO_PERSONA (ID_PROCESO, ID_PERSONA) VALUES (?, ?)");
		return query.toString();
	}

	@Override
	public String insertProcesoGrupo() {
		StringBuilder query = new StringBuilder();
		// Same binding order as the person insert: process id first, then ID_GRUPO.
		query.append(" INSERT INTO PROCESO_GRUPO (ID_PROCESO, ID_GRUPO) VALUES (?, ?)");
		return query.toString();
	}

	/************************************************************************************************
	 * Funciones Auxiliares
	 ************************************************************************************************/

	public String validaNull(String str) {
		// Whitespace-only text is treated like null. Other text is trimmed before quoting, so "
		// ab'c " becomes 'ab''c'.
		if (str == null || str.trim().length() == 0) {
			return "NULL";
		} else {
			// single quotes are doubled so the value cannot close the SQL literal
			return new StringBuilder().append("'").append(str.trim().replace("'", "''")).append("'").toString();
		}
	}

	/**
	 * Numbers are quoted too, so 42 becomes '42'. PostgreSQL converts the quoted literal to the
	 * column's numeric type.
	 */
	public String validaNull(Long val) {
		if (val == null) {
			return "NULL";
		} else {
			return new StringBuilder().append("'").append(val.toString()).append("'").toString();
		}
	}

	/**
	 * Gives plain quoted text, with no TO_DATE/TO_TIMESTAMP wrapper, so the database has to read
	 * the formatted string with its own rules.
	 */
	public String validaNull(Date date, SimpleDateFormat format) {
		if (date == null) {
			return "NULL";
		} else {
			return new StringBuilder().append("'").append(format.format(date)).append("'").toString();
		}
	}

	public String validaNullDate(Date date, SimpleDateFormat format, String parse) {
		if (date == null) {
			return "NULL";
		} else {
			// Produces TO_DATE('<formatted>', '<parse>'); format and parse must describe the same
			// layout, or PostgreSQL rejects or misreads the value.
			return new StringBuilder().append("TO_DATE('").append(format.format(date)).append("', '").append(parse).append("')").toString();
		}
	}

	public String validaNullTime(Date date, SimpleDateFormat format, String parse) {
		if (date == null) {
			return "NULL";
		} else {
			// Same as validaNullDate but with TO_TIMESTAMP, so the time of day given by the format
			// is kept.
			return new StringBuilder().append("TO_TIMESTAMP('").append(format.format(date)).append("', '").append(parse).append("')").toString();
		}
	}

}
