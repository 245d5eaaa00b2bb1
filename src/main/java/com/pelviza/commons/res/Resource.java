/*
 * Process-wide static name-to-object registry, also used to build and tear down the default
 * database pool. resInit reads the pool settings through Config, so a DefaultConfig entry must be
 * registered first. It stores the pool under "DefaultDbPool_0", which resDestry later removes and
 * shuts down. The map is created on the first put or remove.
 */
package com.pelviza.commons.res;

import com.pelviza.commons.database.DbPool;

import java.util.HashMap;

public class Resource {

	private static HashMap objectHashMap;

	public static void put(String objectName, Object object) {
		System.out.println("Resource Name=" + objectName);
		if (objectHashMap == null) {
			objectHashMap = new HashMap();
		}
		objectHashMap.remove(objectName);
		objectHashMap.put(objectName, object);
	}

	public static Object get(String objectName) {
		if (objectHashMap == null) {
			return null;
		} else {
			return objectHashMap.get(objectName);
		}
	}

	public static Object remove(String objectName) {
		if (objectHashMap == null) {
			objectHashMap = new HashMap();
		}
		return objectHashMap.remove(objectName);
	}

	public static void resInit() {
		boolean isPoolSelf = "true".equals(Config.getProperty("PoolSelf"));
		String poolName = Config.getProperty("ConnectionPoolJDNI");
		System.out.println("---------Resource resInit ------- PoolSelf=" + isPoolSelf + " poolName=" + poolName);

		// No pool is built if an entry already exists: in self-managed mode the key checked is
		// "DefaultDbPool_0", otherwise the configured pool name.
		if ((isPoolSelf && get("DefaultDbPool_0") != null) || (!isPoolSelf && get(poolName) != null)) {
			return;
		} else {
			DbPool dbpool_0;
			if (isPoolSelf) {
				dbpool_0 = new DbPool("DefaultDbPool_0", isPoolSelf);
				dbpool_0.setDriverClass(Config.getProperty("DriverClass_0"));
				dbpool_0.setDbURL(Config.getProperty("DbURL_0"));
				dbpool_0.setDbUID(Config.getProperty("UserName_0"));
				dbpool_0.setDbPWD(Config.getProperty("PassWord_0"));
				// parseInt throws if a size key is missing or not a number, and that escapes
				// resInit because these lines are outside the try.
				dbpool_0.setDbPoolMaxActive(Integer.parseInt(Config.getProperty("DbPoolMaxActive_0")));
				dbpool_0.setDbPoolMaxIdle(Integer.parseInt(Config.getProperty("DbPoolMaxIdle_0")));
				dbpool_0.setDbPoolMinIdle(Integer.parseInt(Config.getProperty("DbPoolMinIdle_0")));
			} else {
				// When PoolSelf is not "true", only the lookup name is passed and none of the _0
				// keys are read.
				dbpool_0 = new DbPool(poolName, isPoolSelf);
			}
			try {
				dbpool_0.initDbPool();
				Resource.put("DefaultDbPool_0", dbpool_0);
				System.out.println("-----------------DbPool init Susscess------------------");
			} catch (Exception ex) {
				System.out.println("-----------------DbPool init Error------------------");
			}
		}
	}

	public static void resDestry() {
		DbPool dbpool_0 = (DbPool) remove("DefaultDbPool_0");
		try {
			dbpool_0.destryDbPool();
			System.out.println("-----------------DbPool destry Susscess------------------");
		} catch (Exception ex) {
			System.out.println("-----------------DbPool destry Error------------------");
		}
	}
}
