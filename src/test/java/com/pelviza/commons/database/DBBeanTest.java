/*
 * Exercises DBBean against a named in-memory H2 database in Oracle mode. setUp wipes the database
 * and recreates table orders with three rows. It registers the static method payOrderSet as
 * procedure pay_order_set and loads settings that point connection number 0 at the database.
 * Individual tests reload the settings to use a DbPool or a JNDI lookup instead. The connection in
 * keep stays open for the whole test, and tearDown releases Resource's entries before closing it.
 */
package com.pelviza.commons.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelviza.commons.TestSettings;
import com.pelviza.commons.res.Resource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.SimpleResultSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBBeanTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named database alive between connections, so DBBean's own
	 * connections and keep see the same rows. MODE=Oracle accepts the number and varchar2 types.
	 */
	static final String URL = "jdbc:h2:mem:dbbean;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Connection keep;

	/**
	 * JUnit makes a new test instance per method, so each test gets a fresh DBBean.
	 */
	private DBBean db = new DBBean();

	@Before
	public void setUp() throws Exception {
		keep = DriverManager.getConnection(URL, "sa", "");
		Statement st = keep.createStatement();
		// Rows added by other tests (ids 4, 5, 8) would otherwise change the counts checked here.
		st.execute("drop all objects");
		st.execute("create table orders(id number(10) primary key, merchant_name varchar2(32),"
				+ " amount number(10,2))");
		st.execute("insert into orders values (1, 'alpha', 1.25), (2, 'beta', 2.5), (3, 'gamma', 3)");
		// H2 maps the SQL name to the public static method and passes the calling connection as
		// its first parameter.
		st.execute("create alias pay_order_set for \"" + getClass().getName() + ".payOrderSet\"");
		// "PassWord_0=" gives an empty password, matching the one used for keep.
		TestSettings.load(folder.getRoot(), new String[]{"DbURL_0=" + URL, "UserName_0=sa", "PassWord_0="});
	}

	@After
	public void tearDown() throws Exception {
		Resource.resDestry();
		keep.close();
	}

	/**
	 * Stands in for a procedure (in id, in code, out ret): inserts an order and returns the code as
	 * the out value, column 3 of its result.
	 */
	public static ResultSet payOrderSet(Connection conn, String id, String code, String ret) throws SQLException {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("ID", Types.VARCHAR, 10, 0);
		rs.addColumn("CODE", Types.VARCHAR, 10, 0);
		rs.addColumn("RET", Types.VARCHAR, 10, 0);
		// H2 may first call the alias on a connection with this URL only to learn the result's
		// columns. Inserting there would add the row twice, so only the real call inserts and
		// returns a row.
		if (!"jdbc:columnlist:connection".equals(conn.getMetaData().getURL())) {
			PreparedStatement insert = conn.prepareStatement("insert into orders values (?, 'proc', 0)");
			insert.setString(1, id);
			insert.executeUpdate();
			// The third column repeats the code, so the output value is "0" or "E01" exactly as
			// passed in.
			rs.addRow(new Object[]{id, code, code});
		}
		return rs;
	}

	/**
	 * Counts the rows DBBean fetched, so every check goes through the connection path under test.
	 */
	private int orders(String where) {
		db.execQuerySQL("select * from orders where " + where);
		return db.getRowCount();
	}

	@Test
	public void connectsThroughItsOwnPoolUntilTheResourcesAreDestroyed() throws Exception {
		TestSettings.load(folder.getRoot(), TestSettings.pool(URL));
		DbPool.resInit();
		DbPool pool = (DbPool) Resource.get("DefaultDbPool_0");
		// The three seeded rows are read through a connection taken from the pool.
		assertEquals(3, orders("1 = 1"));

		// After the resources are released, the pool's entry is gone. A query then returns false
		// instead of throwing, and the pool itself reports that it is not initialised.
		Resource.resDestry();
		assertNull(Resource.get("DefaultDbPool_0"));
		assertFalse(db.execQuerySQL("select * from orders"));
		try {
			pool.getDataSource();
			assertTrue("pool still open", false);
		} catch (Exception e) {
			assertEquals("Dbpool is not init.", e.getMessage());
		}
	}

	@Test
	public void connectsThroughTheJndiNameOfItsPoolNumber() throws Exception {
		// With PoolSelf=false, DBBean looks up a DataSource by name. ConnectionPoolJDNI serves
		// number 0 and ConnectionPoolJDNI_2 serves new DBBean(2).
		TestSettings.load(folder.getRoot(), new String[]{"PoolSelf=false", "ConnectionPoolJDNI=jdbc/pay",
				"ConnectionPoolJDNI_2=jdbc/pay2"});
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(URL);
		ds.setUser("sa");
		Naming.bound.put("jdbc/pay", ds);
		Naming.bound.put("jdbc/pay2", ds);
		// The system property makes new InitialContext instances use Naming. It is cleared in
		// finally so later tests get the normal lookup.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
		try {
			assertEquals(3, orders("1 = 1"));
			assertTrue(new DBBean(2).execQuerySQL("select * from orders"));
			// The names are recorded in lookup order, which shows that each bean used the name for
			// its own number.
			assertEquals(Arrays.asList(new String[]{"jdbc/pay", "jdbc/pay2"}), Naming.looked);
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}

	@Test
	public void queriesGiveRowsColumnsAndCounts() {
		assertTrue(db.execQuerySQL("select id, merchant_name from orders order by id"));
		// getResult flattens rows in row order as strings: 3 rows times 2 columns gives six
		// values.
		assertArrayEquals(new String[]{"1", "alpha", "2", "beta", "3", "gamma"}, db.getResult());
		assertArrayEquals(new String[]{"ID", "MERCHANT_NAME"}, db.getAllColName());
		// Column numbers start at 1, so 2 is MERCHANT_NAME.
		assertEquals("MERCHANT_NAME", db.getColName(2));
		assertEquals(2, db.getColCount());
		assertEquals(3, db.getRowCount());

		assertTrue(db.execQuerySQL("select merchant_name from orders where id > ?", new Object[]{"1"}));
		assertArrayEquals(new String[]{"beta", "gamma"}, db.getResult());
		// A failing query returns false rather than throwing.
		assertFalse(db.execQuerySQL("select * from no_such_table"));
	}

	@Test
	public void updatesChangeRows() {
		assertTrue(db.execUpdateSQL("update orders set amount = amount + 1 where amount < 3"));
		// Amounts 1.25 and 2.5 are below 3, and 3 is not, so two rows change.
		assertEquals(2, db.getUpdateCount());
		assertTrue(db.execUpdateSQL("update orders set merchant_name = ? where id = ?", new String[]{"delta", "3"}));
		assertEquals(1, db.getUpdateCount());
		assertEquals(1, orders("merchant_name = 'delta'"));
	}

	@Test
	public void countsAndSumsAQueryThatEndsInOrderBy() {
		String sql = "select id, amount from orders where id >= ? order by id";
		Object[] param = new Object[]{"2"};
		// The query ends in order by, which the count and sum must cope with. With id >= 2 there
		// are 2 rows summing 2.5 + 3 = 5.5. With id >= 1 there are 3 rows summing 1.25 + 2.5 + 3 =
		// 6.75.
		assertEquals("2", db.getCount(sql, param));
		assertEquals("5.5", db.getSum(sql, param, "amount"));
		assertArrayEquals(new String[]{"3", "6.75"}, db.getCountAndSum(sql, new Object[]{"1"}, "amount"));
	}

	@Test
	public void procedureCommitsOnZeroAndRollsBackOtherwise() throws Exception {
		// Two input values and one output. The output "0" commits the procedure's insert of row 8,
		// and auto-commit is back on afterwards.
		assertTrue(db.execProcess("call pay_order_set(?,?,?)", new String[]{"8", "0"}, 2, 1));
		assertArrayEquals(new String[]{"0"}, db.getResult());
		assertEquals(1, orders("id = 8"));
		assertTrue(db.getAutoCommit());

		// The non-zero output "E01" rolls back the insert of row 9, even though the procedure made
		// it.
		assertTrue(db.execProcess("call pay_order_set(?,?,?)", new String[]{"9", "E01"}, 2, 1));
		assertArrayEquals(new String[]{"E01"}, db.getResult());
		assertEquals(0, orders("id = 9"));

		// A call with two placeholders for a three-argument procedure fails and returns false, as
		// does an unknown procedure.
		assertFalse(db.execProcess("call pay_order_set(?,?)", new String[]{"9", "0"}, 2, 1));
		assertFalse(db.execProcess("call no_such_procedure(?)", new String[]{"9"}, 1, 0));
	}

	@Test
	public void rowsBecomeBeans() {
		// Columns are matched to bean properties by converted name, so MERCHANT_NAME fills
		// merchantName. With select *, AMOUNT has no matching property in Order, and the call
		// still succeeds. An unknown class name gives null.
		List beans = db.execQuerySQLgetObjects("select id, merchant_name from orders order by id",
				Order.class.getName());
		assertEquals(3, beans.size());
		assertEquals("alpha", ((Order) beans.get(0)).getMerchantName());
		beans = db.execQuerySQLgetObjects("select * from orders where id = ?", Order.class.getName(),
				new Object[]{"2"});
		Order order = (Order) beans.get(0);
		assertEquals("2", order.getId());
		assertEquals("beta", order.getMerchantName());
		assertNull(db.execQuerySQLgetObjects("select id from orders", "NoSuchBean"));
	}

	@Test
	public void batchesRunTogetherAndRollBackOnAFailure() throws Exception {
		// The string is split at ';' and each statement's count is returned: the insert gives 1,
		// then the update changes all four rows.
		int[] counts = db.doBatch("insert into orders values (4, 'd', 1);update orders set amount = 0");
		assertArrayEquals(new int[]{1, 4}, counts);

		List sql = new ArrayList();
		List params = new ArrayList();
		sql.add("insert into orders values (?, ?, 1)");
		params.add(new String[]{"5", "e"});
		sql.add("insert into orders values (?, ?, 1)");
		params.add(new String[]{"1", "duplicate"});
		// The second insert repeats primary key 1. doBatch returns 2 and undoes the first insert,
		// so row 5 is absent.
		assertEquals(2, db.doBatch(sql, params));
		assertEquals(0, orders("id = 5"));
		params.remove(1);
		// With one parameter array for two statements, doBatch returns -1.
		assertEquals(-1, db.doBatch(sql, params));
		sql.remove(1);
		// With matching lists it returns 0, and row 5 is committed.
		assertEquals(0, db.doBatch(sql, params));
		assertEquals(1, orders("id = 5"));
	}

	/**
	 * All properties are Strings, so the NUMBER id arrives as "2".
	 */
	public static class Order {
		private String id;

		private String merchantName;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}
	}

	/**
	 * Stands in for the servlet container's naming: java:/comp/env holds the bound DataSources.
	 */
	public static class Naming implements InitialContextFactory, InvocationHandler {
		/**
		 * Static, because the JNDI machinery creates the factory itself by reflection. Both maps
		 * are shared by every test in the JVM.
		 */
		static Map bound = new HashMap();

		static List looked = new ArrayList();

		public Context getInitialContext(Hashtable environment) {
			// Every Context method on the proxy is routed to invoke below.
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Context.class}, this);
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			// Methods other than lookup, such as close, do nothing and return null.
			if (!"lookup".equals(method.getName())) {
				return null;
			}
			// Looking up the environment context returns the same proxy, so a later lookup of a
			// bare name also reaches bound without being recorded twice.
			if ("java:/comp/env".equals(args[0])) {
				return proxy;
			}
			looked.add(args[0]);
			return bound.get(args[0]);
		}
	}
}
