package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S ProgressiveDeviceGameLevelProfile data: its attributes, as carried in G2S XML.
 */
public class ProgressiveDeviceGameLevelProfile {
    private List<ProgressiveGameLevelConfig> gameLevelConfigs = new ArrayList<>();
    private int levelId;
    private long progressiveLevelSequence;
    private String progressiveLevelValueText;
    private G2sMeterValue progressiveValueAmount;

    /**
     * Returns the live list: adding to or clearing it changes this profile.
     */
    public List<ProgressiveGameLevelConfig> getGameLevelConfigs() {
        return this.gameLevelConfigs;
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

    /** Takes the level's new value. */
    public void update(final ProgressiveDeviceProgressiveLevelValue value) {
        // Copies sequence, text and amount only; levelId and the configs stay, and
        // value.getLevelId() is not compared, so the caller must pick the matching profile.
        this.progressiveLevelSequence = value.getProgressiveLevelSequence();
        this.progressiveLevelValueText = value.getProgressiveLevelValueText();
        this.progressiveValueAmount = value.getProgressiveValueAmount();
    }

    /** Reads the G2S attributes of this binding from its element, and its {@code gameLevelConfig} children. */
    public static ProgressiveDeviceGameLevelProfile fromElement(final Element element) {
        final ProgressiveDeviceGameLevelProfile result = new ProgressiveDeviceGameLevelProfile();
        // Each gameLevelConfig child becomes one entry, in document order; with no such child the
        // list stays empty.
        for (final Element child : G2sXml.children(element, "gameLevelConfig")) {
            result.gameLevelConfigs.add(ProgressiveGameLevelConfig.fromElement(child));
        }
        result.levelId = G2sXml.readInt(element, "levelId");
        result.progressiveLevelSequence = G2sXml.readLong(element, "progressiveLevelSequence");
        result.progressiveLevelValueText = G2sXml.readString(element, "progressiveLevelValueText");
        result.progressiveValueAmount = G2sXml.readMeterValue(element, "progressiveValueAmount");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the four attributes only; the gameLevelConfig children are not written by this
        // method.
        G2sXml.write(element, "levelId", this.levelId);
        G2sXml.write(element, "progressiveLevelSequence", this.progressiveLevelSequence);
        G2sXml.write(element, "progressiveLevelValueText", this.progressiveLevelValueText);
        G2sXml.write(element, "progressiveValueAmount", this.progressiveValueAmount);
    }
}
