package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * mystery.setMysteryValue: the host sends the current values of mystery levels.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryValue.COMMAND_NAME, summary = MysterySetMysteryValue.SUMMARY,
        commandTag = MysterySetMysteryValue.COMMAND_NAME)
public class MysterySetMysteryValue extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setMysteryValue";
    public static final String SUMMARY = "mystery.setMysteryValue";
    public static final String EXPECTED_RESPONSE = "mystery.setMysteryValueAck";
    public static final Class<MysterySetMysteryValueAck> EXPECTED_RESPONSE_CLASS = MysterySetMysteryValueAck.class;

    /**
     * Entries are always LevelValueImpl, built from an element or from a caller's value, never the
     * caller's object itself.
     */
    private final List<MysteryDeviceLevelValue> levelValues = new ArrayList<>();

    public MysterySetMysteryValue(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One entry per levelValue child. A node with none gives an empty list.
        for (final Element child : G2sXml.children(node, "levelValue")) {
            this.levelValues.add(new LevelValueImpl(child));
        }
    }

    public MysterySetMysteryValue(final G2sDeviceIdentifier device,
            final Collection<? extends MysteryDeviceLevelValue> levelValues) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // levelValues must not be null, or the loop in addAll throws NullPointerException. Each
        // value is rebuilt as a LevelValueImpl.
        addAll(levelValues);
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public MysterySetMysteryValue(final G2sCommandDevice device, final CommandParams params) {
        this(device, Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A mystery level value as a {@code levelValue} element carries it.
     */
    public static class LevelValueImpl implements MysteryDeviceLevelValue {

        private final int levelId;
        private final String levelName;
        private final int mysteryId;
        private final G2sMeterValue mysteryValueAmt;
        private final long mysteryValueSequence;
        private final String mysteryValueText;

        /** The values an element carries. */
        public LevelValueImpl(final Element element) {
            // Missing ids fall back to 0 and are narrowed from long to int. Name, amount and text
            // are read by G2sXml with no default given here.
            this.levelId = (int) G2sBeanXml.readLong(element, "levelId", 0L);
            this.levelName = G2sXml.readString(element, "levelName");
            this.mysteryId = (int) G2sBeanXml.readLong(element, "mysteryId", 0L);
            this.mysteryValueAmt = G2sXml.readMeterValue(element, "mysteryValueAmt");
            // The sequence stays a long, with 0 when absent.
            this.mysteryValueSequence = G2sBeanXml.readLong(element, "mysteryValueSequence", 0L);
            this.mysteryValueText = G2sXml.readString(element, "mysteryValueText");
        }

        /** A copy of the other's values. */
        public LevelValueImpl(final MysteryDeviceLevelValue other) {
            // other must not be null. Its getters are read once, here.
            this.levelId = other.getLevelId();
            this.levelName = other.getLevelName();
            this.mysteryId = other.getMysteryId();
            this.mysteryValueAmt = other.getMysteryValueAmt();
            this.mysteryValueSequence = other.getMysteryValueSequence();
            this.mysteryValueText = other.getMysteryValueText();
        }

        @Override
        public int getLevelId() {
            return this.levelId;
        }

        @Override
        public String getLevelName() {
            return this.levelName;
        }

        @Override
        public int getMysteryId() {
            return this.mysteryId;
        }

        @Override
        public G2sMeterValue getMysteryValueAmt() {
            return this.mysteryValueAmt;
        }

        @Override
        public long getMysteryValueSequence() {
            return this.mysteryValueSequence;
        }

        @Override
        public String getMysteryValueText() {
            return this.mysteryValueText;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final MysteryDeviceLevelValue value) {
            // Writes through the interface getters, so any MysteryDeviceLevelValue can be written.
            // The multicast command uses this same method.
            G2sXml.write(element, "levelId", value.getLevelId());
            G2sXml.write(element, "levelName", value.getLevelName());
            G2sXml.write(element, "mysteryId", value.getMysteryId());
            G2sXml.write(element, "mysteryValueAmt", value.getMysteryValueAmt());
            G2sXml.write(element, "mysteryValueSequence", value.getMysteryValueSequence());
            G2sXml.write(element, "mysteryValueText", value.getMysteryValueText());
        }
    }

    public List<MysteryDeviceLevelValue> getLevelValues() {
        // A read-only view of the live list. It shows later additions but cannot change the list.
        return Collections.unmodifiableList(this.levelValues);
    }

    private void addAll(final Collection<? extends MysteryDeviceLevelValue> values) {
        for (final MysteryDeviceLevelValue value : values) {
            this.levelValues.add(new LevelValueImpl(value));
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final MysteryDeviceLevelValue value : this.levelValues) {
            // One levelValue child per entry, in list order. An empty list writes no children.
            LevelValueImpl.write(G2sXml.addChild(commandElement, "levelValue"), value);
        }
    }
}
