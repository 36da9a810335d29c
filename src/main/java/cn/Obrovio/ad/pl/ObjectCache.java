package cn.Obrovio.ad.pl;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept in memory by key; a miss gives null.
 */
public class ObjectCache {

	private static final Map cache = new HashMap();

	public static synchronized Object getCached(String key) {
		return cache.get(key);
	}
}
