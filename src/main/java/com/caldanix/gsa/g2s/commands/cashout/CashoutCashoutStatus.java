package com.caldanix.gsa.g2s.commands.cashout;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * cashout.cashoutStatus: the EGM reports the status of a cashout device: each status value is an attribute of the
 * command element.
 */
@AnnotationGSACommand(frameKey = CashoutCashoutStatus.COMMAND_NAME, summary = CashoutCashoutStatus.SUMMARY,
        commandTag = CashoutCashoutStatus.COMMAND_NAME)
public class CashoutCashoutStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "cashoutStatus";
    public static final String SUMMARY = "cashout.cashoutStatus";

    private CashoutDevice.CashoutDeviceStatusImpl status;

    /**
     * The status of a cashout device as a cashoutStatus element carries it.
     */
    public static class CashoutDeviceStatusImpl extends CashoutDevice.CashoutDeviceStatusImpl {

        public CashoutDeviceStatusImpl() {
            super();
        }

        /** Reads the attributes of a cashoutStatus element. */
        public CashoutDeviceStatusImpl(final Element statusElement) {
            super();
            // The base constructor runs first; after that, the object is filled in place from the
            // element's attributes.
            G2sBeanXml.read(statusElement, this);
        }
    }

    public CashoutCashoutStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The nested subclass is stored in a field of the base type, so both getters return it as
        // the base type.
        this.status = new CashoutDeviceStatusImpl(node);
    }

    /** The EGM's status of the device. */
    public CashoutCashoutStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CashoutDevice.CashoutDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The status is kept by reference, so later changes to it show up in what writeCommand
        // writes.
        this.status = status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public CashoutDevice.CashoutDeviceStatusImpl getStatus() {
        return this.status;
    }

    @Override
    public CashoutDevice.CashoutDeviceStatusImpl getDeviceStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sBeanXml.write(commandElement, this.status);
    }
}
