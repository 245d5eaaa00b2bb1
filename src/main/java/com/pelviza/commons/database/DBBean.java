/*
 * Runs SQL queries, updates, batches and stored-procedure calls over JDBC and keeps each call's
 * outcome in instance fields that callers read afterwards through the getters. Every operation
 * first calls prepareConnection, which clears the previous outcome and obtains a connection
 * through getConnection. The statement then runs, and disConnection closes the statement, result
 * set and connection, in a finally block for most operations. Query rows are flattened into one
 * String array, and procedure out parameters reuse the same array. Calls on one instance share
 * these fields, so each new call overwrites the previous outcome.
 */
package com.pelviza.commons.database;

import com.pelviza.commons.res.Config;
import com.pelviza.commons.res.Resource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * DBBean class is used to operate database.
 */
public class DBBean {

	// query result of select
	private String[] result = null;

	/**
	 * Column names of the last query in column order: index 0 holds JDBC column 1.
	 */
	private String[] colName = null;

	/**
	 * Column and row counts of the last query; prepareConnection resets both to 0 before every
	 * call.
	 */
	private int colCount = 0;

	private int rowCount = 0;

	// update record count of update database
	private int updateCount = 0;

	/**
	 * JDBC objects of the call in progress; disConnection closes each non-null one and sets it
	 * back to null.
	 */
	private Statement stmt = null;

	private ResultSet rs = null;

	private Connection cn = null;

	private CallableStatement cs = null;

	private ResultSetMetaData rsmd = null;

	/**
	 * Working lists filled during a query, copied into result and colName, then dropped.
	 */
	private ArrayList resultList = null;

	private ArrayList colNameList = null;

	/**
	 * Returned by getAutoCommit while no connection is open; rollback sets it back to true.
	 */
	private boolean autoCommit = true;

	/**
	 * Key passed to Resource.get when the PoolSelf property is "true".
	 */
	private String dbPoolName = null;

	private DbPool dbPool = null;

	/**
	 * Replaced with a new helper on every execQuerySQLgetObjects call.
	 */
	private DBBeanUtil dbUtil = null;

	/**
	 * param jndiPoolNo identify different jndi pool.
	 */
	private int jndiPoolNo = 0;

	/**
	 * default constructor of DBBean.
	 */
	public DBBean() {
		// Delegates with a fixed pool name, leaving jndiPoolNo at 0 so JNDI mode reads the plain
		// ConnectionPoolJDNI key.
		this("DefaultDbPool_0");
	}

	/**
	 * constructor of DBBean.
	 * 
	 * @param dbPoolName ----- database pool name
	 */
	public DBBean(String dbPoolName) {
		this.dbPoolName = dbPoolName;
	}

	/**
	 * constructor of DBBean.
	 * 
	 * @param jndiPoolNo ----- number of the jndi pool
	 */
	public DBBean(int jndiPoolNo) {
		this.jndiPoolNo = jndiPoolNo;
		// Example: jndiPoolNo 2 reads the JNDI key ConnectionPoolJDNI_2 and uses DEFAULT_POOL_NAME
		// + "_2" as the pool name.
		this.dbPoolName = DbPool.DEFAULT_POOL_NAME + "_" + jndiPoolNo;
	}

	/**
	 * executes a query and stores its result
	 * 
	 * @param SQL : SQL
	 * @return boolean: OK or NO
	 */
	public boolean execQuerySQL(String SQL) {

		if (!prepareConnection()) {
			return false;
		}

		resultList = new ArrayList();
		colNameList = new ArrayList();

		try {
			// prepareCall is used even for plain SELECTs; only the first result set returned by
			// execute is read.
			cs = cn.prepareCall(SQL);
			cs.execute();
			rs = cs.getResultSet();
			rsmd = rs.getMetaData();
			colCount = rsmd.getColumnCount();

			for (int cc = 1; cc <= colCount; cc++) {
				colNameList.add(rsmd.getColumnName(cc));
			}

			// Values are stored row after row, so the value of row r and column c (both 0-based)
			// sits at r * colCount + c; with 3 columns, row 1 column 2 is index 5.
			while (rs.next()) {
				rowCount++;
				for (int cc = 1; cc <= colCount; cc++) {
					resultList.add(rs.getString(cc));
				}
			}

			result = new String[resultList.size()];
			colName = new String[colNameList.size()];

			int count = result.length;
			for (int i = 0; i < count; i++) {
				result[i] = (String) resultList.get(i);
			}
			for (int k = 0; k < colCount; k++) {
				colName[k] = (String) colNameList.get(k);
			}

			resultList = null;
			colNameList = null;
		} catch (Exception e) {
			System.err.println("Error in DBBean.execQuerySQL(" + SQL + "):" + e);
			return false;
		} finally {

			// Rows are fully copied into arrays before this closes the result set, so getResult
			// still works after the connection is gone.
			disConnection();
		}

		return true;
	}

