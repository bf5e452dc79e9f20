/*
 * Chooses the portrait icon for a player card. Three fixed id strings, compared ignoring case,
 * each map to their own image. Any other id falls back to a VIP or a standard image, chosen by
 * isVip.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.playercard;

import com.caldanix.common.gui.images.CaldanixImageFactory;

import javax.swing.ImageIcon;

public final class PlayerCardFacade
{
    /**
     * A null idNumber throws NullPointerException at the first comparison. displayName is never
     * read.
     */
    public static ImageIcon getPlayerImage( final String idNumber, final String displayName, final boolean isVip )
    {
        if( idNumber.equalsIgnoreCase( "11111111" ) )
        {
            return CaldanixImageFactory.getProductionIcon( "images/player_frodo_60.png" );
        }

        if( idNumber.equalsIgnoreCase( "12345678" ) )
        {
            return CaldanixImageFactory.getProductionIcon( "images/player_elvis_60.png" );
        }

        if( idNumber.equalsIgnoreCase( "22222222" ) )
        {
            return CaldanixImageFactory.getProductionIcon( "images/player_bilbo_60.png" );
        }

        return isVip ? CaldanixImageFactory.getProductionIcon( "images/PlayerImageVip.jpg" ) : CaldanixImageFactory.getProductionIcon( "images/PlayerImage.jpg" );
    }

    private PlayerCardFacade()
    {
        // Private constructor
    }
}
