/*
 * Test helpers shared by the H2 and PostgreSQL tests: they load the schema script, write the
 * config.dat the program reads, and insert and check the rows each scenario works on. Every helper
 * takes the caller's open Connection and runs plain JDBC through preparar, so the same data goes
 * to either database. The inserts and checks come in pairs: insertarProcesoEnEjecucion goes with
 * verificarReparado, and insertarReticulas goes with verificarReticulasFusionadas, which expects
 * the ids and links those inserts leave after the merge.
 */
package com.zenbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Ayudas de las pruebas: esquema, config.dat y las filas sobre las que trabajan los trabajos.
 */
class Datos {

	/**
	 * Flag columns of PROCESO, in the order insertarProceso writes them and verificarReparado
	 * reads them back.
	 */
	static final String[] FLAGS = { "KEEP_MODIF_REGISTRACION", "KEEP_MODIF_HORARIO", "KEEP_MODIF_AUTORIZACION",
			"KEEP_MODIF_FERIADO", "KEEP_MODIF_JUSTIFICACION", "KEEP_MODIF_CALCULO", "USA_HORARIO", "USA_CONCEPTO",
			"USA_CONVERSION", "USA_CATEGORIA", "REASIGNAR_FICHADAS", "KEEP_MODIF_PRI_ULT_FIC",
			"KEEP_AUTORIZACION_HORAS_EXTRAS", "KEEP_MODIF_CENTRO_COSTO", "USA_REGISTRACION_ALTA_MMD" };
	/**
	 * One value for each entry of FLAGS at the same index. Both arrays must keep the same length,
	 * because the INSERT adds one placeholder per flag and binds VALORES to them in order.
	 */
	static final String[] VALORES = { "S", "N", "S", "N", "N", "S", "S", "N", "S", "N", "S", "N", "S", "N", "S" };

	/**
	 * Runs src/main/sql/schema.sql one statement at a time. The path is relative to the working
	 * directory of the test run.
	 */
	static void cargarEsquema(Connection conn) throws Exception {
		String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/schema.sql")), StandardCharsets.UTF_8);
		try (Statement st = conn.createStatement()) {
			// Splitting on every semicolon means a semicolon inside a literal or a body in the
			// script would cut that statement in two. Blank pieces, such as the one after the last
			// semicolon, are skipped.
			for (String sentencia : sql.split(";")) {
				if (!sentencia.trim().isEmpty()) {
					st.execute(sentencia);
				}
			}
		}
	}

	/**
	 * Writes config.dat into carpeta with the connection values plus fixed defaults.
	 * CRONOS.PATH_CRONOS comes from the cronos system property, or "cronos" when it is not set.
	 */
	static void escribirConfig(File carpeta, String driver, String url, String usuario, String clave, String... otras) throws Exception {
		List<String> lineas = new ArrayList<String>(Arrays.asList("DB.DRIVER=" + driver, "DB.URL=" + url, "DB.USUARIO=" + usuario,
				"DB.CLAVE=" + clave, "DB.CANTIDAD_CONEXIONES=5", "CRONOS.ID_MODULO_HORARIO=1", "CRONOS.PATH_CRONOS=" + System.getProperty("cronos", "cronos"),
				"HORARIO_MANTENIMIENTO=00:00", "CONSOLE.MAXSIZEKB=1024"));
		// Extra key=value lines are appended after the defaults.
		lineas.addAll(Arrays.asList(otras));
		// Una clave sin valor queda fuera del archivo.
		lineas.removeIf(linea -> linea.endsWith("=null"));
		Files.write(new File(carpeta, "config.dat").toPath(), lineas, StandardCharsets.UTF_8);
	}

