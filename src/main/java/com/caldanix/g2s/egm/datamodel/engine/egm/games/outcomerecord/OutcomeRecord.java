/*
 * Defines the read-only view of one outcome record, used by the manager and loaders, plus one
 * sub-interface each for keno, poker and reel records. Every record carries a name, a theme and a
 * weight, and can return itself as XML.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord;

import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoDraw;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPick;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLine;

import java.util.Collection;

import uber.prime.types.XmlContent;

public interface OutcomeRecord {
    String getName();

    ThemeType getTheme();

    /**
     * The manager adds these weights per theme and draws at random in proportion to them.
     */
    int getWeight();

    XmlContent toXml();

    interface KenoOutcomeRecord extends OutcomeRecord {
        Collection<KenoDraw> getDraws();

        Collection<KenoPick> getPicks();
    }

    interface PokerOutcomeRecord extends OutcomeRecord {
        PokerHandImpl getFinalHand();

        PokerHandImpl getInitialHand();
    }

    interface ReelOutcomeRecord extends OutcomeRecord {
        ReelPayLine getPayLine();
    }
}
