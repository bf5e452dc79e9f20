package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * optionConfig.optionListAck: the host acknowledges an optionList the EGM sent on its own. It has no fields.
 */
@AnnotationGSACommand(frameKey = OptionConfigOptionListAck.COMMAND_NAME, summary = OptionConfigOptionListAck.SUMMARY,
        commandTag = OptionConfigOptionListAck.COMMAND_NAME)
public class OptionConfigOptionListAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "optionListAck";
    public static final String SUMMARY = "optionConfig.optionListAck";

    /**
     * Wraps an acknowledgement received in a message.
     */
    public OptionConfigOptionListAck(final G2sMessage message) {
        super(message);
    }

    /**
     * Builds an acknowledgement to send for this device, in the current schema version.
     */
    public OptionConfigOptionListAck(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The command element is left empty because the acknowledgement has no attributes or children.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
