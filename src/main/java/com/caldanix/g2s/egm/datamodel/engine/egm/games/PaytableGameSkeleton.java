/*
 * Base paytable game that keeps its win level definitions and lets subclasses validate them
 * against a rule. Subclasses supply the matching logic and their own validate, which can delegate
 * to validate(rule).
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.types.APICallResult;

public abstract class PaytableGameSkeleton<GI extends PaytableGameRuleData.PaytableGameRuleDataInput, GO extends GameOutcomeData>
implements PaytableGame {

    private final GamePlayDevice.WinLevelDefinitions winLevelDefs;

    protected PaytableGameSkeleton(final GamePlayDevice.WinLevelDefinitions winLevelDefs) {
        this.winLevelDefs = winLevelDefs;
    }

    public abstract GO match(GI gameInput);

    @Override
    public abstract APICallResult validate();

    /**
     * For each of the win levels in the winLevelDefs, we validate the
     * win level token against the rule.
     */
    protected APICallResult validate(final PaytableGameRule rule) {
        for (String winLevelToken : winLevelDefs.getWinLevelTokens()) {
            APICallResult result = rule.validate(winLevelToken);
            // Stops at the first token the rule rejects and returns that error; an empty token
            // list succeeds.
            if (result.isError()) {
                return result;
            }
        }

        return new APICallResult();
    }
}
