/*
 * Stores Player objects keyed by their record GUID, delegating every Repository operation to
 * RepositoryImpl and providing only the backing map. Saving a player whose GUID is already stored
 * replaces the earlier player, and missing keys yield error results rather than null.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.repository;

import com.caldanix.g2s.egm.datamodel.engine.floor.types.Player;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.GUID;
import uber.prime.types.UberCallResult;

/**
 * Player repository implementation
 */
public class PlayerRepository extends RepositoryImpl<GUID, Player> implements Repository<GUID, Player> {

    /**
     * Static, so all PlayerRepository instances share one set of players; ConcurrentHashMap
     * rejects null keys and values, so a player with a null record id cannot be saved.
     */
    private static final Map<GUID, Player> cache = new ConcurrentHashMap<>();

    @Override
    public UberCallResult<List<Player>> clear() {
        return clearImpl();
    }

    @Override
    public UberCallResult<Player> delete(GUID key) {
        return deleteImpl(key);
    }

    @Override
    public UberCallResult<Player> get(GUID key) {
        return getImpl(key);
    }

    @Override
    public UberCallResult<Set<GUID>> keys() {
        return keysImpl();
    }

    @Override
    public UberCallResult<Player> save(Player value) {
        // The record id is read from the player, so the key always matches the stored object at
        // save time.
        return saveImpl(value.getRecordId(), value);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public UberCallResult<List<Player>> values() {
        return valuesImpl();
    }

    @Override
    protected Map<GUID, Player> getCache() {
        return cache;
    }
}
