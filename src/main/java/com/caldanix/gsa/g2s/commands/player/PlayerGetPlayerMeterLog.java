package com.caldanix.gsa.g2s.commands.player;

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
 * player.getPlayerMeterLog: the host asks for the entries of the player meter log, newest first.
 */
@AnnotationGSACommand(frameKey = PlayerGetPlayerMeterLog.COMMAND_NAME, summary = PlayerGetPlayerMeterLog.SUMMARY,
        commandTag = PlayerGetPlayerMeterLog.COMMAND_NAME)
public class PlayerGetPlayerMeterLog extends AbstractG2SCommand implements HostRequest {

    /**
     * COMMAND_NAME is both frameKey and commandTag. Renaming it changes the tag on the wire and
     * the lookup key.
     */
    public static final String COMMAND_NAME = "getPlayerMeterLog";
    public static final String SUMMARY = "player.getPlayerMeterLog";
    public static final String EXPECTED_RESPONSE = "player.playerMeterLogList";
    public static final Class<PlayerPlayerMeterLogList> EXPECTED_RESPONSE_CLASS = PlayerPlayerMeterLogList.class;

    private long lastSequence;
    private int totalEntries;

    public PlayerGetPlayerMeterLog(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // These attribute names must match the ones writeCommand writes, or a round trip reads
        // back different values.
        this.lastSequence = G2sXml.readLong(node, "lastSequence");
        this.totalEntries = G2sXml.readInt(node, "totalEntries");
    }

    public PlayerGetPlayerMeterLog(final G2sDeviceIdentifier device) {
        // The fields stay 0, the same as asking for all entries starting from the newest.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** A request for up to totalEntries entries from lastSequence down (0: from the newest; 0 entries: all). */
    public PlayerGetPlayerMeterLog(final G2sDeviceIdentifier device, final long lastSequence, final int totalEntries) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lastSequence = lastSequence;
        this.totalEntries = totalEntries;
    }

    /** Built by the editors and scripts from named values: lastSequence, totalEntries. */
    public PlayerGetPlayerMeterLog(final G2sCommandDevice device, final CommandParams params) {
        // A missing value defaults to 0. The (int) cast wraps values outside the int range without
        // an error: 4294967296L becomes 0, which means all entries, and 2147483649L becomes
        // -2147483647.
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
        // Both attributes are always written, zeros included.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
