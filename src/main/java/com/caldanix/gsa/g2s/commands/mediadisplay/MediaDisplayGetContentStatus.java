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
 * mediaDisplay.getContentStatus: the host asks for the state of loaded content.
 */
@AnnotationGSACommand(frameKey = MediaDisplayGetContentStatus.COMMAND_NAME,
        summary = MediaDisplayGetContentStatus.SUMMARY, commandTag = MediaDisplayGetContentStatus.COMMAND_NAME)
public class MediaDisplayGetContentStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getContentStatus";
    public static final String SUMMARY = "mediaDisplay.getContentStatus";
    public static final String EXPECTED_RESPONSE = "mediaDisplay.contentStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = MediaDisplayContentStatus.class;

    /**
     * Fields are declared contentId first, but the value constructor takes transactionId first.
     */
    private long contentId;
    private long transactionId;

    public MediaDisplayGetContentStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Values are read by name, so the read order does not need to match the write order.
        this.contentId = G2sXml.readLong(node, "contentId");
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    /**
     * The arguments are transactionId then contentId, the reverse of the field and write order.
     * Both are long, so swapping them still compiles and silently sends the wrong ids.
     */
    public MediaDisplayGetContentStatus(final G2sDeviceIdentifier device, final long transactionId,
            final long contentId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.contentId = contentId;
    }

    /** Built by the editors and scripts from named values: transactionId, contentId. */
    public MediaDisplayGetContentStatus(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // The param names follow the constructor's argument order: transactionId first.
        this(device, params.getLongParam("transactionId"), params.getLongParam("contentId"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The editor defaults of 0 match the field defaults.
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
        // contentId is written before transactionId.
        G2sXml.write(commandElement, "contentId", this.contentId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
