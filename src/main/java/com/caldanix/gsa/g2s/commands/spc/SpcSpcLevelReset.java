package com.caldanix.gsa.g2s.commands.spc;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.SpcState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLevelResetEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLevelResetEntrySkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLogEntry;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * spc.spcLevelReset: the EGM reports that a progressive level was hit and reset.
 */
@AnnotationGSACommand(frameKey = SpcSpcLevelReset.COMMAND_NAME, summary = SpcSpcLevelReset.SUMMARY,
        commandTag = SpcSpcLevelReset.COMMAND_NAME)
public class SpcSpcLevelReset extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "spcLevelReset";
    public static final String SUMMARY = "spc.spcLevelReset";
    public static final String EXPECTED_RESPONSE = "spc.spcLevelResetAck";
    /**
     * The host acknowledges a level reset with spcLevelResetAck.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = SpcSpcLevelResetAck.class;

    /**
     * This is either a DecodedSpcLevelResetEntry read from the received element or a wrapper
     * around a log entry.
     */
    private SpcLevelResetEntry levelReset;

    public SpcSpcLevelReset(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Every value is read from the element at construction time, so later reads of the command
        // do not parse again.
        this.levelReset = new DecodedSpcLevelResetEntry(node);
    }

    public SpcSpcLevelReset(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final SpcLogEntry entry) {
        super(schemaVersion, source, destination, device);
        // The log entry is wrapped, not copied. Its getters are called each time a value is read,
        // including when the command is written.
        this.levelReset = toLevelReset(entry);
    }

    /** A SpcLevelResetEntry read from its element. */
    static final class DecodedSpcLevelResetEntry implements SpcLevelResetEntry {

        private final DeviceId gamePlayId;
        private final G2sMeterValue hitAmount;
        private final int levelId;
        private final G2sMeterValue overflowAmount;
        private final G2sMeterValue paidAmount;
        private final Calendar spcDateTime;
        private final SpcState spcState;
        private final G2sMeterValue startupAmount;
        private final G2sMeterValue totalAdjustAmount;
        private final G2sMeterValue totalContribAmount;
        private final G2sMeterValue totalHitAmount;
        private final G2sMeterValue totalPaidAmount;
        private final G2sMeterValue totalStartupAmount;
        private final long transactionId;
        private final String winLevelCombo;
        private final int winLevelIndex;

        DecodedSpcLevelResetEntry(final Element element) {
            this.gamePlayId = G2sXml.readDeviceId(element, "gamePlayId");
            this.hitAmount = G2sXml.readMeterValue(element, "hitAmount");
            this.levelId = G2sXml.readInt(element, "levelId");
            this.overflowAmount = G2sXml.readMeterValue(element, "overflowAmount");
            this.paidAmount = G2sXml.readMeterValue(element, "paidAmount");
            this.spcDateTime = G2sXml.readDateTime(element, "spcDateTime");
            // spcState is resolved through SpcState::getInstance.
            this.spcState = G2sXml.readEnum(element, "spcState", SpcState::getInstance);
            this.startupAmount = G2sXml.readMeterValue(element, "startupAmount");
            this.totalAdjustAmount = G2sXml.readMeterValue(element, "totalAdjustAmount");
            this.totalContribAmount = G2sXml.readMeterValue(element, "totalContribAmount");
            this.totalHitAmount = G2sXml.readMeterValue(element, "totalHitAmount");
            this.totalPaidAmount = G2sXml.readMeterValue(element, "totalPaidAmount");
            this.totalStartupAmount = G2sXml.readMeterValue(element, "totalStartupAmount");
            this.transactionId = G2sXml.readLong(element, "transactionId");
            // A missing winLevelCombo becomes an empty string rather than null.
            this.winLevelCombo = textOf(G2sXml.readString(element, "winLevelCombo"));
            this.winLevelIndex = G2sXml.readInt(element, "winLevelIndex");
        }

        @Override
        public G2sGameCombo getGameCombo() {
            return null;
        }

        @Override
        public DeviceId getGamePlayId() {
            return this.gamePlayId;
        }

        @Override
        public G2sMeterValue getHitAmount() {
            return this.hitAmount;
        }

        @Override
        public int getLevelId() {
            return this.levelId;
        }

        @Override
        public G2sMeterValue getOverflowAmount() {
            return this.overflowAmount;
        }

        @Override
        public G2sMeterValue getPaidAmount() {
            return this.paidAmount;
        }

        @Override
        public Calendar getSpcDateTime() {
            return this.spcDateTime;
        }

        @Override
        public SpcState getSpcState() {
            return this.spcState;
        }

        @Override
        public G2sMeterValue getStartupAmount() {
            return this.startupAmount;
        }

        @Override
        public G2sMeterValue getTotalAdjustAmount() {
            return this.totalAdjustAmount;
        }

        @Override
        public G2sMeterValue getTotalContribAmount() {
            return this.totalContribAmount;
        }

        @Override
        public G2sMeterValue getTotalHitAmount() {
            return this.totalHitAmount;
        }

        @Override
        public G2sMeterValue getTotalPaidAmount() {
            return this.totalPaidAmount;
        }

        @Override
        public G2sMeterValue getTotalStartupAmount() {
            return this.totalStartupAmount;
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
    }

    /** The level reset the command carries. */
    public SpcLevelResetEntry getSpcLevelReset() {
        return this.levelReset;
    }

    /**
     * Only transactionId, levelId, spcState, paidAmount, totalHitAmount and totalPaidAmount come
     * from the entry. Every other getter answers with whatever SpcLevelResetEntrySkeleton returns,
     * and those values are what writeCommand writes for them.
     */
    private static SpcLevelResetEntry toLevelReset(final SpcLogEntry entry) {
        return new SpcLevelResetEntrySkeleton() {
            @Override
            public long getTransactionId() {
                return entry.getTransactionId();
            }

            @Override
            public int getLevelId() {
                return entry.getLevelId();
            }

            @Override
            public SpcState getSpcState() {
                return entry.getSpcState();
            }

            @Override
            public G2sMeterValue getPaidAmount() {
                return entry.getPaidAmount();
            }

            @Override
            public G2sMeterValue getTotalHitAmount() {
                return entry.getTotalHitAmount();
            }

            @Override
            public G2sMeterValue getTotalPaidAmount() {
                return entry.getTotalPaidAmount();
            }
        };
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // All sixteen attributes are always written in this order, whichever way the entry was
        // built. The names here must match those DecodedSpcLevelResetEntry reads for a written
        // command to read back the same.
        G2sXml.write(commandElement, "gamePlayId", this.levelReset.getGamePlayId());
        G2sXml.write(commandElement, "hitAmount", this.levelReset.getHitAmount());
        G2sXml.write(commandElement, "levelId", this.levelReset.getLevelId());
        G2sXml.write(commandElement, "overflowAmount", this.levelReset.getOverflowAmount());
        G2sXml.write(commandElement, "paidAmount", this.levelReset.getPaidAmount());
        G2sXml.write(commandElement, "spcDateTime", this.levelReset.getSpcDateTime());
        G2sXml.write(commandElement, "spcState", this.levelReset.getSpcState());
        G2sXml.write(commandElement, "startupAmount", this.levelReset.getStartupAmount());
        G2sXml.write(commandElement, "totalAdjustAmount", this.levelReset.getTotalAdjustAmount());
        G2sXml.write(commandElement, "totalContribAmount", this.levelReset.getTotalContribAmount());
        G2sXml.write(commandElement, "totalHitAmount", this.levelReset.getTotalHitAmount());
        G2sXml.write(commandElement, "totalPaidAmount", this.levelReset.getTotalPaidAmount());
        G2sXml.write(commandElement, "totalStartupAmount", this.levelReset.getTotalStartupAmount());
        G2sXml.write(commandElement, "transactionId", this.levelReset.getTransactionId());
        G2sXml.write(commandElement, "winLevelCombo", this.levelReset.getWinLevelCombo());
        G2sXml.write(commandElement, "winLevelIndex", this.levelReset.getWinLevelIndex());
    }

    /**
     * Maps null to "", so a missing attribute reads the same as an empty one.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
