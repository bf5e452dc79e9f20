package com.caldanix.g2s.egm.datamodel.engine.floor.repository;

import java.util.List;
import java.util.Set;

import uber.prime.types.UberCallResult;

/**
 * Generic repository interface to allow data to be saved and retrieved from a store
 */
public interface Repository<K, V> {

    /**
     * Removes every entry and returns the values that were held before the clear.
     */
    UberCallResult<List<V>> clear();

    /**
     * Lookups and deletes of an absent key return an error result, not null.
     */
    UberCallResult<V> delete(K key);

    UberCallResult<V> get(K key);

    UberCallResult<Set<K>> keys();

    UberCallResult<V> save(V value);

    int size();

    UberCallResult<List<V>> values();

}
