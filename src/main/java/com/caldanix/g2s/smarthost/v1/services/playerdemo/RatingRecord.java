package com.caldanix.g2s.smarthost.v1.services.playerdemo;

public interface RatingRecord
        extends GamePlayInfo
{
    /**
     * @return true if the game play was in uncarded mode, otherwise false.
     */
    boolean isUncarded();

    /**
     * Returned as a plain string rather than the ThemeId type used by GameInfo.
     */
    String getThemeId();
}
