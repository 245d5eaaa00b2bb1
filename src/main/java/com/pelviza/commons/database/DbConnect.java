package com.pelviza.commons.database;

import com.pelviza.commons.res.ConfigResource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens plain JDBC connections through DriverManager, used by DBBean when no pool is configured.
 */
public class DbConnect {

	private static DbConnect instance = new DbConnect();

	private DbConnect() {
	}

	public static DbConnect getInstance() {
		return instance;
	}

	public Connection getConnection(String url, String userName, String passwd) throws SQLException {
		return DriverManager.getConnection(url, userName, passwd);
	}

	/**
	 * Connects with DbURL_0, UserName_0 and PassWord_0 of the classpath /Config.properties.
	 */
	public Connection getConnection() throws SQLException, IOException {
		ConfigResource config = new ConfigResource();
		config.loadConfig();
		return getConnection(config.getProperty("DbURL_0"), config.getProperty("UserName_0"),
				config.getProperty("PassWord_0"));
	}
}
