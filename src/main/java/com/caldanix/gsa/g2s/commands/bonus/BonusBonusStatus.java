package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * bonus.bonusStatus: the status of a bonus device; its attributes are the simple properties of the status.
 */
@AnnotationGSACommand(frameKey = BonusBonusStatus.COMMAND_NAME, summary = BonusBonusStatus.SUMMARY,
        commandTag = BonusBonusStatus.COMMAND_NAME)
public class BonusBonusStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "bonusStatus";
    public static final String SUMMARY = "bonus.bonusStatus";

    private BonusDeviceStatusImpl status;

    public BonusBonusStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new BonusDeviceStatusImpl(node);
    }

    public BonusBonusStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final BonusDevice.BonusDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The caller's status is of the BonusDevice type. It is turned through G2sBeanXml.copy
        // into this class's subtype, which is the one implementing G2sDeviceStatus.
        this.status = G2sBeanXml.copy(status, new BonusDeviceStatusImpl());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The status as a status element carries it (in a response or an event report).
     */
    public static class BonusDeviceStatusImpl extends BonusDevice.BonusDeviceStatusImpl implements G2sDeviceStatus {

        public BonusDeviceStatusImpl() {
            super();
        }

        /** The status an element carries. */
        public BonusDeviceStatusImpl(final Element element) {
            super();
            // Filled from the element's attributes only after the base constructor has run.
            G2sBeanXml.read(element, this);
        }
    }

    /** The status as the EGM reported it. */
    public BonusDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public BonusDeviceStatusImpl getDeviceStatus() {
        // Returns the same object as getStatus(), not a copy.
        return getStatus();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sBeanXml.write(commandElement, this.status);
    }
}
