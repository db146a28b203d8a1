// Replacement for the Trinea android-common library: orders cache entries; the smallest is removed first when the cache is full.
package cn.trinea.android.common.service;

import cn.trinea.android.common.entity.CacheObject;

public interface CacheFullRemoveType<V> {

	int compare(CacheObject<V> a, CacheObject<V> b);
}
