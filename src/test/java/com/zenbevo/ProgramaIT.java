/*
 * Installs the packaged jar in temporary folders and launches it as a separate JVM against
 * PostgreSQL. primerCiclo seeds the public schema, starts one long-running instance and polls the
 * database until that instance's first cycle has handled company 3. Several tests then read that
 * state, the console log and the maintenance stamp left by the instance. Other tests install their
 * own folders and launch short runs that end by themselves, and terminar stops the long-running
 * instance after all tests.
 */
package com.zenbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * El programa empaquetado, arrancado con java -jar como lo arranca el README, sobre PostgreSQL: se leen la
 * base y logs/ despues de su primer ciclo.
 */
public class ProgramaIT {

	/**
	 * Connection values come from system properties, and the same values go into each config.dat.
	 */
	private static final String URL = System.getProperty("test.db.url");
	private static final String USUARIO = System.getProperty("test.db.usuario");
	private static final String CLAVE = System.getProperty("test.db.clave");
	/**
	 * Today's date in the form used in the console file names, as in console_<date>_1.txt.
	 */
	private static final String HOY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	private static Connection conn;
	private static File raiz;
	private static Process programa;

	/**
	 * Empresas del modulo 1: la 1 con ejecucion interna, la 3 con ejecucion externa y la 4 dada de baja; la 2
	 * solo esta en otro modulo. Cada una con procesos pendientes; la 3 ademas con procesos en ejecucion y
	 * reticulas duplicadas.
	 */
	@BeforeClass
	public static void primerCiclo() throws Exception {
		conn = DriverManager.getConnection(URL, USUARIO, CLAVE);
		// Dropping and recreating the public schema removes data left by earlier runs.
		Datos.ejecutar(conn, "DROP SCHEMA public CASCADE");
		Datos.ejecutar(conn, "CREATE SCHEMA public");
		Datos.cargarEsquema(conn);
		Datos.insertarEmpresa(conn, 1, 1, Constantes.TIPO_EJECUCION_PROCESO_INTERNO);
		Datos.insertarEmpresa(conn, 2, 9, Constantes.TIPO_EJECUCION_PROCESO_EXTERNO);
		Datos.insertarEmpresa(conn, 3, 1, Constantes.TIPO_EJECUCION_PROCESO_EXTERNO);
		Datos.insertarEmpresa(conn, 4, 1, Constantes.TIPO_EJECUCION_PROCESO_EXTERNO);
		// Company 4 is marked as dropped while it stays linked to module 1.
		Datos.ejecutar(conn, "UPDATE EMPRESA SET FECHA_BAJA = ? WHERE ID_EMPRESA = 4", Timestamp.valueOf("2026-01-01 00:00:00"));
		// One pending automatic process per company: 101, 201, 301 and 401.
		for (long empresa = 1; empresa <= 4; empresa++) {
			Datos.insertarProceso(conn, empresa * 100 + 1, empresa, Constantes.TIPO_PROCESO_AUTOMATICO, Constantes.ESTADO_PROCESO_PENDIENTE, null);
		}
		Datos.insertarProceso(conn, 302, 3, Constantes.TIPO_PROCESO_MANUAL, Constantes.ESTADO_PROCESO_PENDIENTE, null);
		Datos.insertarProceso(conn, 303, 3, Constantes.TIPO_PROCESO_REPROCESO, Constantes.ESTADO_PROCESO_PENDIENTE, null);
		Datos.insertarProceso(conn, 304, 3, Constantes.TIPO_PROCESO_REPROCESO_POR_NOVEDAD, Constantes.ESTADO_PROCESO_PENDIENTE, null);
		Datos.insertarProcesoEnEjecucion(conn, 305, 3, Constantes.ID_APLICA_PERSONAS);
		Datos.insertarProcesoEnEjecucion(conn, 306, 3, Constantes.ID_APLICA_GRUPOS);
		Datos.insertarReticulas(conn);

		// The long-running instance lives in the "ciclo" folder, which the tests reuse as raiz.
		raiz = instalar("ciclo", URL, USUARIO);
		programa = arrancar(raiz);
		long limite = System.currentTimeMillis() + 60 * 1000;
		// Polls every 200 ms until no process of company 3 below 305 has a state other than 3.
		// Fails once the 60-second limit passes.
		while (Datos.filas(conn, "SELECT 1 FROM PROCESO WHERE ID_EMPRESA = 3 AND ID_PROCESO < 305 AND ID_ESTADO_PROCESO <> 3").size() > 0) {
			assertTrue("el primer ciclo no termino", System.currentTimeMillis() < limite);
			Thread.sleep(200);
		}
	}

