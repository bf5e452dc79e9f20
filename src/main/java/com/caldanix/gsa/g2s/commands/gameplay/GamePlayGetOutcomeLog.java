package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * gamePlay.getOutcomeLog: the host asks for entries of the outcome log: up to totalEntries (0 for all) from
 * lastSequence down (0 for the newest).
 */
@AnnotationGSACommand(frameKey = GamePlayGetOutcomeLog.COMMAND_NAME, summary = GamePlayGetOutcomeLog.SUMMARY,
        commandTag = GamePlayGetOutcomeLog.COMMAND_NAME)
public class GamePlayGetOutcomeLog extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getOutcomeLog";
    public static final String SUMMARY = "gamePlay.getOutcomeLog";
    public static final String EXPECTED_RESPONSE = "gamePlay.outcomeLogList";
    public static final Class<GamePlayOutcomeLogList> EXPECTED_RESPONSE_CLASS = GamePlayOutcomeLogList.class;

    /**
     * Both default to 0, which asks for all entries starting from the newest.
     */
    private long lastSequence = 0L;
    private int totalEntries = 0;

    public GamePlayGetOutcomeLog(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Missing attributes read as 0, so a bare getOutcomeLog asks for the whole log from the
        // newest entry.
        this.lastSequence = G2sBeanXml.readLong(node, "lastSequence", 0L);
        this.totalEntries = (int) G2sBeanXml.readLong(node, "totalEntries", 0);
    }

    public GamePlayGetOutcomeLog(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    public GamePlayGetOutcomeLog(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Looked up by the editor name and the attribute tag, which must stay in step with the
        // presentation annotations on the getters. A missing value gives 0.
        this.lastSequence = G2sBeanXml.param(params, "Last Sequence", "lastSequence", 0L);
        this.totalEntries = (int) G2sBeanXml.param(params, "Total Entries", "totalEntries", (long) 0);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The name and tag here are the keys the params constructor reads.
     */
    @AnnotationPresentation(name = "Last Sequence", attributeTag = "lastSequence", isEditable = true,
            defaultValue = "0")
    public long getLastSequence() {
        return this.lastSequence;
    }

    @AnnotationPresentation(name = "Total Entries", attributeTag = "totalEntries", isEditable = true,
            defaultValue = "0")
    public int getTotalEntries() {
        return this.totalEntries;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both are always written, even at 0.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
