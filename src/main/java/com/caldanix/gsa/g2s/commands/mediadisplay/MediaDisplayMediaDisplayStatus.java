package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceVisibilityState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceStatus;

import org.w3c.dom.Element;

/**
 * mediaDisplay.mediaDisplayStatus: the status of a media display.
 */
@AnnotationGSACommand(frameKey = MediaDisplayMediaDisplayStatus.COMMAND_NAME,
        summary = MediaDisplayMediaDisplayStatus.SUMMARY, commandTag = MediaDisplayMediaDisplayStatus.COMMAND_NAME)
public class MediaDisplayMediaDisplayStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mediaDisplayStatus";
    public static final String SUMMARY = "mediaDisplay.mediaDisplayStatus";

    private MediaDisplayDeviceStatus status;

    public MediaDisplayMediaDisplayStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new MediaDisplayDeviceStatusImpl(node);
    }

    public MediaDisplayMediaDisplayStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final MediaDisplayDeviceStatus status) {
        super(schemaVersion, request, destination, device);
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

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "deviceVisibleState", this.status.getDeviceVisibleState());
        G2sXml.write(commandElement, "egmEnabled", this.status.isEgmEnabled());
        G2sXml.write(commandElement, "hostEnabled", this.status.isHostEnabled());
        G2sXml.write(commandElement, "hostLocked", this.status.isHostLocked());
    }
}
