/*
 * Generates Java source with BeanCreator and CreateCodeMain, reads each file back as UTF-8 and
 * checks it for exact fragments. It then compiles the same files with the system Java compiler
 * against the classes directory, so the fragments are shown to form valid Java. CreateCodeMain
 * reads c:/WEBServer.ini, which is copied in from ../stubs relative to the working directory
 * before it runs. After each test, Resource.resDestry releases what Resource holds, so the next
 * test starts from the settings it loads itself.
 */
package com.pelviza.commons.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelviza.commons.res.Config;
import com.pelviza.commons.res.Resource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs in target/, the tests' working directory, on the stand-in of stubs/.
 */
public class BeanCreatorTest {

	/**
	 * JUnit gives each test a fresh directory for generated sources and compiled classes and
	 * deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		Resource.resDestry();
	}

	/**
	 * Fails with the path in the message when the generator wrote no file, instead of an
	 * IOException from readAllBytes.
	 */
	private String read(File file) throws Exception {
		assertTrue(file + " written", file.isFile());
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Builds the javac argument list: class output goes to the temporary folder, the classpath is
	 * the relative "classes" directory, and the source paths follow. For example, two files give
	 * six arguments. The null streams send compiler messages to the standard streams, and run
	 * returns 0 only when compilation succeeds.
	 */
	private void assertCompiles(String[] files) {
		String[] args = new String[]{"-d", folder.getRoot().getPath(), "-classpath", "classes"};
		String[] all = new String[args.length + files.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(files, 0, all, args.length, files.length);
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, all));
	}

	@Test
	public void createCodeMainWritesTheProcedureDao() throws Exception {
		// Where "c:" is not a drive, it is a relative directory under the working directory, so
		// the absolute-looking paths below resolve inside it.
		new File("c:").mkdirs();
		Files.copy(Paths.get("../stubs/WEBServer.ini"), Paths.get("c:/WEBServer.ini"),
				StandardCopyOption.REPLACE_EXISTING);
		File dao = new File("c:/src/com/speed/paygateway/dao/PayProc.java");
		// Deleting the file first makes the read below prove that main wrote it in this run rather
		// than leaving an old copy.
		dao.delete();
		CreateCodeMain.main(new String[0]);

		String code = read(dao);
		// The two input arguments come first in the Javadoc as @param lines, and the two output
		// arguments as @return lines.
		assertTrue(code, code.contains("*@param pMerchantId merchant id\n\t*@param pAmount order amount\n\t"
				+ "*@return pRetCode result code, 0 is success\n\t*@return pOrderId new order id\n"));
		assertTrue(code, code.contains("public String[] payOrderCreate(String pMerchantId,double pAmount){"));
		// The number of placeholders is the input count plus the output count: 2 + 2 = 4.
		assertTrue(code, code.contains("\"call PAY_ORDER_CREATE(?,?,?,?) \""));
		// Numeric procedure arguments become double parameters and are turned into strings for the
		// String[] param array.
		assertTrue(code, code.contains("param[1]=String.valueOf(pAmount);"));
		// The last two arguments are the input and output counts: 2 and 2 here, 1 and 2 for the
		// query, 2 and 1 for the refund.
		assertTrue(code, code.contains("dbBean.execProcess(sql, param, 2, 2);"));
		assertTrue(code, code.contains("public String[] payOrderQuery(double pOrderId){"));
		assertTrue(code, code.contains("dbBean.execProcess(sql, param, 1, 2);"));
		assertTrue(code, code.contains("public String[] payOrderRefund(double pOrderId,double pAmount){"));
		assertTrue(code, code.contains("dbBean.execProcess(sql, param, 2, 1);"));
		assertCompiles(new String[]{dao.getPath()});
	}

	@Test
	public void beansOfTablesAndViewsCarryTheColumnComments() throws Exception {
		// With no argument, setConfigResource returns to the default settings, which name the
		// database that DBBean connects to.
		Config.setConfigResource();
		BeanCreator creator = new BeanCreator(new DBBean());
		String dir = folder.newFolder("src").getPath() + "/";
		creator.doBeanCreate("PAY", "gen.pay", dir);

		String table = read(new File(dir + "gen/pay/PcChannelList.java"));
		// The generated text uses "\n\r" line breaks, so the expected fragments must contain that
		// exact pair.
		assertTrue(table, table.contains("  /** channel id  */\n\r private String channelId;"));
		assertTrue(table, table.contains("  /** fee rate per payment  */\n\r public void setFeeRate(String  feeRate) {"));
		assertTrue(table, table.contains(" public String  getChannelName() {\n\r return this.channelName;"));
		String view = read(new File(dir + "gen/pay/PcChannelView.java"));
		assertTrue(view, view.contains(" public String  getChannelName() {"));
		// Schema PAY has no synonyms, and getAllSynonym gives an empty array rather than null.
		assertEquals(0, creator.getAllSynonym("PAY").length);
		assertCompiles(new String[]{dir + "gen/pay/PcChannelList.java", dir + "gen/pay/PcChannelView.java"});
	}

	@Test
	public void baseClassAndNames() throws Exception {
		String dir = folder.getRoot().getPath() + "/";
		// doBaseBeanCreate needs no database, so the creator is built without a DBBean.
		new BeanCreator(null).doBaseBeanCreate("gen.pay", "BaseBean", dir);
		assertTrue(read(new File(dir + "BaseBean.java")).contains("public abstract class BaseBean {"));
		// Underscores split the words. With true, the first letter is lower case; with false, it
		// is upper case, whatever the input's case.
		assertEquals("payMerchantId", BeanCreator.convertName("PAY_MERCHANT_ID", true));
		assertEquals("PayMerchantId", BeanCreator.convertName("pay_merchant_id", false));
	}
}
