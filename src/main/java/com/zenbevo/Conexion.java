/*
 * Builds one DBCP2 connection pool from a Configuracion and hands out connections from it. The
 * pool and the engine flags are static, so each new Conexion replaces them for every caller, and
 * getConexion needs a constructor call first.
 */
package com.zenbevo;

import java.sql.Connection;

import org.apache.commons.dbcp2.BasicDataSource;

public class Conexion {

	private static Configuracion configuracion ;
	/**
	 * At most one flag is true; all stay false when idMotor is null or matches no engine code.
	 */
	private static boolean sqlServer = false;
	private static boolean oracle = false;
	private static boolean postgreSql = false;

	private static BasicDataSource bds = null;


	//Propiedades del POOL
	private static final int MAX_POOL_INICIAL = 10;
	/**
	 * A negative maximum means DBCP2 sets no limit on open connections.
	 */
	private static final int MAX_POOL_TOTAL 	= -1;
	private static final String validationQuery       = "SELECT COUNT(1) FROM TIPO_PROCESO";

	public Conexion(Configuracion config){

		configuracion = config;
		sqlServer = Integer.valueOf(Constantes.BASE_SQLSERVER).equals(configuracion.getIdMotor());
		oracle = Integer.valueOf(Constantes.BASE_ORACLE).equals(configuracion.getIdMotor());
		postgreSql = Integer.valueOf(Constantes.BASE_POSTGRESQL).equals(configuracion.getIdMotor());

		bds = new BasicDataSource();
		bds.setDriverClassName(configuracion.getDriver());
		bds.setUrl(configuracion.getUrl());
		bds.setUsername(configuracion.getUsuario());
		bds.setPassword(configuracion.getClave());
		bds.setInitialSize(MAX_POOL_INICIAL);
		bds.setMaxTotal(MAX_POOL_TOTAL);
		bds.setValidationQuery(validationQuery);

	}

	/**
	 * Retorna Conexion a la base de datos que utiliza el sistema
	 * @return <b>Connection<b>
	 */
	public Connection getConexion(){
		Connection conn = null;
		try {
			conn = bds.getConnection();

		} catch (Exception e) {
			// Failures are only printed, so callers must check for a null return.
			System.out.println("Error al intentar abrir la conexion a la base: "+e);
		}
		return conn;
	}

	public static boolean isOracle(){
		return oracle;
	}

	public static boolean isSqlServer(){
		return sqlServer;
	}

	public static boolean isPostgreSql() {
		return postgreSql;
	}



}