	/**
	 * returns the row count of the given query
	 * 
	 * @param sql : SQL
	 * @param param : query params
	 * @return String: count
	 */
	public String getCount(String sql, Object[] param) {
		return getCountOrSum(sql, param, 0, "")[0];
	}

	public String getSum(String sql, Object[] param, String fieldName) {
		return getCountOrSum(sql, param, 1, fieldName)[0];
	}

	public String[] getCountAndSum(String sql, Object[] param, String fieldName) {
		return getCountOrSum(sql, param, 2, fieldName);
	}

	/**
	 * private String[] getCountOrSum: mode 0 count, 1 sum, 2 count and sum.
	 * 
	 * @param sql
	 * @param param
	 * @param mode
	 * @param filedName
	 * @return String[]
	 */
	private String[] getCountOrSum(String sql, Object[] param, int mode, String filedName) {
		// Entries stay "0" for any value not read, for example when no connection is obtained or
		// the query throws; errors are logged, not thrown.
		String[] count = {"0", "0"};
		String SQL = "";
		// Only modes 0, 1 and 2 build a query; any other mode leaves SQL empty.
		if (mode == 0) {
			SQL = countWrap(sql);
		}
		if (mode == 1) {
			SQL = sumWrap(sql, filedName);
		}
		if (mode == 2) {
			SQL = countAndSumWrap(sql, filedName);
		}
		if (!prepareConnection()) {
			return count;
		}

		// param must not be null; an empty array binds nothing.
		int inParamCount = param.length;

		try {
			cs = cn.prepareCall(SQL);
			//设置查询参数
			if (inParamCount > 0) {
				for (int i = 0; i < inParamCount; i++) {
					if (param[i] == null) {
						// A null parameter is bound as an empty string rather than as SQL NULL.
						cs.setObject(i + 1, "");
					} else {
						cs.setObject(i + 1, param[i]);
					}
				}
			}
			cs.execute();
			rs = cs.getResultSet();
			if (rs.next()) {
				count[0] = rs.getString(1);
			}
			// Only mode 2 selects a second column, the sum.
			if (mode == 2) {
				count[1] = rs.getString(2);
			}
		} catch (Exception e) {
			System.err.println("Error in DBBean.execQuerySQL (" + SQL + ",param,inParamCount): " + e);
		} finally {
			disConnection();
		}
		return count;
	}

	/**
	 * executes a query with params and stores its result
	 * 
	 * @param SQL : SQL
	 * @param param : query params
	 * @return boolean: OK or NO
	 */
	public boolean execQuerySQL(String SQL, Object[] param) {
		if (!prepareConnection()) {
			return false;
		}

		// param must not be null and is read after the connection is already open; placeholders
		// are bound 1-based in array order.
		int inParamCount = param.length;

		resultList = new ArrayList();
		colNameList = new ArrayList();

		try {
			cs = cn.prepareCall(SQL);
			//设置查询参数
			if (inParamCount > 0) {
				for (int i = 0; i < inParamCount; i++) {
					if (param[i] == null) {
						cs.setObject(i + 1, "");
					} else {
						cs.setObject(i + 1, param[i]);
					}
				}
			}

			cs.execute();

			rs = cs.getResultSet();
			rsmd = rs.getMetaData();
			colCount = rsmd.getColumnCount();

			for (int cc = 1; cc <= colCount; cc++) {
				colNameList.add(rsmd.getColumnName(cc));
			}

			while (rs.next()) {
				rowCount++;
				for (int cc = 1; cc <= colCount; cc++) {
					resultList.add(rs.getString(cc));
				}
			}

			result = new String[resultList.size()];
			colName = new String[colNameList.size()];

			int count = result.length;
			for (int i = 0; i < count; i++) {
				result[i] = (String) resultList.get(i);
			}
			for (int k = 0; k < colCount; k++) {
				colName[k] = (String) colNameList.get(k);
			}

			resultList = null;
			colNameList = null;
		} catch (Exception e) {

			System.err.println("Error in DBBean.execQuerySQL (" + SQL + ",param,inParamCount): " + e);
			return false;
		} finally {
			disConnection();
		}

		return true;
	}

