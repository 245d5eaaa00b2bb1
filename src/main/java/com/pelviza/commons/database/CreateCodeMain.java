/*
 * Entry point that reads connection-pool settings from a configuration file, registers the pool
 * under "DefaultDbPool_0", then runs the stored-procedure wrapper generator with a fixed schema,
 * package, output root and class name.
 */
package com.pelviza.commons.database;

import com.pelviza.commons.res.Config;
import com.pelviza.commons.res.Resource;

public class CreateCodeMain {
	public static void main(String[] args) {
		Config.setConfigResource("c:/WEBServer.ini");
			boolean isPoolSelf = "true".equals(Config.getProperty("PoolSelf"));
			DbPool dbpool_0 = new DbPool("DefaultDbPool_0",isPoolSelf);
			dbpool_0.setDriverClass(Config.getProperty("DriverClass_0"));
			dbpool_0.setDbURL(Config.getProperty("DbURL_0"));
			dbpool_0.setDbUID(Config.getProperty("UserName_0"));
			dbpool_0.setDbPWD(Config.getProperty("PassWord_0"));
			// The pool-size keys are parsed with Integer.parseInt, so a missing or non-numeric
			// value throws NumberFormatException before the pool is set up.
			dbpool_0.setDbPoolMaxActive(Integer.parseInt(Config.getProperty("DbPoolMaxActive_0")));
			dbpool_0.setDbPoolMaxIdle(Integer.parseInt(Config.getProperty("DbPoolMaxIdle_0")));
			dbpool_0.setDbPoolMinIdle(Integer.parseInt(Config.getProperty("DbPoolMinIdle_0")));
			dbpool_0.initDbPool();
			// The pool is registered before the DBBean is created and the generator runs.
			Resource.put("DefaultDbPool_0", dbpool_0);
			
			DBBean db = new DBBean();
			doProceduresCreate(db);
	}
	
	/**
	 * 生成存储过程接口。dao模式
	 * @param db
	 */
	public static void doProceduresCreate(DBBean db) {
		// The slots hold the schema, package, output root and generated class name, in the order
		// doProcCreate takes them.
		String[] values = new String[4];
		values[0] = "PAY";
		values[1] = "com.speed.paygateway.dao";
		values[2] = "c:/src/";
		values[3] = "PayProc";
			
		BeanCreator beanCreator = new BeanCreator(db);
		beanCreator.doProcCreate(values[0], values[1], values[2], values[3]);
	}

	/**
	 * 生成表JavaBean
	 * @param db
	 */
	public static void doBeanCreate(DBBean db) {
		// Only three slots are filled and passed. The first is the schema whose tables and views
		// are turned into beans.
		String[] values = new String[4];
		values[0] = "PAY_MERCHANT";
		values[1] = "com.speed.pay.merchant.entity";
		values[2] = "c:/src/";
			
		BeanCreator beanCreator = new BeanCreator(db);
		beanCreator.doBeanCreate(values[0], values[1], values[2]);
	}
}
