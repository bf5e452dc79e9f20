/*
 * Immutable holder for the game device, theme, paytable and denomination, handed to player demo
 * service listeners as GameInfo. Each field is set once in the constructor and returned as given.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;

public class GameInfoImpl implements PlayerDemoServiceListener.GameInfo
{
    private final G2sDenomId    denomId;
    private final DeviceId      gamePlayId;
    private final PaytableId    paytableId;
    private final ThemeId       themeId;

    /**
     * Arguments are stored without any checks; note that the parameter order differs from the
     * field order.
     */
    public GameInfoImpl(final DeviceId gamePlayId, final ThemeId themeId, final PaytableId paytableId, final G2sDenomId denomId)
    {
        this.gamePlayId = gamePlayId;
        this.themeId = themeId;
        this.paytableId = paytableId;
        this.denomId = denomId;
    }

    @Override
    public G2sDenomId getDenomId()
    {
        return denomId;
    }

    @Override
    public DeviceId getGamePlayId()
    {
        return gamePlayId;
    }

    @Override
    public PaytableId getPaytableId()
    {
        return paytableId;
    }

    @Override
    public ThemeId getThemeId()
    {
        return themeId;
    }

    @Override
    public String toString()
    {
        // Shows only the theme and paytable, as in "Game( themeId=X, paytableId=Y )", and leaves
        // out the device and denomination. themeId and paytableId must be non-null here, since
        // toDisplayable is called on both.
        StringBuilder s = new StringBuilder();
        s.append( "Game( " );
        s.append( "themeId=" ).append( themeId.toDisplayable());
        s.append( ", paytableId=" ).append( paytableId.toDisplayable() );
        s.append( " )" );
        return s.toString();
    }
}