	@AfterClass
	public static void terminar() throws Exception {
		// destroy may take time to end the JVM, so waitFor allows up to 30 seconds before the
		// connection is closed.
		programa.destroy();
		programa.waitFor(30, TimeUnit.SECONDS);
		conn.close();
	}

	/** Una carpeta con el jar, lib/ de la distribucion y un config.dat propio. */
	private static File instalar(String nombre, String url, String usuario, String... otras) throws Exception {
		File distribucion = new File(System.getProperty("distribucion"));
		// Created next to the distribution folder, with a name that starts with it- followed by
		// the given name.
		File carpeta = Files.createTempDirectory(distribucion.getParentFile().toPath(), "it-" + nombre).toFile();
		// Copied under the fixed name control-proceso.jar, the same name OracleH2Test puts on
		// java.class.path.
		Files.copy(new File(distribucion, "control-proceso-4.21.0409.jar").toPath(), new File(carpeta, "control-proceso.jar").toPath());
		// lib is a symbolic link to the distribution's lib folder instead of a copy, so the
		// install folder needs a file system that supports links.
		Files.createSymbolicLink(new File(carpeta, "lib").toPath(), new File(distribucion, "lib").getAbsoluteFile().toPath());
		Datos.escribirConfig(carpeta, "org.postgresql.Driver", url, usuario, CLAVE, otras);
		return carpeta;
	}

	private static Process arrancar(File carpeta) throws Exception {
		// Uses the java binary of the running JVM and the install folder as working directory.
		// stderr is merged into stdout in salida.txt.
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar", "control-proceso.jar")
				.directory(carpeta).redirectErrorStream(true).redirectOutput(new File(carpeta, "salida.txt")).start();
	}

	/** Arranca el programa en la carpeta, espera a que termine solo y devuelve lo que mostro antes de la consola. */
	private static String correrHastaTerminar(File carpeta) throws Exception {
		Process proceso = arrancar(carpeta);
		// A run still alive after 60 seconds fails the test, but it is not killed here.
		assertTrue("el programa no termino", proceso.waitFor(60, TimeUnit.SECONDS));
		return leer(new File(carpeta, "salida.txt"));
	}

