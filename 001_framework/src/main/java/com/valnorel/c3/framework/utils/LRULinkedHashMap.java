/*
 * Map that evicts the least recently accessed entry once its size passes a fixed limit, with get,
 * put and containsKey locked on the instance.
 */
package com.valnorel.c3.framework.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按访问顺序淘汰最久未使用元素的Map，超过容量时删除最旧的元素
 */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int maxCapacity;

    public LRULinkedHashMap(int maxCapacity) {
        // The true flag orders entries by access, so each get or put moves that entry to the tail
        // and leaves the least recently used entry at the head.
        super(16, 0.75f, true);
        this.maxCapacity = maxCapacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap checks this after each insertion; with maxCapacity 2, a third distinct put
        // makes size 3 and drops the head entry.
        return size() > maxCapacity;
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }
}
