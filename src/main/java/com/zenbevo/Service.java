/*
 * Reads and updates the scheduler's process data through JDBC: companies, pending or running
 * processes and each company's process parameters, plus state changes and a rebuild of interrupted
 * processes. Every database method takes its own connection from Main.conexion, builds SQL text
 * through a ProcesoQuery picked from the dialect flags in Conexion, and closes the connection
 * before returning. Failures are printed and swallowed, so callers get an empty list, null or no
 * effect instead of an exception. The scheduling helpers need no database: a ParametroProceso from
 * getParametroProceso can be passed to generarHorarioEjecucionSegunParametroProceso, and
 * validarIntervaloPermitido relies on parsearHorasMinutos to turn "HH:mm" text into times of
 * today.
 */
package com.zenbevo;

import com.zenbevo.obj.Empresa;
import com.zenbevo.obj.ParametroProceso;
import com.zenbevo.obj.Proceso;
import com.zenbevo.query.limpiaReticula.LimpiaReticula;
import com.zenbevo.query.limpiaReticula.LimpiaReticulaOracle;
import com.zenbevo.query.limpiaReticula.LimpiaReticulaPostgreSQL;
import com.zenbevo.query.limpiaReticula.LimpiaReticulaSqlServer;
import com.zenbevo.query.proceso.ProcesoQuery;
import com.zenbevo.query.proceso.ProcesoQueryOracle;
import com.zenbevo.query.proceso.ProcesoQueryPostgreSQL;
import com.zenbevo.query.proceso.ProcesoQuerySqlServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class Service {

  /**
   * Lists the companies returned by the dialect query for the configured schedule module, one
   * Empresa per row with each column copied as read. Returns an empty list when no connection is
   * available; if reading fails partway, the list holds the rows mapped before the failure.
   */
  public static ArrayList<Empresa> getEmpresas(Configuracion configuracion) {
    ArrayList<Empresa> empresas = new ArrayList<Empresa>();

    Connection conn = Main.conexion.getConexion();
    if (conn == null)
      return empresas;

    try {
      // If no dialect flag matches, pq is null and the next call throws NullPointerException,
      // which the catch below prints, so the result is an empty list; every database method here
      // follows the same path in that case.
      ProcesoQuery pq = Service.getProcesoQuery();
      Statement stm = conn.createStatement();
      ResultSet rs = stm.executeQuery(pq.getEmpresas(configuracion.getIdModuloHorario()));
      while (rs.next()) {
        Empresa empresa = new Empresa();
        empresa.setIdEmpresa(rs.getLong("ID_EMPRESA"));
        empresa.setRazonSocial(rs.getString("RAZON_SOCIAL"));
        empresa.setCuit(rs.getString("CUIT"));
        empresa.setDomicilio(rs.getString("DOMICILIO"));
        empresa.setLogo(rs.getString("LOGO"));
        empresa.setTelefono(rs.getString("TELEFONO"));
        empresa.setMail(rs.getString("MAIL"));
        empresa.setWeb(rs.getString("WEB"));
        empresa.setDescripcion(rs.getString("DESCRIPCION"));
        empresas.add(empresa);
      }
      rs.close();
      stm.close();
      conn.close();
    } catch (Exception e) {
      // Errors are only printed; closing is retried and any error from it ignored, so the method
      // returns normally whatever happens.
      e.printStackTrace();
      try {
        conn.close();
      } catch (Exception e1) {
      }
    }
    return empresas;
  }

  /**
   * Maps every row of the pending or running process query for one company into a Proceso. No
   * connection gives an empty list, and a failure mid-read keeps the rows already added.
   */
  public static ArrayList<Proceso> getProcesosEnEjecucionPendientes(Long idEmpresa) {
    ArrayList<Proceso> procesos = new ArrayList<Proceso>();
    Connection conn = Main.conexion.getConexion();
    if (conn == null)
      return procesos;

    try {
      ProcesoQuery pq = Service.getProcesoQuery();
      Statement stm = conn.createStatement();
      ResultSet rs = stm.executeQuery(pq.getProcesosEnEjecucionPendientes(idEmpresa));
      while (rs.next()) {
        Proceso proceso = new Proceso();
        proceso.setIdProceso(rs.getLong("ID_PROCESO"));
        proceso.setConservaModifAutorizacion(rs.getString("KEEP_MODIF_AUTORIZACION"));
        proceso.setConservaModifAutorizacionHorasExtras(rs.getString("KEEP_AUTORIZACION_HORAS_EXTRAS"));
        proceso.setConservaModifCalculo(rs.getString("KEEP_MODIF_CALCULO"));
        proceso.setConservaModifFeriado(rs.getString("KEEP_MODIF_FERIADO"));
        proceso.setConservaModifHorario(rs.getString("KEEP_MODIF_HORARIO"));
        proceso.setConservaModifJustificacion(rs.getString("KEEP_MODIF_JUSTIFICACION"));
        proceso.setConservaModifPriUltFic(rs.getString("KEEP_MODIF_PRI_ULT_FIC"));
        proceso.setConservaModifRegistraciones(rs.getString("KEEP_MODIF_REGISTRACION"));
        proceso.setFechaDesde(rs.getDate("FECHA_DESDE"));
        proceso.setFechaFin(rs.getTimestamp("FECHA_FIN"));
        proceso.setFechaHasta(rs.getDate("FECHA_HASTA"));
        proceso.setFechaInicio(rs.getTimestamp("FECHA_INICIO"));
        // getLong returns 0 for SQL NULL, so a missing or non-positive ID_APLICA becomes null;
        // e.g. 0 gives null while 2 gives 2.
        proceso.setIdAplica(rs.getLong("ID_APLICA") > 0 ? rs.getLong("ID_APLICA") : null);
        // ID_EMPRESA is parsed from its text form; a NULL or non-numeric value makes Long.valueOf
        // throw NumberFormatException, which ends the loop through the catch.
        proceso.setIdEmpresa(Long.valueOf(rs.getString("ID_EMPRESA")));
        proceso.setIdEstadoProceso(rs.getLong("ID_ESTADO_PROCESO"));
        proceso.setIdTipoProceso(rs.getLong("ID_TIPO_PROCESO"));
        proceso.setIdUsuario(rs.getLong("ID_USUARIO"));
        proceso.setReasignarFichadas(rs.getString("REASIGNAR_FICHADAS"));
        proceso.setUsaCategoria(rs.getString("USA_CATEGORIA"));
        proceso.setUsaConcepto(rs.getString("USA_CONCEPTO"));
        proceso.setUsaConversion(rs.getString("USA_CONVERSION"));
        proceso.setUsaHorario(rs.getString("USA_HORARIO"));
        proceso.setConservaModifCentroCosto(rs.getString("KEEP_MODIF_CENTRO_COSTO"));
        proceso.setUsaRegistracionAltaMMD(rs.getString("USA_REGISTRACION_ALTA_MMD"));
        procesos.add(proceso);
      }
      rs.close();
      stm.close();
      conn.close();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        conn.close();
      } catch (Exception e1) {
      }
    }
    return procesos;
  }

  /**
   * Computes the next run time from a company's parameters, or null when nothing may be scheduled:
   * no parameters, ACTIVO not "S" in any case, a null or non-positive count, a blank start or end
   * hour, or a frequency that yields no interval. The start and end hours are only checked for
   * presence here; the window itself is tested by validarIntervaloPermitido.
   */
  public static Date generarHorarioEjecucionSegunParametroProceso(ParametroProceso parametroProceso) {

    if (parametroProceso == null)
      return null;

    if (parametroProceso.getActivo() == null || !parametroProceso.getActivo().equalsIgnoreCase("S"))
      return null;

    if (parametroProceso.getCantidad() == null || parametroProceso.getCantidad() <= 0)
      return null;

    if (parametroProceso.getHoraInicio() == null || parametroProceso.getHoraInicio().trim().equals(""))
      return null;

    if (parametroProceso.getHoraFin() == null || parametroProceso.getHoraFin().trim().equals(""))
      return null;

    // Frequency "D" counts days, "H" hours and "M" minutes, case-insensitive; e.g. cantidad 2 with
    // "H" gives 2 * 60 = 120 minutes, and cantidad 1 with "D" gives 1440. Any other frequency
    // leaves 0 and returns null below.
    int minutosDeIntervalo = 0;

    if (parametroProceso.getFrecuencia() != null && parametroProceso.getFrecuencia().equalsIgnoreCase("D")) {
      // The product is computed as a long and intValue keeps only its low 32 bits, so a huge count
      // can wrap to a negative value, which returns null, or to an unrelated positive one.
      minutosDeIntervalo = Long.valueOf(parametroProceso.getCantidad() * 24 * 60).intValue();
    }
    if (parametroProceso.getFrecuencia() != null && parametroProceso.getFrecuencia().equalsIgnoreCase("H")) {
      minutosDeIntervalo = Long.valueOf(parametroProceso.getCantidad() * 60).intValue();
    }
    if (parametroProceso.getFrecuencia() != null && parametroProceso.getFrecuencia().equalsIgnoreCase("M")) {
      minutosDeIntervalo = Long.valueOf(parametroProceso.getCantidad()).intValue();
    }

    if (minutosDeIntervalo <= 0)
      return null;

    // With no recorded last run, the result is the current moment, meaning the process is due now.
    Date horarioEjecucion = Calendar.getInstance().getTime();

    // Otherwise the interval is added to the last run: a last run at 10:00 with 120 minutes gives
    // 12:00; GregorianCalendar carries over into the next day or month as needed.
    if (parametroProceso.getFechaUltimaEjecucion() != null) {
      horarioEjecucion = parametroProceso.getFechaUltimaEjecucion();
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(horarioEjecucion);
      gc.add(GregorianCalendar.MINUTE, minutosDeIntervalo);
      horarioEjecucion = gc.getTime();
    }
    return horarioEjecucion;
  }

  /**
   * Tells whether horaActual lies within today's window from horaInicio to horaFin, both ends
   * included. Each bound starts as the current moment with only hour and minute replaced, so both
   * fall on today's date and keep the current seconds and milliseconds. E.g. "08:00" and "18:30"
   * with horaActual today at 12:15 gives true. A window such as "22:00" to "06:00" has its start
   * after its end, so no time matches and the result is false.
   */
  public static boolean validarIntervaloPermitido(Date horaActual, String horaInicio, String horaFin) {
    boolean ok = true;
    Calendar fechaInicio = Calendar.getInstance();
    Calendar fechaFin = Calendar.getInstance();

    try {
      Service.parsearHorasMinutos(fechaInicio, horaInicio);
      Service.parsearHorasMinutos(fechaFin, horaFin);
    } catch (Exception e) {
      // A malformed bound, such as one without minutes, non-numeric text or null, makes the whole
      // check false instead of throwing.
      ok = false;
      e.printStackTrace();
    }

    if (ok) {
      if (horaActual.compareTo(fechaInicio.getTime()) >= 0 && horaActual.compareTo(fechaFin.getTime()) <= 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets hour of day and minute on fecha from text split on ':'. The first token becomes the hour
   * and every later token overwrites the minute, so "08:30" sets 8 and 30 while "08:30:15" sets 8
   * and 15. Text with no minute part, such as "08", leaves minu empty and Integer.valueOf throws
   * NumberFormatException; a null hm throws NullPointerException from StringTokenizer. Other
   * fields of fecha stay as they were.
   */
  public static void parsearHorasMinutos(Calendar fecha, String hm) {
    StringTokenizer stk = new StringTokenizer(hm, ":");
    boolean primera = true;
    String hora = "";
    String minu = "";
    while (stk.hasMoreTokens()) {
      if (primera) {
        hora = stk.nextToken();
      } else {
        minu = stk.nextToken();
      }
      primera = false;
    }
    fecha.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hora).intValue());
    fecha.set(Calendar.MINUTE, Integer.valueOf(minu).intValue());
  }

  /**
   * Loads the process parameters of one company, using only the first row of the query. Returns
   * null if there is no connection, no row, or an error before a row is reached.
   */
  public static ParametroProceso getParametroProceso(Long idEmpresa) {
    ParametroProceso parametroProceso = null;
    Connection conn = Main.conexion.getConexion();
    if (conn == null)
      return parametroProceso;

    try {
      ProcesoQuery pq = Service.getProcesoQuery();
      Statement stm = conn.createStatement();
      ResultSet rs = stm.executeQuery(pq.getParametrosProcesos(idEmpresa));
      // The object is created before its fields are filled, so a failure while reading, such as a
      // NULL ID_TIPO_EJECUCION_PROCESO rejected by Long.valueOf, returns a partly filled
      // ParametroProceso rather than null.
      if (rs.next()) {
        parametroProceso = new ParametroProceso();
        parametroProceso.setActivo(rs.getString("ACTIVO"));
        // getLong returns 0 for a NULL CANTIDAD, which
        // generarHorarioEjecucionSegunParametroProceso then treats as not schedulable.
        parametroProceso.setCantidad(rs.getLong("CANTIDAD"));
        parametroProceso.setConservaModifAutorizacion(rs.getString("KEEP_MODIF_AUTORIZACION"));
        parametroProceso.setConservaModifAutorizacionHorasExtras(rs.getString("KEEP_AUTORIZACION_HORAS_EXTRAS"));
        parametroProceso.setConservaModifCalculo(rs.getString("KEEP_MODIF_CALCULO"));
        parametroProceso.setConservaModifFeriado(rs.getString("KEEP_MODIF_FERIADO"));
        parametroProceso.setConservaModifHorario(rs.getString("KEEP_MODIF_HORARIO"));
        parametroProceso.setConservaModifJustificacion(rs.getString("KEEP_MODIF_JUSTIFICACION"));
        parametroProceso.setConservaModifPriUltFic(rs.getString("KEEP_MODIF_PRI_ULT_FIC"));
        parametroProceso.setConservaModifRegistraciones(rs.getString("KEEP_MODIF_REGISTRACION"));
        parametroProceso.setCopiaConceptos(rs.getString("COPIA_CONCEPTOS"));
        parametroProceso.setCopiaConversiones(rs.getString("COPIA_CONVERSIONES"));
        parametroProceso.setCopiaHorario(rs.getString("COPIA_HORARIO"));
        parametroProceso.setIdEmpresa(rs.getLong("ID_EMPRESA"));
        // Read as a timestamp so the time of day of the last run is kept; a NULL stays null, which
        // makes the next run time the current moment.
        parametroProceso.setFechaUltimaEjecucion(rs.getTimestamp("FECHA_ULTIMA_EJECUCION"));
        parametroProceso.setFrecuencia(rs.getString("FRECUENCIA"));
        parametroProceso.setHoraFin(rs.getString("HORA_FIN"));
        parametroProceso.setHoraInicio(rs.getString("HORA_INICIO"));
        parametroProceso.setIdParametroProceso(rs.getLong("ID_PARAMETRO_PROCESO"));
        parametroProceso.setReasignarFichadas(rs.getString("REASIGNAR_FICHADAS"));
        parametroProceso.setUsaCategoria(rs.getString("USA_CATEGORIA"));
        parametroProceso.setUsaConcepto(rs.getString("USA_CONCEPTO"));
        parametroProceso.setUsaConversion(rs.getString("USA_CONVERSION"));
        parametroProceso.setUsaHorario(rs.getString("USA_HORARIO"));
        parametroProceso.setIdTipoEjecucionProceso(Long.valueOf(rs.getString("ID_TIPO_EJECUCION_PROCESO")));
        parametroProceso.setConservaModifCentroCosto(rs.getString("KEEP_MODIF_CENTRO_COSTO"));
        parametroProceso.setUsaRegistracionAltaMMD(rs.getString("USA_REGISTRACION_ALTA_MMD"));
      }
      rs.close();
      stm.close();
      conn.close();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        conn.close();
      } catch (Exception e1) {
      }
    }
    return parametroProceso;
  }

  /**
   * Packs a process into a fixed-order array of 25 values, numbered in the trailing comments;
   * moving an entry changes which value occupies each slot for whoever consumes the array. Null
   * getter results go in as null elements, and a null proceso throws NullPointerException.
   */
  public static Object[] getArgumentos(Proceso proceso) {
    Object[] argumentos = { proceso.getIdProceso(), // 1
        proceso.getFechaInicio(), // 2
        proceso.getFechaFin(), // 3
        proceso.getIdTipoProceso(), // 4
        proceso.getIdUsuario(), // 5
        proceso.getIdEmpresa(), // 6
        proceso.getIdEstadoProceso(), // 7
        proceso.getUsaHorario(), // 8
        proceso.getUsaConcepto(), // 9
        proceso.getUsaConversion(), // 10
        proceso.getUsaCategoria(), // 11
        proceso.getConservaModifRegistraciones(), // 12
        proceso.getConservaModifHorario(), // 13
        proceso.getConservaModifAutorizacion(), // 14
        proceso.getConservaModifFeriado(), // 15
        proceso.getConservaModifJustificacion(), // 16
        proceso.getConservaModifCalculo(), // 17
        proceso.getIdAplica(), // 18
        proceso.getFechaDesde(), // 19
        proceso.getFechaHasta(), // 20
        proceso.getReasignarFichadas(), // 21
        proceso.getConservaModifPriUltFic(), // 22
        proceso.getConservaModifAutorizacionHorasExtras(), // 23
        proceso.getConservaModifCentroCosto(), // 24
        proceso.getUsaRegistracionAltaMMD() // 25
    };
    return argumentos;
  }

  /**
   * Runs the dialect's parameter update for the company through a plain Statement; the affected
   * row count is ignored, and a missing connection or a failure is silent.
   */
  public static void setFechaEjecucionParametroProceso(Long idEmpresa) {
    Connection conn = Main.conexion.getConexion();
    if (conn == null)
      return;

    try {
      ProcesoQuery pq = Service.getProcesoQuery();
      Statement stm = conn.createStatement();
      stm.executeUpdate(pq.updateParametroProceso(idEmpresa));
      stm.close();
      conn.close();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        conn.close();
      } catch (Exception e1) {
      }
    }
  }

  /**
   * Writes the running state through the update the dialect builds from the whole Proceso; the row
   * count is ignored and errors are printed and swallowed.
   */
  public static void setProcesoIntoEjecucion(Proceso pro) {
    Connection conn = Main.conexion.getConexion();
    if (conn == null)
      return;

    try {
      ProcesoQuery pq = Service.getProcesoQuery();
      Statement stm = conn.createStatement();
      stm.executeUpdate(pq.updateProcesoEjecucion(pro));
      stm.close();
      conn.close();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        conn.close();
      } catch (Exception e1) {
      }
    }
  }

  /**
   * Same pattern as setProcesoIntoEjecucion, using the dialect's finished-state update.
   */
  public static void setProcesoIntoFinalizado(Proceso pro) {
    Connection conn = Main.conexion.getConexion();
    if (conn == null)
      return;

    try {
      ProcesoQuery pq = Service.getProcesoQuery();
      Statement stm = conn.createStatement();
      stm.executeUpdate(pq.updateProcesoTerminado(pro));
      stm.close();
      conn.close();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        conn.close();
      } catch (Exception e1) {
      }
    }
  }

  /**
   * Same pattern again, using the dialect's interrupted-state update.
   */
  public static void setProcesoIntoInterrumpido(Proceso pro) {
    Connection conn = Main.conexion.getConexion();
    if (conn == null)
      return;

    try {
      ProcesoQuery pq = Service.getProcesoQuery();
      Statement stm = conn.createStatement();
      stm.executeUpdate(pq.updateProcesoInterrumpido(pro));
      stm.close();
      conn.close();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        conn.close();
      } catch (Exception e1) {
      }
    }
  }

  /**
   * Rebuilds each interrupted process of the company: reads its row and its person or group links,
   * deletes it, clears its registrations, then reinserts it with the same ID_PROCESO, state set to
   * interrupted and no end date. Everything runs on one connection; each process is rebuilt in one
   * transaction, so the first failure aborts the whole loop and closing the connection hands it back
   * to the pool, which rolls that process back; later rows are left untouched.
   */
  public static void arreglarRegistrosDeProcesosInconsistentes(Long idEmpresa) {
    Connection conn = Main.conexion.getConexion();
    if (conn == null)
      return;

    try {
      // Auto-commit is turned off before any statement so that the delete, the registration
      // clearing, the reinsert and the link inserts of one process become visible together at the
      // commit at the end of the loop body.
      conn.setAutoCommit(false);
      ProcesoQuery pq = Service.getProcesoQuery();
      Statement stm = conn.createStatement();
      ResultSet rs = stm.executeQuery(pq.getProcesosInterrumpidos(idEmpresa));
      while (rs.next()) {

        // The same idProceso is used for the delete, the clearing, the reinsert and the links, so
        // the rebuilt row keeps its key.
        Long idProceso = rs.getLong("ID_PROCESO");

        Proceso procesoAux = new Proceso();
        procesoAux.setIdProceso(idProceso);
        procesoAux.setConservaModifAutorizacion(rs.getString("KEEP_MODIF_AUTORIZACION"));
        procesoAux.setConservaModifAutorizacionHorasExtras(rs.getString("KEEP_AUTORIZACION_HORAS_EXTRAS"));
        procesoAux.setConservaModifCalculo(rs.getString("KEEP_MODIF_CALCULO"));
        procesoAux.setConservaModifFeriado(rs.getString("KEEP_MODIF_FERIADO"));
        procesoAux.setConservaModifHorario(rs.getString("KEEP_MODIF_HORARIO"));
        procesoAux.setConservaModifJustificacion(rs.getString("KEEP_MODIF_JUSTIFICACION"));
        procesoAux.setConservaModifPriUltFic(rs.getString("KEEP_MODIF_PRI_ULT_FIC"));
        procesoAux.setConservaModifRegistraciones(rs.getString("KEEP_MODIF_REGISTRACION"));
        procesoAux.setFechaDesde(rs.getDate("FECHA_DESDE"));
        procesoAux.setFechaHasta(rs.getDate("FECHA_HASTA"));
        procesoAux.setFechaInicio(rs.getTimestamp("FECHA_INICIO"));
        // The end date is forced to null and the state to interrupted whatever the row held; every
        // other column is copied as read.
        procesoAux.setFechaFin(null);
        procesoAux.setIdAplica(rs.getLong("ID_APLICA") > 0 ? rs.getLong("ID_APLICA") : null);
        procesoAux.setIdEmpresa(Long.valueOf(rs.getString("ID_EMPRESA")));
        procesoAux.setIdEstadoProceso(Constantes.ESTADO_PROCESO_INTERRUMPIDO);
        procesoAux.setIdTipoProceso(rs.getLong("ID_TIPO_PROCESO"));
        procesoAux.setIdUsuario(rs.getLong("ID_USUARIO"));
        procesoAux.setReasignarFichadas(rs.getString("REASIGNAR_FICHADAS"));
        procesoAux.setUsaCategoria(rs.getString("USA_CATEGORIA"));
        procesoAux.setUsaConcepto(rs.getString("USA_CONCEPTO"));
        procesoAux.setUsaConversion(rs.getString("USA_CONVERSION"));
        procesoAux.setUsaHorario(rs.getString("USA_HORARIO"));
        procesoAux.setConservaModifCentroCosto(rs.getString("KEEP_MODIF_CENTRO_COSTO"));
        procesoAux.setUsaRegistracionAltaMMD(rs.getString("USA_REGISTRACION_ALTA_MMD"));

        // Linked person or group ids are read now, before the delete below, so they can be written
        // back after the reinsert.
        ArrayList<Long> ids = new ArrayList<Long>();

        // Only ID_APLICA_PERSONAS and ID_APLICA_GRUPOS have links to collect; any other value, or
        // a null ID_APLICA, leaves ids empty.
        if (procesoAux.getIdAplica() != null && procesoAux.getIdAplica().longValue() == Constantes.ID_APLICA_PERSONAS.longValue()) {
          Statement idsProcesoAplica = conn.createStatement();
          ResultSet rsIds = idsProcesoAplica.executeQuery(pq.getPersonasByIdProceso(idProceso));
          while (rsIds.next()) {
            ids.add(rsIds.getLong("ID_PERSONA"));
          }
          rsIds.close();
          idsProcesoAplica.close();
        }

        if (procesoAux.getIdAplica() != null && procesoAux.getIdAplica().longValue() == Constantes.ID_APLICA_GRUPOS.longValue()) {
          Statement idsProcesoAplica = conn.createStatement();
          ResultSet rsIds = idsProcesoAplica.executeQuery(pq.getGruposByIdProceso(idProceso));
          while (rsIds.next()) {
            ids.add(rsIds.getLong("ID_GRUPO"));
          }
          rsIds.close();
          idsProcesoAplica.close();
        }

        Statement delProceso = conn.createStatement();
        delProceso.executeUpdate(pq.deleteProcesoPorIdProceso(idProceso));
        delProceso.close();
        
        Statement blanquearRegistraciones = conn.createStatement();
        blanquearRegistraciones.executeUpdate(pq.blanquearRegistracionesPorIdProceso(idProceso));
        blanquearRegistraciones.close();
        

        // SQL Server rejects explicit values for an identity column unless IDENTITY_INSERT is on
        // for that table; it is switched off right after the insert because a session can have it
        // on for only one table at a time.
        if (Conexion.isSqlServer()) {
        	Statement identityProcesoOn = conn.createStatement();
        	identityProcesoOn.execute("SET IDENTITY_INSERT PROCESO ON");
        	identityProcesoOn.close();
        }
        
        Statement insertProceso = conn.createStatement();
        insertProceso.executeUpdate(pq.insertProceso(procesoAux));
        insertProceso.close();
        
        if (Conexion.isSqlServer()) {
        	Statement identityProcesoOff = conn.createStatement();
        	identityProcesoOff.execute("SET IDENTITY_INSERT PROCESO OFF");
        	identityProcesoOff.close();
        }

        // Links are rewritten for any ID_APLICA other than ID_APLICA_TODOS: groups go through the
        // group insert and every other value through the person insert. The process id is bound
        // once to parameter 1 and the statement runs once per collected id, so with no ids nothing
        // is inserted.
        if (procesoAux.getIdAplica() != null && procesoAux.getIdAplica().longValue() != Constantes.ID_APLICA_TODOS.longValue()) {
          PreparedStatement ps = null;
          if (procesoAux.getIdAplica().longValue() == Constantes.ID_APLICA_GRUPOS.longValue()) {
            ps = conn.prepareStatement(pq.insertProcesoGrupo());
          } else {
            ps = conn.prepareStatement(pq.insertProcesoPersona());
          }
          ps.setLong(1, procesoAux.getIdProceso());
          for (int i = 0; i < ids.size(); i++) {
            ps.setLong(2, ids.get(i));
            ps.execute();
          }
          ps.close();
        }
        // Committing per process means processes rebuilt earlier stay committed even if a later
        // one fails.
        conn.commit();

      }
      rs.close();
      stm.close();
      conn.close();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        conn.close();
      } catch (Exception e1) {
      }
    }

  }

  /**
   * Runs the two calendar-grid cleanups in turn, each given a fresh dialect LimpiaReticula. Each
   * has its own try, so a failure in the first still lets the second run; when no dialect matches,
   * null is handed to both.
   */
  public static void limpiaReticulaCalendario() {
    try {
      LimpiaReticulaCalendario.limpiar(Service.getLimpiaReticula());
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      LimpiaReticulaCalendarioFechaModif.limpiar(Service.getLimpiaReticula());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Chooses the SQL dialect by testing SQL Server, then Oracle, then PostgreSQL; the first flag
   * set wins and null is returned when none is.
   */
  private static ProcesoQuery getProcesoQuery() {
    if (Conexion.isSqlServer()) {
      return new ProcesoQuerySqlServer();
    } else if (Conexion.isOracle()) {
      return new ProcesoQueryOracle();
    } else if (Conexion.isPostgreSql()) {
      return new ProcesoQueryPostgreSQL();
    }
    return null;
  }

  /**
   * Same selection order as getProcesoQuery, for the grid-cleanup queries.
   */
  private static LimpiaReticula getLimpiaReticula() {
    if (Conexion.isSqlServer()) {
      return new LimpiaReticulaSqlServer();
    } else if (Conexion.isOracle()) {
      return new LimpiaReticulaOracle();
    } else if (Conexion.isPostgreSql()) {
      return new LimpiaReticulaPostgreSQL();
    }
    return null;
  }

}
