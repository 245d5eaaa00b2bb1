/*
 * Builds a log4j Logger with Log4jUtil writing into a temporary folder and logs one line. It then
 * checks that exactly one file appears, named by the date pattern and the given suffix, and that
 * the line carries the level, source file and line number.
 */
package com.pelviza.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Log4jUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loggedLinesLandInTheTimestampedFile() throws Exception {
		Logger logger = new Log4jUtil("yyyyMMdd").getLogger("pay", folder.getRoot().getPath() + "/", "pay");
		logger.info("order 42 paid");
		File[] files = folder.getRoot().listFiles();
		assertEquals(1, files.length);
		// The pattern yyyyMMdd gives eight digits, followed by "_pay.log".
		assertTrue(files[0].getName(), files[0].getName().matches("\\d{8}_pay\\.log"));
		String log = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		// (?s) lets the leading .* span any earlier lines, and \s* allows the trailing line
		// separator.
		assertTrue(log, log.matches("(?s).* \\[INFO\\] \\[Log4jUtilTest.java:\\d+\\] order 42 paid\\s*"));
	}
}
