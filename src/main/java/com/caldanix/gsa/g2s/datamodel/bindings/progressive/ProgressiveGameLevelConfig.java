package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S ProgressiveGameLevelConfig data: its attributes, as carried in G2S XML.
 */
public class ProgressiveGameLevelConfig {
    /**
     * Kept as raw text and written back unchanged, so an unparseable combo survives a read and a
     * write.
     */
    private String gameCombo;
    private DeviceId gamePlayId;
    private int numberOfCredits;
    private int winLevelIndex;

    /** The game combination, written as {@code themeId/paytableId/denomId}; the G2S default when absent. */
    public G2sGameCombo getGameCombo() {
        // String.split drops trailing empty parts, so "a/b/" gives 2 parts and falls back to the
        // default.
        final String[] parts = (this.gameCombo == null) ? new String[0] : this.gameCombo.split("/");
        // Exactly three parts are needed: null, "a/b" or "a/b/c/d" all give G2S_DEFAULT.
        if (parts.length != 3) {
            return G2sGameComboImpl.G2S_DEFAULT;
        }
        // Parsed again on every call, returning a new combo object each time.
        return new G2sGameComboImpl(ThemeId.getInstance(parts[0]), PaytableId.getInstance(parts[1]),
                G2sDenomId.getInstance(parts[2]));
    }

    public DeviceId getGamePlayId() {
        return this.gamePlayId;
    }

    public int getNumberOfCredits() {
        return this.numberOfCredits;
    }

    public int getWinLevelIndex() {
        return this.winLevelIndex;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static ProgressiveGameLevelConfig fromElement(final Element element) {
        final ProgressiveGameLevelConfig result = new ProgressiveGameLevelConfig();
        result.gameCombo = G2sXml.readString(element, "gameCombo");
        result.gamePlayId = G2sXml.readDeviceId(element, "gamePlayId");
        result.numberOfCredits = G2sXml.readInt(element, "numberOfCredits");
        result.winLevelIndex = G2sXml.readInt(element, "winLevelIndex");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "gameCombo", this.gameCombo);
        G2sXml.write(element, "gamePlayId", this.gamePlayId);
        G2sXml.write(element, "numberOfCredits", this.numberOfCredits);
        G2sXml.write(element, "winLevelIndex", this.winLevelIndex);
    }
}
