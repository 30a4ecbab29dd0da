package com.zenbevo.obj;

import java.util.Date;

/**
 * Mutable holder of per-company process settings with no explicit constructor, so every field
 * starts null until a setter runs. Every member is a wrapper or reference type, so null is always
 * a possible value and callers must check before unboxing or comparing.
 */
public class ParametroProceso {
	
	private Long idParametroProceso;
	private Long idEmpresa;
	/**
	 * Stored as given; nothing here restricts frecuencia to a known set of values, and it is not
	 * checked against cantidad.
	 */
	private String frecuencia;
	/**
	 * A Long rather than a long, so an unset value reads back as null; unboxing it without a check
	 * throws NullPointerException.
	 */
	private Long cantidad;
	/**
	 * Flags in this class are plain Strings with no validation, so any text, an empty string or
	 * null is kept as is. Comparisons elsewhere have to agree on the exact spelling and case.
	 */
	private String activo;
	/**
	 * Times are kept as text; no format is enforced, and nothing here checks that horaInicio comes
	 * before horaFin.
	 */
	private String horaInicio;
	private String horaFin;
	/**
	 * The getter and setter share this Date reference rather than copying it, so changing the
	 * object returned by the getter also changes this field.
	 */
	private Date fechaUltimaEjecucion;
	private String copiaHorario;
	private String copiaConceptos;
	private String copiaConversiones;
	/**
	 * The usa* and conservaModif* flags mirror the fields of the same names in Proceso. Adding or
	 * renaming one here without the matching change there leaves the two classes out of step.
	 */
	private String usaHorario;
	private String usaConcepto;
	private String usaConversion;
	private String usaCategoria;
	private String conservaModifRegistraciones;
	private String conservaModifHorario;
	private String conservaModifAutorizacion;
	private String conservaModifFeriado;
	private String conservaModifJustificacion;
	private String conservaModifCalculo;
	private String reasignarFichadas;
	private String conservaModifPriUltFic;
	private String conservaModifAutorizacionHorasExtras;
	/**
	 * Nullable like the other ids; an unset value reads back as null, not zero.
	 */
	private Long idTipoEjecucionProceso;
	private String conservaModifCentroCosto;
	private String usaRegistracionAltaMMD;
	
	
	
	
	/**
	 * @return the conservaModifAutorizacionHorasExtras
	 */
	public String getConservaModifAutorizacionHorasExtras() {
		return conservaModifAutorizacionHorasExtras;
	}
	/**
	 * @param conservaModifAutorizacionHorasExtras the conservaModifAutorizacionHorasExtras to set
	 */
	public void setConservaModifAutorizacionHorasExtras(
			String conservaModifAutorizacionHorasExtras) {
		this.conservaModifAutorizacionHorasExtras = conservaModifAutorizacionHorasExtras;
	}
	/**
	 * @return the reasignarFichadas
	 */
	public String getReasignarFichadas() {
		return reasignarFichadas;
	}
	/**
	 * @param reasignarFichadas the reasignarFichadas to set
	 */
	public void setReasignarFichadas(String reasignarFichadas) {
		this.reasignarFichadas = reasignarFichadas;
	}
	/**
	 * @return the cantidad
	 */
	public Long getCantidad() {
		return cantidad;
	}
	/**
	 * @param cantidad the cantidad to set
	 */
	public void setCantidad(Long cantidad) {
		this.cantidad = cantidad;
	}
	/**
	 * @return the conservaModifAutorizacion
	 */
	public String getConservaModifAutorizacion() {
		return conservaModifAutorizacion;
	}
	/**
	 * @param conservaModifAutorizacion the conservaModifAutorizacion to set
	 */
	public void setConservaModifAutorizacion(String conservaModifAutorizacion) {
		this.conservaModifAutorizacion = conservaModifAutorizacion;
	}
	/**
	 * @return the conservaModifCalculo
	 */
	public String getConservaModifCalculo() {
		return conservaModifCalculo;
	}
	/**
	 * @param conservaModifCalculo the conservaModifCalculo to set
	 */
	public void setConservaModifCalculo(String conservaModifCalculo) {
		this.conservaModifCalculo = conservaModifCalculo;
	}
	/**
	 * @return the conservaModifFeriado
	 */
	public String getConservaModifFeriado() {
		return conservaModifFeriado;
	}
	/**
	 * @param conservaModifFeriado the conservaModifFeriado to set
	 */
	public void setConservaModifFeriado(String conservaModifFeriado) {
		this.conservaModifFeriado = conservaModifFeriado;
	}
	/**
	 * @return the conservaModifHorario
	 */
	public String getConservaModifHorario() {
		return conservaModifHorario;
	}
	/**
	 * @param conservaModifHorario the conservaModifHorario to set
	 */
	public void setConservaModifHorario(String conservaModifHorario) {
		this.conservaModifHorario = conservaModifHorario;
	}
	/**
	 * @return the conservaModifJustificacion
	 */
	public String getConservaModifJustificacion() {
		return conservaModifJustificacion;
	}
	/**
	 * @param conservaModifJustificacion the conservaModifJustificacion to set
	 */
	public void setConservaModifJustificacion(String conservaModifJustificacion) {
		this.conservaModifJustificacion = conservaModifJustificacion;
	}
	/**
	 * @return the conservaModifRegistraciones
	 */
	public String getConservaModifRegistraciones() {
		return conservaModifRegistraciones;
	}
	/**
	 * @param conservaModifRegistraciones the conservaModifRegistraciones to set
	 */
	public void setConservaModifRegistraciones(String conservaModifRegistraciones) {
		this.conservaModifRegistraciones = conservaModifRegistraciones;
	}
	/**
	 * @return the copiaConceptos
	 */
	public String getCopiaConceptos() {
		return copiaConceptos;
	}
	/**
	 * @param copiaConceptos the copiaConceptos to set
	 */
	public void setCopiaConceptos(String copiaConceptos) {
		this.copiaConceptos = copiaConceptos;
	}
	/**
	 * @return the copiaConversiones
	 */
	public String getCopiaConversiones() {
		return copiaConversiones;
	}
	/**
	 * @param copiaConversiones the copiaConversiones to set
	 */
	public void setCopiaConversiones(String copiaConversiones) {
		this.copiaConversiones = copiaConversiones;
	}
	/**
	 * @return the copiaHorario
	 */
	public String getCopiaHorario() {
		return copiaHorario;
	}
	/**
	 * @param copiaHorario the copiaHorario to set
	 */
	public void setCopiaHorario(String copiaHorario) {
		this.copiaHorario = copiaHorario;
	}
	/**
	 * @return the idEmpresa
	 */
	public Long getIdEmpresa() {
		return idEmpresa;
	}
	/**
	 * @param idEmpresa the idEmpresa to set
	 */
	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	/**
	 * @return the frecuencia
	 */
	public String getFrecuencia() {
		return frecuencia;
	}
	/**
	 * @param frecuencia the frecuencia to set
	 */
	public void setFrecuencia(String frecuencia) {
		this.frecuencia = frecuencia;
	}
	/**
	 * @return the idParametroProceso
	 */
	public Long getIdParametroProceso() {
		return idParametroProceso;
	}
	/**
	 * @param idParametroProceso the idParametroProceso to set
	 */
	public void setIdParametroProceso(Long idParametroProceso) {
		this.idParametroProceso = idParametroProceso;
	}
	/**
	 * @return the usaConcepto
	 */
	public String getUsaConcepto() {
		return usaConcepto;
	}
	/**
	 * @param usaConcepto the usaConcepto to set
	 */
	public void setUsaConcepto(String usaConcepto) {
		this.usaConcepto = usaConcepto;
	}
	/**
	 * @return the usaConversion
	 */
	public String getUsaConversion() {
		return usaConversion;
	}
	/**
	 * @param usaConversion the usaConversion to set
	 */
	public void setUsaConversion(String usaConversion) {
		this.usaConversion = usaConversion;
	}
	/**
	 * @return the usaHorario
	 */
	public String getUsaHorario() {
		return usaHorario;
	}
	/**
	 * @param usaHorario the usaHorario to set
	 */
	public void setUsaHorario(String usaHorario) {
		this.usaHorario = usaHorario;
	}		
	/**
	 * @return the usaCategoria
	 */
	public String getUsaCategoria() {
		return usaCategoria;
	}
	/**
	 * @param usaCategoria the usaCategoria to set
	 */
	public void setUsaCategoria(String usaCategoria) {
		this.usaCategoria = usaCategoria;
	}
	/**
	 * @return the activo
	 */
	public String getActivo() {
		return activo;
	}
	/**
	 * @param activo the activo to set
	 */
	public void setActivo(String activo) {
		this.activo = activo;
	}
	/**
	 * @return the horaFin
	 */
	public String getHoraFin() {
		return horaFin;
	}
	/**
	 * @param horaFin the horaFin to set
	 */
	public void setHoraFin(String horaFin) {
		this.horaFin = horaFin;
	}
	/**
	 * @return the horaInicio
	 */
	public String getHoraInicio() {
		return horaInicio;
	}
	/**
	 * @param horaInicio the horaInicio to set
	 */
	public void setHoraInicio(String horaInicio) {
		this.horaInicio = horaInicio;
	}
	/**
	 * @return the fechaUltimaEjecucion
	 */
	public Date getFechaUltimaEjecucion() {
		// Returns the stored Date itself; mutating the result changes this object.
		return fechaUltimaEjecucion;
	}
	/**
	 * @param fechaUltimaEjecucion the fechaUltimaEjecucion to set
	 */
	public void setFechaUltimaEjecucion(Date fechaUltimaEjecucion) {
		// Keeps the caller's Date reference, so later changes the caller makes to that Date show
		// up here.
		this.fechaUltimaEjecucion = fechaUltimaEjecucion;
	}
	/**
	 * @return the conservaModifPriUltFic
	 */
	public String getConservaModifPriUltFic() {
		return conservaModifPriUltFic;
	}
	/**
	 * @param conservaModifPriUltFic the conservaModifPriUltFic to set
	 */
	public void setConservaModifPriUltFic(String conservaModifPriUltFic) {
		this.conservaModifPriUltFic = conservaModifPriUltFic;
	}
	/**
	 * @return the idTipoEjecucionProceso
	 */
	public Long getIdTipoEjecucionProceso() {
		return idTipoEjecucionProceso;
	}
	/**
	 * @param idTipoEjecucionProceso the idTipoEjecucionProceso to set
	 */
	public void setIdTipoEjecucionProceso(Long idTipoEjecucionProceso) {
		this.idTipoEjecucionProceso = idTipoEjecucionProceso;
	}
	/**
	 * @return the conservaModifCentroCosto
	 */
	public String getConservaModifCentroCosto() {
		return conservaModifCentroCosto;
	}
	/**
	 * @param conservaModifCentroCosto the conservaModifCentroCosto to set
	 */
	public void setConservaModifCentroCosto(String conservaModifCentroCosto) {
		this.conservaModifCentroCosto = conservaModifCentroCosto;
	}
	
	/**
	 * @return the usaRegistracionAltaMMD
	 */
	public String getUsaRegistracionAltaMMD() {
		return usaRegistracionAltaMMD;
	}
	/**
	 * @param usaRegistracionAltaMMD the usaRegistracionAltaMMD to set
	 */
	public void setUsaRegistracionAltaMMD(String usaRegistracionAltaMMD) {
		this.usaRegistracionAltaMMD = usaRegistracionAltaMMD;
	}
}
