package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;

import org.w3c.dom.Element;

/**
 * gat.verificationResult: the EGM reports the results of a verification, component by component.
 */
@AnnotationGSACommand(frameKey = GatVerificationResult.COMMAND_NAME, summary = GatVerificationResult.SUMMARY,
        commandTag = GatVerificationResult.COMMAND_NAME)
public class GatVerificationResult extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "verificationResult";
    public static final String SUMMARY = "gat.verificationResult";
    public static final String EXPECTED_RESPONSE = "gat.verificationResultAck";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = GatVerificationResultAck.class;

    /**
     * The verificationResult element carries the log entry fields directly, with no wrapping
     * element.
     */
    private GatLogEntry logEntry;

    public GatVerificationResult(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // GatLogEntryImpl reads logSequence, the ids, the time and each componentResult from this
        // node.
        this.logEntry = new GatLogEntryImpl(node);
    }

    public GatVerificationResult(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final GatLogEntry logEntry) {
        super(schemaVersion, source, destination, device);
        // Stored as given, not copied.
        this.logEntry = logEntry;
    }

    /** The verification as the log records it, with the result of each component. */
    public GatLogEntry getLogEntry() {
        return this.logEntry;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written straight onto the command element, in the layout the message constructor reads
        // back.
        GatLogEntryImpl.write(commandElement, this.logEntry);
    }
}
