/*
 * Runs Service and MainThread against an in-memory H2 database in Oracle mode, so the Oracle SQL
 * path is exercised without an Oracle server. Before any test, conectar points Main.Root at its
 * own folder, writes config.dat there and opens Main.conexion. The tests then share one JDBC
 * connection to the same named database to seed and read rows. Before each test, vaciar empties
 * the tables and reinserts company 3, so every test starts from that single company.
 */
package com.zenbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbevo.obj.Empresa;
import com.zenbevo.obj.ParametroProceso;
import com.zenbevo.obj.Proceso;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * El dialecto Oracle (una DB.URL con "oracle") sobre H2 en MODE=Oracle, por las mismas llamadas de Service
 * y MainThread que usa el programa.
 */
public class OracleH2Test {

	/**
	 * A named in-memory database with DB_CLOSE_DELAY=-1 stays alive while connections come and go,
	 * so Main.conexion and conn see the same data.
	 */
	private static final String URL = "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1";
	private static Connection conn;

	@BeforeClass
	public static void conectar() throws Exception {
		// Main.Root sale de java.class.path, que en la prueba es una lista: se lo apunta a una carpeta propia.
		File raiz = new File("target/raiz-oracle");
		raiz.mkdirs();
		System.setProperty("java.class.path", new File(raiz, "control-proceso.jar").getAbsolutePath());
		// Must be written before new Configuracion(), which reads config.dat from Main.Root.
		Datos.escribirConfig(Main.Root, "org.h2.Driver", URL, "sa", "sa");
		Configuracion configuracion = new Configuracion();
		Main.conexion = new Conexion(configuracion);
		// Fails early if the dialect check did not pick Oracle from this URL.
		assertTrue(Conexion.isOracle());
		conn = DriverManager.getConnection(URL, "sa", "sa");
		// Loads the schema through the test connection into the same database.
		Datos.cargarEsquema(conn);
	}

	@AfterClass
	public static void cerrar() throws Exception {
		conn.close();
	}

	@Before
	public void vaciar() throws Exception {
		// Removes the rows from the previous test, so each test sees only what it inserts.
		for (String tabla : new String[] { "EMPRESA", "REL_EMPRESA_MODULO", "PARAMETRO_PROCESO", "PROCESO", "REGISTRACION",
				"PRO_RETICULA_CALENDARIO", "PROCESO_PRO_RET_CAL" }) {
			Datos.ejecutar(conn, "DELETE FROM " + tabla);
		}
		// Company 3, in module 1 with external execution, is the one every test works on.
		Datos.insertarEmpresa(conn, 3, 1, Constantes.TIPO_EJECUCION_PROCESO_EXTERNO);
	}

	@Test
	public void reparaProcesosEnEjecucion() throws Exception {
		Datos.insertarProcesoEnEjecucion(conn, 305, 3, Constantes.ID_APLICA_PERSONAS);
		Datos.insertarProcesoEnEjecucion(conn, 306, 3, Constantes.ID_APLICA_GRUPOS);

		Service.arreglarRegistrosDeProcesosInconsistentes(3L);

		Datos.verificarReparado(conn, 305, Constantes.ID_APLICA_PERSONAS);
		Datos.verificarReparado(conn, 306, Constantes.ID_APLICA_GRUPOS);
	}

	@Test
	public void limpiaReticulaEnAmbosPasos() throws Exception {
		Datos.insertarReticulas(conn);

		Service.limpiaReticulaCalendario();

		Datos.verificarReticulasFusionadas(conn);
	}

	/**
	 * Un ciclo de MainThread con la limpieza ya hecha hoy: el automatico termina (3) y el reproceso, cuya
	 * llamada falla, queda interrumpido (5); las reticulas no se tocan.
	 */
	@Test
	public void cicloConLlamadaQueFalla() throws Exception {
		Datos.insertarReticulas(conn);
		Datos.insertarProceso(conn, 301, 3, Constantes.TIPO_PROCESO_AUTOMATICO, Constantes.ESTADO_PROCESO_PENDIENTE, null);
		Datos.insertarProceso(conn, 303, 3, Constantes.TIPO_PROCESO_REPROCESO, Constantes.ESTADO_PROCESO_PENDIENTE, null);
		File logs = new File(Main.Root, "logs");
		logs.mkdirs();
		// Writing the current date and time into the stamp file makes the cycle treat today's
		// reticula cleanup as already done. The final assert checks this.
		Files.write(new File(logs, "mantenimiento_calendario.txt").toPath(), new SimpleDateFormat("yyyy.MM.dd hh:mm").format(new Date()).getBytes());
		Constructor<?> constructor = null;
		// Picks the Proceso constructor with 25 parameters. If none exists, constructor stays
		// null.
		for (Constructor<?> c : Proceso.class.getConstructors()) {
			if (c.getParameterCount() == 25) {
				constructor = c;
			}
		}
		// Matches the signature of correr and fallar: the process object followed by seven
		// strings.
		Class<?>[] parametros = { Object.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class };
		Empresa empresa = new Empresa();
		empresa.setIdEmpresa(3L);

		// run() is called directly, so one cycle executes on the test thread. correr and fallar
		// are passed as the two processing methods; the automatic process must finish and the
		// reprocess must end interrupted.
		new MainThread(new Configuracion(), getClass().getMethod("correr", parametros), getClass().getMethod("fallar", parametros), constructor, null, empresa).run();

		List<Object> automatico = Datos.filas(conn, "SELECT ID_ESTADO_PROCESO, FECHA_INICIO, FECHA_FIN FROM PROCESO WHERE ID_PROCESO = 301").get(0);
		assertEquals(Constantes.ESTADO_PROCESO_FINALIZADO, automatico.get(0));
		assertNotNull(automatico.get(1));
		assertNotNull(automatico.get(2));
		List<Object> reproceso = Datos.filas(conn, "SELECT ID_ESTADO_PROCESO, FECHA_FIN FROM PROCESO WHERE ID_PROCESO = 303").get(0);
		assertEquals(Constantes.ESTADO_PROCESO_INTERRUMPIDO, reproceso.get(0));
		assertNull(reproceso.get(1));
		// All 8 reticulas are still there, because the cleanup was skipped.
		assertEquals(8, Datos.reticulas(conn).size());
	}

	/** El sello de la ultima corrida da la base del proximo horario. */
	@Test
	public void sellaUltimaEjecucion() throws Exception {
		// Going back one minute allows for clock differences between the JVM and the database.
		long antes = System.currentTimeMillis() - 60 * 1000;

		Service.setFechaEjecucionParametroProceso(3L);

		ParametroProceso parametro = Service.getParametroProceso(3L);
		long sello = parametro.getFechaUltimaEjecucion().getTime();
		assertTrue(sello >= antes && sello <= System.currentTimeMillis());
		// insertarEmpresa set frequency H and amount 1, so the next run is exactly one hour after
		// the stamp.
		assertEquals(sello + 60 * 60 * 1000, Service.generarHorarioEjecucionSegunParametroProceso(parametro).getTime());
	}

	/**
	 * Returns without doing anything, so the processing call succeeds.
	 */
	public static void correr(Object proceso, String a, String b, String c, String d, String e, String f, String g) {
	}

	/**
	 * Always throws, which makes the processing call fail.
	 */
	public static void fallar(Object proceso, String a, String b, String c, String d, String e, String f, String g) {
		throw new IllegalStateException("falla el procesamiento");
	}
}
