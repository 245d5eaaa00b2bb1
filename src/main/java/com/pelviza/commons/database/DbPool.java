/*
 * DbPool builds an Apache Commons DBCP connection pool from settings given through its setters and
 * hands it out as a DataSource. Callers construct it with a name, set the driver class, URL, user,
 * password and pool sizes, then call initDbPool before getDataSource. The
 * PoolableConnectionFactory ties the DriverManager-backed factory to the GenericObjectPool, so
 * PoolingDataSource borrows pooled connections. destryDbPool closes the pool and clears the ready
 * flag, so getDataSource throws again until the next initDbPool.
 */
package com.pelviza.commons.database;

import java.sql.Driver;
import java.sql.DriverManager;

import javax.sql.DataSource;

import com.pelviza.commons.res.Resource;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class DbPool {

	public static final String DEFAULT_POOL_NAME = "DefaultDbPool";	// 默认池名称
	private Driver driver;			// 驱动程序
	private GenericObjectPool connectionPool;	// 定义连接池
	private DriverManagerConnectionFactory connectionFactory;	// 连接工厂
	private PoolableConnectionFactory poolableConnectionFactory;	// 池化链接工厂
	private DataSource dataSource = null;	// 数据源
	/**
	 * Becomes true only as the last step of a successful initDbPool, and destryDbPool clears it.
	 * getDataSource checks it.
	 */
	private boolean _initDb_ = false;	// 是否已初始化
	/**
	 * Only stored and returned here. Nothing in this class reads it to change how the pool is
	 * built.
	 */
	private boolean poolSelf = true;	// 是否自建连接池

	private String dbPoolName;			// 连接池名称
	private int dbPoolMaxActive;	// 最大活动连接
	private int dbPoolMaxIdle	;	// 最大空闲连接
	private int dbPoolMinIdle	;		// 最小空闲连接
	private String dbURL;		// 数据库连接地址
	private String dbUID	;				// 数据库用户名
	private String dbPWD;	// 数据库密码
	private String DriverClass	;			// 驱动程序类

	//在构造函数中，设置默认值
	 public DbPool(String dbPoolName,boolean poolSelf){
		 this.dbPoolName = dbPoolName;
		 this.poolSelf = poolSelf;
	 }

	// 初始化数据库连接池
	public void initDbPool() {
		 // Any failure, such as an unset or unloadable DriverClass, is printed and swallowed. The
		 // flag then stays false, so the caller only finds out when getDataSource throws.
		 try {
				System.out.println("DbPool  dbPool Name="+dbPoolName);
			// 注册驱动程序类
				this.driver = (Driver) Class.forName(this.DriverClass).newInstance();
				// The driver must be registered before the DriverManagerConnectionFactory below
				// can open connections for dbURL.
				DriverManager.registerDriver(this.driver);
				// 生成基本的连接池
				this.connectionPool = new GenericObjectPool();
				// 最大活动连接
				this.connectionPool.setMaxActive(this.dbPoolMaxActive); 
				// 最大空闲连接
				this.connectionPool.setMaxIdle(this.dbPoolMaxIdle);  
				// 最小空闲连接
				this.connectionPool.setMinIdle(this.dbPoolMinIdle);  

				// 生成连接工厂
				this.connectionFactory = new DriverManagerConnectionFactory(
						this.dbURL, this.dbUID, this.dbPWD);

				//创建PoolableConnection的工厂，让connectionPool，connectionFactory互相关联
				this.poolableConnectionFactory = new PoolableConnectionFactory(
						this.connectionFactory, this.connectionPool, null,
						null, false, true);

				//PoolableConnection的DataSource，设置给dataSource变量
				this.dataSource = new PoolingDataSource(this.connectionPool);
				//设置给dataSource
				this.setDataSource(this.dataSource);
				// 设置已经初始化状态
				this._initDb_ = true;
				System.out.println("DbPool Init dbpool success.");
			} catch (Exception e) {
				System.out.println("DbPool initDbPool error="+e);
			}
	}

	//销毁数据库连接池
	public void destryDbPool()throws Exception {
		//关闭链接池
		 this.connectionPool.close();
		 //销毁链接池工厂
		 this.connectionFactory = null;
		 this.poolableConnectionFactory = null;
		 this.dataSource = null;
		 this.connectionPool = null;
		 // Without this reset, getDataSource would go on reporting the pool as ready after it was
		 // closed.
		 this._initDb_ = false;
	}
	
	//设置dataSource变量
	public void setDataSource(DataSource dataSource) {
		// This does not touch the ready flag. A source set here is returned only while
		// initDbPool's success still holds, and the next initDbPool overwrites it.
		this.dataSource = dataSource;
	}

	//返回dataSource变量
	public DataSource getDataSource() throws Exception{
		if(this._initDb_){
			return this.dataSource;
		}else{
			throw new Exception("Dbpool is not init.");
		}
	}

	//返回连接池中最大活动连接数量
	public int getDbPoolMaxActive() {
		return dbPoolMaxActive;
	}
	/**
	 * The pool sizes are copied into the pool only inside initDbPool. Changing them later does not
	 * resize a running pool.
	 */
	public void setDbPoolMaxActive(int dbPoolMaxActive) {
		this.dbPoolMaxActive = dbPoolMaxActive;
	}

	//返回连接池中最大空闲连接数量
	public int getDbPoolMaxIdle() {
		return dbPoolMaxIdle;
	}
	public void setDbPoolMaxIdle(int dbPoolMaxIdle) {
		this.dbPoolMaxIdle = dbPoolMaxIdle;
	}

	//返回连接池中最小空闲连接数量
	public int getDbPoolMinIdle() {
		return dbPoolMinIdle;
	}
	public void setDbPoolMinIdle(int dbPoolMinIdle) {
		this.dbPoolMinIdle = dbPoolMinIdle;
	}

	//获取数据库连接密码
	public String getDbPWD() {
		return dbPWD;
	}
	public void setDbPWD(String dbPWD) {
		this.dbPWD = dbPWD;
	}

	
	public String getDbUID() {
		return dbUID;
	}
	public void setDbUID(String dbUID) {
		this.dbUID = dbUID;
	}

	/**
	 * This only delegates to Resource.resInit. It does not touch any DbPool instance.
	 */
	public static void resInit(){
		Resource.resInit();
	}

	//get current dbpool name
	public String getDbPoolName() {
		return dbPoolName;
	}
	public void setDbPoolName(String dbPoolName) {
		this.dbPoolName = dbPoolName;
	}

	//judge dbpool is self
	public boolean isPoolSelf() {
		return poolSelf;
	}
	public void setPoolSelf(boolean poolSelf) {
		this.poolSelf = poolSelf;
	}

	//get DriverClass
	public String getDriverClass() {
		return DriverClass;
	}
	public void setDriverClass(String driverClass) {
		// initDbPool loads this class by name, so it must be set before that call.
		DriverClass = driverClass;
	}

	//get dbURL
	public String getDbURL() {
		return dbURL;
	}
	public void setDbURL(String dbURL) {
		this.dbURL = dbURL;
	}
}
