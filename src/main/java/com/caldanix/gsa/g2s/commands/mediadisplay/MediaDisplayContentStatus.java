package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContentStatus;

import org.w3c.dom.Element;

/**
 * mediaDisplay.contentStatus: the state of loaded content.
 */
@AnnotationGSACommand(frameKey = MediaDisplayContentStatus.COMMAND_NAME, summary = MediaDisplayContentStatus.SUMMARY,
        commandTag = MediaDisplayContentStatus.COMMAND_NAME)
public class MediaDisplayContentStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "contentStatus";
    public static final String SUMMARY = "mediaDisplay.contentStatus";

    /**
     * writeCommand dereferences this, so it must be non-null by the time the command is written.
     */
    private MediaDeviceContentStatus status;

    public MediaDisplayContentStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Parsing of the content state is left to MediaDeviceContentStatus.fromElement.
        this.status = MediaDeviceContentStatus.fromElement(node);
    }

    public MediaDisplayContentStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final MediaDeviceContentStatus status) {
        super(schemaVersion, request, destination, device);
        // The status is kept by reference, not copied. Changes made to it later show up in what is
        // written.
        this.status = status;
    }

    /** The content state the command carries. */
    public MediaDeviceContentStatus getStatus() {
        return this.status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The status writes its own fields into the command element.
        this.status.writeTo(commandElement);
    }
}
