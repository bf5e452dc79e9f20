package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.MysteryPayMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryAwardInfo;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * mystery.mysteryAward: the host awards a mystery prize: the level, the amount, how it is paid and what to show.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryAward.COMMAND_NAME, summary = MysteryMysteryAward.SUMMARY,
        commandTag = MysteryMysteryAward.COMMAND_NAME)
public class MysteryMysteryAward extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "mysteryAward";
    public static final String SUMMARY = "mystery.mysteryAward";
    /**
     * The response name and class must name the same command.
     */
    public static final String EXPECTED_RESPONSE = "mystery.mysteryAwardAck";
    public static final Class<MysteryMysteryAwardAck> EXPECTED_RESPONSE_CLASS = MysteryMysteryAwardAck.class;

    /**
     * Always an AwardImpl, whichever constructor ran, so the award values are fixed once built.
     */
    private AwardImpl award;

    public MysteryMysteryAward(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The award values sit directly on the command element, not on a child.
        this.award = new AwardImpl(node);
    }

    public MysteryMysteryAward(final G2sDeviceIdentifier device, final MysteryAwardInfo award) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Every getter of award is called once here; values it would report later are not seen.
        this.award = new AwardImpl(award);
    }

    /**
     * Built by the editors and scripts from named values: awardDateTime, creditType, expireDateTime, jackpotId,
     * levelId, msgDuration, mysteryAwardAmt, mysteryAwardSeq, mysteryAwardText, mysteryId, payMethod, textMessage,
     * consolation, expireCredits.
     */
    public MysteryMysteryAward(final G2sCommandDevice device, final CommandParams params) {
        // Each getter looks its value up in params by display name or tag, passing the base class
        // value as the default. The AwardImpl copy calls every getter during construction, so
        // params are read only then.
        this(device, new MysteryAwardInfo() {
            @Override
            public Calendar getAwardDateTime() {
                return G2sBeanXml.param(params, "Award Date Time", "awardDateTime", super.getAwardDateTime());
            }

            @Override
            public CreditType getCreditType() {
                // The text is turned into a CreditType through getInstance; the pay method below
                // works the same way.
                return G2sBeanXml.param(params, "Credit Type", "creditType", CreditType::getInstance,
                        super.getCreditType());
            }

            @Override
            public Calendar getExpireDateTime() {
                return G2sBeanXml.param(params, "Expire Date Time", "expireDateTime", super.getExpireDateTime());
            }

            @Override
            public long getJackpotId() {
                return G2sBeanXml.param(params, "Jackpot ID", "jackpotId", super.getJackpotId());
            }

            @Override
            public int getLevelId() {
                return G2sBeanXml.param(params, "Level ID", "levelId", super.getLevelId());
            }

            @Override
            public int getMsgDuration() {
                return G2sBeanXml.param(params, "Msg Duration", "msgDuration", super.getMsgDuration());
            }

            @Override
            public G2sMeterValue getMysteryAwardAmt() {
                // The amount is parsed through G2sMeterValue.getInstance, again with the base
                // class value as the default.
                return G2sBeanXml.param(params, "Mystery Award Amt", "mysteryAwardAmt", G2sMeterValue::getInstance,
                        super.getMysteryAwardAmt());
            }

            @Override
            public long getMysteryAwardSeq() {
                return G2sBeanXml.param(params, "Mystery Award Seq", "mysteryAwardSeq", super.getMysteryAwardSeq());
            }

            @Override
            public String getMysteryAwardText() {
                return G2sBeanXml.param(params, "Mystery Award Text", "mysteryAwardText", super.getMysteryAwardText());
            }

            @Override
            public int getMysteryId() {
                return G2sBeanXml.param(params, "Mystery ID", "mysteryId", super.getMysteryId());
            }

            @Override
            public MysteryPayMethod getPayMethod() {
                return G2sBeanXml.param(params, "Pay Method", "payMethod", MysteryPayMethod::getInstance,
                        super.getPayMethod());
            }

            @Override
            public String getTextMessage() {
                return G2sBeanXml.param(params, "Text Message", "textMessage", super.getTextMessage());
            }

            @Override
            public boolean isConsolation() {
                return G2sBeanXml.param(params, "Consolation", "consolation", super.isConsolation());
            }

            @Override
            public boolean isExpireCredits() {
                return G2sBeanXml.param(params, "Expire Credits", "expireCredits", super.isExpireCredits());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A mystery award as a {@code mysteryAward} element carries it.
     */
    public static class AwardImpl extends MysteryAwardInfo {

        private final Calendar awardDateTime;
        private final CreditType creditType;
        private final Calendar expireDateTime;
        private final long jackpotId;
        private final int levelId;
        private final int msgDuration;
        private final G2sMeterValue mysteryAwardAmt;
        private final long mysteryAwardSeq;
        private final String mysteryAwardText;
        private final int mysteryId;
        private final MysteryPayMethod payMethod;
        private final String textMessage;
        private final boolean consolation;
        private final boolean expireCredits;

        /** The values an element carries. */
        public AwardImpl(final Element element) {
            // Numbers and flags fall back to 0 and false when absent; the times, enums, amount and
            // texts get no fallback here.
            this.awardDateTime = G2sXml.readDateTime(element, "awardDateTime");
            this.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
            this.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
            this.jackpotId = G2sBeanXml.readLong(element, "jackpotId", 0L);
            // The int casts keep the low 32 bits of what was read, so values beyond int range
            // wrap.
            this.levelId = (int) G2sBeanXml.readLong(element, "levelId", 0L);
            this.msgDuration = (int) G2sBeanXml.readLong(element, "msgDuration", 0L);
            this.mysteryAwardAmt = G2sXml.readMeterValue(element, "mysteryAwardAmt");
            this.mysteryAwardSeq = G2sBeanXml.readLong(element, "mysteryAwardSeq", 0L);
            this.mysteryAwardText = G2sXml.readString(element, "mysteryAwardText");
            this.mysteryId = (int) G2sBeanXml.readLong(element, "mysteryId", 0L);
            this.payMethod = G2sXml.readEnum(element, "payMethod", MysteryPayMethod::getInstance);
            this.textMessage = G2sXml.readString(element, "textMessage");
            this.consolation = G2sBeanXml.readBoolean(element, "consolation", false);
            this.expireCredits = G2sBeanXml.readBoolean(element, "expireCredits", false);
        }

        /** A copy of the other's values. */
        public AwardImpl(final MysteryAwardInfo other) {
            // Calls each getter of other once, in field order; for the params-backed info this is
            // when the params are looked up.
            this.awardDateTime = other.getAwardDateTime();
            this.creditType = other.getCreditType();
            this.expireDateTime = other.getExpireDateTime();
            this.jackpotId = other.getJackpotId();
            this.levelId = other.getLevelId();
            this.msgDuration = other.getMsgDuration();
            this.mysteryAwardAmt = other.getMysteryAwardAmt();
            this.mysteryAwardSeq = other.getMysteryAwardSeq();
            this.mysteryAwardText = other.getMysteryAwardText();
            this.mysteryId = other.getMysteryId();
            this.payMethod = other.getPayMethod();
            this.textMessage = other.getTextMessage();
            this.consolation = other.isConsolation();
            this.expireCredits = other.isExpireCredits();
        }

        @Override
        public Calendar getAwardDateTime() {
            return this.awardDateTime;
        }

        @Override
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        public Calendar getExpireDateTime() {
            return this.expireDateTime;
        }

        @Override
        public long getJackpotId() {
            return this.jackpotId;
        }

        @Override
        public int getLevelId() {
            return this.levelId;
        }

        @Override
        public int getMsgDuration() {
            return this.msgDuration;
        }

        @Override
        public G2sMeterValue getMysteryAwardAmt() {
            return this.mysteryAwardAmt;
        }

        @Override
        public long getMysteryAwardSeq() {
            return this.mysteryAwardSeq;
        }

        @Override
        public String getMysteryAwardText() {
            return this.mysteryAwardText;
        }

        @Override
        public int getMysteryId() {
            return this.mysteryId;
        }

        @Override
        public MysteryPayMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        public String getTextMessage() {
            return this.textMessage;
        }

        @Override
        public boolean isConsolation() {
            return this.consolation;
        }

        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final MysteryAwardInfo value) {
            G2sXml.write(element, "awardDateTime", value.getAwardDateTime());
            G2sXml.write(element, "creditType", value.getCreditType());
            G2sXml.write(element, "expireDateTime", value.getExpireDateTime());
            G2sXml.write(element, "jackpotId", value.getJackpotId());
            G2sXml.write(element, "levelId", value.getLevelId());
            G2sXml.write(element, "msgDuration", value.getMsgDuration());
            G2sXml.write(element, "mysteryAwardAmt", value.getMysteryAwardAmt());
            G2sXml.write(element, "mysteryAwardSeq", value.getMysteryAwardSeq());
            G2sXml.write(element, "mysteryAwardText", value.getMysteryAwardText());
            G2sXml.write(element, "mysteryId", value.getMysteryId());
            G2sXml.write(element, "payMethod", value.getPayMethod());
            G2sXml.write(element, "textMessage", value.getTextMessage());
            G2sXml.write(element, "consolation", value.isConsolation());
            G2sXml.write(element, "expireCredits", value.isExpireCredits());
        }
    }

    /**
     * Callers get the AwardImpl itself; its fields cannot be reassigned through it.
     */
    public MysteryAwardInfo getAward() {
        return this.award;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the values onto the command element itself, matching where the message
        // constructor reads them.
        AwardImpl.write(commandElement, this.award);
    }
}
