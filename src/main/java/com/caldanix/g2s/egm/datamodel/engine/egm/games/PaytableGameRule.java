package com.caldanix.g2s.egm.datamodel.engine.egm.games;

import uber.prime.types.APICallResult;

/**
 * Checks win level tokens against one game rule.
 */
public interface PaytableGameRule
{

    String NO_WINNER = "NoWinner";

    /**
     * Validates the winLevelToken against the rule.
     */
    APICallResult validate(final String winLevelToken);
}