	private static String leer(File archivo) throws Exception {
		return new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void unaSolaInstanciaYConfiguracionCompleta() throws Exception {
		// A second launch in the folder already used by the long-running instance must refuse to
		// start, and the first instance must still be alive.
		assertTrue(correrHastaTerminar(raiz).contains("Por favor, verifique que no halla otra instancia corriendo."));
		assertTrue(programa.isAlive());

		// A null user becomes the line DB.USUARIO=null, which escribirConfig drops, so the config
		// has no user key.
		String sinUsuario = correrHastaTerminar(instalar("sin-usuario", URL, null));
		assertTrue(sinUsuario, sinUsuario.contains("Error en el archivo de configuracion."));
	}

	/** Sin las clases de procesamiento el programa termina y deja los procesos como estaban. */
	@Test
	public void sinClasesDeProcesamientoTermina() throws Exception {
		// A separate schema keeps this run away from the data of the long-running instance.
		Datos.ejecutar(conn, "DROP SCHEMA IF EXISTS sin_clases CASCADE");
		Datos.ejecutar(conn, "CREATE SCHEMA sin_clases");
		String esquema = URL + "?currentSchema=sin_clases";
		try (Connection otra = DriverManager.getConnection(esquema, USUARIO, CLAVE)) {
			Datos.cargarEsquema(otra);
			Datos.insertarEmpresa(otra, 3, 1, Constantes.TIPO_EJECUCION_PROCESO_EXTERNO);
			Datos.insertarProceso(otra, 301, 3, Constantes.TIPO_PROCESO_AUTOMATICO, Constantes.ESTADO_PROCESO_PENDIENTE, null);

			// CRONOS.PATH_CRONOS points to a folder named vacia, where the processing classes are
			// not found.
			correrHastaTerminar(instalar("sin-clases", esquema, USUARIO, "CRONOS.PATH_CRONOS=vacia"));

			// The only process keeps the state 1 it was inserted with.
			assertEquals("[[1]]", Datos.filas(otra, "SELECT ID_ESTADO_PROCESO FROM PROCESO").toString());
		}
	}

	@Test
	public void consolaLlenaPasaALaSiguiente() throws Exception {
		// The URL names a database that cannot be reached, so the run ends after logging the
		// connection error. CONSOLE.MAXSIZEKB=1 sets the console limit to 1 KB.
		File carpeta = instalar("consola", "jdbc:postgresql://127.0.0.1:1/ninguna", USUARIO, "CONSOLE.MAXSIZEKB=1");
		File logs = new File(carpeta, "logs");
		logs.mkdirs();
		File primera = new File(logs, "console_" + HOY + "_1.txt");
		// 1024 zero bytes fill the first console file of the day up to the 1 KB limit.
		Files.write(primera.toPath(), new byte[1024]);

		correrHastaTerminar(carpeta);

		assertEquals(1024, primera.length());
		// The error message goes to the second file of the day, and the full first file keeps its
		// size.
		assertTrue(leer(new File(logs, "console_" + HOY + "_2.txt")).contains("Error en la conexion a la base de datos"));
	}

	@Test
	public void correPendientesDeEmpresasExternasDelModulo() throws Exception {
		String consola = leer(new File(raiz, "logs/console_" + HOY + "_1.txt"));
		for (String llamada : new String[] { "correrProcesos 301", "correrProcesos 302", "procesar 303", "procesar 304" }) {
			// Appending the line separator makes each call match a whole line, so "procesar 303"
			// cannot match the start of a longer id.
			assertTrue(llamada, consola.contains(llamada + System.lineSeparator()));
		}
		// All four processed rows got both a start time and an end time.
		assertEquals(4, Datos.filas(conn, "SELECT 1 FROM PROCESO WHERE ID_PROCESO BETWEEN 301 AND 304 AND FECHA_INICIO IS NOT NULL AND FECHA_FIN IS NOT NULL").size());
		// The pending processes of company 1 (internal execution), company 2 (other module) and
		// company 4 (dropped) still have no start time.
		assertEquals("[[101], [201], [401]]", Datos.filas(conn, "SELECT ID_PROCESO FROM PROCESO WHERE ID_ESTADO_PROCESO = 1 AND FECHA_INICIO IS NULL ORDER BY 1").toString());
		// (?s) lets .* span lines, so no call for 101, 201 or 401 may appear anywhere in the
		// console.
		assertFalse(consola.matches("(?s).*(correrProcesos|procesar) [124]01.*"));
	}

	@Test
	public void reparaProcesosQueQuedaronEnEjecucion() throws Exception {
		Datos.verificarReparado(conn, 305, Constantes.ID_APLICA_PERSONAS);
		Datos.verificarReparado(conn, 306, Constantes.ID_APLICA_GRUPOS);
	}

	@Test
	public void limpiaReticulaUnaVezPorDia() throws Exception {
		Datos.verificarReticulasFusionadas(conn);
		// The stamp starts with today's date in yyyy.MM.dd, the same prefix OracleH2Test writes.
		assertTrue(leer(new File(raiz, "logs/mantenimiento_calendario.txt")).startsWith(new SimpleDateFormat("yyyy.MM.dd").format(new Date())));
	}
}
