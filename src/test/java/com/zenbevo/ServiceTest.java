/*
 * Checks Service's schedule rules on ParametroProceso objects built in memory, with no database.
 * generarHorarioEjecucionSegunParametroProceso turns the last run, frequency and amount into the
 * next run time, or null when the parameters cannot give one. validarIntervaloPermitido tells
 * whether a time falls within an HH:mm window.
 */
package com.zenbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbevo.obj.ParametroProceso;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Reglas de horario de Service: proximo horario segun PARAMETRO_PROCESO y ventana permitida.
 */
public class ServiceTest {

	private static final Timestamp ULTIMA = Timestamp.valueOf("2026-12-01 10:15:00");

	/**
	 * Builds an active parameter with a window from 08:00 to 18:00. Only frequency, amount and
	 * last run vary between cases.
	 */
	private static ParametroProceso parametro(String frecuencia, long cantidad, Date ultima) {
		ParametroProceso parametro = new ParametroProceso();
		parametro.setActivo("S");
		parametro.setFrecuencia(frecuencia);
		parametro.setCantidad(cantidad);
		parametro.setHoraInicio("08:00");
		parametro.setHoraFin("18:00");
		parametro.setFechaUltimaEjecucion(ultima);
		return parametro;
	}

	@Test
	public void proximoHorarioSegunFrecuencia() {
		// From a last run at 10:15: D with 2 gives 10:15 two days later, lowercase h with 2 gives
		// 12:15 the same day, and M with 30 gives 10:45.
		assertEquals(Timestamp.valueOf("2026-12-03 10:15:00").getTime(), Service.generarHorarioEjecucionSegunParametroProceso(parametro("D", 2, ULTIMA)).getTime());
		assertEquals(Timestamp.valueOf("2026-12-01 12:15:00").getTime(), Service.generarHorarioEjecucionSegunParametroProceso(parametro("h", 2, ULTIMA)).getTime());
		assertEquals(Timestamp.valueOf("2026-12-01 10:45:00").getTime(), Service.generarHorarioEjecucionSegunParametroProceso(parametro("M", 30, ULTIMA)).getTime());
		// Sin corrida anterior corresponde ahora.
		long antes = System.currentTimeMillis();
		// Frequency H with no last run must return a time between the two clock readings.
		long primera = Service.generarHorarioEjecucionSegunParametroProceso(parametro("H", 1, null)).getTime();
		assertTrue(primera >= antes && primera <= System.currentTimeMillis());
	}

	@Test
	public void sinHorarioSiInactivoOIncompleto() {
		ParametroProceso inactivo = parametro("H", 1, ULTIMA);
		inactivo.setActivo("N");
		ParametroProceso sinHora = parametro("H", 1, ULTIMA);
		// A blank end hour counts as missing.
		sinHora.setHoraFin(" ");
		assertNull(Service.generarHorarioEjecucionSegunParametroProceso(inactivo));
		assertNull(Service.generarHorarioEjecucionSegunParametroProceso(sinHora));
		// Amount 0 and the frequency S both give no schedule, the same as a null parameter.
		assertNull(Service.generarHorarioEjecucionSegunParametroProceso(parametro("H", 0, ULTIMA)));
		assertNull(Service.generarHorarioEjecucionSegunParametroProceso(parametro("S", 1, ULTIMA)));
		assertNull(Service.generarHorarioEjecucionSegunParametroProceso(null));
	}

	@Test
	public void intervaloPermitido() {
		// Noon of the current day, compared against several windows.
		Calendar mediodia = Calendar.getInstance();
		mediodia.set(Calendar.HOUR_OF_DAY, 12);
		mediodia.set(Calendar.MINUTE, 0);
		Date hora = mediodia.getTime();
		assertTrue(Service.validarIntervaloPermitido(hora, "08:00", "18:00"));
		// Noon is before a 13:00 start and after an 11:59 end, and "08" has no minutes, so these
		// three cases are rejected.
		assertFalse(Service.validarIntervaloPermitido(hora, "13:00", "18:00"));
		assertFalse(Service.validarIntervaloPermitido(hora, "08:00", "11:59"));
		assertFalse(Service.validarIntervaloPermitido(hora, "08", "18:00"));
	}
}
