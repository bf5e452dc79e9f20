package com.caldanix.gsa.common.smartcard.services;

import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.common.smartcard.types.ScSmartCardImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardDeviceStatus;

/**
 * Where the smart card service keeps its cards, and how it makes new ones. Subclasses store the cards; new cards
 * are made here from a device status (taking over its flags and amounts) or from a serial and ID number.
 */
public abstract class SmartCardPersistenceStrategy {

    protected SmartCardPersistenceStrategy() {
    }

    /** The stored card of this ID number, or null. */
    public abstract ScSmartCard getSmartCard(String idNumber);

    /** The ID numbers of the stored cards. */
    public abstract java.util.Collection<String> getSmartCardsIdNumbers();

    /** Stores (or stores again) a card under its ID number. */
    public abstract void saveSmartCard(ScSmartCard smartCard);

    /** A new card (not stored) with the identity and settings the device status reports. */
    public ScSmartCard createSmartCard(final SmartCardDeviceStatus status) {
        // Uses the current schema version. The two-argument form takes the version explicitly.
        return createSmartCard(G2SSchemaVersion.getCurrentSchemaVersion(), status);
    }

    /** A new card (not stored) for the schema version with the identity and settings the device status reports. */
    public ScSmartCard createSmartCard(final G2SSchemaVersion schemaVersion, final SmartCardDeviceStatus status) {
        // Serial and ID number come from the status. The boolean flags below are stored as the
        // text "true" or "false".
        final ScSmartCard smartCard = new ScSmartCardImpl(schemaVersion, status.getCardSerialNumber(),
                status.getIdNumber());
        smartCard.setCardBlocked(Boolean.toString(status.isCardBlocked()));
        smartCard.setCashlessEnabled(Boolean.toString(status.isCashlessEnabled()));
        smartCard.setPinRequired(Boolean.toString(status.isPinRequired()));
        smartCard.setPinLocked(Boolean.toString(status.isPinLocked()));
        smartCard.setPinVerified(Boolean.toString(status.isPinVerified()));
        smartCard.setMaxBalanceExceeded(Boolean.toString(status.isMaxBalanceExceeded()));
        smartCard.setAutoTransfer(Boolean.toString(status.isAutoTransfer()));
        // Each amount is set only when the status has one, as its format() text. Otherwise the new
        // card keeps what its constructor gave it.
        if (status.getAutoTransferAmt() != null) {
            smartCard.setAutoTransferAmt(status.getAutoTransferAmt().format());
        }
        if (status.getAutoTransferThreshold() != null) {
            smartCard.setAutoTransferThresholdAmt(status.getAutoTransferThreshold().format());
        }
        if (status.getMaxTransferAmt() != null) {
            smartCard.setMaxTransferAmt(status.getMaxTransferAmt().format());
        }
        return smartCard;
    }

    /** A new card (not stored) with default settings. */
    public ScSmartCard createSmartCard(final String serialNumber, final String idNumber) {
        // Unlike the status-based form, nothing is set beyond what the ScSmartCardImpl constructor
        // gives.
        return new ScSmartCardImpl(G2SSchemaVersion.getCurrentSchemaVersion(), serialNumber, idNumber);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "()";
    }
}
