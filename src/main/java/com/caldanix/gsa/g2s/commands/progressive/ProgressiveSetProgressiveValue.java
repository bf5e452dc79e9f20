package com.caldanix.gsa.g2s.commands.progressive;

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
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * progressive.setProgressiveValue: the host sends the current values of progressive levels.
 */
@AnnotationGSACommand(frameKey = ProgressiveSetProgressiveValue.COMMAND_NAME,
        summary = ProgressiveSetProgressiveValue.SUMMARY,
        commandTag = ProgressiveSetProgressiveValue.COMMAND_NAME)
public class ProgressiveSetProgressiveValue extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setProgressiveValue";
    public static final String SUMMARY = "progressive.setProgressiveValue";
    public static final String EXPECTED_RESPONSE = "progressive.progressiveValueAck";
    public static final Class<ProgressiveProgressiveValueAck> EXPECTED_RESPONSE_CLASS = ProgressiveProgressiveValueAck.class;

    /**
     * Only the constructors add to this list. getValues hands out an unmodifiable view, so callers
     * cannot change what is written.
     */
    private final List<ProgressiveDeviceProgressiveLevelValue> values = new ArrayList<>();

    /**
     * Makes one LevelValueImpl per levelValue child, in document order. With no such children the
     * list stays empty.
     */
    public ProgressiveSetProgressiveValue(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "levelValue")) {
            this.values.add(new ProgressiveSetProgressiveValue.LevelValueImpl(child));
        }
    }

    /**
     * The elements are added as they are, not copied into LevelValueImpl. Later changes to those
     * objects show up in what writeCommand sends.
     */
    public ProgressiveSetProgressiveValue(final G2sDeviceIdentifier device,
            final Collection<? extends ProgressiveDeviceProgressiveLevelValue> values) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.values.addAll(values);
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public ProgressiveSetProgressiveValue(final G2sCommandDevice device, final CommandParams params) {
        // params is not read. The list is final and only the constructors fill it, so this command
        // never carries any levels.
        this(device, Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A progressive level value as a {@code levelValue} element carries it.
     */
    public static class LevelValueImpl implements ProgressiveDeviceProgressiveLevelValue {

        /**
         * All fields are final, so an instance keeps the values it was built with.
         */
        private final G2sMeterValue baseAmount;
        private final G2sMeterValue incrementPercentage;
        private final int levelId;
        private final int progressiveId;
        private final long progressiveLevelSequence;
        private final String progressiveLevelValueText;
        private final G2sMeterValue progressiveValueAmount;

        /** The values an element carries. */
        public LevelValueImpl(final Element element) {
            this.baseAmount = G2sXml.readMeterValue(element, "baseAmount");
            this.incrementPercentage = G2sXml.readMeterValue(element, "incrementPercentage");
            // levelId and progressiveId are read as long values with default 0, then cast to int.
            this.levelId = (int) G2sBeanXml.readLong(element, "levelId", 0L);
            this.progressiveId = (int) G2sBeanXml.readLong(element, "progressiveId", 0L);
            this.progressiveLevelSequence = G2sBeanXml.readLong(element, "progressiveLevelSequence", 0L);
            this.progressiveLevelValueText = G2sXml.readString(element, "progressiveLevelValueText");
            this.progressiveValueAmount = G2sXml.readMeterValue(element, "progressiveValueAmount");
        }

        /** A copy of the other's values. */
        public LevelValueImpl(final ProgressiveDeviceProgressiveLevelValue other) {
            // Stores what other's getters return. The meter values are the same objects, not
            // clones.
            this.baseAmount = other.getBaseAmount();
            this.incrementPercentage = other.getIncrementPercentage();
            this.levelId = other.getLevelId();
            this.progressiveId = other.getProgressiveId();
            this.progressiveLevelSequence = other.getProgressiveLevelSequence();
            this.progressiveLevelValueText = other.getProgressiveLevelValueText();
            this.progressiveValueAmount = other.getProgressiveValueAmount();
        }

        @Override
        public G2sMeterValue getBaseAmount() {
            return this.baseAmount;
        }

        @Override
        public G2sMeterValue getIncrementPercentage() {
            return this.incrementPercentage;
        }

        @Override
        public int getLevelId() {
            return this.levelId;
        }

        @Override
        public int getProgressiveId() {
            return this.progressiveId;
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

        /** Writes the values onto the element. */
        static void write(final Element element, final ProgressiveDeviceProgressiveLevelValue value) {
            // Writes the same tags the element constructor reads, so write followed by read gives
            // the same values. It is static so it can take any
            // ProgressiveDeviceProgressiveLevelValue, not only this class, which is how the
            // multicast command uses it too.
            G2sXml.write(element, "baseAmount", value.getBaseAmount());
            G2sXml.write(element, "incrementPercentage", value.getIncrementPercentage());
            G2sXml.write(element, "levelId", value.getLevelId());
            G2sXml.write(element, "progressiveId", value.getProgressiveId());
            G2sXml.write(element, "progressiveLevelSequence", value.getProgressiveLevelSequence());
            G2sXml.write(element, "progressiveLevelValueText", value.getProgressiveLevelValueText());
            G2sXml.write(element, "progressiveValueAmount", value.getProgressiveValueAmount());
        }
    }

    /** The new values of the levels. */
    public List<ProgressiveDeviceProgressiveLevelValue> getValues() {
        // The view follows the list, but nothing can be changed through it.
        return Collections.unmodifiableList(this.values);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Adds one levelValue child per value, in list order. An empty list leaves the command
        // element empty.
        for (final ProgressiveDeviceProgressiveLevelValue value : this.values) {
            ProgressiveSetProgressiveValue.LevelValueImpl.write(G2sXml.addChild(commandElement, "levelValue"), value);
        }
    }
}
