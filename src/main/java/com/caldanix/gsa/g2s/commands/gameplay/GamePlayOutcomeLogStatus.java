package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;

import org.w3c.dom.Element;

/**
 * gamePlay.outcomeLogStatus: the status of the outcome log: its newest sequence number and its number of entries.
 */
@AnnotationGSACommand(frameKey = GamePlayOutcomeLogStatus.COMMAND_NAME, summary = GamePlayOutcomeLogStatus.SUMMARY,
        commandTag = GamePlayOutcomeLogStatus.COMMAND_NAME)
public class GamePlayOutcomeLogStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "outcomeLogStatus";
    public static final String SUMMARY = "gamePlay.outcomeLogStatus";

    /**
     * Not final because the placeholder constructor leaves both at 0.
     */
    private long lastSequence;
    private int totalEntries;

    public GamePlayOutcomeLogStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lastSequence = G2sBeanXml.readLong(node, "lastSequence", 0L);
        // Cast from long to int, which keeps only the low 32 bits; missing attributes read as 0.
        this.totalEntries = (int) G2sBeanXml.readLong(node, "totalEntries", 0L);
    }

    /** An empty log status (no entries yet), as a placeholder until the EGM reports one. */
    public GamePlayOutcomeLogStatus(final G2SSchemaVersion schemaVersion) {
        // Both counts stay at their default 0, the same values an empty log reports.
        super(schemaVersion, new DeviceIdentifierImpl(DeviceClass.GAME_PLAY, DeviceId.ZERO));
    }

    /** The status of the EGM's log. */
    public GamePlayOutcomeLogStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final GenericEgmLog<?> log) {
        super(schemaVersion, request, destination, device);
        final G2sLogEntry latest = log.getLatest();
        // An empty log has no latest entry and reports 0. For a log of 3 entries whose newest has
        // sequence 42, this gives lastSequence 42 and totalEntries 3.
        this.lastSequence = (latest == null) ? 0L : latest.getSequenceNumber();
        this.totalEntries = log.getSize();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The sequence number of the newest entry; 0 when the log is empty. */
    public long getLastSequence() {
        return this.lastSequence;
    }

    /** The number of entries in the log. */
    public int getTotalEntries() {
        return this.totalEntries;
    }

    /** The status as its binding. */
    public G2sLogStatus getLogStatus() {
        // Builds a detached element in a fresh document, in the G2S namespace with the G prefix,
        // and reads the binding from it; every call builds a new one.
        final Element element = G2sDom.newDocument().createElementNS(G2sXml.G2S_NAMESPACE, "G:logStatus");
        G2sXml.write(element, "lastSequence", this.lastSequence);
        G2sXml.write(element, "totalEntries", this.totalEntries);
        return G2sLogStatus.fromElement(element);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both attributes are written even when 0, so an empty log still reports its status.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
