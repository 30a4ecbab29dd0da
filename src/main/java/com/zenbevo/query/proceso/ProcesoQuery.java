/*
 * Declares the SQL each database backend must build for processes, companies and process
 * parameters. Every method returns statement text as a String and runs nothing.
 */
package com.zenbevo.query.proceso;

import com.zenbevo.obj.Proceso;

public abstract class ProcesoQuery {
	
	public abstract String chequearConexion();
	
	public abstract String getEmpresas(String idModuloHorario);
	
	public abstract String getProcesosEnEjecucionPendientes(Long idEmpresa);
	
	public abstract String getParametrosProcesos(Long idEmpresa);
	
	public abstract String insertProceso(Proceso proceso);
	
	public abstract String updateParametroProceso(Long idEmpresa);
	
	public abstract String updateProcesoEjecucion(Proceso proceso);
	
	public abstract String updateProcesoTerminado(Proceso proceso);
	
	public abstract String updateProcesoInterrumpido(Proceso proceso);
	
	public abstract String getProcesosInterrumpidos(Long idEmpresa);
	
	public abstract String deleteProcesoPorIdProceso(Long idProceso);
	
	public abstract String blanquearRegistracionesPorIdProceso(Long idProceso);
	
	public abstract String getPersonasByIdProceso(Long idProceso);
	
	public abstract String getGruposByIdProceso(Long idProceso);
	
	/**
	 * Unlike the other methods, this one and insertProcesoGrupo take no arguments, because the
	 * Oracle subclass returns a statement with two placeholders for the caller to bind.
	 */
	public abstract String insertProcesoPersona();
	
	public abstract String insertProcesoGrupo();
}
