/*
 * Stores SlotLocation objects keyed by their Coordinates, delegating each Repository operation to
 * RepositoryImpl and supplying only the backing map. Which entries count as the same location
 * depends on how Coordinates defines equality and hashing. Saving a location at already-stored
 * coordinates replaces the previous one, and absent coordinates yield error results.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.repository;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotLocation;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Coordinates;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.UberCallResult;

/**
 * SlotLocation repository implementation
 */
public class SlotLocationRepository extends RepositoryImpl<Coordinates, SlotLocation> implements Repository<Coordinates, SlotLocation> {

    /**
     * Static, so every SlotLocationRepository instance sees the same locations; ConcurrentHashMap
     * rejects null keys and values, so a location with null coordinates cannot be saved.
     */
    private static Map<Coordinates, SlotLocation> cache = new ConcurrentHashMap<>();

    @Override
    public UberCallResult<List<SlotLocation>> clear() {
        return clearImpl();
    }

    @Override
    public UberCallResult<SlotLocation> delete(Coordinates key) {
        return deleteImpl(key);
    }

    @Override
    public UberCallResult<SlotLocation> get(Coordinates key) {
        return getImpl(key);
    }

    @Override
    public UberCallResult<Set<Coordinates>> keys() {
        return keysImpl();
    }

    @Override
    public UberCallResult<SlotLocation> save(SlotLocation value) {
        // Coordinates are read from the location itself, so two locations with equal coordinates
        // occupy one entry and the later save wins.
        return saveImpl(value.getCoordinates(), value);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public UberCallResult<List<SlotLocation>> values() {
        return valuesImpl();
    }

    @Override
    protected Map<Coordinates, SlotLocation> getCache() {
        return cache;
    }
}
