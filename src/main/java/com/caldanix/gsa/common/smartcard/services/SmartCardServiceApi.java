package com.caldanix.gsa.common.smartcard.services;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardDeviceStatus;

/**
 * The smart card service: the process's store of player smart cards, looked up by ID number.
 */
public interface SmartCardServiceApi extends PlatformServiceApi {

    /** The stored card of this ID number, or null. */
    ScSmartCard getSmartCard(String idNumber);

    /** The ID numbers of the stored cards. */
    java.util.Collection<String> getSmartCardsIdNumbers();

    /** Stores a card (again) under its ID number. */
    void saveSmartCard(ScSmartCard smartCard);

    /** A new card (not yet stored) with what the device status reports. */
    ScSmartCard createSmartCard(G2SSchemaVersion schemaVersion, SmartCardDeviceStatus status);

    /** The stored card of this ID number; a new card (serial number = ID number) is made and stored when there is none. */
    ScSmartCard getOrCreateSmartCard(G2SSchemaVersion schemaVersion, String idNumber);
}
