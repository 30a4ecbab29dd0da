/*
 * Runs one processing pass for a single company: it acts only when the company's parameters select
 * external execution, and otherwise just returns. It can first run a calendar cleanup at most once
 * a day, gated by a configured time and a marker file under logs, and then repairs inconsistent
 * process records. For each pending process it builds an argument object through the reflected
 * constructor and invokes the process or reprocess method on the service object. Each process is
 * then marked finished or interrupted. The procesando flag makes a call that starts while a pass
 * is running return at once.
 */
package com.zenbevo;

import com.zenbevo.obj.Empresa;
import com.zenbevo.obj.ParametroProceso;
import com.zenbevo.obj.Proceso;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainThread extends Thread {
	
	Configuracion configuracion;
	Method metodoProceso;
	Method metodoReproceso;
	Constructor<?> constructor;
	Object objProcesamientoService; 
    
	Empresa empresa; 
	
	/**
	 * Set at the start of run and cleared at its end; isProcesando reports it to callers.
	 */
	boolean procesando; 
	
	public MainThread(Configuracion conf, Method metPro, Method metRep, Constructor<?> cons, Object objPS, Empresa emp) {
		this.configuracion = conf;
		this.metodoProceso = metPro;
		this.metodoReproceso = metRep;
		this.constructor = cons;
		this.objProcesamientoService = objPS;
		
		this.empresa = emp; 
		
		this.procesando = false; 
	}
	
	public void run() {
		if (this.procesando) {
			return; 
		}
		
		this.procesando = true; 
		
		ParametroProceso parametroProceso = Service.getParametroProceso(this.empresa.getIdEmpresa());

		boolean ok = true;
		// Verificamos e indicamos que tipo de ejecución
		if (parametroProceso != null && parametroProceso.getIdTipoEjecucionProceso().longValue() == Constantes.TIPO_EJECUCION_PROCESO_EXTERNO.longValue()) {
			
			// Buscamos el horario de mantenimiento
			String horarioMantenimiento = this.configuracion.getHorarioMantenimiento();
			// Only an exact HH:MM value such as "02:30" is accepted; "2:30" has length 4, so the
			// cleanup is skipped entirely and processing continues.
			if (horarioMantenimiento != null && horarioMantenimiento.trim().length() == 5) {
			    String[] horaMinuto = horarioMantenimiento.trim().split(":");
			    if (horaMinuto.length == 2) {
			    	try {
			    		// The same pattern writes and reads the marker, and only the day and year
			    		// of the parsed date are compared later.
			    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd hh:mm");
			    		
			        	Calendar calMantenimiento = Calendar.getInstance();
			        	// Today's date with the configured hour and minute, keeping the current
			        	// seconds; with "02:00" and a current time of 10:15, calMantenimiento is
			        	// before calAhora.
			        	calMantenimiento.set(Calendar.HOUR_OF_DAY, Integer.valueOf(horaMinuto[0]));
			        	calMantenimiento.set(Calendar.MINUTE, Integer.valueOf(horaMinuto[1]));
			        	
			        	Calendar calAhora = Calendar.getInstance();
			        	
			        	Calendar calUltimaCorrida = Calendar.getInstance();
			        	Date ultimaCorrida = null;
			        	File filePathLogs = new File(Main.Root, "logs");
			            
						File fileMantenimiento = new File(filePathLogs, "mantenimiento_calendario.txt");
						
						if (fileMantenimiento.exists()) {
							String content = "";
							try (FileReader reader = new FileReader(fileMantenimiento)) {
								// The whole file is read in one call into a buffer sized from the
								// file length.
								char[] chars = new char[(int) fileMantenimiento.length()];
								reader.read(chars);
								content = new String(chars);
							}
							catch (IOException e) {
								e.printStackTrace();
							}
							
							// An empty or unreadable file parses to null, so the cleanup runs and
							// the marker is written again.
							ultimaCorrida = sdf.parse(content, new ParsePosition(0));
						}
			        	
			        	if (ultimaCorrida != null) {
			        		calUltimaCorrida.setTime(ultimaCorrida);
			        	}
			        	
			        	// Cleanup runs at most once per day, only after the configured time has
			        	// passed today. The day and the year of the last run are both compared.
			        	if (calMantenimiento.before(calAhora) && (ultimaCorrida == null || calAhora.get(Calendar.DAY_OF_YEAR) != calUltimaCorrida.get(Calendar.DAY_OF_YEAR)
			        			|| calAhora.get(Calendar.YEAR) != calUltimaCorrida.get(Calendar.YEAR))) {
		        			Service.limpiaReticulaCalendario();

		        			// The cleanup logs its own errors, so the marker is written after it even
		        			// when it failed, and it is not tried again until the next day.
		        			try (FileWriter fw = new FileWriter(fileMantenimiento)) {
		        				fw.write(sdf.format(calAhora.getTime()));
		        			}
			        	}
			    	}
			    	catch (Exception e) {
			    		e.printStackTrace(); 
					}
			    }
			}
			// Runs on every external pass, whether or not the cleanup ran, and before the pending
			// list is fetched.
			Service.arreglarRegistrosDeProcesosInconsistentes(this.empresa.getIdEmpresa());
			
			ArrayList<Proceso> procesos = Service.getProcesosEnEjecucionPendientes(this.empresa.getIdEmpresa());
			// A null list is treated as empty.
			for (int i = 0; procesos != null && i < procesos.size(); i++) {
				
				// Solo se procesa si hay conexión disponible con la base de datos
				Connection conn = Main.conexion.getConexion();
				
				// With no connection this process is skipped and its state is not changed here;
				// the probe connection is closed right away because the service methods do not use
				// it.
				if (conn == null) {
					continue; 
				}
				else {
					try {
						conn.close();
					}
					catch (Exception e) {
					}
				}
				
				// Reset for each process so that one failure does not mark later processes as
				// interrupted.
				ok=true;
				
				Proceso proceso = procesos.get(i);
				
				if (proceso.getIdEstadoProceso().longValue() == Constantes.ESTADO_PROCESO_PENDIENTE.longValue()) {
										
					if (proceso.getIdTipoProceso().longValue() == Constantes.TIPO_PROCESO_AUTOMATICO.longValue() ||
							proceso.getIdTipoProceso().longValue() == Constantes.TIPO_PROCESO_MANUAL.longValue()) {
						
						try {
							// Marked in execution before the call; if this or any later step
							// throws, ok becomes false and the process is marked interrupted.
							Service.setProcesoIntoEjecucion(proceso);
							
							Object[] argumentos = Service.getArgumentos(proceso);
							// Eight arguments in a fixed order: the new argument object, then the
							// configuration values, which must match the reflected method's
							// parameter list.
							Object[] value = {constructor.newInstance(argumentos), 
									this.configuracion.getIdDataBase(), 
									this.configuracion.getPathXmlConceptos(), 
									this.configuracion.getDriver(),
									this.configuracion.getUrl(),
									this.configuracion.getUsuario(),
									this.configuracion.getClave(),
									this.configuracion.getCantConexiones(),
									};
							
							metodoProceso.invoke(this.objProcesamientoService, value);
						}
						catch (Exception e) {
							e.printStackTrace();
							ok=false;
						}						
					}
					
					// A process whose type matches none of the four types runs nothing, keeps ok
					// true and is still marked finished below.
					if (proceso.getIdTipoProceso().longValue() == Constantes.TIPO_PROCESO_REPROCESO.longValue() ||
							proceso.getIdTipoProceso().longValue() == Constantes.TIPO_PROCESO_REPROCESO_POR_NOVEDAD.longValue()) {
	
						try {
							Service.setProcesoIntoEjecucion(proceso);
							
							Object[] argumentos = Service.getArgumentos(proceso);
							Object[] value = {
									constructor.newInstance(argumentos), 
									this.configuracion.getIdDataBase(), 
									this.configuracion.getPathXmlConceptos(), 
									this.configuracion.getDriver(),
									this.configuracion.getUrl(),
									this.configuracion.getUsuario(),
									this.configuracion.getClave(),
									this.configuracion.getCantConexiones()};
							
							metodoReproceso.invoke(this.objProcesamientoService, value);
						}
						catch (Exception e) {
							e.printStackTrace(); 
							ok = false;
						}
					}
					
					// The only place a pending process leaves the in-execution state within this
					// pass.
					if (ok) {
						Service.setProcesoIntoFinalizado(proceso);
					}
					else {
						Service.setProcesoIntoInterrumpido(proceso);
					}
				}
			}
		}
		
		// Cleared at the end of the pass, so the next run call does its work again.
		this.procesando = false;
	}
	
	public boolean isProcesando() {
		return this.procesando; 
	}
}
