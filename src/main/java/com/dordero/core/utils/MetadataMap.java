/*
 * Keeps one map per package name for the whole process, created on first request and returned
 * again on later calls.
 */
package com.dordero.core.utils;

import com.dordero.core.Metadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Recording metadata of this process, per package, keyed by the file MD5. */
public class MetadataMap {
	/**
	 * The outer map is only touched inside synchronized getMap, and the inner maps are concurrent,
	 * so callers can use them without that lock.
	 */
	private static final Map<String, Map<String, List<Metadata>>> MAPS = new HashMap<String, Map<String, List<Metadata>>>();

	public static synchronized Map<String, List<Metadata>> getMap(String packageName) {
		Map<String, List<Metadata>> map = MAPS.get(packageName);
		if (map == null) {
			map = new ConcurrentHashMap<String, List<Metadata>>();
			MAPS.put(packageName, map);
		}
		return map;
	}
}
