package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;

/**
 * A default multicast group used by the Host to send events to a player device
 *
 */
public class PlayerDefaultMulticastGroup
extends DefaultMulticastGroupSkeleton
{

    private static final String ELEMENT_NAME = "player-default-multicast-group";

    @ClassUtil.NewInstanceConstructor
    public PlayerDefaultMulticastGroup()
    {
        // Defaults: the same id "RBG_Player" is passed as both current and previous id, the group
        // starts enabled, and the last flag is true, as for the sign group but not the progressive
        // group.
        super( ELEMENT_NAME, new MulticastId( "RBG_Player" ),
                new MulticastLocation( "com-gamingstandards-mtps://239.129.0.1:2830" ),
                new MulticastId( "RBG_Player" ), true, true );
    }

    /**
     * Copies the values of any default group into a player group, so the result always reports
     * PLAYER whatever the source's type.
     */
    public PlayerDefaultMulticastGroup( DefaultMulticastGroup playerDefaultMulticastGroup )
    {
        super( ELEMENT_NAME, playerDefaultMulticastGroup );
    }

    /**
     * Used to construct this class from its XML Element representation.
     */
    public PlayerDefaultMulticastGroup( Element node )
    {
        super( ELEMENT_NAME, node );
    }


    /**
     * Standard constructor to use whenever creating this class partially
     * or completely from values already available - i.e. without getting
     * the values from XML
     */
    public PlayerDefaultMulticastGroup( MulticastId multicastId, MulticastId previousMulticastId,
            MulticastLocation multicastLocation, boolean isGroupEnabled )
    {
        // Argument order differs from this constructor's own: location comes before the previous
        // id in the super call.
        super( ELEMENT_NAME, multicastId, multicastLocation, previousMulticastId, isGroupEnabled, true );
    }

    /**
     * Fixes the device class this group serves; the shared skeleton code relies on it to tell the
     * default groups apart.
     */
    @Override
    public DeviceClass getMulticastGroupType()
    {
        return DeviceClass.PLAYER;
    }

}
