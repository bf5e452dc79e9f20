package com.caldanix.g2s.smarthost.v1.services.iddatabase;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;

import java.util.Collection;

import uber.core.database.xml.XmlDatabase.XmlDatabaseListener;

/**
 * API of the ID database platform service: the ID records of players and employees, kept in the
 * XML ID database, and the generic countdown override.
 */
public interface IdDatabaseServiceApi extends PlatformServiceApi {

    /** Adds the record, or replaces the record with the same ID number. */
    void add(IdDatabase.IdInfo idInfo);

    /**
     * Registers with the XML ID database the service opened. Pair each call with removeListener.
     */
    void addListener(XmlDatabaseListener listener);

    void delete(G2sIdNumber idNumber);

    Collection<IdDatabase.IdInfo> getAllIdInfo();

    /**
     * Returns the current generic countdown override. Replace it through update.
     */
    PlayerDeviceSetCountdownOverride getGenericOverrides();

    /**
     * The mode set in the service config. Nothing in the service changes it while it runs.
     */
    IdDatabaseMode getIdDatabaseMode();

    /**
     * The record with this ID number; when there is none, a new player record is made and kept if
     * createIfMissing is set, otherwise null.
     */
    IdDatabase.IdInfo getIdInfo(G2sIdNumber idNumber, boolean createIfMissing);

    /**
     * The record with this full name and password; when there is none, a new player record with
     * a fresh ID number is made and kept if createIfMissing is set, otherwise null.
     */
    IdDatabase.IdInfo getIdInfo(String fullName, String password, boolean createIfMissing);

    /** The record with this player id, or null. */
    IdDatabase.IdInfo getIdInfoByPlayerId(String playerId);

    /** True when the database file did not exist before this run. */
    boolean isNewDatabase();

    void removeListener(XmlDatabaseListener listener);

    /** Replaces the generic countdown override and saves the database. */
    void update(IdDatabase.PlayerDeviceSetCountdownOverrideImpl genericOverrides);
}
