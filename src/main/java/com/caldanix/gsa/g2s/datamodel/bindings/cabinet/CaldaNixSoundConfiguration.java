package com.caldanix.gsa.g2s.datamodel.bindings.cabinet;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S CaldaNixSoundConfiguration data: its attributes, as carried in G2S XML.
 */
public class CaldaNixSoundConfiguration {
    /**
     * There are no setters, so the volumes come only from fromElement. No range is checked here:
     * whatever long the attributes hold is kept and written back unchanged by writeTo.
     */
    private long bassVolume;
    private long masterVolume;
    private long subWooferVolume;
    private long trebleVolume;

    public long getBassVolume() {
        return this.bassVolume;
    }

    public long getMasterVolume() {
        return this.masterVolume;
    }

    public long getSubWooferVolume() {
        return this.subWooferVolume;
    }

    public long getTrebleVolume() {
        return this.trebleVolume;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static CaldaNixSoundConfiguration fromElement(final Element element) {
        final CaldaNixSoundConfiguration result = new CaldaNixSoundConfiguration();
        result.bassVolume = G2sXml.readLong(element, "bassVolume");
        result.masterVolume = G2sXml.readLong(element, "masterVolume");
        result.subWooferVolume = G2sXml.readLong(element, "subWooferVolume");
        result.trebleVolume = G2sXml.readLong(element, "trebleVolume");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "bassVolume", this.bassVolume);
        G2sXml.write(element, "masterVolume", this.masterVolume);
        G2sXml.write(element, "subWooferVolume", this.subWooferVolume);
        G2sXml.write(element, "trebleVolume", this.trebleVolume);
    }
}
