/*
 * Stand-in (reemplazo) de la entidad Proceso de la aplicacion web, cuyas clases no estan
 * disponibles aqui. Solo tiene el constructor que Main busca, con los 25 tipos en su orden, y
 * guarda el id que imprime el ProcesamientoService de reemplazo.
 */
package com.zenbevo.hibernate;

import java.util.Date;

public class Proceso {

	private Long idProceso;

	public Proceso(Long idProceso, Date fechaInicio, Date fechaFin, Long idTipoProceso,
			Long idUsuario, Long idEmpresa, Long idEstadoProceso,
			String usaHorario, String usaConcepto, String usaConversion,
			String usaCategoria, String conservaModifRegistraciones,
			String conservaModifHorario, String conservaModifAutorizacion,
			String conservaModifFeriado, String conservaModifJustificacion,
			String conservaModifCalculo, Long idAplica, Date fechaDesde, Date fechaHasta, String reasignarFichadas,
			String conservaModifPriUltFic, String conservaModifAutorizacionHorasExtras,
			String conservaModifCentroCosto, String usaRegistracionAltaMMD) {
		this.idProceso = idProceso;
	}

	public Long getIdProceso() {
		return idProceso;
	}
}
