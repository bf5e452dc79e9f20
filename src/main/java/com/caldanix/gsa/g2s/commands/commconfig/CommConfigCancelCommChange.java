package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * commConfig.cancelCommChange: the host cancels a pending comm change.
 */
@AnnotationGSACommand(frameKey = CommConfigCancelCommChange.COMMAND_NAME, summary = CommConfigCancelCommChange.SUMMARY,
        commandTag = CommConfigCancelCommChange.COMMAND_NAME)
public class CommConfigCancelCommChange extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "cancelCommChange";
    public static final String SUMMARY = "commConfig.cancelCommChange";
    public static final String EXPECTED_RESPONSE = "commConfig.commChangeStatus";
    /**
     * Answered with commChangeStatus, the same response an authorize receives.
     */
    public static final Class<CommConfigCommChangeStatus> EXPECTED_RESPONSE_CLASS = CommConfigCommChangeStatus.class;

    private final long configurationId;
    private final long transactionId;

    public CommConfigCancelCommChange(final G2sMessage message) {
        super(message);
        // Each id is read as a long attribute of the command element.
        this.configurationId = G2sXml.readLong(message.getCommandNode(), "configurationId");
        this.transactionId = G2sXml.readLong(message.getCommandNode(), "transactionId");
    }

    public CommConfigCancelCommChange(final G2sDeviceIdentifier device, final long configurationId,
            final long transactionId) {
        // Stamped with the current schema version whatever the session uses.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.configurationId = configurationId;
        this.transactionId = transactionId;
    }

    /** Built by scripts and editors from the values {@code configurationId} and {@code transactionId}. */
    public CommConfigCancelCommChange(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        // The parameter names are the same attribute names written below, so editors and scripts
        // build an identical command.
        this(device, params.getLongParam("configurationId"), params.getLongParam("transactionId"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The configuration id of the change. */
    public long getConfigurationId() {
        // The configuration id the host names; the command does not check it against any pending
        // change.
        return this.configurationId;
    }

    /** The transaction id the EGM gave the change. */
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both values are always written, and a default of 0 is sent as 0 rather than left out.
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
