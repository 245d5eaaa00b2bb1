package com.pelviza.commons.database;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the connections that DBBean has open: add after each connect, free before each close.
 */
public class DbConnInfo {

	private static DbConnInfo instance = new DbConnInfo();

	private List connections = new ArrayList();

	private DbConnInfo() {
	}

	public static DbConnInfo getInstance() {
		return instance;
	}

	public synchronized void add(Connection cn) {
		if (cn != null) {
			connections.add(cn);
		}
	}

	public synchronized void free(Connection cn) {
		connections.remove(cn);
	}
}
