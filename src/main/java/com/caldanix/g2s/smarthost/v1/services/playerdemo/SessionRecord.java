/*
 * Extends GamePlayInfo with a session's point totals and hot levels, all returned as strings, plus
 * the uncarded flag.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

public interface SessionRecord
        extends GamePlayInfo
{
    String getBasePoints();

    String getCurrentHotLevel();

    String getExtraPoints();

    String getMaxHotLevel();

    String getTotalPoints();

    boolean isUncarded();
}
