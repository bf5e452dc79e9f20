package com.caldanix.gsa.g2s.commands.central;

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
 * central.getCentralLog: the host asks for entries of a log: up to totalEntries (0 for all) from lastSequence (0 for
 * the newest) down.
 */
@AnnotationGSACommand(frameKey = CentralGetCentralLog.COMMAND_NAME, summary = CentralGetCentralLog.SUMMARY,
        commandTag = CentralGetCentralLog.COMMAND_NAME)
public class CentralGetCentralLog extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCentralLog";
    public static final String SUMMARY = "central.getCentralLog";
    public static final String EXPECTED_RESPONSE = "central.centralLogList";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = CentralCentralLogList.class;

    /**
     * lastSequence 0 means start at the newest entry, and totalEntries 0 means all entries. For
     * example, lastSequence 120 with totalEntries 10 asks for up to ten entries from 120 down,
     * that is 120 to 111.
     */
    private long lastSequence;
    private int totalEntries;

    public CentralGetCentralLog(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lastSequence = G2sXml.readLong(node, "lastSequence");
        this.totalEntries = G2sXml.readInt(node, "totalEntries");
    }

    public CentralGetCentralLog(final G2sDeviceIdentifier device) {
        // Both fields stay 0, so this asks for every entry starting from the newest. That matches
        // the defaultValue of both presentation annotations.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    public CentralGetCentralLog(final G2sDeviceIdentifier device, final long lastSequence, final int totalEntries) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lastSequence = lastSequence;
        this.totalEntries = totalEntries;
    }

    /** Built by the editors and scripts from named values: lastSequence, totalEntries. */
    public CentralGetCentralLog(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // A CommandParamsException from reading either value passes to the caller, and then no
        // command is built.
        this(device, params.getLongParam("lastSequence"), params.getIntegerParam("totalEntries"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Keep this defaultValue in step with the field default that the device-only constructor
     * leaves.
     */
    @AnnotationPresentation(name = "lastSequence", isEditable = true, defaultValue = "0")
    public long getLastSequence() {
        return this.lastSequence;
    }

    @AnnotationPresentation(name = "totalEntries", isEditable = true, defaultValue = "0")
    public int getTotalEntries() {
        return this.totalEntries;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
