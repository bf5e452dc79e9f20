package com.caldanix.g2s.smarthost.v1.services.ipdatabase;

import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase.IpUserRecord;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;

import java.util.Collection;

import uber.core.database.xml.XmlDatabase.XmlDatabaseListener;

/**
 * Callers use this interface rather than the service class; every method forwards to the service's
 * database, so none is usable before the service's init() has run.
 */
public interface InformedPlayerDatabaseServiceApi extends PlatformServiceApi
{
    /**
     * Add a listener to the database.
     *
     * @param listener the {@link XmlDatabaseListener} to be added.
     */
    void addListener(XmlDatabaseListener listener);

    /**
     * Add a new user's record to the database.
     *
     * @param userRecord not null.
     */
    void addUserRecord(IpUserRecord userRecord);

    /**
     * Delete all user's records from the database.
     */
    void deleteAll();

    /**
     * Delete user's record from the database.
     *
     * @param idNumber the user's unique ID number.
     */
    void deleteUserRecord(G2sIdNumber idNumber);

    /**
     * @return all user's records.
     */
    Collection<IpUserRecord> getAllRecords();

    /**
     * Get the record of a user currently playing on a particular EGM.
     *
     * @param egmId the unique ID of the EGM the user is currently playing.
     * @return when a user is located, the user's record.
     */
    IpUserRecord getUserRecord(EgmId egmId);

    /**
     * Get the identified user's record.
     *
     * @param idNumber the user's unique ID number.
     * @return when a user is located, the user's record.
     */
    IpUserRecord getUserRecord(G2sIdNumber idNumber);

    /**
     * Get the identified user's record.
     *
     * @param idNumber a textual representation of the user's unique ID number.
     * @return when a user is located, the user's record.
     */
    IpUserRecord getUserRecord(String idNumber);

    /**
     * @param listener previously added by call to {@link #addListener(XmlDatabaseListener)}.
     */
    void removeListener(XmlDatabaseListener listener);

    /**
     * Save user's record to the database.
     */
    void saveUserRecord(IpUserRecord record);

}
