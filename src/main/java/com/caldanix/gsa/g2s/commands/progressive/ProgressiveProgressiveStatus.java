package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * progressive.progressiveStatus: the status of a progressive device.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveStatus.COMMAND_NAME,
        summary = ProgressiveProgressiveStatus.SUMMARY,
        commandTag = ProgressiveProgressiveStatus.COMMAND_NAME)
public class ProgressiveProgressiveStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "progressiveStatus";
    public static final String SUMMARY = "progressive.progressiveStatus";

    private ProgressiveDeviceStatusImpl status;
    /**
     * The common device attributes sit on the command element itself, next to the progressive
     * status attributes.
     */
    private final AbstractDevice.DeviceStatus deviceStatus = new AbstractDevice.DeviceStatus();

    public ProgressiveProgressiveStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Both are read from the same command node.
        this.deviceStatus.update(node);
        this.status = new ProgressiveDeviceStatusImpl(node);
    }

    public ProgressiveProgressiveStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final ProgressiveDeviceStatus status) {
        super(schemaVersion, request, destination, device);
        // Only an AbstractDevice carries a status to copy. Otherwise deviceStatus keeps the
        // defaults of a new DeviceStatus.
        if (device instanceof AbstractDevice) {
            G2sBeanXml.copy(((AbstractDevice) device).getDeviceStatus(), this.deviceStatus);
        }
        // Going through an element detaches the copy, so later changes to the caller's status do
        // not show here.
        this.status = new ProgressiveDeviceStatusImpl(status);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A progressive status as a {@code progressiveStatus} element carries it (in a response or an event report).
     */
    public static class ProgressiveDeviceStatusImpl extends ProgressiveDeviceStatus implements G2sDeviceStatus {

        /**
         * The backing source: the three flags are read from it on every call, and writeTo parses
         * it again.
         */
        private final Element element;

        /** The status an element carries. */
        public ProgressiveDeviceStatusImpl(final Element element) {
            super();
            this.element = element;
            G2sBeanXml.copy(ProgressiveDeviceStatus.fromElement(element), this);
        }

        /** A copy of a device's status. */
        public ProgressiveDeviceStatusImpl(final ProgressiveDeviceStatus status) {
            this(toElement(status));
        }

        @Override
        public boolean isEgmEnabled() {
            // A missing egmEnabled or hostEnabled reads as true, and a missing hostLocked reads as
            // false.
            return G2sBeanXml.readBoolean(this.element, "egmEnabled", true);
        }

        @Override
        public boolean isHostEnabled() {
            return G2sBeanXml.readBoolean(this.element, "hostEnabled", true);
        }

        @Override
        public boolean isHostLocked() {
            return G2sBeanXml.readBoolean(this.element, "hostLocked", false);
        }

        @Override
        public void writeTo(final Element target) {
            // Writes what the element carries, not any value set on this object after
            // construction.
            ProgressiveDeviceStatus.fromElement(this.element).writeTo(target);
        }

        private static Element toElement(final ProgressiveDeviceStatus status) {
            final Element element = G2sDom.newDocument().createElementNS(G2sXml.G2S_NAMESPACE, "G:progressiveStatus");
            status.writeTo(element);
            return element;
        }
    }

    public ProgressiveDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status attributes every device class has (configuration id, enabled and locked flags). */
    @Override
    public AbstractDevice.DeviceStatus getDeviceStatus() {
        return this.deviceStatus;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The common configuration attributes are written first, then the progressive status's
        // own.
        G2sXml.write(commandElement, "configurationId", this.deviceStatus.getConfigurationId());
        G2sXml.write(commandElement, "configComplete", this.deviceStatus.isConfigComplete());
        G2sXml.write(commandElement, "configDateTime", this.deviceStatus.getConfigDateTime());
        this.status.writeTo(commandElement);
    }
}
