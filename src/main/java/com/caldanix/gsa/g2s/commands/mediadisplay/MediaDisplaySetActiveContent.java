package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * mediaDisplay.setActiveContent: the host makes loaded content the one shown.
 */
@AnnotationGSACommand(frameKey = MediaDisplaySetActiveContent.COMMAND_NAME,
        summary = MediaDisplaySetActiveContent.SUMMARY, commandTag = MediaDisplaySetActiveContent.COMMAND_NAME)
public class MediaDisplaySetActiveContent extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setActiveContent";
    public static final String SUMMARY = "mediaDisplay.setActiveContent";
    /**
     * Same response as releaseContent. EXPECTED_RESPONSE_CLASS must stay the class whose summary
     * matches this string.
     */
    public static final String EXPECTED_RESPONSE = "mediaDisplay.contentStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = MediaDisplayContentStatus.class;

    private long contentId;
    private long transactionId;

    /**
     * Reads a received request. contentId and transactionId both come from the command node.
     */
    public MediaDisplaySetActiveContent(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.contentId = G2sXml.readLong(node, "contentId");
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    /**
     * Builds a request to send, always under the current schema version. The ids are taken as
     * given.
     */
    public MediaDisplaySetActiveContent(final G2sDeviceIdentifier device, final long contentId,
            final long transactionId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.contentId = contentId;
        this.transactionId = transactionId;
    }

    /** Built by the editors and scripts from named values: contentId, transactionId. */
    public MediaDisplaySetActiveContent(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // Throws CommandParamsException when either named value can't be had as a long.
        this(device, params.getLongParam("contentId"), params.getLongParam("transactionId"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Editors offer 0 as the starting value for both ids.
     */
    @AnnotationPresentation(name = "contentId", isEditable = true, defaultValue = "0")
    public long getContentId() {
        return this.contentId;
    }

    @AnnotationPresentation(name = "transactionId", isEditable = true, defaultValue = "0")
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "contentId", this.contentId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
