/*
 * Base rule that checks win level tokens against a set of matchers supplied by the subclass. At
 * construction it pairs each matcher with every configured win level whose token equals the
 * matcher's, and subclasses can read the resulting map. validate succeeds for a token only if some
 * matcher carries exactly that token.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.Collection;
import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

public abstract class PaytableGameRuleSkeleton<GI extends PaytableGameRuleData.PaytableGameRuleDataInput, GO extends GameOutcomeData>
extends LoggerProvider implements PaytableGameRule {

    private final GamePlayDevice.WinLevelDefinitions winLevelDefs;
    private final Map<PaytableGameMatcher, GamePlayWinLevel> winLevelMatchers;

    protected PaytableGameRuleSkeleton(final GamePlayDevice.WinLevelDefinitions winLevelDefs) {
        super(PaytableGameRuleSkeleton.class, "paytable");
        this.winLevelDefs = winLevelDefs;
        this.winLevelMatchers = CollectionUtil.newMap("winLevelMatchers", PaytableGameMatcher.class);
        // Called from the constructor, so getMatchers runs before subclass fields are assigned; a
        // subclass's matchers must not depend on its own constructor state.
        populateWinLevelMatchers();
    }

    public abstract GO match(GI input);

    @Override
    public final APICallResult validate(final String winLevelToken) {
        // An empty token is rejected before any matcher is checked.
        ValidateUtils.notEmpty(winLevelToken);

        for (PaytableGameMatcher matcher : getMatchers()) {
            if (matcher.getWinLevelToken().equals(winLevelToken)) {
                return new APICallResult();
            }
        }

        // For example, a subclass named SlotRule given token X produces "[SlotRule] Win Level
        // Token 'X' is not valid for game".
        return new APICallResult("[" + this.getClass().getSimpleName() + "] Win Level Token '"
            + winLevelToken + "' is not valid for game");
    }

    protected abstract Collection<? extends PaytableGameMatcher> getMatchers();

    protected Map<PaytableGameMatcher, GamePlayWinLevel> getWinLevelMatchers() {
        return winLevelMatchers;
    }

    private void populateWinLevelMatchers() {
        for (GamePlayWinLevel winLevel : winLevelDefs.getWinLevels()) {
            for (PaytableGameMatcher matcher : getMatchers()) {
                if (matcher.getWinLevelToken().equals(winLevel.getWinLevelToken())) {
                    // If two win levels share a token, the later one replaces the earlier one for
                    // that matcher.
                    winLevelMatchers.put(matcher, winLevel);
                }
            }
        }
    }
}
