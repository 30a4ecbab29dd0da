package com.zenbevo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Reads config.dat from the application root once, at construction; every getter reflects that
 * single read.
 */
public class Configuracion {

	private String driver;
	private String url;
	private String usuario;
	private String clave;
	private String idModuloHorario;
	private String pathCronos;
	private String cantidadHilosProceso;
	private String cantConexiones;
	private String horarioMantenimiento;
	private Integer idMotor;
	private String pathCronosClases;
	private Integer iCantidadHilosProceso;
	private String pathXmlConceptos;
	private Integer consoleMaxSizeKb;

	public Configuracion() {
		/********************************************************************/
		/************************ Lectura de configuracion ******************/
		Properties prop = new Properties();
		try
		{
			// Any read failure is only printed, leaving prop empty so every field below stays null
			// and isOk returns false.
			FileInputStream fis = new FileInputStream(new File(Main.Root,"config.dat"));
			prop.load(fis);
			fis.close();
		}
		catch(Exception e)
		{
			System.out.println("Error al cargar variables del dbconf.dat: "+e);
		}
		this.driver 					= prop.getProperty("DB.DRIVER", null);
		this.url  						= prop.getProperty("DB.URL", null);
		this.usuario  					= prop.getProperty("DB.USUARIO", null);
		this.clave  					= prop.getProperty("DB.CLAVE", null);
		this.cantConexiones  			= prop.getProperty("DB.CANTIDAD_CONEXIONES", null);
		this.idModuloHorario  			= prop.getProperty("CRONOS.ID_MODULO_HORARIO", null);
		this.pathCronos  				= prop.getProperty("CRONOS.PATH_CRONOS", null);
		this.cantidadHilosProceso  		= prop.getProperty("CRONOS.CANTIDAD_HILOS_PROCESO", null);
		this.horarioMantenimiento  		= prop.getProperty("HORARIO_MANTENIMIENTO", null);
		// A missing or non-numeric value leaves the size null, and isOk returns false.
		try {
			this.consoleMaxSizeKb  = Integer.parseInt(prop.getProperty("CONSOLE.MAXSIZEKB", null));
		} catch (NumberFormatException e) {
		}


		// These derived setters rely on url, pathCronos and cantidadHilosProceso being loaded
		// first.
		setIdMotor();
		setPathCronosClases();
		setCantidadHilosProceso();
		setPathXmlConceptos();


	}



	public String getIdDataBase() {
		if (this.idMotor != null){
			return this.idMotor.toString();
		} else {
			return "";
		}
	}

	public String getPathXmlConceptos() {
		if (this.pathXmlConceptos != null){
			return this.pathXmlConceptos;
		} else {
			return "";
		}
	}

	public String getCantidadHilosProceso() {
		if (this.iCantidadHilosProceso != null){
			return this.iCantidadHilosProceso.toString();
		} else {
			// Defaults to one thread when the count was never derived.
			return "1";
		}
	}

	/**
	 * @return the driver
	 */
	public String getDriver() {
		return driver;
	}


	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}


	/**
	 * @return the usuario
	 */
	public String getUsuario() {
		return usuario;
	}


	/**
	 * @return the clave
	 */
	public String getClave() {
		return clave;
	}


	/**
	 * @return the idModuloHorario
	 */
	public String getIdModuloHorario() {
		return idModuloHorario;
	}


	/**
	 * @return the cantConexiones
	 */
	public String getCantConexiones() {
		return cantConexiones;
	}

	/**
	 * @return the horarioMantenimiento
	 */
	public String getHorarioMantenimiento() {
		return horarioMantenimiento;
	}

	/**
	 *
	 * @return Tamaño máximo del archivo de consola, en Kb
	 */
	public Integer getConsoleMaxSizeKb() {
		return consoleMaxSizeKb;
	}

	/**
	 * Checks are not exclusive, so a url containing several engine names takes the last matching
	 * id, with postgresql winning over oracle over sqlserver.
	 */
	private void setIdMotor(){

		//Si la url es null es porque el archivo no se puede leer => no sigo con el proceso de seteo
		if (url == null){
			return;
		}

		if (url.lastIndexOf("sqlserver") >= 0){
			idMotor = Constantes.BASE_SQLSERVER;
		}
		if (url.lastIndexOf("oracle") >= 0){
			idMotor = Constantes.BASE_ORACLE;
		}
		if (url.lastIndexOf("postgresql") >= 0){
			idMotor = Constantes.BASE_POSTGRESQL;
		}
	}

	public Integer getIdMotor(){

		return idMotor;
	}

	private void setPathCronosClases(){

		//Si el path es null es porque el archivo no se puede leer => no sigo con el proceso de seteo
		if (pathCronos == null){
			return;
		}

		// For example pathCronos "/app" gives "/app/WEB-INF/classes" on a Unix separator.
		pathCronosClases = pathCronos + File.separator + "WEB-INF" + File.separator + "classes" ;
	}



	private void setCantidadHilosProceso(){

		try {

			// A null or non-numeric string throws and falls back to 1; zero or negative values are
			// also forced to 1.
			iCantidadHilosProceso = Integer.valueOf(cantidadHilosProceso);

			if ((iCantidadHilosProceso == null) || (iCantidadHilosProceso <= 0)){
				iCantidadHilosProceso = 1 ;
			}


		} catch (Exception e) {
			//Si la lectura del parametro fallo, lo tomo con valor 1
			iCantidadHilosProceso = 1 ;
		}
	}

	/**
	 * @return the path al directorio de las clases de Cronos
	 */
	public String getPathCronosClases(){

		return pathCronosClases ;
	}

	private void setPathXmlConceptos(){

		//Si el path es null es porque el archivo no se puede leer => no sigo con el proceso de seteo
		if (pathCronos == null){
			return;
		}

		pathXmlConceptos = pathCronos + File.separator + "WEB-INF" + File.separator + "xml" + File.separator + "conceptos.xml" ;
	}

	/**
	 * @return the true si todos los campos pudieron ser leidos
	 */
	public boolean isOk(){

		// Only these fields are required; idMotor null means the url named no supported engine.
		if ((driver == null) || (url == null) || (usuario == null) || (clave == null)
			|| (idMotor == null) || (pathCronosClases == null) || (consoleMaxSizeKb == null) ){
			return false ;
		}
		else{
			return true ;
		}
	}


}
