/*
 * Holds one Properties set, loaded either from Config.properties at the classpath root or from a
 * file path. Each load replaces the whole set with a new one, while setProp adds entries in memory
 * only.
 */
package com.pelviza.commons.res;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigResource {

	private InputStream configFile;
	private Properties props;

	public String getProperty(String property) {
		return props.getProperty(property);
	}

	public void loadConfig() throws IOException {
		configFile = this.getClass().getResourceAsStream("/Config.properties");
		props = new Properties();
		props.load(configFile);
		configFile.close();
	}

	public void loadConfig(String fileName) throws IOException {
		configFile = new FileInputStream(new File(fileName));
		props = new Properties();
		props.load(configFile);
		configFile.close();
	}

	public void setProp(String name, String value) {
		// Lets values be set before any load, or without one.
		if (props == null) {
			props = new Properties();
		}
		props.put(name, value);
	}

}
