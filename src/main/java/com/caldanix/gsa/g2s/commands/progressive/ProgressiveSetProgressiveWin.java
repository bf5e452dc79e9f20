package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveSetProgressiveWinInfo;

import org.w3c.dom.Element;

/**
 * progressive.setProgressiveWin: the host tells the EGM what to pay for a progressive hit, how, and what to show.
 */
@AnnotationGSACommand(frameKey = ProgressiveSetProgressiveWin.COMMAND_NAME,
        summary = ProgressiveSetProgressiveWin.SUMMARY,
        commandTag = ProgressiveSetProgressiveWin.COMMAND_NAME)
public class ProgressiveSetProgressiveWin extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setProgressiveWin";
    public static final String SUMMARY = "progressive.setProgressiveWin";
    public static final String EXPECTED_RESPONSE = "progressive.progressiveCommit";
    public static final Class<ProgressiveProgressiveCommit> EXPECTED_RESPONSE_CLASS = ProgressiveProgressiveCommit.class;

    /**
     * Always a SetProgressiveWinImpl, even when built from params, so it holds a fixed copy of the
     * values.
     */
    private SetProgressiveWinImpl setProgressiveWin;

    public ProgressiveSetProgressiveWin(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The fields are read straight from the command node, not from a child element. This
        // matches writeCommand, which writes onto the command element itself.
        this.setProgressiveWin = new SetProgressiveWinImpl(node);
    }

    public ProgressiveSetProgressiveWin(final G2sDeviceIdentifier device,
            final ProgressiveSetProgressiveWinInfo setProgressiveWin) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Copies the values once, so later changes to the passed info do not show up in the
        // command.
        this.setProgressiveWin = new SetProgressiveWinImpl(setProgressiveWin);
    }

    /**
     * Built by the editors and scripts from named values: levelId, messageDuration, payMethod, progId, progWinAmount,
     * progWinSequence, progWinText, textMessage, transactionId.
     */
    public ProgressiveSetProgressiveWin(final G2sCommandDevice device, final CommandParams params) {
        // Each getter reads params when it is called and falls back to the value from super. The
        // delegated constructor copies the values through SetProgressiveWinImpl, so each getter
        // runs once, at construction. Later changes to params are not seen.
        this(device, new ProgressiveSetProgressiveWinInfo() {
            @Override
            public int getLevelId() {
                return G2sBeanXml.param(params, "Level ID", "levelId", super.getLevelId());
            }

            @Override
            public long getMessageDuration() {
                return G2sBeanXml.param(params, "Message Duration", "messageDuration", super.getMessageDuration());
            }

            @Override
            public ProgressivePayMethod getPayMethod() {
                // The pay method and the win amount are turned from their parameter form into
                // values by their getInstance factories, with super's value as the fallback.
                return G2sBeanXml.param(params, "Pay Method", "payMethod", ProgressivePayMethod::getInstance,
                        super.getPayMethod());
            }

            @Override
            public int getProgId() {
                return G2sBeanXml.param(params, "Prog ID", "progId", super.getProgId());
            }

            @Override
            public G2sMeterValue getProgWinAmount() {
                return G2sBeanXml.param(params, "Prog Win Amount", "progWinAmount", G2sMeterValue::getInstance,
                        super.getProgWinAmount());
            }

            @Override
            public long getProgWinSequence() {
                return G2sBeanXml.param(params, "Prog Win Sequence", "progWinSequence", super.getProgWinSequence());
            }

            @Override
            public String getProgWinText() {
                return G2sBeanXml.param(params, "Prog Win Text", "progWinText", super.getProgWinText());
            }

            @Override
            public String getTextMessage() {
                return G2sBeanXml.param(params, "Text Message", "textMessage", super.getTextMessage());
            }

            @Override
            public long getTransactionId() {
                return G2sBeanXml.param(params, "Transaction ID", "transactionId", super.getTransactionId());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A progressive win as a {@code setProgressiveWin} element carries it.
     */
    public static class SetProgressiveWinImpl extends ProgressiveSetProgressiveWinInfo {

        private final int levelId;
        private final long messageDuration;
        private final ProgressivePayMethod payMethod;
        private final int progId;
        private final G2sMeterValue progWinAmount;
        private final long progWinSequence;
        private final String progWinText;
        private final String textMessage;
        private final long transactionId;

        /** The values an element carries. */
        public SetProgressiveWinImpl(final Element element) {
            // levelId and progId are read as long values with default 0, then cast to int.
            this.levelId = (int) G2sBeanXml.readLong(element, "levelId", 0L);
            this.messageDuration = G2sBeanXml.readLong(element, "messageDuration", 0L);
            // payMethod, progWinAmount and the two texts are read without a default argument,
            // unlike the numeric fields.
            this.payMethod = G2sXml.readEnum(element, "payMethod", ProgressivePayMethod::getInstance);
            this.progId = (int) G2sBeanXml.readLong(element, "progId", 0L);
            this.progWinAmount = G2sXml.readMeterValue(element, "progWinAmount");
            this.progWinSequence = G2sBeanXml.readLong(element, "progWinSequence", 0L);
            this.progWinText = G2sXml.readString(element, "progWinText");
            this.textMessage = G2sXml.readString(element, "textMessage");
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
        }

        /** A copy of the other's values. */
        public SetProgressiveWinImpl(final ProgressiveSetProgressiveWinInfo other) {
            // Stores what other's getters return. For the params-built info, these calls are where
            // params is read.
            this.levelId = other.getLevelId();
            this.messageDuration = other.getMessageDuration();
            this.payMethod = other.getPayMethod();
            this.progId = other.getProgId();
            this.progWinAmount = other.getProgWinAmount();
            this.progWinSequence = other.getProgWinSequence();
            this.progWinText = other.getProgWinText();
            this.textMessage = other.getTextMessage();
            this.transactionId = other.getTransactionId();
        }

        @Override
        public int getLevelId() {
            return this.levelId;
        }

        @Override
        public long getMessageDuration() {
            return this.messageDuration;
        }

        @Override
        public ProgressivePayMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        public int getProgId() {
            return this.progId;
        }

        @Override
        public G2sMeterValue getProgWinAmount() {
            return this.progWinAmount;
        }

        @Override
        public long getProgWinSequence() {
            return this.progWinSequence;
        }

        @Override
        public String getProgWinText() {
            return this.progWinText;
        }

        @Override
        public String getTextMessage() {
            return this.textMessage;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final ProgressiveSetProgressiveWinInfo value) {
            // Writes the same tags the element constructor reads, in field order. Write followed
            // by read gives the same values.
            G2sXml.write(element, "levelId", value.getLevelId());
            G2sXml.write(element, "messageDuration", value.getMessageDuration());
            G2sXml.write(element, "payMethod", value.getPayMethod());
            G2sXml.write(element, "progId", value.getProgId());
            G2sXml.write(element, "progWinAmount", value.getProgWinAmount());
            G2sXml.write(element, "progWinSequence", value.getProgWinSequence());
            G2sXml.write(element, "progWinText", value.getProgWinText());
            G2sXml.write(element, "textMessage", value.getTextMessage());
            G2sXml.write(element, "transactionId", value.getTransactionId());
        }
    }

    /**
     * Returns the stored copy. Its fields are final, so the command cannot be changed through it.
     */
    public ProgressiveSetProgressiveWinInfo getSetProgressiveWin() {
        return this.setProgressiveWin;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes onto the command element itself, which matches the message constructor reading
        // from the command node.
        SetProgressiveWinImpl.write(commandElement, this.setProgressiveWin);
    }
}
