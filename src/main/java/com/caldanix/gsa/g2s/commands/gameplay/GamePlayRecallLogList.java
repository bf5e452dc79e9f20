package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.PlayResult;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * gamePlay.recallLogList: entries of the recall log: for each game, its state, wagers and wins.
 */
@AnnotationGSACommand(frameKey = GamePlayRecallLogList.COMMAND_NAME, summary = GamePlayRecallLogList.SUMMARY,
        commandTag = GamePlayRecallLogList.COMMAND_NAME)
public class GamePlayRecallLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "recallLogList";
    public static final String SUMMARY = "gamePlay.recallLogList";

    /**
     * Filled only by the constructors; getLog hands out a read-only view and getLogSorted a copy.
     */
    private final List<GamePlayRecallLogEntry> log = new ArrayList<>();

    public GamePlayRecallLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One entry per recallLog child that children returns, kept in that order.
        for (final Element child : G2sXml.children(node, "recallLog")) {
            this.log.add(new GamePlayRecallLogEntryImpl(child));
        }
    }

    /** The entries of the EGM's log that the request asked for. */
    public GamePlayRecallLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends GamePlayRecallLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Stores the caller's entry references; later adds or removes on the caller's collection
        // don't reach this list.
        this.log.addAll(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A recall log entry as a {@code recallLog} element carries it.
     */
    public static class GamePlayRecallLogEntryImpl extends GamePlayRecallLogEntry {

        private final long logSequence;

        /** The entry an element carries. */
        public GamePlayRecallLogEntryImpl(final Element element) {
            // The device class is always GAME_PLAY, and only the device number comes from the
            // element. A missing transactionId reads as 0.
            super(new DeviceIdentifierImpl(DeviceClass.GAME_PLAY, G2sXml.readDeviceId(element, "deviceId")),
                    G2sBeanXml.readLong(element, "transactionId", 0L), G2sXml.readDateTime(element, "gameDateTime"),
                    meter(element, "initialWager"));
            this.logSequence = G2sBeanXml.readLong(element, "logSequence", 0L);
            updateFinalWager(meter(element, "finalWager"));
            updateSecondaryGameEnd(meter(element, "secondaryPlayed"), meter(element, "secondaryWin"));
            update(G2sXml.readEnum(element, "playState", PlayState::getInstance), meter(element, "initialWin"),
                    meter(element, "secondaryWager"));
            final PlayResult playResult = G2sXml.readEnum(element, "playResult", PlayResult::getInstance);
            // Passes back the play state set just above, so this update must stay after it; moved
            // earlier, it would pass whatever state the entry held before.
            update(getPlayState(), playResult, meter(element, "finalWin"));
            // The win level is set only when winLevelCombo is present, and a missing winLevelIndex
            // then reads as -1. The element carries none of the other win level fields, so they
            // are filled with "", 0 and false.
            final String combo = G2sXml.readString(element, "winLevelCombo");
            if (combo != null) {
                update(new GamePlayWinLevel((int) G2sBeanXml.readLong(element, "winLevelIndex", -1L), combo, "", 0,
                        false));
            }
        }

        /** The entry's place in the EGM's log, as reported. */
        @Override
        public long getSequenceNumber() {
            return this.logSequence;
        }

        /** Writes an entry onto its {@code recallLog} element. */
        static void write(final Element child, final GamePlayRecallLogEntry entry) {
            // Every meter, plus the play state and result, is written each time; a meter that was
            // missing on read goes out as zero.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "deviceId", entry.getDevice().getDeviceId());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            G2sXml.write(child, "gameDateTime", entry.getDateTime());
            G2sXml.write(child, "playState", entry.getPlayState());
            G2sXml.write(child, "playResult", entry.getPlayResult());
            G2sXml.write(child, "initialWager", entry.getInitialWager());
            G2sXml.write(child, "finalWager", entry.getFinalWager());
            G2sXml.write(child, "initialWin", entry.getInitialWin());
            G2sXml.write(child, "secondaryPlayed", entry.getSecondaryPlayed());
            G2sXml.write(child, "secondaryWager", entry.getSecondaryWager());
            G2sXml.write(child, "secondaryWin", entry.getSecondaryWin());
            G2sXml.write(child, "finalWin", entry.getFinalWin());
            // Index and combo are written only together, mirroring the read, where the combo
            // decides whether either is used.
            if (entry.getWinLevelCombo() != null) {
                G2sXml.write(child, "winLevelIndex", entry.getWinLevelIndex());
                G2sXml.write(child, "winLevelCombo", entry.getWinLevelCombo());
            }
        }

        private static G2sMeterValue meter(final Element element, final String name) {
            final G2sMeterValue value = G2sXml.readMeterValue(element, name);
            // A missing meter becomes ZERO, so after parsing an absent meter and a zero meter look
            // the same.
            return (value == null) ? G2sMeterValue.ZERO : value;
        }
    }

    /** The entries in the order the EGM listed them. */
    public List<GamePlayRecallLogEntry> getLog() {
        return Collections.unmodifiableList(this.log);
    }

    /** The entries newest first (by log sequence). */
    public List<GamePlayRecallLogEntry> getLogSorted() {
        final List<GamePlayRecallLogEntry> result = new ArrayList<>(this.log);
        // Sorting a copy leaves the EGM's order untouched, both in getLog and in the written
        // message.
        result.sort(G2sLogEntry.Utils.getDescendingComparator());
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final GamePlayRecallLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "recallLog");
            GamePlayRecallLogEntryImpl.write(child, entry);
        }
    }
}
