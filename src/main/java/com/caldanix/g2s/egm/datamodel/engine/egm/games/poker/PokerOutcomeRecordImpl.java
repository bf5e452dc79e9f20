/*
 * Holds one poker outcome record: the skeleton's named, weighted record with a poker theme, plus
 * an optional initial hand and a final hand. A record is built either from an XML element, where a
 * nested poker element supplies the card lists, or from hands passed in directly. Equality and
 * hashing combine the skeleton's state with both hands, and a null hand counts as its own value.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.poker;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecordSkeleton;
import com.caldanix.gsa.g2s.core.enums.CardRank;
import com.caldanix.gsa.g2s.core.enums.CardSuit;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCardImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class PokerOutcomeRecordImpl extends OutcomeRecordSkeleton implements OutcomeRecord.PokerOutcomeRecord {

    private final PokerHandImpl finalHand;
    /**
     * Null when the name, weight and single-hand constructor is used, or when the XML has no
     * initial-hand element.
     */
    private final PokerHandImpl initialHand;

    /**
     * Reads both hands from under the poker child of root; a hand is null when its element is
     * absent.
     */
    @ClassUtil.NewInstanceConstructor
    public PokerOutcomeRecordImpl(final Element root) {
        super(ThemeType.POKER, root);
        this.initialHand = parseHand(root, "initial-hand");
        this.finalHand = parseHand(root, "final-hand");
    }

    /**
     * Records only a final hand, built as a new PokerHandImpl from the argument, so the field
     * never refers to the caller's object.
     */
    public PokerOutcomeRecordImpl(final String name, final int weight, final PokerHandImpl finalHand) {
        super(ThemeType.POKER, name, weight);
        this.initialHand = null;
        this.finalHand = new PokerHandImpl(finalHand);
    }

    public PokerOutcomeRecordImpl(final String name, final int weight, final PokerHandImpl initialHand, final PokerHandImpl finalHand) {
        super(ThemeType.POKER, name, weight);
        this.initialHand = new PokerHandImpl(initialHand);
        this.finalHand = new PokerHandImpl(finalHand);
    }

    /**
     * super.equals must pass first; then both hands are compared, where two null hands are equal
     * and a null hand never equals a non-null one.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof OutcomeRecord.PokerOutcomeRecord other)) {
            return false;
        }
        if (this.finalHand == null) {
            if (other.getFinalHand() != null) {
                return false;
            }
        } else if (!this.finalHand.equals(other.getFinalHand())) {
            return false;
        }
        if (this.initialHand == null) {
            if (other.getInitialHand() != null) {
                return false;
            }
        } else if (!this.initialHand.equals(other.getInitialHand())) {
            return false;
        }
        return true;
    }

    @Override
    public PokerHandImpl getFinalHand() {
        return finalHand;
    }

    @Override
    public PokerHandImpl getInitialHand() {
        return initialHand;
    }

    /**
     * Mixes the skeleton hash and both hand hashes with the 17 and 37 scheme, over the same fields
     * that equals compares.
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + super.hashCode();
        retval = retval * 37 + HashUtil.calculate(this.finalHand);
        retval = retval * 37 + HashUtil.calculate(this.initialHand);
        return retval;
    }

    /**
     * Adds a card only when both the suit and rank attributes are present and non-empty; a card
     * element missing either is skipped, so the hand can hold fewer cards than the XML lists.
     */
    private void parseCard(final Element root, final Collection<PokerCardImpl> cards) {
        final String suit = W3CUtils.getAttribute(root, "suit", "");
        final String rank = W3CUtils.getAttribute(root, "rank", "");
        if (!suit.isEmpty() && !rank.isEmpty()) {
            final PokerCardImpl card = new PokerCardImpl(CardSuit.getInstance(suit), CardRank.getInstance(rank));
            cards.add(card);
        }
    }

    /**
     * Returns null when the named hand element is absent; otherwise returns a hand built from
     * every card child that parses.
     */
    private PokerHandImpl parseHand(final Element root, final String name) {
        final Element pokerElement = W3CUtils.getChild(root, "poker");
        final Element element = W3CUtils.getChild(pokerElement, name);
        if (element != null) {
            final Collection<PokerCardImpl> cards = CollectionUtil.newConcurrentArrayList("cards");
            for (final Element card : W3CUtils.toElementIterator(element, "card")) {
                this.parseCard(card, cards);
            }
            return new PokerHandImpl(cards);
        }
        return null;
    }

}
