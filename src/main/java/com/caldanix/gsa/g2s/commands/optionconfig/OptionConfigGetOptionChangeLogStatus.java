package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * optionConfig.getOptionChangeLogStatus: the host asks for the status of the option change log. It has no fields.
 */
@AnnotationGSACommand(frameKey = OptionConfigGetOptionChangeLogStatus.COMMAND_NAME,
        summary = OptionConfigGetOptionChangeLogStatus.SUMMARY,
        commandTag = OptionConfigGetOptionChangeLogStatus.COMMAND_NAME)
public class OptionConfigGetOptionChangeLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getOptionChangeLogStatus";
    public static final String SUMMARY = "optionConfig.getOptionChangeLogStatus";
    /**
     * EXPECTED_RESPONSE_CLASS is the class that parses the reply.
     */
    public static final String EXPECTED_RESPONSE = "optionConfig.optionChangeLogStatus";
    public static final Class<OptionConfigOptionChangeLogStatus> EXPECTED_RESPONSE_CLASS =
            OptionConfigOptionChangeLogStatus.class;

    public OptionConfigGetOptionChangeLogStatus(final G2sMessage message) {
        // Nothing to read beyond what the base class takes from the message.
        super(message);
    }

    public OptionConfigGetOptionChangeLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public OptionConfigGetOptionChangeLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored because the command has no fields, so this constructor declares
        // no CommandParamsException.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The command element is left empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
