package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S ProgressiveDeviceStatus data: its attributes, as carried in G2S XML.
 */
public class ProgressiveDeviceStatus {
    /**
     * Three independent flags; the per-level values are held by the nested class, not by this one.
     */
    private boolean egmEnabled;
    private boolean hostEnabled;
    private boolean hostLocked;

    public boolean isEgmEnabled() {
        return this.egmEnabled;
    }

    public boolean isHostEnabled() {
        return this.hostEnabled;
    }

    public boolean isHostLocked() {
        return this.hostLocked;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static ProgressiveDeviceStatus fromElement(final Element element) {
        final ProgressiveDeviceStatus result = new ProgressiveDeviceStatus();
        // Each flag is read on its own, so the order of these reads does not matter.
        result.egmEnabled = G2sXml.readBoolean(element, "egmEnabled");
        result.hostEnabled = G2sXml.readBoolean(element, "hostEnabled");
        result.hostLocked = G2sXml.readBoolean(element, "hostLocked");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Attribute names must stay the same as those read in fromElement.
        G2sXml.write(element, "egmEnabled", this.egmEnabled);
        G2sXml.write(element, "hostEnabled", this.hostEnabled);
        G2sXml.write(element, "hostLocked", this.hostLocked);
    }

    /**
     * The G2S ProgressiveDeviceProgressiveLevelStatus data: its attributes, as carried in G2S XML.
     */
    public static class ProgressiveDeviceProgressiveLevelStatus {
        /**
         * The same four attributes as ProgressiveDeviceGameLevelProfile, without its
         * gameLevelConfig children; static, so it needs no outer status to exist.
         */
        private int levelId;
        private long progressiveLevelSequence;
        private String progressiveLevelValueText;
        private G2sMeterValue progressiveValueAmount;

        /**
         * Leaves all four values null or 0; fromElement fills them in afterwards.
         */
        public ProgressiveDeviceProgressiveLevelStatus() {
        }

        /** The status of a level with these values. */
        public ProgressiveDeviceProgressiveLevelStatus(final int levelId, final long progressiveLevelSequence,
            final String progressiveLevelValueText, final G2sMeterValue progressiveValueAmount) {
            // Stores the text and meter value as given, with no check and no copy.
            this.levelId = levelId;
            this.progressiveLevelSequence = progressiveLevelSequence;
            this.progressiveLevelValueText = progressiveLevelValueText;
            this.progressiveValueAmount = progressiveValueAmount;
        }

        public int getLevelId() {
            return this.levelId;
        }

        public long getProgressiveLevelSequence() {
            return this.progressiveLevelSequence;
        }

        public String getProgressiveLevelValueText() {
            return this.progressiveLevelValueText;
        }

        public G2sMeterValue getProgressiveValueAmount() {
            return this.progressiveValueAmount;
        }

        /** Reads the G2S attributes of this binding from its element. */
        public static ProgressiveDeviceProgressiveLevelStatus fromElement(final Element element) {
            final ProgressiveDeviceProgressiveLevelStatus result = new ProgressiveDeviceProgressiveLevelStatus();
            // Reads the same attribute names writeTo writes, so one is changed only with the
            // other.
            result.levelId = G2sXml.readInt(element, "levelId");
            result.progressiveLevelSequence = G2sXml.readLong(element, "progressiveLevelSequence");
            result.progressiveLevelValueText = G2sXml.readString(element, "progressiveLevelValueText");
            result.progressiveValueAmount = G2sXml.readMeterValue(element, "progressiveValueAmount");
            return result;
        }

        /** Writes the G2S attributes of this binding onto its element. */
        public void writeTo(final Element element) {
            G2sXml.write(element, "levelId", this.levelId);
            G2sXml.write(element, "progressiveLevelSequence", this.progressiveLevelSequence);
            G2sXml.write(element, "progressiveLevelValueText", this.progressiveLevelValueText);
            G2sXml.write(element, "progressiveValueAmount", this.progressiveValueAmount);
        }
    }
}
