/*
 * Applies smart card commands to the data model as one layer of a chain of updaters, whose
 * two-argument update methods are matched by reflection against the exact runtime classes of
 * device and command. Log lists feed the EGM log manager and the log event path, while profiles
 * and statuses go into the device. A status with a card ID also resolves or creates the card
 * record through a lazily found service.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.smartcard.services.SmartCardServiceApi;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardLogList;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardLogStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardMsg;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardProfile;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardTransactionReport;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardTransactionReportAck;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class DataModelUpdaterSmartCard extends DataModelUpdaterVoucher {

    /**
     * Set on the first lookup that finds the service; while the service is unavailable it stays
     * null, and each status command looks it up again.
     */
    private volatile SmartCardServiceApi api;

    protected DataModelUpdaterSmartCard(final CoreSmartHostEgm egm,
                                        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * An empty handler still counts the command as processed, rather than warning and counting a
     * miss.
     */
    public void update(final SmartCardDevice device, final G2sErrorCommand command) {
    }

    public void update(final SmartCardDevice device, final SmartCardSmartCardLogList command) {
        // Only the newest entry, by highest sequence number with the first kept on a tie (5, 9, 9
        // gives the first 9), is announced; an empty list gives null and posts no event.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    public void update(final SmartCardDevice device, final SmartCardSmartCardLogStatus command) {
    }

    public void update(final SmartCardDevice device, final SmartCardSmartCardMsg command) {
    }

    public void update(final SmartCardDevice device, final SmartCardSmartCardProfile command) {
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
        device.update(command.getProfile());
    }

    public void update(final SmartCardDevice device, final SmartCardSmartCardStatus command) {
        // A mismatched configuration ID only warns; the status is still applied.
        checkConfigurationId(device, command); //TODO how should we handle errors?
        final SmartCardServiceApi smartCardServiceApi = lookupServiceApi();
        final SmartCardDeviceStatus status = command.getStatus();
        ScSmartCard smartCard = device.getSmartCard();
        // Resolves a card only for a non-empty ID, an available service and a device with no card
        // yet; if no stored card matches, one is built from the status and saved before insertion.
        if (!status.getIdNumber().isEmpty() && smartCardServiceApi != null && smartCard == null) {
            smartCard = smartCardServiceApi.getSmartCard(status.getIdNumber());
            if (smartCard == null) {
                smartCard = smartCardServiceApi.createSmartCard(device.getSchemaVersion(), status);
                smartCardServiceApi.saveSmartCard(smartCard);
            }
            device.insertCard(smartCard);
        }
        device.update(command.getStatus());
    }

    public void update(final SmartCardDevice device, final SmartCardTransactionReport command) {
    }

    public void update(final SmartCardDevice device, final SmartCardTransactionReportAck command) {
    }

    public void update(final SmartCardDevice device, final ThirdPartyCommand command) {
    }

    /**
     * Consumes event handler reports carrying this smart card status type and returns true; other
     * statuses go up the chain, and dev must be a SmartCardDevice for this type.
     */
    @Override
    protected boolean processEventHandlerReportDevice(final AbstractDevice dev, final G2sDeviceStatus deviceStatus) {
        if (deviceStatus instanceof SmartCardSmartCardStatus.SmartCardDeviceStatusImpl) {
            ((SmartCardDevice )dev).update((SmartCardSmartCardStatus.SmartCardDeviceStatusImpl )deviceStatus);
            return true;
        }
        return super.processEventHandlerReportDevice(dev, deviceStatus);
    }

    private SmartCardServiceApi lookupServiceApi() {
        if (api == null) {
            api = PlatformServicesManagerFactoryImpl.getServiceApi(SmartCardServiceApi.class, true).orElse(null);
        }
        return api;
    }

    private void updateLogManager(final Collection<? extends SmartCardLogEntry> logEntries) {
        getEgm().getLogManager().updateSmartCardLog(logEntries);
    }

}
