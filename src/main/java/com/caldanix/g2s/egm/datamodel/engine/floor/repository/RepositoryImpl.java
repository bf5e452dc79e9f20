/*
 * Map-backed repository operations that subclasses reuse by supplying getCache; lookups and
 * deletions of absent keys return an error result with the message "missing value" instead of
 * null, and listing methods hand back read-only results.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.repository;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uber.prime.types.UberCallResult;

/**
 * Abstract repository implementation
 */
abstract class RepositoryImpl<K, V> {

    /**
     * Values are listed before the map is cleared so the result holds what was removed; on an
     * empty map it is an empty list.
     */
    protected UberCallResult<List<V>> clearImpl() {
        UberCallResult<List<V>> values = valuesImpl();
        getCache().clear();
        return values;
    }

    /**
     * Map.remove returns null for an absent key, which is turned into the error result.
     */
    protected UberCallResult<V> deleteImpl(K key) {
        V previous = getCache().remove(key);
        return previous != null
            ? UberCallResult.newInstance(previous)
            : UberCallResult.<V>newError("missing value");
    }

    /**
     * Subclasses decide which map backs the repository, and therefore whether instances share
     * data.
     */
    protected abstract Map<K, V> getCache();

    protected UberCallResult<V> getImpl(K key) {
        V value = getCache().get(key);
        return value != null
            ? UberCallResult.newInstance(value)
            : UberCallResult.<V>newError("missing value");
    }

    /**
     * A read-only view over the live key set, so it reflects later saves and deletions rather than
     * a snapshot.
     */
    protected UberCallResult<Set<K>> keysImpl() {
        Set<K> set = getCache().keySet();
        return UberCallResult.newInstance(Collections.unmodifiableSet(set));
    }

    protected UberCallResult<V> saveImpl(K key, V value) {
        getCache().put(key, value);
        return UberCallResult.newInstance(value);
    }

    protected int sizeImpl() {
        return getCache().size();
    }

    /**
     * toList copies the values at call time, so the returned list does not change with later
     * saves.
     */
    protected UberCallResult<List<V>> valuesImpl() {
        List<V> list = getCache().values().stream().toList();
        return UberCallResult.newInstance(Collections.unmodifiableList(list));
    }
}
