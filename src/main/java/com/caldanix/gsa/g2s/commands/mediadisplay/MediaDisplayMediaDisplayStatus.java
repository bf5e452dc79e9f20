package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceVisibilityState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * mediaDisplay.mediaDisplayStatus: the status of a media display.
 */
@AnnotationGSACommand(frameKey = MediaDisplayMediaDisplayStatus.COMMAND_NAME,
        summary = MediaDisplayMediaDisplayStatus.SUMMARY, commandTag = MediaDisplayMediaDisplayStatus.COMMAND_NAME)
public class MediaDisplayMediaDisplayStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "mediaDisplayStatus";
    public static final String SUMMARY = "mediaDisplay.mediaDisplayStatus";

    private MediaDisplayDeviceStatus status;
    /**
     * Holds the status attributes shared by all device classes, apart from status. It is final, so
     * constructors fill this one instance and never replace it.
     */
    private final AbstractDevice.DeviceStatus deviceStatus = new AbstractDevice.DeviceStatus();

    public MediaDisplayMediaDisplayStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Both readers take the same node, because the shared attributes and the media display
        // flags sit on the one command element.
        this.deviceStatus.update(node);
        this.status = new MediaDisplayDeviceStatusImpl(node);
    }

    public MediaDisplayMediaDisplayStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final MediaDisplayDeviceStatus status) {
        super(schemaVersion, request, destination, device);
        // Only an AbstractDevice has a status to copy. For any other identifier, deviceStatus
        // keeps the values a new DeviceStatus starts with.
        if (device instanceof AbstractDevice) {
            G2sBeanXml.copy(((AbstractDevice) device).getDeviceStatus(), this.deviceStatus);
        }
        this.status = status;
    }

    /** A MediaDisplayDeviceStatus read from its element. */
    public static final class MediaDisplayDeviceStatusImpl extends MediaDisplayDeviceStatus implements G2sDeviceStatus {

        private final DeviceVisibilityState deviceVisibleState;
        private final boolean egmEnabled;
        private final boolean hostEnabled;
        private final boolean hostLocked;

        public MediaDisplayDeviceStatusImpl(final Element element) {
            this.deviceVisibleState = G2sXml.readEnum(element, "deviceVisibleState",
                    DeviceVisibilityState::getInstance);
            this.egmEnabled = G2sXml.readBoolean(element, "egmEnabled");
            this.hostEnabled = G2sXml.readBoolean(element, "hostEnabled");
            this.hostLocked = G2sXml.readBoolean(element, "hostLocked");
        }

        @Override
        public DeviceVisibilityState getDeviceVisibleState() {
            return this.deviceVisibleState;
        }

        @Override
        public boolean isEgmEnabled() {
            return this.egmEnabled;
        }

        @Override
        public boolean isHostEnabled() {
            return this.hostEnabled;
        }

        @Override
        public boolean isHostLocked() {
            return this.hostLocked;
        }
    }

    /** The status the command carries. */
    public MediaDisplayDeviceStatus getStatus() {
        return this.status;
    }

    /** The status attributes every device class has (configuration id, enabled and locked flags). */
    @Override
    public AbstractDevice.DeviceStatus getDeviceStatus() {
        return this.deviceStatus;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The first three attributes come from deviceStatus and the last four from status.
        // Changing one source does not change the other.
        G2sXml.write(commandElement, "configurationId", this.deviceStatus.getConfigurationId());
        G2sXml.write(commandElement, "configComplete", this.deviceStatus.isConfigComplete());
        G2sXml.write(commandElement, "configDateTime", this.deviceStatus.getConfigDateTime());
        G2sXml.write(commandElement, "deviceVisibleState", this.status.getDeviceVisibleState());
        G2sXml.write(commandElement, "egmEnabled", this.status.isEgmEnabled());
        G2sXml.write(commandElement, "hostEnabled", this.status.isHostEnabled());
        G2sXml.write(commandElement, "hostLocked", this.status.isHostLocked());
    }
}
