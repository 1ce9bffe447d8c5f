package com.ms.util;

import java.util.Properties;

/**
 * Stand-in for the Microsoft VM's version query. This is not a Microsoft VM, so the build
 * increment is "0".
 */
public class SystemVersionManager {

	public static Properties getVMVersion() {
		Properties version = new Properties();
		version.put("BuildIncrement", "0");
		return version;
	}
}
