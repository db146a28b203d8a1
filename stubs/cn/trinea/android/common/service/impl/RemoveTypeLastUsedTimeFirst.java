// Replacement for the Trinea android-common library: when the cache is full, the entry used longest ago goes first.
package cn.trinea.android.common.service.impl;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.service.CacheFullRemoveType;

public class RemoveTypeLastUsedTimeFirst<T> implements CacheFullRemoveType<T> {

	@Override
	public int compare(CacheObject<T> a, CacheObject<T> b) {
		return Long.compare(a.getLastUsedTime(), b.getLastUsedTime());
	}
}
