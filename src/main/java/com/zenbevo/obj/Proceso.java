package com.zenbevo.obj;

import java.util.Date;

/**
 * Mutable record of one process run. It carries the same option flags as ParametroProceso, plus
 * run identity, state and date range. Every field is a nullable reference type.
 */
public class Proceso {
	
	private Long idProceso;
	/**
	 * fechaInicio, fechaFin, fechaDesde and fechaHasta are shared Date references. Neither the
	 * constructor nor the accessors copy them, and nothing here checks their order.
	 */
	private Date fechaInicio;
	private Date fechaFin;
	private Long idTipoProceso;
	private Long idUsuario;
	private Long idEmpresa;
	private Long idEstadoProceso;
	/**
	 * Flags are unvalidated Strings; any value, including null, is stored unchanged.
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
	private String conservaModifPriUltFic;
	private String conservaModifAutorizacionHorasExtras;
	private String reasignarFichadas;
	/**
	 * Nullable id; unboxing an unset value throws NullPointerException.
	 */
	private Long idAplica;
	private Date fechaDesde;
	private Date fechaHasta;
	private String conservaModifCentroCosto;
	private String usaRegistracionAltaMMD;
	
	
	/**
	 * Leaves every field null; callers fill it through setters.
	 */
	public Proceso() {
		super();
	}
	/**
	 * Parameter order does not follow field order. idAplica, fechaDesde and fechaHasta come before
	 * reasignarFichadas, conservaModifPriUltFic and conservaModifAutorizacionHorasExtras. Many
	 * String parameters sit next to each other, so passing two flags in swapped positions still
	 * compiles and silently stores them in the wrong fields. Match call sites against this exact
	 * order.
	 */
	public Proceso(Long idProceso, Date fechaInicio, Date fechaFin,Long idTipoProceso,
			Long idUsuario, Long idEmpresa, Long idEstadoProceso,
			String usaHorario, String usaConcepto, String usaConversion,
			String usaCategoria, String conservaModifRegistraciones,
			String conservaModifHorario, String conservaModifAutorizacion,
			String conservaModifFeriado, String conservaModifJustificacion,
			String conservaModifCalculo,Long idAplica,Date fechaDesde, Date fechaHasta, String reasignarFichadas, String conservaModifPriUltFic,String conservaModifAutorizacionHorasExtras,
			String conservaModifCentroCosto, String usaRegistracionAltaMMD) {
		super();
		this.idProceso = idProceso;
		this.fechaInicio = fechaInicio;
		this.fechaFin = fechaFin;
		this.idTipoProceso = idTipoProceso;
		this.idUsuario = idUsuario;
		this.idEmpresa = idEmpresa;
		this.idEstadoProceso = idEstadoProceso;
		this.usaHorario = usaHorario;
		this.usaConcepto = usaConcepto;
		this.usaConversion = usaConversion;
		this.usaCategoria = usaCategoria;
		this.conservaModifRegistraciones = conservaModifRegistraciones;
		this.conservaModifHorario = conservaModifHorario;
		this.conservaModifAutorizacion = conservaModifAutorizacion;
		this.conservaModifFeriado = conservaModifFeriado;
		this.conservaModifJustificacion = conservaModifJustificacion;
		this.conservaModifCalculo = conservaModifCalculo;
		
		// The three arguments after conservaModifCalculo are idAplica, fechaDesde and fechaHasta,
		// not the remaining flags.
		this.idAplica = idAplica;
		this.fechaDesde = fechaDesde;
		this.fechaHasta = fechaHasta;
		// reasignarFichadas is the 21st argument and comes after the dates, even though its field
		// is declared before idAplica.
		this.reasignarFichadas = reasignarFichadas;
		this.conservaModifPriUltFic = conservaModifPriUltFic;
		this.conservaModifAutorizacionHorasExtras = conservaModifAutorizacionHorasExtras;
		// The last two parameters were appended at the end of the list. New fields added the same
		// way keep existing argument positions unchanged.
		this.conservaModifCentroCosto = conservaModifCentroCosto;
		this.usaRegistracionAltaMMD = usaRegistracionAltaMMD;
		
		
		
		
	}
	/**
	 * @return the fechaFin
	 */
	public Date getFechaFin() {
		// Returns the stored Date itself; mutating it alters this process's fechaFin.
		return fechaFin;
	}
	/**
	 * @param fechaFin the fechaFin to set
	 */
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	/**
	 * @return the fechaInicio
	 */
	public Date getFechaInicio() {
		// Same shared reference as the other date getters; copy the value if it is to be modified.
		return fechaInicio;
	}
	/**
	 * @param fechaInicio the fechaInicio to set
	 */
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	/**
	 * @return the idProceso
	 */
	public Long getIdProceso() {
		return idProceso;
	}
	/**
	 * @param idProceso the idProceso to set
	 */
	public void setIdProceso(Long idProceso) {
		this.idProceso = idProceso;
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
	 * @return the idEstadoProceso
	 */
	public Long getIdEstadoProceso() {
		return idEstadoProceso;
	}
	/**
	 * @param idEstadoProceso the idEstadoProceso to set
	 */
	public void setIdEstadoProceso(Long idEstadoProceso) {
		this.idEstadoProceso = idEstadoProceso;
	}
	/**
	 * @return the idTipoProceso
	 */
	public Long getIdTipoProceso() {
		return idTipoProceso;
	}
	/**
	 * @param idTipoProceso the idTipoProceso to set
	 */
	public void setIdTipoProceso(Long idTipoProceso) {
		this.idTipoProceso = idTipoProceso;
	}
	/**
	 * @return the idUsuario
	 */
	public Long getIdUsuario() {
		return idUsuario;
	}
	/**
	 * @param idUsuario the idUsuario to set
	 */
	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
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
	 * @return the idAplica
	 */
	public Long getIdAplica() {
		return idAplica;
	}
	/**
	 * @param idAplica the idAplica to set
	 */
	public void setIdAplica(Long idAplica) {
		this.idAplica = idAplica;
	}
	/**
	 * @return the fechaDesde
	 */
	public Date getFechaDesde() {
		// fechaDesde and fechaHasta are returned without a copy, and nothing here requires
		// fechaDesde to be before fechaHasta.
		return fechaDesde;
	}
	/**
	 * @param fechaDesde the fechaDesde to set
	 */
	public void setFechaDesde(Date fechaDesde) {
		// Stores the caller's reference, so later mutation by the caller changes this field.
		this.fechaDesde = fechaDesde;
	}
	/**
	 * @return the fechaHasta
	 */
	public Date getFechaHasta() {
		return fechaHasta;
	}
	/**
	 * @param fechaHasta the fechaHasta to set
	 */
	public void setFechaHasta(Date fechaHasta) {
		this.fechaHasta = fechaHasta;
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
