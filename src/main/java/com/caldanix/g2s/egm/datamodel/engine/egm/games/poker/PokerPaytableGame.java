/*
 * Plays a poker paytable game: a rule built from the same win level definitions judges the hands,
 * and a random generator seeded at construction feeds every new deck. match rejects null input and
 * hands it to the rule, and validate checks that same rule.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.poker;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.DeckOfPokerCards;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.types.APICallResult;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ValidateUtils;

public class PokerPaytableGame extends PaytableGameSkeleton<PokerPaytableGameRuleInput,PokerHand> {

    private final PokerPaytableGameRule gameRule;
    private final RandomUtil.UberRandomImpl rng;

    public PokerPaytableGame(final GamePlayDevice.WinLevelDefinitions winLevelDefs, final long seed) {
        super(winLevelDefs);
        this.gameRule = new PokerPaytableGameRule(winLevelDefs);
        this.rng = RandomUtil.newRng(seed);
    }

    @Override
    public PokerHand match(final PokerPaytableGameRuleInput input) {
        ValidateUtils.notNull(input);
        return this.gameRule.match(input);
    }


    /**
     *
     * @return New instance of DeckOfPokerCards.
     */
    public DeckOfPokerCards newDeckInstance() {
        // Every deck is given the one shared generator, so successive decks draw on one continuing
        // random sequence rather than each restarting from the seed.
        return new DeckOfPokerCards(this.rng);
    }

    @Override
    public APICallResult validate() {
        return validate(this.gameRule);
    }

}
