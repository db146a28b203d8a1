// Replacement for the Trinea android-common library: string helpers.
package cn.trinea.android.common.util;

public class StringUtils {

	/** True when both are null or equal. */
	public static boolean isEquals(String actual, String expected) {
		return actual == null ? expected == null : actual.equals(expected);
	}
}
