/*
 * Stand-in (reemplazo) del ProcesamientoService de la aplicacion web, cuyas clases no estan
 * disponibles aqui. Main lo carga desde CRONOS.PATH_CRONOS/WEB-INF/classes; cada llamada solo
 * imprime una linea con el nombre del metodo y el id del proceso, para leer la corrida en la
 * consola.
 */
package com.zenbevo.horario.procesos;

import com.zenbevo.hibernate.Proceso;

public class ProcesamientoService {

	private static ProcesamientoService instancia;

	public static ProcesamientoService getInstance(String cantidadHilosProceso) {
		if (instancia == null) {
			instancia = new ProcesamientoService();
		}
		return instancia;
	}

	public void correrProcesos(Proceso proceso, String idDataBase, String pathXmlConceptos, String driver, String url,
			String usuario, String clave, String cantConexiones) {
		System.out.println("correrProcesos " + proceso.getIdProceso());
	}

	public void procesar(Proceso proceso, String idDataBase, String pathXmlConceptos, String driver, String url,
			String usuario, String clave, String cantConexiones) {
		System.out.println("procesar " + proceso.getIdProceso());
	}
}
