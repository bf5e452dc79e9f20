package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import org.w3c.dom.Element;

/**
 * download.downloadStatus: the status of a download device (enabled, locked, configuration id).
 */
@AnnotationGSACommand(frameKey = DownloadDownloadStatus.COMMAND_NAME, summary = DownloadDownloadStatus.SUMMARY,
        commandTag = DownloadDownloadStatus.COMMAND_NAME)
public class DownloadDownloadStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    /**
     * The annotation uses this name both as the frame key and as the command tag.
     */
    public static final String COMMAND_NAME = "downloadStatus";
    public static final String SUMMARY = "download.downloadStatus";

    /**
     * The status of a download device as a downloadStatus element carries it.
     */
    public static class DownloadDeviceStatusImpl extends DownloadDevice.DownloadDeviceStatusImpl {

        /** The status an element carries. */
        public DownloadDeviceStatusImpl(final Element element) {
            update(element);
        }
    }

    /**
     * Typed as the base status, so the answering constructor accepts any DownloadDevice status
     * object.
     */
    private final DownloadDevice.DownloadDeviceStatusImpl status;

    public DownloadDownloadStatus(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.status = new DownloadDeviceStatusImpl(element);
    }

    /** The EGM's answer. */
    public DownloadDownloadStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final DownloadDevice.DownloadDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // Stored by reference; changes to the passed status reach what writeCommand writes.
        this.status = status;
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The status carried. */
    public DownloadDevice.DownloadDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status carried, as every device status. */
    @Override
    public DownloadDevice.DownloadDeviceStatusImpl getDeviceStatus() {
        // Returns the same object as getStatus, so a change made through either is seen through
        // both.
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written through the shared helper, which is also used for this device's status
        // elsewhere.
        DownloadXml.writeStatus(commandElement, this.status);
    }
}
