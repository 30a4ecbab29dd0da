/*
 * Builds Oracle SQL text for the PROCESO, PARAMETRO_PROCESO, REGISTRACION and link tables by
 * concatenating values straight into the statement. Reads filter by company, and by process state
 * and type through the shared Constantes values. Writes move a process to running, finished or
 * interrupted, and stamp the current JVM time. The validaNull family turns Java values into SQL
 * literals or the keyword NULL. validaNullDate and validaNullTime wrap formatted dates in TO_DATE
 * or TO_TIMESTAMP with an Oracle mask that must match the SimpleDateFormat passed with it.
 */
package com.zenbevo.query.proceso;

import com.zenbevo.Constantes;
import com.zenbevo.obj.Proceso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProcesoQueryOracle extends ProcesoQuery {
	
	/**
	 * SimpleDateFormat is not thread-safe, so each instance keeps its own; Service builds a new
	 * query object for every call.
	 */
	private final SimpleDateFormat queryFormatHHmm = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	/**
	 * Day-only pattern that pairs with the Oracle mask YYYY.MM.DD, so changing one without the
	 * other makes TO_DATE fail to parse.
	 */
	private final SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy.MM.dd");
	
	
	@Override
	public String chequearConexion() {
		StringBuilder query = new StringBuilder();
		// An aggregate without GROUP BY always returns exactly one row, even when TIPO_PROCESO is
		// empty, so a successful result only proves the connection answers.
		query.append(" SELECT COUNT(1) FROM TIPO_PROCESO");
		return query.toString();
	}
	
	@Override
	public String getEmpresas(String idModuloHorario) {
		StringBuilder query = new StringBuilder();
		// The inner join drops companies not linked to module idModuloHorario, which is placed
		// unquoted in the join condition. FECHA_BAJA IS NULL keeps only companies with no removal
		// date, and ID_EMPRESA >= 0 leaves out negative ids.
		query.append(" SELECT E.ID_EMPRESA, E.RAZON_SOCIAL, E.CUIT, E.DOMICILIO, E.LOGO, E.TELEFONO, E.MAIL, E.WEB, E.DESCRIPCION ")
		.append(" FROM EMPRESA E ")
		.append(" INNER JOIN REL_EMPRESA_MODULO REM ON (REM.ID_EMPRESA = E.ID_EMPRESA AND REM.ID_MODULO = ").append(idModuloHorario).append(" ) ")
		.append(" WHERE E.FECHA_BAJA IS NULL AND E.ID_EMPRESA >= 0 ");
		return query.toString();
	}

	@Override
	public String getProcesosEnEjecucionPendientes(Long idEmpresa) {
		StringBuilder query = new StringBuilder();
		// Same column list and order as getProcesosInterrumpidos and the insertProceso column
		// list; keep the three in step when adding a column. Processes of type
		// TIPO_PROCESO_CALCULO_MMD are left out, and rows come lowest ID_PROCESO first.
		query.append(" SELECT ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA, ")
		.append(" FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ")
		.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ")
		.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ")
		.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, REASIGNAR_FICHADAS, ")
		.append(" KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ")
		.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ")
		.append(" FROM PROCESO ")
		.append(" WHERE ID_ESTADO_PROCESO IN (").append(Constantes.ESTADO_PROCESO_EN_EJECUCION)
		.append(", ").append(Constantes.ESTADO_PROCESO_PENDIENTE).append(") ")
		.append(" AND ID_EMPRESA = ").append(idEmpresa).append(" AND ID_TIPO_PROCESO != ").append(Constantes.TIPO_PROCESO_CALCULO_MMD)
		.append(" ORDER BY ID_PROCESO ASC");
		return query.toString();
	}

	@Override
	public String getParametrosProcesos(Long idEmpresa) {
		StringBuilder query = new StringBuilder();
		// FECHA_ULTIMA_EJECUCION is the column that updateParametroProceso stamps with the current
		// time.
		query.append(" SELECT ID_PARAMETRO_PROCESO, ID_EMPRESA, FRECUENCIA, ")
		.append(" CANTIDAD, COPIA_HORARIO, COPIA_CONCEPTOS, COPIA_CONVERSIONES, ")
		.append(" KEEP_MODIF_REGISTRACION, KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, ")
		.append(" KEEP_MODIF_FERIADO, KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, ")
		.append(" USA_HORARIO, USA_CONCEPTO, USA_CONVERSION, USA_CATEGORIA, ACTIVO, ")
		.append(" HORA_INICIO, HORA_FIN, FECHA_ULTIMA_EJECUCION, REASIGNAR_FICHADAS,  KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ")
		.append(" ID_TIPO_EJECUCION_PROCESO, ")
		.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ")
		.append(" FROM PARAMETRO_PROCESO")
		.append(" WHERE ID_EMPRESA = ").append(idEmpresa);
		return query.toString();
	}

	@Override
	public String insertProceso(Proceso proceso) {
		StringBuilder query = new StringBuilder();
		// Values follow the column order exactly, 25 of each. Every value passes through a
		// validaNull overload, so a null getter writes NULL instead of shifting the list.
		// ID_PROCESO comes from the caller, not from a sequence.
		query.append(" INSERT INTO PROCESO (ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA, ")
		.append(" FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ")
		.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ")
		.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ")
		.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, ")
		.append(" REASIGNAR_FICHADAS, KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ")
		.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD) ")
		.append(" VALUES(")
		.append(validaNull(proceso.getIdProceso())).append(",")
		.append(validaNull(proceso.getIdTipoProceso())).append(",")
		.append(validaNull(proceso.getIdUsuario())).append(",")
		.append(validaNull(proceso.getIdEmpresa())).append(",")
		.append(validaNullTime(proceso.getFechaInicio(),queryFormatHHmm,"YYYY.MM.DD HH24:MI")).append(",")
		.append(validaNullTime(proceso.getFechaFin(),queryFormatHHmm,"YYYY.MM.DD HH24:MI")).append(",")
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
		.append(validaNullDate(proceso.getFechaDesde(),queryFormat,"YYYY.MM.DD")).append(",")
		.append(validaNullDate(proceso.getFechaHasta(),queryFormat,"YYYY.MM.DD")).append(",")
		.append(validaNull(proceso.getUsaCategoria())).append(",")
		.append(validaNull(proceso.getReasignarFichadas())).append(",")
		.append(validaNull(proceso.getConservaModifPriUltFic())).append(",")
		.append(validaNull(proceso.getConservaModifAutorizacionHorasExtras())).append(",")
		.append(validaNull(proceso.getConservaModifCentroCosto())).append(",")
		.append(validaNull(proceso.getUsaRegistracionAltaMMD()))
		.append(")");
		return query.toString();
	}

	@Override
	public String updateParametroProceso(Long idEmpresa) {
		StringBuilder query = new StringBuilder();
		query.append(" UPDATE PARAMETRO_PROCESO ")
		.append(" SET FECHA_ULTIMA_EJECUCION = ").append(validaNullTime(Calendar.getInstance().getTime(),queryFormatHHmm,"YYYY.MM.DD HH24:MI"))
		.append(" WHERE ID_EMPRESA = ").append(idEmpresa);
		return query.toString();
	}

	@Override
	public String updateProcesoEjecucion(Proceso proceso) {
		StringBuilder query = new StringBuilder();
		// Overwrites any FECHA_INICIO written by insertProceso with the moment the process is
		// marked as running.
		query.append(" UPDATE PROCESO ")
		.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_EN_EJECUCION).append(",")
		.append(" FECHA_INICIO = ").append(validaNullTime(Calendar.getInstance().getTime(),queryFormatHHmm,"YYYY.MM.DD HH24:MI"))
		.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso());
		return query.toString();
	}

	@Override
	public String updateProcesoTerminado(Proceso proceso) {
		StringBuilder query = new StringBuilder();
		// Setting FECHA_FIN together with the finished state removes the row from the FECHA_FIN IS
		// NULL filter of getProcesosInterrumpidos.
		query.append(" UPDATE PROCESO ")
		.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_FINALIZADO).append(",")
		.append(" FECHA_FIN = ").append(validaNullTime(Calendar.getInstance().getTime(),queryFormatHHmm,"YYYY.MM.DD HH24:MI"))
		.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso());
		return query.toString();
	}
	
	@Override
	public String updateProcesoInterrumpido(Proceso proceso) {
		StringBuilder query = new StringBuilder();
		// Only the state changes, and FECHA_FIN keeps whatever value it had.
		query.append(" UPDATE PROCESO ")
		.append(" SET ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_INTERRUMPIDO)
		.append(" WHERE ID_PROCESO = ").append(proceso.getIdProceso());
		return query.toString();
	}

	@Override
	public String getProcesosInterrumpidos(Long idEmpresa) {
		StringBuilder query = new StringBuilder();
		// Selects processes still in the running state with no end time, that is, marked by
		// updateProcesoEjecucion but never by updateProcesoTerminado, excluding
		// TIPO_PROCESO_CALCULO_MMD.
		query.append(" SELECT ID_PROCESO, ID_TIPO_PROCESO, ID_USUARIO, ID_EMPRESA, ")
		.append(" FECHA_INICIO, FECHA_FIN, ID_ESTADO_PROCESO, KEEP_MODIF_REGISTRACION, ")
		.append(" KEEP_MODIF_HORARIO, KEEP_MODIF_AUTORIZACION, KEEP_MODIF_FERIADO, ")
		.append(" KEEP_MODIF_JUSTIFICACION, KEEP_MODIF_CALCULO, USA_HORARIO, USA_CONCEPTO, ")
		.append(" USA_CONVERSION, ID_APLICA, FECHA_DESDE, FECHA_HASTA, USA_CATEGORIA, REASIGNAR_FICHADAS, ")
		.append(" KEEP_MODIF_PRI_ULT_FIC, KEEP_AUTORIZACION_HORAS_EXTRAS, ")
		.append(" KEEP_MODIF_CENTRO_COSTO, USA_REGISTRACION_ALTA_MMD ")
		.append(" FROM PROCESO ")
		.append(" WHERE ID_ESTADO_PROCESO = ").append(Constantes.ESTADO_PROCESO_EN_EJECUCION)
		.append(" AND FECHA_FIN IS NULL AND ID_EMPRESA = ").append(idEmpresa)
		.append(" AND ID_TIPO_PROCESO != ").append(Constantes.TIPO_PROCESO_CALCULO_MMD);
		return query.toString();
	}

	@Override
	public String deleteProcesoPorIdProceso(Long idProceso) {
		StringBuilder query = new StringBuilder();
		// Removes only the PROCESO row. REGISTRACION references are cleared separately by
		// blanquearRegistracionesPorIdProceso, and PROCESO_PERSONA and PROCESO_GRUPO rows are not
		// touched here.
		query.append(" DELETE FROM PROCESO ")
		.append(" WHERE ID_PROCESO = ").append(idProceso);
		return query.toString();
	}

	@Override
	public String blanquearRegistracionesPorIdProceso(Long idProceso) {
		StringBuilder query = new StringBuilder();
		// Clears both the registration state and its process link for every registration tied to
		// idProceso.
		query.append(" UPDATE REGISTRACION SET ID_ESTADO_REGISTRACION = NULL, ID_PROCESO = NULL ")
		.append(" WHERE ID_PROCESO = ").append(idProceso);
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
		// Placeholders are bound in column order: the process id first, then the person id.
		// insertProcesoGrupo follows the same layout with the group id.
		query.append(" INSERT INTO PROCESO_PERSONA (ID_PROCESO, ID_PERSONA) VALUES (?, ?)"); 
		return query.toString();
	}

	@Override
	public String insertProcesoGrupo() {
		StringBuilder query = new StringBuilder();
		query.append(" INSERT INTO PROCESO_GRUPO (ID_PROCESO, ID_GRUPO) VALUES (?, ?)"); 
		return query.toString();
	}
	
	public String validaNull(String str){
		
		// Blank or whitespace-only text becomes NULL, and other text is trimmed before quoting, so
		// "  a'b " becomes 'a''b'.
		if(str == null || str.trim().length() == 0){
			return "NULL";
		}else{
			// Single quotes are doubled so the value stays inside the SQL literal
			return new StringBuilder().append("'").append(str.trim().replace("'", "''")).append("'").toString();
		}
	}
	
	public String validaNull(Long val){
		
		if(val == null){
			return "NULL";
		}else{
			// The number is quoted, so 42 becomes '42', leaving Oracle to convert the text to the
			// column's type.
			return new StringBuilder().append("'").append(val.toString()).append("'").toString();
		}
	}
	
	public String validaNull(Date val, SimpleDateFormat sdf){
		
		if(val == null){
			return "NULL";
		}else{
			// Unlike validaNullDate, no mask is sent, so the database reads the quoted text under
			// its own session date format.
			return new StringBuilder().append("'").append(sdf.format(val)).append("'").toString();
		}
	}
	
	public String validaNullDate(Date val, SimpleDateFormat sdf, String format){
		
		if(val == null){
			return "NULL";
		}else{
			// The sdf pattern and the Oracle mask must describe the same layout. With queryFormat
			// and "YYYY.MM.DD", a Date becomes TO_DATE('<yyyy.MM.dd text>', 'YYYY.MM.DD').
			return new StringBuilder().append("TO_DATE('").append(sdf.format(val)).append("', '").append(format).append("')").toString();
		}
	}
	
	public String validaNullTime(Date val, SimpleDateFormat sdf, String format){
		
		if(val == null){
			return "NULL";
		}else{
			// Same as validaNullDate but produces a TIMESTAMP. It is used with queryFormatHHmm and
			// the mask "YYYY.MM.DD HH24:MI", where HH24 matches Java's 0-23 HH.
			return new StringBuilder().append("TO_TIMESTAMP('").append(sdf.format(val)).append("', '").append(format).append("')").toString();
		}
	}
}
