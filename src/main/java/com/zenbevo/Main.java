/*
 * Runs as a single-instance polling service. It takes an exclusive lock in the logs folder, reads
 * config.dat through Configuracion, sends console output to a daily size-capped file, opens the
 * static pool held in conexion and configures log4j. It then loads the processing service and
 * Proceso classes by reflection from the configured classes folder. Every minute it builds a
 * MainThread for each company returned by Service.getEmpresas and runs it. conexion is assigned
 * before the loop starts, so the clean-up classes and others can use Main.conexion from then on.
 */
package com.zenbevo;

import com.zenbevo.obj.Empresa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.FileLock;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.PropertyConfigurator;

public class Main {

	private static final String version = "4.21.0409";

	/**
	 * 60 * 1000 ms, a one-minute pause after each pass over the companies.
	 */
	private static final long tiempoEspera = 60 * 1000;

	public static Conexion conexion;

	/**
	 * Resolved once at class load, so config.dat, logs and lib are all looked up in the directory
	 * holding the classpath entry.
	 */
	public final static File Root = getRoot();

	private static File getRoot() {
		String separador = File.separator;

		Properties props = System.getProperties();
		String classpath = props.getProperty("java.class.path");
		String userdir = props.getProperty("user.dir");

		String pathToJar;
		// A classpath with a separator is already taken as a path; a bare name such as app.jar,
		// with user.dir /opt/x, becomes /opt/x/app.jar, giving Root /opt/x.
		if (classpath.indexOf(separador) != -1) {
			pathToJar = classpath;
		} else {
			pathToJar = userdir + separador + classpath;
		}

		File appJarFile = new File(pathToJar);
		String appHomeDir = appJarFile.getParent();
		return new File(appHomeDir);
	}

