package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * smartCard.getSmartCardLog: the host asks for entries of the smart card log, newest first.
 */
@AnnotationGSACommand(frameKey = SmartCardGetSmartCardLog.COMMAND_NAME, summary = SmartCardGetSmartCardLog.SUMMARY,
        commandTag = SmartCardGetSmartCardLog.COMMAND_NAME)
public class SmartCardGetSmartCardLog extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getSmartCardLog";
    public static final String SUMMARY = "smartCard.getSmartCardLog";
    /**
     * Must name the same command as EXPECTED_RESPONSE_CLASS; both point at smartCardLogList.
     */
    public static final String EXPECTED_RESPONSE = "smartCard.smartCardLogList";
    public static final Class<SmartCardSmartCardLogList> EXPECTED_RESPONSE_CLASS = SmartCardSmartCardLogList.class;

    private long lastSequence;
    private int totalEntries;

    public SmartCardGetSmartCardLog(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Reads the same attribute names that writeCommand writes.
        this.lastSequence = G2sXml.readLong(node, "lastSequence");
        this.totalEntries = G2sXml.readInt(node, "totalEntries");
    }

    public SmartCardGetSmartCardLog(final G2sDeviceIdentifier device) {
        // Both fields stay 0, so this sends the same request as the three-argument form with
        // zeros.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** A request for up to totalEntries entries from lastSequence down (0: from the newest; 0 entries: all). */
    public SmartCardGetSmartCardLog(final G2sDeviceIdentifier device, final long lastSequence, final int totalEntries) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lastSequence = lastSequence;
        this.totalEntries = totalEntries;
    }

    /** Built by the editors and scripts from named values: lastSequence, totalEntries. */
    public SmartCardGetSmartCardLog(final G2sCommandDevice device, final CommandParams params) {
        // The count is read as a long and narrowed to int, so a value past the int range wraps:
        // 4294967297 becomes 1.
        this(device,
                G2sBeanXml.param(params, "Last Sequence", "lastSequence", 0L),
                (int) G2sBeanXml.param(params, "Total Entries", "totalEntries", 0L));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getLastSequence() {
        return this.lastSequence;
    }

    public int getTotalEntries() {
        return this.totalEntries;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written as attributes of the command element, under the names the message constructor
        // reads.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
