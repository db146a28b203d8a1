// Replacement for the Trinea android-common library: a bounded cache whose missing values are fetched by an OnGetDataListener.
package cn.trinea.android.common.service.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.service.CacheFullRemoveType;

public class PreloadDataCache<K, V> {

	public interface OnGetDataListener<K, V> extends Serializable {
		CacheObject<V> onGetData(K key);
	}

	private final int maxSize;
	private final Map<K, CacheObject<V>> cache = new HashMap<K, CacheObject<V>>();
	private CacheFullRemoveType<V> cacheFullRemoveType = new RemoveTypeLastUsedTimeFirst<V>();

	public PreloadDataCache(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setCacheFullRemoveType(CacheFullRemoveType<V> cacheFullRemoveType) {
		this.cacheFullRemoveType = cacheFullRemoveType;
	}

	/** The cached value, marked as used now, or null. */
	protected synchronized CacheObject<V> getFromCache(K key) {
		CacheObject<V> object = cache.get(key);
		if (object != null) {
			object.setLastUsedTime(System.currentTimeMillis());
		}
		return object;
	}

	/** Stores the value, first removing entries chosen by the remove type while the cache is full. */
	protected synchronized void put(K key, CacheObject<V> value) {
		while (!cache.containsKey(key) && cache.size() >= maxSize && !cache.isEmpty()) {
			Map.Entry<K, CacheObject<V>> first = null;
			for (Map.Entry<K, CacheObject<V>> e : cache.entrySet()) {
				if (first == null || cacheFullRemoveType.compare(e.getValue(), first.getValue()) < 0) {
					first = e;
				}
			}
			cache.remove(first.getKey());
			onRemoved(first.getKey(), first.getValue());
		}
		cache.put(key, value);
	}

	protected void onRemoved(K key, CacheObject<V> value) {
	}
}
