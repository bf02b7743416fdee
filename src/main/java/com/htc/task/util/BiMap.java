/*
 * Keeps two HashMaps in step so a key maps to its value and a value back to its key; put writes
 * both.
 */
package com.htc.task.util;

import java.util.HashMap;

public class BiMap<K, V> {
    HashMap<K, V> mKVMap = new HashMap<K,V>();
    HashMap<V, K> mVKMap = new HashMap<V,K>();

    public void put(K k, V v) {
        mKVMap.put(k, v);
        mVKMap.put(v, k);
    }

    public V get(K k) {
        return mKVMap.get(k);
    }

    public K getKey(V v) {
        return mVKMap.get(v);
    }

    public int size() {
        return mKVMap.size();
    }
}
