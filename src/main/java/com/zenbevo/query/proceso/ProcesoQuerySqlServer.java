/*
 * Builds SQL Server statement text for the process scheduling operations declared by ProcesoQuery;
 * each override only returns a string, and running it is up to the caller. Most values are
 * concatenated straight into the text. Literal values pass through the validaNull overloads, which
 * turn null, zero or blank input into NULL, quote strings, and wrap dates in a convert call using
 * the two shared formatters. The two link-table inserts instead return text with ? placeholders
 * for the caller to bind. The status and last-run updates stamp the current time, truncated to the
 * minute.
 */
package com.zenbevo.query.proceso;

import com.zenbevo.Constantes;
import com.zenbevo.obj.Proceso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProcesoQuerySqlServer extends ProcesoQuery {
	
	/**
	 * queryFormatHHmm serves FECHA_INICIO, FECHA_FIN and FECHA_ULTIMA_EJECUCION; queryFormat is
	 * used only for FECHA_DESDE and FECHA_HASTA in insertProceso, so those bounds always land on
	 * midnight.
	 */
	private final SimpleDateFormat queryFormatHHmm = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	private final SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Chequear conexion.
	 * 
	 * @return the string
	 */
	@Override
	public String chequearConexion(){
		String query = " SELECT COUNT(1) FROM TIPO_PROCESO";
		
		return query;
	}
	
	@Override
	public String getEmpresas(String idModuloHorario) {
		// Returns companies linked to the given module through REL_EMPRESA_MODULO, keeping only
		// rows with no FECHA_BAJA and a non-negative ID_EMPRESA. idModuloHorario is pasted in as
		// raw text, so it must already be a valid numeric SQL literal.
		String query = new StringBuilder(" SELECT E.ID_EMPRESA, E.RAZON_SOCIAL, E.CUIT, E.DOMICILIO, E.LOGO, E.TELEFONO, E.MAIL, E.WEB, E.DESCRIPCION ")
							.append(" FROM EMPRESA E ")
							.append(" INNER JOIN REL_EMPRESA_MODULO REM ON (REM.ID_EMPRESA = E.ID_EMPRESA AND REM.ID_MODULO = ").append(idModuloHorario).append(" ) ")
							.append(" WHERE E.FECHA_BAJA IS NULL AND E.ID_EMPRESA >= 0 ")
							.toString();
		
		return query;
	}

	@Override
	public String getProcesosEnEjecucionPendientes(Long idEmpresa) {
		// Selects a company's processes whose state is either in execution or pending, leaving out
		// the MMD calculation type, in ascending ID_PROCESO order. The column list matches
		// insertProceso column for column.
		String query = new StringBuilder(" SELECT ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA,  FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ")
								.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ")
								.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ")
								.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, REASIGNAR_FICHADAS, ")
								.append(" KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ")
								.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ")
								.append(" FROM PROCESO ")
								.append(" WHERE ID_ESTADO_PROCESO IN (").append(Constantes.ESTADO_PROCESO_EN_EJECUCION).append(", ").append(Constantes.ESTADO_PROCESO_PENDIENTE).append(") ")
								.append(" AND ID_EMPRESA = ").append(idEmpresa)
								.append(" AND ID_TIPO_PROCESO != ").append(Constantes.TIPO_PROCESO_CALCULO_MMD)
								.append(" ORDER BY ID_PROCESO ASC").toString();
		
		return query;
	}

	@Override
	public String getParametrosProcesos(Long idEmpresa) {
		// Reads the scheduling parameters of one company: frequency, time window, last run and the
		// same keep and use flags that insertProceso copies onto PROCESO.
		String query = new StringBuilder(" SELECT ID_PARAMETRO_PROCESO, ID_EMPRESA, FRECUENCIA, ")
									.append(" CANTIDAD, COPIA_HORARIO, COPIA_CONCEPTOS, COPIA_CONVERSIONES, ")
									.append(" KEEP_MODIF_REGISTRACION, KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, ")
									.append(" KEEP_MODIF_FERIADO, KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, ")
									.append(" USA_HORARIO, USA_CONCEPTO, USA_CONVERSION, USA_CATEGORIA, ACTIVO, ")
									.append(" HORA_INICIO, HORA_FIN, FECHA_ULTIMA_EJECUCION, REASIGNAR_FICHADAS, ")
									.append(" KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ")
									.append(" ID_TIPO_EJECUCION_PROCESO, ")
									.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ")
									.append(" FROM PARAMETRO_PROCESO WHERE ID_EMPRESA = ").append(idEmpresa).toString();
		
		return query;
	}

	@Override
	public String insertProceso(Proceso proceso) {
		// The INSERT column list and the VALUES list must stay aligned position by position, so a
		// new column needs its value added at the same index. ID_PROCESO comes from the caller
		// rather than being generated here. Each non-date value goes through whichever validaNull
		// overload matches its getter's type, so a zero Long, for example a zero id or flag, is
		// stored as NULL.
		String query = new StringBuilder(" INSERT INTO PROCESO (ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA, ")
								.append(" FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ")
								.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ")
								.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ")
								.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, ")
								.append(" REASIGNAR_FICHADAS, KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD) ")
								.append(" VALUES(").append(validaNull(proceso.getIdProceso())).append(",")
								.append(validaNull(proceso.getIdTipoProceso())).append(",")
								.append(validaNull(proceso.getIdUsuario())).append(",")
								.append(validaNull(proceso.getIdEmpresa())).append(",")
								.append(validaNull(proceso.getFechaInicio(), queryFormatHHmm)).append(",")
								.append(validaNull(proceso.getFechaFin(), queryFormatHHmm)).append(",")
								.append(validaNull(proceso.getIdEstadoProceso())).append(",")
								.append(validaNull(proceso.getConservaModifRegistraciones())).append(",")
								.append(validaNull(proceso.getConservaModifHorario())).append(",")
								.append(validaNull(proceso.getConservaModifAutorizacion())).append(",")
								.append(validaNull(proceso.getConservaModifFeriado())).append(",")
								.append(validaNull(proceso.getConservaModifJustificacion())).append(",")
								.append(validaNull(proceso.getConservaModifCalculo())).append(",")
								.append(validaNull(proceso.getUsaHorario())).append(",")
								.append(validaNull(proceso.getUsaConcepto())).append(",")
								.append(validaNull(proceso.getUsaConversion())).append(",")
								.append(validaNull(proceso.getIdAplica())).append(",")
								.append(validaNull(proceso.getFechaDesde(), queryFormat)).append(",")
								.append(validaNull(proceso.getFechaHasta(), queryFormat)).append(",")
								.append(validaNull(proceso.getUsaCategoria())).append(",")
								.append(validaNull(proceso.getReasignarFichadas())).append(",")
								.append(validaNull(proceso.getConservaModifPriUltFic())).append(",")
								.append(validaNull(proceso.getConservaModifAutorizacionHorasExtras())).append(",")
								.append(validaNull(proceso.getConservaModifCentroCosto())).append(",")
								.append(validaNull(proceso.getUsaRegistracionAltaMMD()))
								.append(")")
								.toString();
		
		return query;
	}
	
	@Override
	public String updateParametroProceso(Long idEmpresa) {
		// Updates every PARAMETRO_PROCESO row of the company at once with the current time cut to
		// the minute, so a run at 14:30:59 is recorded as 14:30.
		String query = new StringBuilder(" UPDATE PARAMETRO_PROCESO ")
								.append(" SET FECHA_ULTIMA_EJECUCION = ").append(validaNull(Calendar.getInstance().getTime(), queryFormatHHmm))
								.append(" WHERE ID_EMPRESA = ").append(idEmpresa)
								.toString();
		
		return query;
	}

	@Override
	public String updateProcesoEjecucion(Proceso proceso) {
		// Moves the process into the in-execution state and resets FECHA_INICIO to now, leaving
		// FECHA_FIN as it was.
		String query = new StringBuilder(" UPDATE PROCESO ")
								.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_EN_EJECUCION).append(",")
								.append(" FECHA_INICIO = ").append(validaNull(Calendar.getInstance().getTime(), queryFormatHHmm))
								.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso())
								.toString();
		
		return query;
	}

	@Override
	public String updateProcesoTerminado(Proceso proceso) {
		// Marks the process finalized and sets FECHA_FIN to now. That end date keeps the row out
		// of getProcesosInterrumpidos, which looks only for a null FECHA_FIN.
		String query = new StringBuilder(" UPDATE PROCESO ")
								.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_FINALIZADO).append(",")
								.append(" FECHA_FIN = ").append(validaNull(Calendar.getInstance().getTime(), queryFormatHHmm))
								.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso())
								.toString();
		
		return query;
	}

	@Override
	public String getProcesosInterrumpidos(Long idEmpresa) {
		// Finds the company's processes that are still in the execution state with no FECHA_FIN.
		// These are runs that started but never reached updateProcesoTerminado. MMD calculation
		// processes are excluded as in the pending query, and there is no ORDER BY, so row order
		// is unspecified.
		String query = new StringBuilder(" SELECT ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA,  FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ")
								.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ")
								.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ")
								.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, REASIGNAR_FICHADAS, ")
								.append(" KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ")
								.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ")
								.append(" FROM PROCESO ")
								.append(" WHERE ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_EN_EJECUCION)
								.append(" AND FECHA_FIN IS NULL")
								.append(" AND ID_EMPRESA = ").append(idEmpresa)
								.append(" AND ID_TIPO_PROCESO != ").append(Constantes.TIPO_PROCESO_CALCULO_MMD)
								.toString();
		
		return query;
	}

	@Override
	public String updateProcesoInterrumpido(Proceso proceso) {
		// Changes only the state, so FECHA_INICIO keeps its start stamp and FECHA_FIN stays null.
		String query = new StringBuilder(" UPDATE PROCESO ")
								.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_INTERRUMPIDO)
								.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso())
								.toString();
		
		return query;
	}

	@Override
	public String deleteProcesoPorIdProceso(Long idProceso) {
		String query = new StringBuilder(" DELETE FROM PROCESO ")
								.append(" WHERE ID_PROCESO = ").append(idProceso)
								.toString();
		
		return query;
	}

	@Override
	public String blanquearRegistracionesPorIdProceso(Long idProceso) {
		// Detaches every registration tied to the process by clearing both its state and its
		// process link; the registration rows themselves are kept.
		String query = new StringBuilder(" UPDATE REGISTRACION SET ID_ESTADO_REGISTRACION = NULL, ")
								.append("ID_PROCESO = NULL ")
								.append(" WHERE ID_PROCESO = ").append(idProceso)
								.toString();
		
		return query;
	}

	@Override
	public String getPersonasByIdProceso(Long idProceso) {
		// One row per person linked to the process through PROCESO_PERSONA; an unknown id simply
		// returns no rows.
		String query = new StringBuilder(" SELECT ID_PERSONA FROM PROCESO_PERSONA ")
								.append("WHERE ID_PROCESO = ").append(idProceso)
								.toString();
		
		return query;
	}

	@Override
	public String getGruposByIdProceso(Long idProceso) {
		String query = new StringBuilder(" SELECT ID_GRUPO FROM PROCESO_GRUPO WHERE ID_PROCESO = ").append(idProceso).toString();
		
		return query;
	}

	@Override
	public String insertProcesoPersona() {
		// Positional parameters: bind the process id first and the person id second, matching the
		// column order.
		String query = " INSERT INTO PROCESO_PERSONA (ID_PROCESO, ID_PERSONA) VALUES (?, ?)";
		
		return query;
	}

	@Override
	public String insertProcesoGrupo() {
		// Same shape as insertProcesoPersona: the process id goes in the first placeholder and the
		// group id in the second.
		String query = " INSERT INTO PROCESO_GRUPO (ID_PROCESO, ID_GRUPO) VALUES (?, ?)";
		
		return query;
	}

	/**
	 * Valida null.
	 * 
	 * @param object the object
	 * @return the string
	 */
	public String validaNull(Long object) {
		String out = "";
		// Zero counts as absent too, so 0L yields NULL while 42L yields 42.
		if (object == null || object == 0) 
			out = "NULL";
		else
			out = object.toString();		
		return out;
	}

	/**
	 * Valida null.
	 * 
	 * @param object the object
	 * @return the string
	 */
	public String validaNull(String object) {
		String out = "";
		// Whitespace-only input is treated like null, so "  " yields NULL; anything else is
		// quoted, so d'x becomes 'd''x'.
		if (object == null || object.trim().equals("")) 
			out = "NULL";
		else
			// single quotes are doubled so the value stays a SQL literal
			out = new StringBuilder("'").append(object.replace("'", "''")).append("'").toString();		
		return out;
	}

	/**
	 * Valida null.
	 * 
	 * @param object the object
	 * @return the string
	 */
	public String validaNull(Date object, SimpleDateFormat sdf) {
		// A null date produces a bare NULL with no convert wrapper, so the column receives a true
		// SQL null.
		if (object == null){
			return "NULL";
		} 
			// Style 102 is the SQL Server ANSI style for yyyy.mm.dd text, which matches both
			// formats above. The smalldatetime target keeps minutes but no seconds, so
			// queryFormatHHmm loses nothing and queryFormat yields midnight. For example, a start
			// of 2:30 PM on the first of March 2024 renders as " convert(smalldatetime, '2024.03.01
			// 14:30', 102) ".
			return new StringBuilder(" convert(smalldatetime, '").append(sdf.format(object)).append("', 102) ").toString();		
	}
}
