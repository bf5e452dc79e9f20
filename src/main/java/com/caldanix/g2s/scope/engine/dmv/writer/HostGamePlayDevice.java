/*
 * Writes a game-play device whose content beyond the base element is entirely fixed. toXml adds a
 * secondary-game-enabled attribute, then three list elements that each hold exactly one entry: a
 * game denom, a wager category and a win level. These are filled from literals and the class
 * constants. The args collection goes only to the base constructor, so nothing written here varies
 * with the model entries.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;

import java.util.Collection;

import uber.prime.types.XmlContentBuilder;

public class HostGamePlayDevice extends HostAbstractDevice {

    /**
     * Wager limits written to the single wager category: 1000 as max-wager-credits and 1 as
     * min-wager-credits.
     */
    private static final int DEFAULT_MAX_WAGER_CREDITS = 1000;
    private static final int DEFAULT_MIN_WAGER_CREDITS = 1;
    /**
     * Written unchanged as theoretical-payback-percentage and win-level-odds respectively; both
     * are 90.
     */
    private static final int DEFAULT_THEORETICAL_PAYBACK_PERCENTAGE = 90;
    private static final int DEFAULT_WIN_LEVEL_ODDS = 90;

    /**
     * Fixed at false in the constructor and only read by toXml.
     */
    private final boolean secondaryGameEnabled;

    public HostGamePlayDevice(final DeviceClass deviceClass, final DeviceId deviceId,
        final Collection<ModelViewEntry> args) {
        super("game-play", deviceClass, deviceId, args);
        this.secondaryGameEnabled = false;
    }

    @Override
    protected XmlContentBuilder.XElement toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement deviceElement = super.toXml(root);
        deviceElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "secondary-game-enabled", this.secondaryGameEnabled);
        // Each list element is created before its child so the child nests inside it. The lone
        // denom uses G2sDenomId.NOTE_ONE and is marked active.
        XmlContentBuilder.XElement gameDenomsElement = deviceElement.addElement("edm",
            "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "game-denoms");
        XmlContentBuilder.XElement gameDenomElement = gameDenomsElement.addElement("edm",
            "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "game-denom");
        gameDenomElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "denom-id",
            G2sDenomId.NOTE_ONE);
        gameDenomElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "active",
            true);
        XmlContentBuilder.XElement wagerCategoriesElement = deviceElement.addElement("edm",
            "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "wager-categories");
        XmlContentBuilder.XElement wagerCategoryElement = wagerCategoriesElement.addElement("edm",
            "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "wager-category");
        // The category name here and the win-level combo below are literal strings, not values
        // taken from args.
        wagerCategoryElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "category-name", "CategoryName");
        wagerCategoryElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "max-wager-credits", DEFAULT_MAX_WAGER_CREDITS);
        wagerCategoryElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "min-wager-credits", DEFAULT_MIN_WAGER_CREDITS);
        wagerCategoryElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "theoretical-payback-percentage", DEFAULT_THEORETICAL_PAYBACK_PERCENTAGE);
        XmlContentBuilder.XElement winLevelsElement = deviceElement.addElement("edm",
            "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "win-levels");
        XmlContentBuilder.XElement winLevelElement = winLevelsElement
            .addElement("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "win-level");
        // The index is passed as the long literal 0L rather than an int. It is 0 because this is
        // the only win level written.
        winLevelElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "index",
            0L);
        winLevelElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "win-level-combo", "WinLevelCombo");
        winLevelElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "progressive-allowed", true);
        winLevelElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "win-level-odds", DEFAULT_WIN_LEVEL_ODDS);
        return deviceElement;
    }
}