	/**
	 * executes non SELECT query SQL statement.
	 * 
	 * @param SQL -- SQL statement
	 * @return Boolean OK(true) or NO(false)
	 */
	public boolean execUpdateSQL(String SQL) {
		if (!prepareConnection()) {
			return false;
		}

		try {
			stmt = cn.createStatement();
			// The affected-row count is kept for getUpdateCount; it stays 0 after a failure.
			updateCount = stmt.executeUpdate(SQL);
		} catch (Exception e) {
			System.err.println("Error in DBBean.execUpdateSQL(" + SQL + "): " + e);

			return false;
		} finally {
			disConnection();
		}

		return true;
	}

	/**
	 * executes non SELECT query SQL statement.
	 * 
	 * @param SQL -- SQL statement
	 * @param param -- statement params
	 * @param inParamCount -- ignored, the length of param is used
	 * @return Boolean OK(true) or NO(false)
	 */
	public boolean execUpdateSQL(String SQL, String[] param, int inParamCount) {
		// inParamCount is not used; the array length decides how many placeholders are bound.
		return execUpdateSQL(SQL, param);
	}

	/**
	 * executes non SELECT query SQL statement.
	 * 
	 * @param SQL -- SQL statement
	 * @param param -- statement params
	 * @return Boolean OK(true) or NO(false)
	 */
	public boolean execUpdateSQL(String SQL, String[] param) {
		if (!prepareConnection()) {
			return false;
		}

		try {
			int paramCount = param.length;
			cs = cn.prepareCall(SQL);
			if (paramCount > 0) {
				for (int i = 0; i < paramCount; i++) {
					// Every parameter is bound as a string, so the database converts it to the
					// column type.
					cs.setString((i + 1), param[i]);
				}
			}
			updateCount = cs.executeUpdate();
		} catch (Exception e) {
			System.err.println("Error in DBBean.execUpdateSQL (" + SQL + ",param,inParamCount): " + e);

			return false;
		} finally {
			disConnection();
		}

		return true;
	}

	/**
	 * executes a call of a stored procedure
	 * 
	 * @param procExpression -- procedure statement
	 * @param inParam -- input params
	 * @param inParamCount -- count of input params
	 * @param outParamCount -- count of output params
	 * @return Boolean true(OK) or false(NO)
	 */
	public boolean execProcess(String procExpression, String[] inParam, //
			int inParamCount, int outParamCount) {

		if (!prepareConnection()) {
			return false;
		}

		// Start time feeds the elapsed time printed by log.
		long startTime = System.currentTimeMillis();
		int paramCount = 0;
		try {
			// Auto-commit is turned off so the first out parameter can decide below between commit
			// and rollback.
			cn.setAutoCommit(false);

			StringTokenizer tok = new StringTokenizer(procExpression, "?");
			// Placeholders are counted as tokens minus one: "{call p(?,?,?)}" splits into four
			// tokens, giving 3. This holds only when text separates every '?' and the expression
			// neither starts nor ends with one.
			paramCount = tok.countTokens() - 1;
			// verify total param count
			if (paramCount != inParamCount + outParamCount) {
				System.err.println("Error in DBBean.execProcess(" + procExpression
						+ ") is wrong in proc param.");
				return false;
			}

			// verify input param count
			if (inParam.length != inParamCount) {
				System.err.println("Error in DBBean.execProcess(" + procExpression
						+ ") is wrong in proc param.");
				return false;
			}

			cs = cn.prepareCall(procExpression);
			//设置查询参数
			if (inParamCount > 0) {
				for (int i = 0; i < inParamCount; i++) {
					cs.setString(i + 1, inParam[i]);
				}
			}

			if (outParamCount > 0) {
				for (int i = 0; i < outParamCount; i++) {
					// Out parameters follow the inputs: with 2 inputs and 1 output, the output is
					// registered at index 3 as VARCHAR.
					cs.registerOutParameter(inParamCount + i + 1, Types.VARCHAR);
				}
			}
			cs.execute();

			if (outParamCount > 0) {
				result = new String[outParamCount];
				for (int i = 0; i < outParamCount; i++) {
					result[i] = cs.getString(inParamCount + i + 1);
				}
			}

			// first out param "0" or "00000" means success
			if (outParamCount == 0 || "0".equals(result[0]) || "00000".equals(result[0])) {
				cn.commit();
			} else {
				// rollback also closes the connection, before the finally block runs disConnection
				// again.
				rollback();
			}
			log(procExpression, inParam, startTime);
		} catch (Exception e) {
			System.err.println("Error in DBBean.execProcess(" + procExpression + "): " + e);
			rollback();
			// On any exception, result is replaced so that a first out value of "11111" marks the
			// failure for callers reading getResult.
			result = new String[outParamCount];
			if (outParamCount > 0) {
				result[0] = "11111";
			}
			return false;
		} finally {
			disConnection();
		}

		return true;
	}