	public static void main(String[] args) {
		//Se controla que solo se ejecute una instancia.
		File filePathLogs = new File(Root, "logs");

		try {
			if (!filePathLogs.exists()) {
				filePathLogs.mkdir();
			}

			// False means the lock file is held by another process or could not be opened, so a
			// second instance stops here.
			if (!isFileAlreadyRunning(filePathLogs)) {
				System.out.println("Por favor, verifique que no halla otra instancia corriendo.");
				return;
			}
		} catch (Exception e) {
			System.out.println("Error verificando lock.");
			return;
		}

		System.out.println("----------------------------------------------------");
		System.out.println("----  Cronos Control Proceso Externo " + version + "  ----");
		System.out.println("----------------------------------------------------");

		/********************************************************************/
		/**************************** Seteo las variables ***********************************/
		/********************************************************************/

		Configuracion configuracion = new Configuracion();

		if (!configuracion.isOk()) {
			System.out.println("Error en el archivo de configuracion.");
			return;
		}

		try {
			File fileConsole = null;
			int nro = 0;
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();

			boolean fileOk = false;

			// Picks the first of console_<date>_1.txt, _2 and so on that does not exist or is
			// still under the limit; for example, with 1024 Kb (1048576 bytes), a 2 MB _1 file
			// moves on to _2.
			do {
				fileOk = true;
				nro++;

				String fileName = "console_" + dateFormat.format(cal.getTime()) + "_" + nro + ".txt";
				fileConsole = new File(filePathLogs, fileName);

				if (fileConsole.exists() && !fileConsole.isDirectory()) {
					// The limit is computed in int, so very large Kb values overflow before
					// widening to long.
					fileOk = fileConsole.length() < configuracion.getConsoleMaxSizeKb() * 1024;
				}

			} while (!fileOk);

			// Opens in append mode, so a partly filled file keeps its earlier output; if any step
			// fails, output stays on the original console.
			PrintStream fileStream = new PrintStream(new FileOutputStream(fileConsole, true));
			System.setOut(fileStream);
			System.setErr(fileStream);
		} catch (Exception e) {
			e.printStackTrace();
		}

		conexion = new Conexion(configuracion);

		//compruebo que se pueda conectar a la base
		Connection conn = conexion.getConexion();
		// The test connection is closed at once, returning it to the pool; a failure here ends the
		// program before any processing.
		if (conn == null) {
			System.out.println("Error en la conexion a la base de datos");
			return;
		}
		try {
			conn.close();
		} catch (Exception e) {}

		if (Conexion.isOracle()) {
			//La conexion a ORACLE va a llegar a imprimir numeros separados por comas pero este parametro
			//asegura que los resultados se impriman con numeros separados por puntos.
			Locale.setDefault(Locale.US);
		}

		// Set before configureAndWatch so the log4j properties file can refer to them;
		// configureAndWatch also reloads that file when it changes.
		System.setProperty("file.separator", File.separator);
		System.setProperty("log.directory", filePathLogs.getAbsolutePath());

		//Seteo el log4j.properties
		File pathDirLogProperties = new File(Root, "lib");
		File pathLogProperties = new File(pathDirLogProperties, "log4j.properties");
		PropertyConfigurator.configureAndWatch(pathLogProperties.getAbsolutePath());

		//Seteo el path a donde se encuentran las clases de cronos
		File fileClases = new File(configuracion.getPathCronosClases());

		//Constructores para seleccionar el contructor del procesamiento
		Constructor<?> constructor = null;
		Class<?> classProcesamientoService = null;
		Object objProcesamientoService = null;
		Class<?> procesoHibernate = null;
		Method metodoProceso = null;
		Method metodoReproceso = null;

		// Classes are loaded from pathCronos/WEB-INF/classes through a new URLClassLoader, so they
		// are reached only by reflection here.
		try {
			URL[] urls = { fileClases.toURI().toURL() };
			URLClassLoader cl = new URLClassLoader(urls);

			classProcesamientoService = cl.loadClass("com.zenbevo.horario.procesos.ProcesamientoService");
			procesoHibernate = cl.loadClass("com.zenbevo.hibernate.Proceso");

			Method metodoGetInstance = classProcesamientoService.getDeclaredMethod("getInstance", String.class);

			// getInstance is static, hence the null target; it receives the thread count as text,
			// which is 1 when the setting is missing or not positive.
			objProcesamientoService = metodoGetInstance.invoke(null, configuracion.getCantidadHilosProceso());

			// Both correrProcesos and procesar must take a Proceso followed by seven Strings.
			Class<?>[] parametros = { procesoHibernate, String.class, String.class, String.class,
					String.class, String.class, String.class, String.class };

			metodoProceso = classProcesamientoService.getMethod("correrProcesos", parametros);
			metodoReproceso = classProcesamientoService.getMethod("procesar", parametros);

			/********************************************************************/
			/********************************************************************/
			/********************************************************************/

			//Genero el constructor del procesamiento
			Class<?>[] argClass = {
					Long.class,
					Date.class,
					Date.class,
					Long.class,
					Long.class,
					Long.class,
					Long.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					Long.class,
					Date.class,
					Date.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class };
			// The 25 types must match the Proceso constructor in this order; on any failure here
			// the program ends, so no process is run through a missing class.
			constructor = procesoHibernate.getConstructor(argClass);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		/********************************************************************/
		/********************************************************************/
		/*************************** Procesamiento ***************************/
		/********************************************************************/

		System.out.println("----------------------------------------------------");
		System.out.println("----  Cronos Control Proceso Externo " + version + "  ----");
		System.out.println("----------------------------------------------------");

		HashMap<Long, MainThread> hmMtEmp = new HashMap<Long, MainThread>();
		ArrayList<Empresa> empresas = Service.getEmpresas(configuracion);
		ArrayList<Long> arrayIdEmpresa = new ArrayList<Long>();

		// Never exits. Each pass reloads the companies, makes a fresh MainThread per company, and
		// waits tiempoEspera only after all of them return.
		while (true) {
			hmMtEmp = new HashMap<Long, MainThread>();
			empresas = Service.getEmpresas(configuracion);
			arrayIdEmpresa = new ArrayList<Long>();

			if (empresas != null && empresas.size() > 0) {
				Iterator<Empresa> iter = empresas.iterator();

				while (iter.hasNext()) {
					Empresa empresa = iter.next();

					// Ids are recorded so the key loop below runs only the companies in this
					// pass's list.
					arrayIdEmpresa.add(empresa.getIdEmpresa());

					MainThread mt = new MainThread(configuracion, metodoProceso, metodoReproceso, constructor, objProcesamientoService, empresa);
					hmMtEmp.put(empresa.getIdEmpresa(), mt);

				}
			}

			if (hmMtEmp != null && !hmMtEmp.isEmpty()) {
				Set<Long> keySet = hmMtEmp.keySet();
				if (keySet != null) {
					Iterator<Long> iterKeys = keySet.iterator();
					while (iterKeys.hasNext()) {
						Long idKey = iterKeys.next();
						if (arrayIdEmpresa.contains(idKey)) {
							MainThread mt = hmMtEmp.get(idKey);
							// run is called directly, so each call finishes on this thread before
							// the next company's starts.
							mt.run();
						} else {
							MainThread mt = hmMtEmp.get(idKey);
							if (!mt.isProcesando()) {
								hmMtEmp.remove(idKey);
							}
						}
					}
				}
			}

			try {
				// An interrupt during the pause is ignored, and the next pass starts at once.
				Thread.sleep(tiempoEspera);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Corrobora si ya esta corriendo el proceso.
	 * 
	 * @param file
	 */
	private static boolean isFileAlreadyRunning(File file) {
		try {
			
			// The lock file sits in the logs folder; tryLock returns null, not an exception, when
			// another process holds it.
			RandomAccessFile randomAccessFile = new RandomAccessFile(new File(file, "controlHorario.lck"), "rw");
			FileLock fileLock = randomAccessFile.getChannel().tryLock();

			if (fileLock != null) {
				// The hook releases the lock and closes the file when the JVM shuts down, so a
				// later start can take the lock.
				Runtime.getRuntime().addShutdownHook(new Thread() {
					@Override
					public void run() {
						try {
							fileLock.release();
							randomAccessFile.close();
							file.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Reached when tryLock returned null, meaning another instance holds the lock.
		return false;
	}
}
