/*
 * A paytable matcher identified by the win level token it reports.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

public interface PaytableGameMatcher {

    String getWinLevelToken();
}