	/**
	 * Binds each value by position, the first to parameter 1. The caller must close the returned
	 * statement.
	 */
	private static PreparedStatement preparar(Connection conn, String sql, Object... valores) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < valores.length; i++) {
			ps.setObject(i + 1, valores[i]);
		}
		return ps;
	}

	/**
	 * Runs one INSERT, UPDATE, DELETE or DDL statement and closes it.
	 */
	static void ejecutar(Connection conn, String sql, Object... valores) throws Exception {
		try (PreparedStatement ps = preparar(conn, sql, valores)) {
			ps.executeUpdate();
		}
	}

	/** Lee las filas de una consulta, una lista de columnas por fila. */
	static List<List<Object>> filas(Connection conn, String sql, Object... valores) throws Exception {
		List<List<Object>> filas = new ArrayList<List<Object>>();
		try (PreparedStatement ps = preparar(conn, sql, valores)) {
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					List<Object> fila = new ArrayList<Object>();
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
						Object valor = rs.getObject(c);
						// Every number is turned into a Long. A NUMBER read as BigDecimal in
						// Oracle mode and an integer from PostgreSQL then both compare equal to
						// the long constants used in the asserts.
						fila.add(valor instanceof Number ? (Object) ((Number) valor).longValue() : valor);
					}
					filas.add(fila);
				}
			}
		}
		return filas;
	}

	/** Empresa vinculada al modulo, con su PARAMETRO_PROCESO en el tipo de ejecucion dado. */
	static void insertarEmpresa(Connection conn, long idEmpresa, long idModulo, long tipoEjecucion) throws Exception {
		ejecutar(conn, "INSERT INTO EMPRESA (ID_EMPRESA, RAZON_SOCIAL) VALUES (?, ?)", idEmpresa, "Empresa " + idEmpresa);
		ejecutar(conn, "INSERT INTO REL_EMPRESA_MODULO (ID_EMPRESA, ID_MODULO) VALUES (?, ?)", idEmpresa, idModulo);
		// The PARAMETRO_PROCESO row reuses the company id as its own id. It runs hourly (frequency
		// H, amount 1), is active and allows the whole day from 00:00 to 23:59.
		ejecutar(conn, "INSERT INTO PARAMETRO_PROCESO (ID_PARAMETRO_PROCESO, ID_EMPRESA, FRECUENCIA, CANTIDAD, ACTIVO, HORA_INICIO, HORA_FIN, ID_TIPO_EJECUCION_PROCESO)"
				+ " VALUES (?, ?, 'H', 1, 'S', '00:00', '23:59', ?)", idEmpresa, idEmpresa, tipoEjecucion);
	}

	/**
	 * Inserts one PROCESO row with user 7, a fixed November range and the VALORES flags. idAplica
	 * may be null.
	 */
	static void insertarProceso(Connection conn, long idProceso, long idEmpresa, long tipo, long estado, Long idAplica) throws Exception {
		// With 15 flags the tail is ", ?" repeated 15 times. This gives six bound values before
		// the fixed dates and fifteen after them.
		String sql = "INSERT INTO PROCESO (ID_PROCESO, ID_EMPRESA, ID_TIPO_PROCESO, ID_ESTADO_PROCESO, ID_APLICA, ID_USUARIO, FECHA_INICIO, FECHA_DESDE, FECHA_HASTA, "
				+ String.join(", ", FLAGS) + ") VALUES (?, ?, ?, ?, ?, 7, ?, DATE '2026-11-01', DATE '2026-11-30'" + String.join("", Collections.nCopies(FLAGS.length, ", ?")) + ")";
		// FECHA_INICIO is set only for a process inserted in execution. A pending process starts
		// with none, which the cycle tests use to tell untouched processes apart.
		List<Object> valores = new ArrayList<Object>(Arrays.asList(idProceso, idEmpresa, tipo, estado, idAplica,
				estado == Constantes.ESTADO_PROCESO_EN_EJECUCION ? Timestamp.valueOf("2026-12-01 08:30:00") : null));
		valores.addAll(Arrays.asList(VALORES));
		ejecutar(conn, sql, valores.toArray());
	}

	/** Proceso en ejecucion sin FECHA_FIN, aplicado a personas (2) o grupos (3), con dos registraciones. */
	static void insertarProcesoEnEjecucion(Connection conn, long idProceso, long idEmpresa, long idAplica) throws Exception {
		insertarProceso(conn, idProceso, idEmpresa, Constantes.TIPO_PROCESO_AUTOMATICO, Constantes.ESTADO_PROCESO_EN_EJECUCION, idAplica);
		// The two links, to ids 50 and 51, go to PROCESO_PERSONA when idAplica is the persons id
		// and to PROCESO_GRUPO otherwise.
		String vinculo = idAplica == Constantes.ID_APLICA_PERSONAS ? "INSERT INTO PROCESO_PERSONA (ID_PROCESO, ID_PERSONA) VALUES (?, ?)" : "INSERT INTO PROCESO_GRUPO (ID_PROCESO, ID_GRUPO) VALUES (?, ?)";
		ejecutar(conn, vinculo, idProceso, 50L);
		ejecutar(conn, vinculo, idProceso, 51L);
		// Registration ids are derived from the process id: process 305 gets registrations 3050
		// and 3051. verificarReparado looks them up the same way.
		ejecutar(conn, "INSERT INTO REGISTRACION (ID_REGISTRACION, ID_PROCESO, ID_ESTADO_REGISTRACION) VALUES (?, ?, 4)", idProceso * 10, idProceso);
		ejecutar(conn, "INSERT INTO REGISTRACION (ID_REGISTRACION, ID_PROCESO, ID_ESTADO_REGISTRACION) VALUES (?, ?, 4)", idProceso * 10 + 1, idProceso);
	}

	/** El proceso volvio con su id, interrumpido, sin FECHA_FIN, con sus flags, sus vinculos una vez y sus registraciones liberadas. */
	static void verificarReparado(Connection conn, long idProceso, long idAplica) throws Exception {
		// get(0) throws when the process row no longer exists, so a repair that deleted the row
		// fails here.
		List<Object> fila = filas(conn, "SELECT ID_ESTADO_PROCESO, FECHA_FIN, ID_APLICA, " + String.join(", ", FLAGS) + " FROM PROCESO WHERE ID_PROCESO = ?", idProceso).get(0);
		assertEquals(Constantes.ESTADO_PROCESO_INTERRUMPIDO, fila.get(0));
		assertNull(fila.get(1));
		assertEquals(idAplica, fila.get(2));
		// Columns from index 3 on are the flags in FLAGS order, and they must still equal VALORES.
		assertEquals(Arrays.asList(VALORES), fila.subList(3, fila.size()));
		String vinculos = idAplica == Constantes.ID_APLICA_PERSONAS ? "SELECT ID_PERSONA FROM PROCESO_PERSONA WHERE ID_PROCESO = ? ORDER BY 1" : "SELECT ID_GRUPO FROM PROCESO_GRUPO WHERE ID_PROCESO = ? ORDER BY 1";
		// Each link is expected exactly once, so a repair that inserted the links again would fail
		// here.
		assertEquals(Arrays.asList(Arrays.asList(50L), Arrays.asList(51L)), filas(conn, vinculos, idProceso));
		// Both registrations must still exist, with ID_PROCESO and ID_ESTADO_REGISTRACION both
		// cleared.
		assertEquals(Arrays.asList(Arrays.asList(null, null), Arrays.asList(null, null)),
				filas(conn, "SELECT ID_PROCESO, ID_ESTADO_REGISTRACION FROM REGISTRACION WHERE ID_REGISTRACION IN (?, ?)", idProceso * 10, idProceso * 10 + 1));
	}

	/**
	 * Reticulas: 1 a 3 iguales (paso 1); 4 y 5 activas con otra FECHA_MODIF (paso 2); 6 y 7 dadas de baja en
	 * fechas distintas y 8 con otro ID_EX_JORNADA, que quedan.
	 */
	static void insertarReticulas(Connection conn) throws Exception {
		Timestamp enero = Timestamp.valueOf("2026-01-01 10:00:00");
		Timestamp febrero = Timestamp.valueOf("2026-02-01 10:00:00");
		// Each row is id, FECHA_MODIF, FECHA_BAJA, ID_EX_RETICULA_CALENDARIO,
		// ID_EX_JORNADA_CALENDARIO and ID_EX_JORNADA. Row 8 shares the first two external ids with
		// rows 1 to 3 and differs only in ID_EX_JORNADA.
		Object[][] reticulas = { { 1, enero, null, 1, 1, 1 }, { 2, enero, null, 1, 1, 1 }, { 3, enero, null, 1, 1, 1 },
				{ 4, enero, null, 2, 2, 2 }, { 5, febrero, null, 2, 2, 2 }, { 6, null, enero, 3, 3, 3 },
				{ 7, null, febrero, 3, 3, 3 }, { 8, enero, null, 1, 1, 2 } };
		for (Object[] r : reticulas) {
			ejecutar(conn, "INSERT INTO PRO_RETICULA_CALENDARIO (ID_PRO_RETICULA_CALENDARIO, DIAS, FECHA_MODIF, FECHA_BAJA, ID_EX_RETICULA_CALENDARIO,"
					+ " ID_EX_JORNADA_CALENDARIO, ID_EX_JORNADA) VALUES (?, 'LMXJV', ?, ?, ?, ?, ?)", r);
		}
		// Links from processes 900 to 903. Process 900 points to both 1 and 2, so moving 2 onto 1
		// creates a repeated pair.
		Object[][] vinculos = { { 900, 1 }, { 900, 2 }, { 901, 2 }, { 902, 3 }, { 903, 5 } };
		for (Object[] v : vinculos) {
			ejecutar(conn, "INSERT INTO PROCESO_PRO_RET_CAL (ID_PROCESO, ID_PRO_RETICULA_CALENDARIO) VALUES (?, ?)", v);
		}
	}

	/**
	 * Ids of all reticulas, ascending.
	 */
	static List<List<Object>> reticulas(Connection conn) throws Exception {
		return filas(conn, "SELECT ID_PRO_RETICULA_CALENDARIO FROM PRO_RETICULA_CALENDARIO ORDER BY 1");
	}

	/**
	 * All process-reticula links, ordered by process and then by reticula.
	 */
	static List<List<Object>> vinculosReticulas(Connection conn) throws Exception {
		return filas(conn, "SELECT ID_PROCESO, ID_PRO_RETICULA_CALENDARIO FROM PROCESO_PRO_RET_CAL ORDER BY 1, 2");
	}

	/** Los duplicados quedaron en el primer id, con los vinculos movidos y los repetidos quitados. */
	static void verificarReticulasFusionadas(Connection conn) throws Exception {
		// Rows 2, 3 and 5 are gone, while 6, 7 and 8 stay.
		assertEquals("[[1], [4], [6], [7], [8]]", reticulas(conn).toString());
		// Traced: 2 and 3 merge into 1, and 5 merges into 4. (900,1) and (900,2) both become
		// (900,1) and one is dropped; (901,2) becomes (901,1), (902,3) becomes (902,1) and (903,5)
		// becomes (903,4).
		assertEquals("[[900, 1], [901, 1], [902, 1], [903, 4]]", vinculosReticulas(conn).toString());
	}
}
