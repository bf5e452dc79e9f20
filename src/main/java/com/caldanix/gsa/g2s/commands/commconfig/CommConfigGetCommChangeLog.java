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
 * commConfig.getCommChangeLog: the host asks for the comm change log, from the entry {@code lastSequence} backwards
 * ({@code 0}: the newest), at most {@code totalEntries} entries ({@code 0}: all).
 */
@AnnotationGSACommand(frameKey = CommConfigGetCommChangeLog.COMMAND_NAME, summary = CommConfigGetCommChangeLog.SUMMARY,
        commandTag = CommConfigGetCommChangeLog.COMMAND_NAME)
public class CommConfigGetCommChangeLog extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCommChangeLog";
    public static final String SUMMARY = "commConfig.getCommChangeLog";
    public static final String EXPECTED_RESPONSE = "commConfig.commChangeLogList";
    public static final Class<CommConfigCommChangeLogList> EXPECTED_RESPONSE_CLASS = CommConfigCommChangeLogList.class;

    private final long lastSequence;
    private final int totalEntries;

    public CommConfigGetCommChangeLog(final G2sMessage message) {
        super(message);
        // Values are taken as read and written back unchanged. A 0 in either keeps its meaning of
        // newest or all. For example, lastSequence 50 and totalEntries 10 ask for at most ten
        // entries ending at sequence 50.
        this.lastSequence = G2sXml.readLong(message.getCommandNode(), "lastSequence");
        this.totalEntries = G2sXml.readInt(message.getCommandNode(), "totalEntries");
    }

    /** The whole log. */
    public CommConfigGetCommChangeLog(final G2sDeviceIdentifier device) {
        // Both values are zero, meaning start at the newest entry and return every entry, which is
        // the whole log.
        this(device, 0L, 0);
    }

    public CommConfigGetCommChangeLog(final G2sDeviceIdentifier device, final long lastSequence,
            final int totalEntries) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lastSequence = lastSequence;
        this.totalEntries = totalEntries;
    }

    /** Built by scripts and editors from the values {@code lastSequence} and {@code totalEntries}. */
    public CommConfigGetCommChangeLog(final G2sCommandDevice device, final CommandParams params)
            throws CommandParamsException {
        // A failure reading either value ends construction with CommandParamsException.
        this(device, params.getLongParam("lastSequence"), params.getIntegerParam("totalEntries"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The sequence number of the newest entry wanted; 0 for the newest of the log. */
    public long getLastSequence() {
        return this.lastSequence;
    }

    /** How many entries are wanted; 0 for all. */
    public int getTotalEntries() {
        return this.totalEntries;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
