package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfoSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * progressive.progressiveHit: the EGM reports a progressive hit: the level, its value and the game it came from.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveHit.COMMAND_NAME, summary = ProgressiveProgressiveHit.SUMMARY,
        commandTag = ProgressiveProgressiveHit.COMMAND_NAME)
public class ProgressiveProgressiveHit extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "progressiveHit";
    public static final String SUMMARY = "progressive.progressiveHit";
    public static final String EXPECTED_RESPONSE = "progressive.setProgressiveWin";
    public static final Class<ProgressiveSetProgressiveWin> EXPECTED_RESPONSE_CLASS = ProgressiveSetProgressiveWin.class;

    private HitImpl hit;

    public ProgressiveProgressiveHit(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.hit = new HitImpl(node);
    }

    /** The hit of this log entry. */
    public ProgressiveProgressiveHit(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final ProgressiveLogEntry logEntry) {
        super(schemaVersion, source, destination, device);
        this.hit = new HitImpl(new LogEntryHit(logEntry));
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A progressive hit as a {@code progressiveHit} element carries it.
     */
    public static class HitImpl extends ProgressiveHitInfoSkeleton {

        private final DeviceId gamePlayDeviceId;
        private final Calendar hitDateTime;
        private final int levelId;
        private final int progId;
        private final long progressiveLevelSequence;
        private final String progressiveLevelValueText;
        private final G2sMeterValue progressiveValueAmount;
        private final long transactionId;
        private final String winLevelCombo;
        private final int winLevelIndex;

        /** The values an element carries. */
        public HitImpl(final Element element) {
            this.gamePlayDeviceId = G2sXml.readDeviceId(element, "gamePlayDeviceId");
            this.hitDateTime = G2sXml.readDateTime(element, "hitDateTime");
            this.levelId = (int) G2sBeanXml.readLong(element, "levelId", 0L);
            this.progId = (int) G2sBeanXml.readLong(element, "progId", 0L);
            this.progressiveLevelSequence = G2sBeanXml.readLong(element, "progressiveLevelSequence", 0L);
            this.progressiveLevelValueText = G2sXml.readString(element, "progressiveLevelValueText");
            this.progressiveValueAmount = G2sXml.readMeterValue(element, "progressiveValueAmount");
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
            this.winLevelCombo = G2sXml.readString(element, "winLevelCombo");
            this.winLevelIndex = (int) G2sBeanXml.readLong(element, "winLevelIndex", 0L);
        }

        /** A copy of the other's values. */
        public HitImpl(final ProgressiveHitInfoSkeleton other) {
            this.gamePlayDeviceId = other.getGamePlayDeviceId();
            this.hitDateTime = other.getHitDateTime();
            this.levelId = other.getLevelId();
            this.progId = other.getProgId();
            this.progressiveLevelSequence = other.getProgressiveLevelSequence();
            this.progressiveLevelValueText = other.getProgressiveLevelValueText();
            this.progressiveValueAmount = other.getProgressiveValueAmount();
            this.transactionId = other.getTransactionId();
            this.winLevelCombo = other.getWinLevelCombo();
            this.winLevelIndex = other.getWinLevelIndex();
        }

        @Override
        public DeviceId getGamePlayDeviceId() {
            return this.gamePlayDeviceId;
        }

        @Override
        public Calendar getHitDateTime() {
            return this.hitDateTime;
        }

        @Override
        public int getLevelId() {
            return this.levelId;
        }

        @Override
        public int getProgId() {
            return this.progId;
        }

        @Override
        public long getProgressiveLevelSequence() {
            return this.progressiveLevelSequence;
        }

        @Override
        public String getProgressiveLevelValueText() {
            return this.progressiveLevelValueText;
        }

        @Override
        public G2sMeterValue getProgressiveValueAmount() {
            return this.progressiveValueAmount;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public String getWinLevelCombo() {
            return this.winLevelCombo;
        }

        @Override
        public int getWinLevelIndex() {
            return this.winLevelIndex;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final ProgressiveHitInfoSkeleton value) {
            G2sXml.write(element, "gamePlayDeviceId", value.getGamePlayDeviceId());
            G2sXml.write(element, "hitDateTime", value.getHitDateTime());
            G2sXml.write(element, "levelId", value.getLevelId());
            G2sXml.write(element, "progId", value.getProgId());
            G2sXml.write(element, "progressiveLevelSequence", value.getProgressiveLevelSequence());
            G2sXml.write(element, "progressiveLevelValueText", value.getProgressiveLevelValueText());
            G2sXml.write(element, "progressiveValueAmount", value.getProgressiveValueAmount());
            G2sXml.write(element, "transactionId", value.getTransactionId());
            G2sXml.write(element, "winLevelCombo", value.getWinLevelCombo());
            G2sXml.write(element, "winLevelIndex", value.getWinLevelIndex());
        }
    }

    /** The hit values of a progressive log entry. */
    private static final class LogEntryHit extends ProgressiveHitInfoSkeleton {

        private final ProgressiveLogEntry entry;

        LogEntryHit(final ProgressiveLogEntry entry) {
            this.entry = entry;
        }

        @Override
        public DeviceId getGamePlayDeviceId() {
            final String id = this.entry.getGamePlayDeviceId();
            return (id == null || id.isEmpty()) ? null : DeviceId.getInstance(id);
        }

        @Override
        public Calendar getHitDateTime() {
            return this.entry.getLastProcessedTime();
        }

        @Override
        public int getLevelId() {
            return this.entry.getLevelId();
        }

        @Override
        public int getProgId() {
            return this.entry.getProgId();
        }

        @Override
        public long getProgressiveLevelSequence() {
            return this.entry.getProgressiveLevelSequence();
        }

        @Override
        public String getProgressiveLevelValueText() {
            return this.entry.getProgressiveLevelValueText();
        }

        @Override
        public G2sMeterValue getProgressiveValueAmount() {
            return this.entry.getProgressiveValueAmount();
        }

        @Override
        public long getTransactionId() {
            return this.entry.getTransactionId();
        }
    }

    public ProgressiveHitInfo getHit() {
        return this.hit;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        HitImpl.write(commandElement, this.hit);
    }
}
