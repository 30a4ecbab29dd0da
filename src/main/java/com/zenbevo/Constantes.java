/*
 * Holds the shared numeric codes: who a rule applies to, process types and states, execution
 * types, the system user id and the database engine codes. Configuracion picks one engine code
 * from substrings of the JDBC URL, and Conexion compares idMotor against the same three codes to
 * set its engine flags.
 */
package com.zenbevo;

public class Constantes {

	//APLICACA MODALIDAD
	public static final Long ID_APLICA_TODOS = 1L;
	public static final Long ID_APLICA_PERSONAS = 2L;
	public static final Long ID_APLICA_GRUPOS = 3L;

	//TIPOS DE PROCESOS
	public static final Long TIPO_PROCESO_AUTOMATICO = 1L;
	public static final Long TIPO_PROCESO_MANUAL = 2L;
	public static final Long TIPO_PROCESO_REPROCESO = 3L;
	public static final Long TIPO_PROCESO_CALCULO_MMD = 4L;
	public static final Long TIPO_PROCESO_REPROCESO_POR_NOVEDAD = 5L;

	public static final Long USUARIO_SYSTEMA = -2L;

	//ESTADOS DE PROCESOS
	public static final Long ESTADO_PROCESO_PENDIENTE = 1L;
	public static final Long ESTADO_PROCESO_EN_EJECUCION = 2L;
	public static final Long ESTADO_PROCESO_FINALIZADO = 3L;
	public static final Long ESTADO_PROCESO_CANCELADO = 4L;
	public static final Long ESTADO_PROCESO_INTERRUMPIDO = 5L;

	//MOTORES DE BASE DE DATOS
	public static final int BASE_SQLSERVER = 2;
	public static final int BASE_ORACLE = 3;
	public static final int BASE_POSTGRESQL = 4;

	// Tipos de ejecuciones
	public static final Long TIPO_EJECUCION_PROCESO_INTERNO = 1L;
	public static final Long TIPO_EJECUCION_PROCESO_EXTERNO = 2L;
}
