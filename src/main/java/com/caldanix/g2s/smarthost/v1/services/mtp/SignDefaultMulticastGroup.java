package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;

public class SignDefaultMulticastGroup
        extends DefaultMulticastGroupSkeleton
{

    private static final String ELEMENT_NAME = "sign-default-multicast-group";

    @ClassUtil.NewInstanceConstructor
    public SignDefaultMulticastGroup()
    {
        // Uses port 2832, next to the progressive default group's 2831, while the player group
        // uses 2830.
        super( ELEMENT_NAME, new MulticastId( "RBG_Sign" ),
                new MulticastLocation( "com-gamingstandards-mtps://239.129.0.1:2832" ),
                new MulticastId( "RBG_Sign" ), true, true );
    }

    /**
     * Accepts any default group and copies its values; the new object always reports SIGN.
     */
    public SignDefaultMulticastGroup( DefaultMulticastGroup signDefaultMulticastGroup )
    {
        super( ELEMENT_NAME, signDefaultMulticastGroup );
    }

    /**
     * Used to construct this class from its XML Element representation.
     */
    public SignDefaultMulticastGroup( Element node )
    {
        super( ELEMENT_NAME, node );
    }

    /**
     * Standard constructor to use whenever creating this class partially or completely from values already available -
     * i.e. without getting the values from XML
     */
    public SignDefaultMulticastGroup(
            MulticastId multicastId, MulticastId previousMulticastId, MulticastLocation multicastLocation,
            boolean isGroupEnabled )
    {
        // Location is passed before the previous id, the reverse of this constructor's parameter
        // order.
        super( ELEMENT_NAME, multicastId, multicastLocation, previousMulticastId, isGroupEnabled, true );
    }

    @Override
    public DeviceClass getMulticastGroupType()
    {
        return DeviceClass.SIGN;
    }

}
