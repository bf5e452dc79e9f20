/*
 * Stores SmartEgm objects keyed by their EgmId, passing every Repository call to the shared
 * RepositoryImpl logic and supplying only the backing map. Saving an EGM whose id is already
 * present replaces the earlier entry, and lookups of absent ids come back as error results rather
 * than null.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.repository;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.UberCallResult;

/**
 * SmartEgm repository implementation
 */
public class EgmRepository extends RepositoryImpl<EgmId, SmartEgm> implements Repository<EgmId, SmartEgm> {

    /**
     * Static, so every EgmRepository instance reads and writes the same entries; ConcurrentHashMap
     * rejects null keys and values, so saving an EGM with a null id throws.
     */
    private static Map<EgmId, SmartEgm> cache = new ConcurrentHashMap<>();

    @Override
    public UberCallResult<List<SmartEgm>> clear() {
        return clearImpl();
    }

    @Override
    public UberCallResult<SmartEgm> delete(EgmId key) {
        return deleteImpl(key);
    }

    @Override
    public UberCallResult<SmartEgm> get(EgmId key) {
        return getImpl(key);
    }

    @Override
    public UberCallResult<Set<EgmId>> keys() {
        return keysImpl();
    }

    @Override
    public UberCallResult<SmartEgm> save(SmartEgm value) {
        // The key comes from the EGM itself, so a caller cannot store an EGM under a different id.
        return saveImpl(value.getEgmId(), value);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public UberCallResult<List<SmartEgm>> values() {
        return valuesImpl();
    }

    @Override
    protected Map<EgmId, SmartEgm> getCache() {
        return cache;
    }
}
