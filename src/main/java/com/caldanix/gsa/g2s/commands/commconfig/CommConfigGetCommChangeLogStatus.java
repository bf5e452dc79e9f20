package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * commConfig.getCommChangeLogStatus: the host asks for the status of the comm change log. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommConfigGetCommChangeLogStatus.COMMAND_NAME,
        summary = CommConfigGetCommChangeLogStatus.SUMMARY, commandTag = CommConfigGetCommChangeLogStatus.COMMAND_NAME)
public class CommConfigGetCommChangeLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCommChangeLogStatus";
    public static final String SUMMARY = "commConfig.getCommChangeLogStatus";
    /**
     * The string and the class name the same response, commChangeLogStatus, and must change
     * together.
     */
    public static final String EXPECTED_RESPONSE = "commConfig.commChangeLogStatus";
    public static final Class<CommConfigCommChangeLogStatus> EXPECTED_RESPONSE_CLASS =
            CommConfigCommChangeLogStatus.class;

    public CommConfigGetCommChangeLogStatus(final G2sMessage message) {
        // Nothing is read from the command node, because the command has no fields.
        super(message);
    }

    public CommConfigGetCommChangeLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommConfigGetCommChangeLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, and the command is built exactly as from the device alone.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
