package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * smartCard.smartCardStatus: the EGM reports the status of a smart card device (the card it holds and its transfer
 * limits).
 */
@AnnotationGSACommand(frameKey = SmartCardSmartCardStatus.COMMAND_NAME, summary = SmartCardSmartCardStatus.SUMMARY,
        commandTag = SmartCardSmartCardStatus.COMMAND_NAME)
public class SmartCardSmartCardStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "smartCardStatus";
    public static final String SUMMARY = "smartCard.smartCardStatus";

    /**
     * This is either a SmartCardDeviceStatusImpl read from the received element or the caller's
     * object as passed.
     */
    private SmartCardDeviceStatus status;

    /** The attributes every device status has (configuration id, enabled and locked flags). */
    private final AbstractDevice.DeviceStatus deviceStatus;

    /**
     * The status of a smart card device as a smartCardStatus element carries it.
     */
    public static class SmartCardDeviceStatusImpl extends SmartCardDeviceStatus {

        /**
         * Every getter answers from this parsed instance, so none of the inherited state set by
         * super() is consulted.
         */
        private final SmartCardDeviceStatus values;

        /** Reads the attributes of the element. */
        public SmartCardDeviceStatusImpl(final Element node) {
            super();
            // All smart card attributes are parsed once, here, from the command element.
            this.values = SmartCardDeviceStatus.fromElement(node);
        }

        @Override
        public G2sMeterValue getAutoTransferAmt() {
            return this.values.getAutoTransferAmt();
        }

        @Override
        public G2sMeterValue getAutoTransferThreshold() {
            return this.values.getAutoTransferThreshold();
        }

        @Override
        public String getCardSerialNumber() {
            return this.values.getCardSerialNumber();
        }

        @Override
        public String getIdNumber() {
            return this.values.getIdNumber();
        }

        @Override
        public G2sMeterValue getMaxTransferAmt() {
            return this.values.getMaxTransferAmt();
        }

        @Override
        public boolean isAutoTransfer() {
            return this.values.isAutoTransfer();
        }

        @Override
        public boolean isCardBlocked() {
            return this.values.isCardBlocked();
        }

        @Override
        public boolean isCashlessEnabled() {
            return this.values.isCashlessEnabled();
        }

        @Override
        public boolean isEgmEnabled() {
            return this.values.isEgmEnabled();
        }

        @Override
        public boolean isHostEnabled() {
            return this.values.isHostEnabled();
        }

        @Override
        public boolean isHostLocked() {
            return this.values.isHostLocked();
        }

        @Override
        public boolean isMaxBalanceExceeded() {
            return this.values.isMaxBalanceExceeded();
        }

        @Override
        public boolean isPinLocked() {
            return this.values.isPinLocked();
        }

        @Override
        public boolean isPinRequired() {
            return this.values.isPinRequired();
        }

        @Override
        public boolean isPinVerified() {
            return this.values.isPinVerified();
        }

    }

    /**
     * The same element is read twice: once for the smart card values and once for the attributes
     * every device status has. Because both views come from one node, they agree with the received
     * message.
     */
    public SmartCardSmartCardStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new SmartCardDeviceStatusImpl(node);
        this.deviceStatus = G2sBeanXml.read(node, new AbstractDevice.DeviceStatus());
    }

    /** The EGM's status of the device. */
    public SmartCardSmartCardStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final SmartCardDeviceStatus status) {
        super(schemaVersion, request, destination, device);
        this.status = status;
        // The common device status is taken from the given status when the command is built. It is
        // held separately from status and is not written on its own.
        this.deviceStatus = G2sBeanXml.copy(status, new AbstractDevice.DeviceStatus());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public SmartCardDeviceStatus getStatus() {
        return this.status;
    }

    @Override
    public AbstractDevice.DeviceStatus getDeviceStatus() {
        return this.deviceStatus;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Only status is written, so the common device attributes reach the element only through
        // status.writeTo.
        this.status.writeTo(commandElement);
    }
}
