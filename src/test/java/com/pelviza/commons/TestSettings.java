package com.pelviza.commons;

import com.pelviza.commons.res.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes settings files for the tests and loads them as the default settings.
 */
public class TestSettings {

	public static File write(File file, String[] lines) throws IOException {
		FileWriter writer = new FileWriter(file);
		for (int i = 0; i < lines.length; i++) {
			writer.write(lines[i] + "\n");
		}
		writer.close();
		return file;
	}

	public static File load(File dir, String[] lines) throws IOException {
		File file = write(new File(dir, "settings.properties"), lines);
		Config.setConfigResource(file.getPath());
		return file;
	}

	/** Settings for a DbPool of the library's own on the given H2 database. */
	public static String[] pool(String url) {
		return new String[]{"PoolSelf=true", "DriverClass_0=org.h2.Driver", "DbURL_0=" + url,
				"UserName_0=sa", "PassWord_0=", "DbPoolMaxActive_0=3", "DbPoolMaxIdle_0=1",
				"DbPoolMinIdle_0=0"};
	}
}
