// Replacement for the Trinea android-common library: maps a cache key to the name of its file.
package cn.trinea.android.common.service;

public interface FileNameRule {

	String getFileName(String key);
}
