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
 * commConfig.getCommHostList: the host asks for the list of hosts the EGM is configured with. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommConfigGetCommHostList.COMMAND_NAME, summary = CommConfigGetCommHostList.SUMMARY,
        commandTag = CommConfigGetCommHostList.COMMAND_NAME)
public class CommConfigGetCommHostList extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCommHostList";
    public static final String SUMMARY = "commConfig.getCommHostList";
    /**
     * The string and the class name the same response, commHostList, and must change together.
     */
    public static final String EXPECTED_RESPONSE = "commConfig.commHostList";
    public static final Class<CommConfigCommHostList> EXPECTED_RESPONSE_CLASS = CommConfigCommHostList.class;

    public CommConfigGetCommHostList(final G2sMessage message) {
        // Nothing is read from the command node, because the command has no fields.
        super(message);
    }

    public CommConfigGetCommHostList(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommConfigGetCommHostList(final G2sCommandDevice device, final CommandParams params) {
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
