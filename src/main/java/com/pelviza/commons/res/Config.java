/*
 * Static front over ConfigResource objects kept in the shared Resource registry, mostly under the
 * key "DefaultConfig". Each setConfigResource variant loads properties from the classpath or from
 * a file, then replaces the registry entry. getProperty and getConfigResource read that entry, so
 * a setter must run first. The last file name given is kept so reloadConfig can read the same
 * source again.
 */
package com.pelviza.commons.res;

import java.io.IOException;

public class Config {

	private static String fileName;

	public static String getProperty(String property) {
		ConfigResource defaultConfigResource = (ConfigResource) Resource.get("DefaultConfig");
		return defaultConfigResource.getProperty(property);
	}

	public static ConfigResource getConfigResource() {
		ConfigResource configResource = (ConfigResource) Resource.get("DefaultConfig");
		return configResource;
	}

	public static ConfigResource getConfigResource(String ConfigName) {
		ConfigResource configResource = (ConfigResource) Resource.get(ConfigName);
		return configResource;
	}

	public static void setConfigResource() {
		ConfigResource defaultConfigResource = new ConfigResource();
		try {
			defaultConfigResource.loadConfig();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Resource.remove("DefaultConfig");
		Resource.put("DefaultConfig", defaultConfigResource);
	}

	public static void setConfigResource(String fileName) {
		Config.fileName = fileName;
		ConfigResource defaultConfigResource = new ConfigResource();
		try {
			defaultConfigResource.loadConfig(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Resource.remove("DefaultConfig");
		Resource.put("DefaultConfig", defaultConfigResource);
	}

	public static void setConfigResource(String configName, String fileName) {
		Config.fileName = fileName;
		ConfigResource defaultConfigResource = new ConfigResource();
		try {
			defaultConfigResource.loadConfig(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Resource.remove(configName);
		Resource.put(configName, defaultConfigResource);
	}

	public static void reloadConfig() {
		try {
			if (fileName!=null) {
				// This reloads into the object already registered, so code holding that
				// ConfigResource sees the new values without a new lookup.
				Config.getConfigResource().loadConfig(fileName);
			} else {
				Config.getConfigResource().loadConfig();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