	/**
	 * Returns query result.
	 * 
	 * @return query result (a String array)
	 */
	public String[] getResult() {
		// Holds flattened query values after a query, or out parameters after execProcess.
		return result;
	}

	/**
	 * Returns all column name of query table.
	 * 
	 * @return all column name (a String array)
	 */
	public String[] getAllColName() {
		return colName;
	}

	public int getColCount() {
		return colCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public String getColName(int colIndex) {
		// colIndex is 1-based; values above colCount give null, and values below 1 are not
		// guarded.
		if (colIndex <= colCount) {
			return colName[colIndex - 1];
		} else {
			return null;
		}
	}

	public String getDbPoolName() {
		return dbPoolName;
	}

	public void setDbPoolName(String dbPoolName) {
		this.dbPoolName = dbPoolName;
	}

	/**
	 * Prints one line with start time, expression, input count and values, end time, elapsed
	 * milliseconds and out values; any error while formatting is only printed.
	 */
	private void log(String procExpression, String[] inParam, long startTime) {
		try {
			long endTime = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			StringBuffer strb = new StringBuffer();
			long executeTime = endTime - startTime;
			strb.append(formatter.format(new Date(startTime)));

			strb.append("[");
			strb.append(procExpression);
			strb.append("]==请求|num:");

			if (inParam != null) {
				strb.append(inParam.length);
			}
			strb.append("|in params");
			if (inParam != null) {
				for (int i = 0; i < inParam.length; i++) {
					strb.append(">" + inParam[i]);
				}
			}
			strb.append("|" + formatter.format(new Date(endTime)) + "|exe time:" + executeTime
					+ "|ret num:");

			if (result != null) {
				strb.append(result.length);
			}
			strb.append("|out params");
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					strb.append(">" + result[i]);
				}
			}
			System.out.println(strb.toString());
		} catch (Exception e) {
			System.out.println("DbBean log e=" + e);
		}
	}

	Connection getConnection() {
		// Mode is chosen from configuration: PoolSelf "true" gives 2 (pool from Resource), any
		// other PoolSelf value gives 3 (JNDI), a missing PoolSelf with DbURL_0 set gives 1, and
		// both missing gives 0. If reading Config throws, both stay null and mode 0 is used.
		int connect_Mode = 0;
		String poolSelf = null;
		String dbUrl = null;
		try {
			poolSelf = Config.getProperty("PoolSelf");
			dbUrl = Config.getProperty("DbURL_0");
		} catch (Exception e) {
			System.out.println("DBBean config is null");
		}
		if (poolSelf != null) {

			connect_Mode = "true".equals(poolSelf) ? 2 : 3;
		} else {

			connect_Mode = dbUrl == null ? 0 : 1;
		}

		try {

			if (connect_Mode == 3) {
				//如果是JNDI数据源模式
				String poolName = "";
				if (jndiPoolNo == 0) {
					poolName = Config.getProperty("ConnectionPoolJDNI");
				} else {
					poolName = Config.getProperty("ConnectionPoolJDNI_" + jndiPoolNo);
				}
				Context initContext = new InitialContext();
				// The pool name is looked up under the java:/comp/env naming context.
				Context envContext = (Context) initContext.lookup("java:/comp/env");
				DataSource dataSource = (DataSource) envContext.lookup(poolName);
				cn = dataSource.getConnection();
			} else if (connect_Mode == 2) {
				//如果是自建连接池
				dbPool = (DbPool) Resource.get(dbPoolName);
				cn = dbPool.getDataSource().getConnection();
			} else if (connect_Mode == 1) {
				//如果是PROPERTY参数模式
				String userName = Config.getProperty("UserName_0");
				String passwd = Config.getProperty("PassWord_0");
				cn = DbConnect.getInstance().getConnection(dbUrl, userName, passwd);
			} else if (connect_Mode == 0) {
				//如果是默认模式
				cn = DbConnect.getInstance().getConnection();
			}
		} catch (Exception e) {
			System.out.println("Get DbConnection error. ErrorMessage=" + e.getMessage());
			// A null return makes prepareConnection report failure.
			return null;
		} finally {
			// The connection is registered in every outcome, even as null; disConnection later
			// frees the same reference.
			DbConnInfo.getInstance().add(cn);
		}

		return cn;
	}

	/**
	 * private String countWrap.
	 * 
	 * @param sql
	 * @return String
	 */

	private static String countWrap(String sql) {

		// 将from之前的部分替换为select count(*)，并去掉末尾的order by
		String lower = sql.toLowerCase();
		// The select list up to the first "from" (case-insensitive) is replaced; sql must contain
		// "from", since an index of -1 makes substring throw.
		int fromIndex = lower.indexOf("from");
		int orderIndex = lower.lastIndexOf("order");
		int byIndex = lower.lastIndexOf("by");
		// A trailing ORDER BY is cut only when "by" starts at least six characters after "order".
		// For "SELECT a FROM t WHERE x=1 ORDER BY a", order is at 26 and by at 32, giving "select
		// count(*) FROM t WHERE x=1 ".
		if ((orderIndex >= 0) && (byIndex >= 0) && (byIndex - orderIndex > 5)) {
			sql = "select count(*) " + sql.substring(fromIndex, orderIndex);
		} else {
			sql = "select count(*) " + sql.substring(fromIndex);
		}

		return sql;
	}

	/**
	 * private String countAndSumWrap.
	 * 
	 * @param sql
	 * @param filedName
	 * @return String
	 */
	private static String countAndSumWrap(String sql, String filedName) {
		String lower = sql.toLowerCase();
		int fromIndex = lower.indexOf("from");
		int orderIndex = lower.lastIndexOf("order");
		int byIndex = lower.lastIndexOf("by");
		if ((orderIndex >= 0) && (byIndex >= 0) && (byIndex - orderIndex > 5)) {
			// Same trimming as countWrap; nvl turns the null sum of an empty match into 0, so the
			// second column is never null.
			sql = "select count(*),nvl(sum(" + filedName + "),0)  " + sql.substring(fromIndex, orderIndex);
		} else {
			sql = "select  count(*),nvl(sum(" + filedName + "),0) " + sql.substring(fromIndex);
		}

		return sql;
	}

	/**
	 * private String sumWrap.
	 * 
	 * @param sql
	 * @param filedName
	 * @return String
	 */
	private static String sumWrap(String sql, String filedName) {
		String lower = sql.toLowerCase();
		int fromIndex = lower.indexOf("from");
		int orderIndex = lower.lastIndexOf("order");
		int byIndex = lower.lastIndexOf("by");

		if ((orderIndex >= 0) && (byIndex >= 0) && (byIndex - orderIndex > 5)) {
			sql = "select nvl(sum(" + filedName + "),0) " + sql.substring(fromIndex, orderIndex);
		} else {
			sql = "select nvl(sum(" + filedName + "),0) " + sql.substring(fromIndex);
		}

		return sql;
	}

	/**
	 * 重置状态并打开连接，连接设为自动提交。
	 * @return 连接成功返回true
	 */
	private boolean prepareConnection() {
		// Clearing every field first means a failed call leaves getters returning null or 0, not
		// the previous call's data.
		stmt = null;
		rs = null;
		cn = null;
		cs = null;
		rsmd = null;

		result = null;
		colName = null;
		colCount = 0;
		rowCount = 0;
		updateCount = 0;

		cn = getConnection();

		if (cn == null) {
			System.err.println("Error in DBBean connection open.");
			return false;
		}

		try {
			// Forces auto-commit so each statement commits on its own unless the calling method
			// turns it off.
			cn.setAutoCommit(true);
		} catch (SQLException e) {
			System.err.println("Error in DBBean connection open: " + e);
			return false;
		}
		return true;
	}

	void disConnection() {
		rsmd = null;
		// Statement and result set are closed before the connection, and their close errors are
		// ignored so cleanup always reaches the connection.
		if (cs != null) {
			try {
				cs.close();
			} catch (SQLException e) {
			}
			cs = null;
		}
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
			rs = null;
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
			}
			stmt = null;
		}
		// Deregistration happens before close and uses the same reference getConnection
		// registered.
		DbConnInfo.getInstance().free(cn);

		if (cn != null) {

			try {
				cn.close();
			} catch (SQLException e) {
				System.out.println("conn close Error" + e);
			}
			cn = null;
		}

	}

	/////////////////////调用方法返回ResultSet/////////////////////////////
	/**
	 * ResultSet execQuerySQLgetResultSet
	 * @param SQL
	 * @param param
	 * @param inParamCount
	 * @return
	 */
	ResultSet execQuerySQLgetResultSet(String SQL, String[] param, int inParamCount) {

		// inParamCount is not used; the array length decides the binding.
		return execQuerySQLgetResultSet(SQL, param);
	}

	/**
	 * ResultSet execQuerySQLgetResultSet
	 * @param SQL
	 * @param param
	 * @return
	 */
	ResultSet execQuerySQLgetResultSet(String SQL, String[] param) {
		if (!prepareConnection()) {
			return null;
		}
		try {

			int paramCount = param.length;
			cs = cn.prepareCall(SQL);
			if (paramCount > 0) {
				for (int i = 0; i < paramCount; i++) {
					cs.setString((i + 1), param[i]);
				}
			}
			cs.execute();
			rs = cs.getResultSet();
			rsmd = rs.getMetaData();
			// getRow returns the cursor's current row number before any next call, not a total.
			rowCount = rs.getRow();
			colCount = rsmd.getColumnCount();
		} catch (Exception e) {
			disConnection();
			return null;
		}

		// The connection stays open so the caller can read rs; disConnection must be called
		// afterwards to close it.
		return rs;
	}

	/**
	 * ResultSet execQuerySQLgetResultSet
	 * @param SQL
	 * @return
	 */
	ResultSet execQuerySQLgetResultSet(String SQL) {
		if (!prepareConnection()) {
			return null;
		}
		try {

			cs = cn.prepareCall(SQL);
			cs.execute();
			rs = cs.getResultSet();
			rsmd = rs.getMetaData();
			colCount = rsmd.getColumnCount();
			rowCount = rs.getRow();
		} catch (Exception e) {
			disConnection();
			System.err.println("Error in DBBean.execQuerySQLgetResultSet("
					+ SQL + "): " + e);
			return null;
		}
		return rs;
	}

	/**
	 * 将ResultSet数据集通过反射转化为对象结果列表
	 * @param SQL
	 * @param classname
	 * @return
	 */
	public List execQuerySQLgetObjects(String SQL, String classname) {
		List list = null;

		// Connection and rows stay open until rs2List has built every object, and the finally
		// block then closes them.
		dbUtil = new DBBeanUtil();

		if (!prepareConnection()) {
			return null;
		}
		try {

			cs = cn.prepareCall(SQL);
			cs.execute();
			rs = cs.getResultSet();
			list = dbUtil.rs2List(rs, classname);
			return list;
		} catch (Exception e) {
			System.err.println("Error in DBBean.execQuerySQLgetResultSet("
					+ SQL + "): " + e);
			return null;
		} finally {
			disConnection();
		}

	}

	/**
	 * 将ResultSet数据集通过反射转化为对象结果列表
	 * @param SQL
	 * @param classname
	 * @param param
	 * @return
	 */
	public List execQuerySQLgetObjects(String SQL, String classname,
			Object[] param) {
		List list = null;
		dbUtil = new DBBeanUtil();

		if (!prepareConnection()) {
			return null;
		}

		int inParamCount = param.length;

		try {
			cs = cn.prepareCall(SQL);
			//设置查询参数
			if (inParamCount > 0) {
				for (int i = 0; i < inParamCount; i++) {
					// Unlike execQuerySQL, null parameters are passed to setObject unchanged.
					cs.setObject(i + 1, param[i]);
				}
			}

			cs.execute();

			rs = cs.getResultSet();

			list = dbUtil.rs2List(rs, classname);
			return list;
		} catch (Exception e) {
			System.err.println("Error in DBBean.execQuerySQLgetObjects("
					+ SQL + "): " + e);
			return null;
		} finally {
			disConnection();
		}

	}

	/**
	 * 申请PreparedStatement对象
	 * @param sql
	 * @return
	 */
	private PreparedStatement getPreparedStmt(String sql) throws SQLException {
		// Uses the current cn, so it only works between prepareConnection and disConnection.
		PreparedStatement preStmt = null;
		try {
			preStmt = cn.prepareStatement(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return preStmt;
	}

	/**
	 * 事务回滚
	 *
	 */
	private void rollback() {
		// Besides undoing the transaction, this restores auto-commit and closes the connection, so
		// callers must not use cn afterwards.
		try {
			cn.rollback();
			autoCommit = true;
			cn.setAutoCommit(autoCommit);
		} catch (SQLException ex) {
			System.err.println("Error in DBBean.rollback: " + ex.getMessage());
		} finally {
			disConnection();
		}
	}

	/**
	 * 检查自动提交事务标志
	 */
	public boolean getAutoCommit() throws SQLException {
		// With no open connection, the stored flag is returned; a driver error gives false.
		boolean result = false;
		if (cn == null) {
			return autoCommit;
		}
		try {
			result = cn.getAutoCommit();
		} catch (SQLException ex) {
			System.out.println("Error in DBBean.getAutoCommit: "
					+ ex.getMessage());
			return false;
		}
		return result;
	}

	/**
	 * 批量运行SQL语句
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public int[] doBatch(String sql) throws SQLException {
		if (!prepareConnection()) {
			return null;
		}
		int[] rowResult = null;
		try {
			stmt = cn.createStatement();

			// The text is split on every ';' into separate statements: "insert a; insert b"
			// becomes two. Semicolons inside string literals split as well, and empty pieces are
			// skipped.
			StringTokenizer st = new StringTokenizer(sql, ";");
			for (; st.hasMoreTokens();) {
				String token = st.nextToken();
				stmt.addBatch(token);
			}
			// Runs under the auto-commit set by prepareConnection and returns one update count per
			// statement, or null after a failure.
			rowResult = stmt.executeBatch();
		} catch (SQLException ex) {
			rollback();
			System.out.println("Error in DBBean.doBatch: " + ex.getMessage());
			ex.printStackTrace();
			return null;
		} finally {
			disConnection();
		}

		return rowResult;
	}

	/**
	 * 批量运行事务SQL语句
	 * @param sqlList
	 * @param paramList
	 * @return
	 */
	public int doBatch(List sqlList, List paramList) {
		// Returns 0 on success, -1 when no connection is obtained or the list sizes differ,
		// otherwise the 1-based position of the failing statement.
		if (!prepareConnection()) {
			return -1;
		}

		if (sqlList.size() != paramList.size()) {
			disConnection();
			return -1;
		}

		int j = 0;
		String sql = "";

		try {

			cn.setAutoCommit(false);
			for (; j < paramList.size(); j++) {
				// Each paramList element must be a String[] bound to the statement at the same
				// position.
				String[] param = (String[]) paramList.get(j);
				sql = (String) sqlList.get(j);
				int paramCount = param.length;

				cs = cn.prepareCall(sql);

				if (paramCount > 0) {
					for (int i = 0; i < paramCount; i++) {
						cs.setString((i + 1), param[i]);
					}
				}

				cs.executeUpdate();

				// Each statement is closed before cs is reassigned, so none stays open across
				// iterations.
				if (cs != null) {
					cs.close();
				}
			}
			// All statements commit together; any failure rolls back every one.
			cn.commit();
		} catch (Exception e) {

			System.err
					.println("Error in DBBean.execUpdateTransSQL (" + sql + ",param" + ",inParamCount): "
							+ e);
			e.printStackTrace();
			rollback();
			// Example: a failure on the third statement leaves j at 2, so 3 is returned.
			return j + 1;
		} finally {
			disConnection();
		}
		return 0;
	}
}
