/*
 * Tests PageFactory and Page on an in-memory H2 table of five payments inserted out of id order,
 * so only the query's order by gives ascending ids. Page rows become Payment beans, and ids reads
 * their ids in page order. One test pages through the library's own pool and one through the plain
 * connection from the settings. Another checks Page arithmetic without a database, and the last
 * runs PageFactory.main with its output captured.
 */
package com.pelviza.commons.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelviza.commons.TestSettings;
import com.pelviza.commons.res.Resource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PageFactoryTest {

	static final String URL = "jdbc:h2:mem:page;MODE=Oracle;DB_CLOSE_DELAY=-1";

	static final String SQL = "select id, amount from payments order by id";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Connection keep;

	@Before
	public void setUp() throws Exception {
		keep = DriverManager.getConnection(URL, "sa", "");
		Statement st = keep.createStatement();
		st.execute("drop all objects");
		st.execute("create table payments(id number(10) primary key, amount number(10,2))");
		// The amounts sum to 5 + 1.5 + 4 + 2 + 3 = 15.5.
		st.execute("insert into payments values (5, 5), (1, 1.5), (4, 4), (2, 2), (3, 3)");
	}

	@After
	public void tearDown() throws Exception {
		Resource.resDestry();
		keep.close();
	}

	private List ids(Page page) {
		List ids = new ArrayList();
		for (int i = 0; i < page.getList().size(); i++) {
			ids.add(((Payment) page.getList().get(i)).getId());
		}
		return ids;
	}

	@Test
	public void pagesRowsFromItsOwnPool() throws Exception {
		TestSettings.load(folder.getRoot(), TestSettings.pool(URL));
		Resource.resInit();
		// Page size 2 and page 2 give the third and fourth rows. 5 rows make 3 pages, and the
		// amount column is summed over all rows as "15.50", with two decimals.
		Page page = new PageFactory(SQL, "amount", Payment.class.getName(), 2).getPage(2);
		assertEquals("[3, 4]", ids(page).toString());
		assertEquals(5, page.getTotal());
		assertEquals(3, page.getTotal_page());
		assertTrue(page.getHasnext());
		assertTrue(page.getHasprev());
		assertEquals("15.50", page.getAmount());
	}

	@Test
	public void returnsEveryRowWithoutPaging() throws Exception {
		TestSettings.load(folder.getRoot(), new String[]{"DbURL_0=" + URL, "UserName_0=sa", "PassWord_0="});
		// A page size of -1 returns every row and reports 0 pages. Asking for page 2 with size 10
		// still returns all five rows.
		Page page = new PageFactory(SQL, Payment.class.getName(), -1).getPage(2);
		assertEquals("[1, 2, 3, 4, 5]", ids(page).toString());
		assertEquals(0, page.getTotal_page());
		page = new PageFactory(SQL, Payment.class.getName(), 10).getPage(2);
		assertEquals("[1, 2, 3, 4, 5]", ids(page).toString());
		// With no amount column named, the sum stays "0.00".
		assertEquals("0.00", page.getAmount());
	}

	@Test
	public void pageArithmeticKeepsToTheLastPage() {
		// 25 rows at 10 per page make 3 pages. The requested page 5 is held to 3, and the end is 3
		// × 10 = 30, not 25.
		Page page = new Page(25, 5, 10, new ArrayList());
		assertEquals(3, page.getIndex());
		assertEquals(30, page.getEnd());
		assertFalse(page.getHasnext());
		assertTrue(page.getHasprev());
		page.setAmount(new BigDecimal("15.555"));
		// The amount is rounded to two places: 15.555 becomes 15.56.
		assertEquals("15.56", page.getAmount());

		// A page size of 0 gives no pages and an end of 0, without dividing by zero.
		page = new Page(25, 1, 0, new ArrayList());
		assertEquals(0, page.getTotal_page());
		assertEquals(0, page.getEnd());
		assertFalse(page.getHasnext());
	}

	@Test
	public void mainCountsTheChannelsThroughTheDefaultConnection() {
		// Removes the DefaultConfig entry from Resource so that settings loaded by an earlier test
		// in the same JVM are not what main uses.
		Resource.remove("DefaultConfig");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to read main's "count=" line, and restored in finally even
		// if main throws.
		System.setOut(new PrintStream(printed));
		try {
			PageFactory.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("count=3"));
	}

	public static class Payment {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * Gives the AMOUNT column a setter to land on; the value is dropped because the tests
		 * check only ids.
		 */
		public void setAmount(String amount) {
		}
	}
}
