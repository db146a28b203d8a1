/*
 * Reads a system property through reflection; any failure, such as the class or method being
 * unavailable, returns def.
 */
package com.caldelix.dajia.tools;

import java.lang.reflect.Method;

public class SystemPropertiesUtils {

	/** android.os.SystemProperties.get(key, def), which the SDK hides. */
	public static String getProperties(String key, String def) {
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
