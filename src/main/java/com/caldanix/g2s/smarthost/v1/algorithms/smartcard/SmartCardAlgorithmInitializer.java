/*
 * Brings every smart card device owned by the algorithm into a known state. For each device it
 * sends, in order, a status query, a profile query, a set-state command and a log query, folding
 * each response into the device. The status step also links the device to a smart card record from
 * the algorithm's smart card service, creating one when none exists for the reported id. The log
 * step copies new log entries into that record. The first failed request ends execute with false,
 * leaving later devices unprocessed.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.smartcard;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.common.smartcard.types.ScLogEntry;
import com.caldanix.gsa.common.smartcard.types.ScLogEntryImpl;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardLog;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardProfile;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSetSmartCardState;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardLogList;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardProfile;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardStatus;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.ScException;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardLogEntry;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class SmartCardAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    private static final String SC_INITIALIZER = "SC Initializer";

    private final SmartCardAlgorithm algorithm;

    SmartCardAlgorithmInitializer(final SmartCardAlgorithm algorithm) {
        super(algorithm);
        this.algorithm = algorithm;
    }

    @Override
    public boolean execute() {
        // Order matters: the log step only merges entries when device.getSmartCard() is non-null,
        // and the status step is where a card gets inserted.
        for (SmartCardDevice device : getAllOwnedDevices(SmartCardDevice.class)) {
            if (!sendGetSmartCardStatus(device)) {
                return false;
            }
            if (!sendGetSmartCardProfile(device)) {
                return false;
            }
            if (!sendSetSmartCardState(device)) {
                return false;
            }
            if (!sendGetSmartCardLog(device)) {
                return false;
            }
        }
        return true;
    }

    private void logProfile(final SmartCardDevice device) {
        infof("Smart Card Profile: %s", device);
    }

    /**
     * Logs both enable flags read from the device, so it must run after device.update has stored
     * the new status.
     */
    private void logStatus(final SmartCardDevice device) {
        infof("Smart Card Device Status: %s", device);
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    private boolean sendGetSmartCardLog(final SmartCardDevice device) {
        SmartCardGetSmartCardLog request = new SmartCardGetSmartCardLog(device, 0L, 0);

        ResponseAPICallResult2<SmartCardSmartCardLogList> result = this.sendRequest(request, SmartCardSmartCardLogList.class, SC_INITIALIZER);
        // Each sender hands the result and its failure text to logIt before checking isError, so a
        // failure is reported before false propagates to execute.
        logIt(result, "Failed to deliver the smartCard.getSmartCardLog command");
        if (result.isError()) {
            return false;
        }

        ScSmartCard smartCard = device.getSmartCard();
        if( smartCard != null) {
            for (SmartCardLogEntry logEntry : result.getResponse().getLog()) {
                // Only entries for the card currently in the device are taken, and a transaction
                // id the card already holds is skipped, so running the initializer again adds no
                // duplicates.
                if (logEntry.getIdNumber().equals(smartCard.getIdNumber()) && smartCard.getLogEntry(logEntry.getTransactionId()) == null) {
                    ScDirection direction = logEntry.getDirection();
                    // The entity is the EGM id from the request for FROM_EGM entries and the
                    // literal "smart card" for every other direction.
                    String entity = direction == ScDirection.FROM_EGM ? request.getEgmId().getEgmId() : "smart card";
                    G2sAmount reqAmt = logEntry.getReqAmt();
                    G2sAmount transAmt = logEntry.getTranAmt();
                    ScException smartcardException = logEntry.getSmartCardException();
                    // Any exception code other than SUCCESS collapses to UNKNOWN, so the specific
                    // code from the EGM is not kept in the stored entry.
                    ScLogEntry.Exception exception = smartcardException == ScException.SUCCESS ? ScLogEntry.Exception.NONE : ScLogEntry.Exception.UNKNOWN;
                    ScLogEntry entry = new ScLogEntryImpl(logEntry.getTransactionId(), direction, entity, reqAmt, transAmt, exception);

                    smartCard.addLogEntry(entry);
                }
            }
        }
        return true;
    }

    private boolean sendGetSmartCardProfile(final SmartCardDevice device) {
        SmartCardGetSmartCardProfile request = new SmartCardGetSmartCardProfile(device);

        ResponseAPICallResult2<SmartCardSmartCardProfile> result = this.sendRequest(request, SmartCardSmartCardProfile.class, SC_INITIALIZER);
        logIt(result, "Failed to deliver the smartCard.getSmartCardProfile command");
        if (result.isError()) {
            return false;
        }

        device.update(result.getResponse().getProfile());
        logProfile(device);
        return true;
    }

    private boolean sendGetSmartCardStatus(final SmartCardDevice device) {
        SmartCardGetSmartCardStatus request = new SmartCardGetSmartCardStatus(device);

        ResponseAPICallResult2<SmartCardSmartCardStatus> result = this.sendRequest(request, SmartCardSmartCardStatus.class, SC_INITIALIZER);
        logIt(result, "Failed to deliver the smartCard.getSmartCardStatus command");
        if (result.isError()) {
            return false;
        }

        SmartCardDeviceStatus status = result.getResponse().getStatus();
        // An empty id skips the card lookup and insertion entirely; the device status is still
        // updated below.
        if (!status.getIdNumber().isEmpty()){
            // Looks up an existing record by the reported id and only creates one from this status
            // when the service returns null, so repeated runs reuse the same card.
            ScSmartCard smartCard = algorithm.getSmartCardServiceApi().getSmartCard(result.getResponse().getStatus().getIdNumber());
            if( smartCard == null) {
                smartCard = algorithm.getSmartCardServiceApi().createSmartCard(device.getSchemaVersion(), status);
            }
            device.insertCard(smartCard);
        }

        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    private boolean sendSetSmartCardState(final SmartCardDevice device) {
        // The set-state reply is a status message, handled exactly like the status query: the
        // device is updated and its enable flags are logged.
        SmartCardSetSmartCardState request = new SmartCardSetSmartCardState(device, true, "");
        ResponseAPICallResult2<SmartCardSmartCardStatus> result = this.sendRequest(request, SmartCardSmartCardStatus.class, SC_INITIALIZER);
        logIt(result, "Failed to deliver the smartCard.setSmartCardState command");
        if (result.isError()) {
            return false;
        }

        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }
}
