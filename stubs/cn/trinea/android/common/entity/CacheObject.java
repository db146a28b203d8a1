// Replacement for the Trinea android-common library: a cached value with its usage times.
package cn.trinea.android.common.entity;

import java.io.Serializable;

public class CacheObject<V> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final V data;
	private long lastUsedTime = System.currentTimeMillis();

	public CacheObject(V data) {
		this.data = data;
	}

	public V getData() {
		return data;
	}

	public long getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastUsedTime(long lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}
}
