package com.caldanix.gsa.g2s.commands.wat;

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
 * wat.getWatLog: the host asks for entries of the WAT transfer log, newest first.
 */
@AnnotationGSACommand(frameKey = WatGetWatLog.COMMAND_NAME, summary = WatGetWatLog.SUMMARY,
        commandTag = WatGetWatLog.COMMAND_NAME)
public class WatGetWatLog extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getWatLog";
    public static final String SUMMARY = "wat.getWatLog";
    public static final String EXPECTED_RESPONSE = "wat.watLogList";
    /**
     * wat.watLogList answers this request; keep the name and the class in step.
     */
    public static final Class<WatWatLogList> EXPECTED_RESPONSE_CLASS = WatWatLogList.class;

    /**
     * Both stay 0 under the device-only constructor, which is the same as asking for all entries
     * from the newest.
     */
    private long lastSequence;
    private int totalEntries;

    public WatGetWatLog(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lastSequence = G2sXml.readLong(node, "lastSequence");
        this.totalEntries = G2sXml.readInt(node, "totalEntries");
    }

    public WatGetWatLog(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** A request for up to totalEntries entries from lastSequence down (0: from the newest; 0 entries: all). */
    public WatGetWatLog(final G2sDeviceIdentifier device, final long lastSequence, final int totalEntries) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lastSequence = lastSequence;
        this.totalEntries = totalEntries;
    }

    /** Built by the editors and scripts from named values: lastSequence, totalEntries. */
    public WatGetWatLog(final G2sCommandDevice device, final CommandParams params) {
        // totalEntries arrives as a long with 0 as fallback and is cut to int: 4294967297 becomes
        // 1, and 2147483648 becomes -2147483648.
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
        // These names match the reads in the message constructor, so a written request reads back
        // unchanged.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
