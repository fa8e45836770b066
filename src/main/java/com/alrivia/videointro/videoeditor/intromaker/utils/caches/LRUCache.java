/*
 * Fixed-capacity map that evicts the least recently used key. mDataList keeps keys from oldest to
 * newest use; get and put move a key to the end, and inserting a new key while full first removes
 * the head. Every method is synchronized on the cache instance.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.caches;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LRUCache<K, T> {
    private List<K> mDataList;
    private Map<K, T> mMapData;

    /**
     * cacheSize must be at least 1: with 0 or less, the first put of a new key calls get(0) on an
     * empty list and throws.
     */
    private int mCacheSize = 1;

    public LRUCache(int cacheSize) {
        mCacheSize = cacheSize;
        mMapData = new HashMap<>();
        mDataList = new LinkedList<>();
    }

    public synchronized boolean contains(K key) {
        return mMapData.containsKey(key);
    }

    public synchronized T get(K key) {
        // Returns null both on a miss and for a key stored with a null value.
        T data = null;
        if (mMapData.containsKey(key)) {
            // A hit moves the key to the newest position; removal from the LinkedList is a linear
            // scan.
            mDataList.remove(key);
            mDataList.add(key);
            data = mMapData.get(key);
        }
        return data;
    }

    public synchronized void put(K key, T data) {
        if (mMapData.containsKey(key)) {
            mDataList.remove(key);
            mDataList.add(key);
            mMapData.put(key, data);
        } else {
            if (mDataList.size() >= mCacheSize) {
                K deleteKey = mDataList.get(0);
                remove(deleteKey);
            }

            mMapData.put(key, data);
            mDataList.add(key);
        }
    }

    public synchronized void remove(K key) {
        mMapData.remove(key);
        mDataList.remove(key);
    }
}
