package com.vallaren.universalimageloader.cache.memory;

import java.util.Collection;

/**
 * 内存缓存接口。
 *
 */
public interface MemoryCacheAware<K, V> {
	/**
	 * Puts value into cache by appropriated key. Returns <b>true</b> - if
	 * value was put into cache successfully, <b>false</b> - if value wasn't put
	 * into cache.
	 *
	 * @param key
	 *            cache key
	 * @param value
	 *            cached value
	 * @return <b>true</b> - if value was put into cache successfully,
	 *         <b>false</b> - if value was <b>not</b> put into cache
	 */
	boolean put(K key, V value);

	/**
	 * Returns value by appropriated key, or <b>null</b> if value isn't found
	 * for key.
	 *
	 * @param key
	 *            cache key
	 * @return value by appropriated key, or <b>null</b> if value isn't found
	 */
	V get(K key);

	/**
	 * Removes value by appropriated key.
	 *
	 * @param key
	 *            cache key
	 */
	void remove(K key);

	/**
	 * Returns all keys of cache.
	 *
	 */
	Collection<K> keys();

	/**
	 * Removes all values.
	 *
	 */
	void clear();
}
