/*
 * Keeps up to ten views under string keys in a least-recently-used cache, so a view built once can
 * be fetched again by key. When an eleventh view is put, the one used longest ago is dropped.
 */
package com.zalsara.lbase.cache;

import android.support.v4.util.LruCache;
import android.view.View;

/**
 * View Cache
 */
public class ViewCache {
	
	private LruCache<String, View> mLruCache;
	public ViewCache() {
		// The capacity of 10 is counted in the units that sizeOf returns, and each view counts as
		// one unit, so the limit is ten entries.
		mLruCache = new LruCache<String, View>(10) {
			@Override
			protected int sizeOf(String key, View value) {
				return value == null ? 0 : 1;
			}
		};
	}

	/**
	 * 缓存View
	 * @param key
	 * @param view
	 */
	public void put(String key, View view) {
		if (mLruCache == null) {
			throw new NullPointerException("请调用init方法进行初始化");
		}
		mLruCache.put(key, view);
	}

	/**
	 * 获取缓存View
	 * @param key
	 * @return
	 */
	public View get(String key) {
		return get(key, null);
	}

	/**
	 * 获取缓存View
	 * @param key
	 * @param defaultView
	 * @return
	 */
	public View get(String key, View defaultView) {
		if (mLruCache == null) {
			throw new NullPointerException("请调用init方法进行初始化");
		}
		View view = mLruCache.get(key);
		// A miss returns defaultView. The one-argument get passes null, so it returns null on a
		// miss.
		return view == null ? defaultView : view;
	}

	/**
	 * 删除缓存View
	 * @param key
	 */
	public void remove(String key) {
		if (mLruCache == null) {
			throw new NullPointerException("请调用init方法进行初始化");
		}
		mLruCache.remove(key);
	}

	/**
	 * 删除所有缓存
	 */
	public void removeAll() {
		if (mLruCache == null) {
			throw new NullPointerException("请调用init方法进行初始化");
		}
		// size() is the sum of sizeOf over the entries, which here is the number of cached views,
		// so evictAll runs only when something is cached.
		if (mLruCache.size() > 0) {
			mLruCache.evictAll();
		}
	}
}
