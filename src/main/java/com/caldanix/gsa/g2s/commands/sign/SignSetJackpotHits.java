package com.caldanix.gsa.g2s.commands.sign;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2sClientType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.sign.JackpotStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * sign.setJackpotHits: the host sets the recent jackpot hits a sign shows.
 */
@AnnotationGSACommand(frameKey = SignSetJackpotHits.COMMAND_NAME, summary = SignSetJackpotHits.SUMMARY,
        commandTag = SignSetJackpotHits.COMMAND_NAME)
public class SignSetJackpotHits extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setJackpotHits";
    public static final String SUMMARY = "sign.setJackpotHits";
    /**
     * Must name the same command as EXPECTED_RESPONSE_CLASS. Both say the sign answers this
     * request with sign.signStatus.
     */
    public static final String EXPECTED_RESPONSE = "sign.signStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = SignSignStatus.class;

    private final List<JackpotStatus> values = new ArrayList<>();

    public SignSetJackpotHits(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Each jackpotStatus child becomes one entry, in document order. With no such children the
        // list is empty.
        for (final Element child : G2sXml.children(node, "jackpotStatus")) {
            this.values.add(new DecodedJackpotStatus(child));
        }
    }

    public SignSetJackpotHits(final G2sDeviceIdentifier device, final Collection<? extends JackpotStatus> values) {
        // Addressed to the one device given, unlike the multicast form, which goes to all signs of
        // a group.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Copies the references into this command's own list, so the caller's collection can
        // change afterwards without effect here.
        this.values.addAll(values);
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public SignSetJackpotHits(final G2sCommandDevice device, final CommandParams params) {
        this(device, Collections.emptyList());
    }

    /** A JackpotStatus read from its element. */
    static final class DecodedJackpotStatus implements JackpotStatus {

        private final String assetId;
        private final String assetLocation;
        private final int controllerId;
        private final String endClientId;
        private final G2sClientType endClientType;
        private final String floorLoc;
        private final Calendar hitDateTime;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final G2sMeterValue jackpotHitAmt;
        /**
         * jackpotHitSeq and jackpotId are long, while controllerId and levelId are int. A type
         * change has to be made in the field, the read call, the getter and the write together.
         */
        private final long jackpotHitSeq;
        private final String jackpotHitText;
        private final long jackpotId;
        private final String jackpotSystem;
        private final int levelId;
        private final String playerId;
        private final boolean consolation;

        /**
         * String fields go through textOf, so a missing value reads as "" and those getters never
         * return null. Enum, date, meter and number fields keep whatever G2sXml returns for them.
         */
        DecodedJackpotStatus(final Element element) {
            this.assetId = textOf(G2sXml.readString(element, "assetId"));
            this.assetLocation = textOf(G2sXml.readString(element, "assetLocation"));
            this.controllerId = G2sXml.readInt(element, "controllerId");
            this.endClientId = textOf(G2sXml.readString(element, "endClientId"));
            this.endClientType = G2sXml.readEnum(element, "endClientType", G2sClientType::getInstance);
            this.floorLoc = textOf(G2sXml.readString(element, "floorLoc"));
            this.hitDateTime = G2sXml.readDateTime(element, "hitDateTime");
            this.idNumber = textOf(G2sXml.readString(element, "idNumber"));
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.jackpotHitAmt = G2sXml.readMeterValue(element, "jackpotHitAmt");
            this.jackpotHitSeq = G2sXml.readLong(element, "jackpotHitSeq");
            this.jackpotHitText = textOf(G2sXml.readString(element, "jackpotHitText"));
            this.jackpotId = G2sXml.readLong(element, "jackpotId");
            this.jackpotSystem = textOf(G2sXml.readString(element, "jackpotSystem"));
            this.levelId = G2sXml.readInt(element, "levelId");
            this.playerId = textOf(G2sXml.readString(element, "playerId"));
            this.consolation = G2sXml.readBoolean(element, "consolation");
        }

        @Override
        public String getAssetId() {
            return this.assetId;
        }

        @Override
        public String getAssetLocation() {
            return this.assetLocation;
        }

        @Override
        public int getControllerId() {
            return this.controllerId;
        }

        @Override
        public String getEndClientId() {
            return this.endClientId;
        }

        @Override
        public G2sClientType getEndClientType() {
            return this.endClientType;
        }

        @Override
        public String getFloorLoc() {
            return this.floorLoc;
        }

        /**
         * Returns the stored Calendar, not a copy. A caller that changes it changes this entry and
         * what a later write sends.
         */
        @Override
        public Calendar getHitDateTime() {
            return this.hitDateTime;
        }

        @Override
        public String getIdNumber() {
            return this.idNumber;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        public G2sMeterValue getJackpotHitAmt() {
            return this.jackpotHitAmt;
        }

        @Override
        public long getJackpotHitSeq() {
            return this.jackpotHitSeq;
        }

        @Override
        public String getJackpotHitText() {
            return this.jackpotHitText;
        }

        @Override
        public long getJackpotId() {
            return this.jackpotId;
        }

        @Override
        public String getJackpotSystem() {
            return this.jackpotSystem;
        }

        @Override
        public int getLevelId() {
            return this.levelId;
        }

        @Override
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public boolean isConsolation() {
            return this.consolation;
        }
    }

    /** The values the command sets. */
    public List<JackpotStatus> getValues() {
        // A read-only view of the live list. Callers cannot add or remove entries.
        return Collections.unmodifiableList(this.values);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // One jackpotStatus child per entry, in list order. The names match those the decoding
        // constructor reads, so a name changed on one side only loses that field on a round trip.
        for (final JackpotStatus value : this.values) {
            final Element child = G2sXml.addChild(commandElement, "jackpotStatus");
            G2sXml.write(child, "assetId", value.getAssetId());
            G2sXml.write(child, "assetLocation", value.getAssetLocation());
            G2sXml.write(child, "controllerId", value.getControllerId());
            G2sXml.write(child, "endClientId", value.getEndClientId());
            G2sXml.write(child, "endClientType", value.getEndClientType());
            G2sXml.write(child, "floorLoc", value.getFloorLoc());
            G2sXml.write(child, "hitDateTime", value.getHitDateTime());
            G2sXml.write(child, "idNumber", value.getIdNumber());
            G2sXml.write(child, "idReaderType", value.getIdReaderType());
            G2sXml.write(child, "jackpotHitAmt", value.getJackpotHitAmt());
            G2sXml.write(child, "jackpotHitSeq", value.getJackpotHitSeq());
            G2sXml.write(child, "jackpotHitText", value.getJackpotHitText());
            G2sXml.write(child, "jackpotId", value.getJackpotId());
            G2sXml.write(child, "jackpotSystem", value.getJackpotSystem());
            G2sXml.write(child, "levelId", value.getLevelId());
            G2sXml.write(child, "playerId", value.getPlayerId());
            G2sXml.write(child, "consolation", value.isConsolation());
        }
    }

    /**
     * Maps an absent string to "". Only the decoding side uses it, so values given to the other
     * constructors are stored as passed.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
