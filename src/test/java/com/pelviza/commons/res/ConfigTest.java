/*
 * Checks that Config reads settings from a file, re-reads it on reloadConfig, and keeps named
 * settings apart from the default ones.
 */
package com.pelviza.commons.res;

import static org.junit.Assert.assertEquals;

import com.pelviza.commons.TestSettings;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void settingsAreLoadedAndReloadedFromTheirFile() throws Exception {
		File file = TestSettings.load(folder.getRoot(), new String[]{"PoolSelf=false"});
		assertEquals("false", Config.getProperty("PoolSelf"));
		TestSettings.write(file, new String[]{"PoolSelf=true"});
		// reloadConfig reads the same file again, so the rewritten value replaces "false".
		Config.reloadConfig();
		assertEquals("true", Config.getProperty("PoolSelf"));

		// With no argument, setConfigResource returns to the default settings, where DriverClass_0
		// is org.h2.Driver.
		Config.setConfigResource();
		assertEquals("org.h2.Driver", Config.getProperty("DriverClass_0"));
	}

	@Test
	public void namedSettingsAreFoundUnderTheirName() throws Exception {
		Config.setConfigResource();
		File file = TestSettings.write(folder.newFile(), new String[]{"DbURL_0=jdbc:h2:mem:other"});
		// Settings registered under a name are looked up by that name and leave the default
		// settings unchanged.
		Config.setConfigResource("OtherConfig", file.getPath());
		assertEquals("jdbc:h2:mem:other", Config.getConfigResource("OtherConfig").getProperty("DbURL_0"));
		assertEquals("org.h2.Driver", Config.getProperty("DriverClass_0"));
	}
}
