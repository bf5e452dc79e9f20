/*
 * Holds the host's default multicast group for progressive devices and adds an integer prog-id to
 * the state kept by DefaultMulticastGroupSkeleton. An instance can be built four ways: from the
 * fixed defaults of the no-arg constructor, from an XML element, from explicit values, or as a
 * copy of another instance. addAdditionalAttributes writes prog-id into the element, and the
 * Element constructor reads it back, so progId survives an XML round trip. equals and hashCode
 * each extend the superclass versions with progId.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.persistence.annotations.RBGField;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Class to wrap a default progressive multicast group. This group is used by the Host to send events to all Progressive
 * devices
 *
 */
public class ProgressiveDefaultMulticastGroup
        extends DefaultMulticastGroupSkeleton
{
    /**
     * Same number as the port in the no-arg constructor's default location, and only that
     * constructor uses it as the starting progId.
     */
    private static final int DEFAULT_PROG_ID = 2831;
    private static final String ELEMENT_NAME = "progressive-default-multicast-group";
    private int progId;

    @ClassUtil.NewInstanceConstructor
    public ProgressiveDefaultMulticastGroup()
    {
        super( ELEMENT_NAME, new MulticastId( "RBG_Progressive" ),
                new MulticastLocation( "com-gamingstandards-mtps://239.129.0.1:2831" ),
                new MulticastId( "RBG_Progressive" ), true, false );
        progId = DEFAULT_PROG_ID;
    }

    /**
     * Used to construct this class from its XML Element representation.
     */
    public ProgressiveDefaultMulticastGroup( Element node )
    {
        super( ELEMENT_NAME, node );
        // Reads prog-id from the element with 0 passed as the fallback, so a group read from XML
        // without that attribute gets progId 0 rather than DEFAULT_PROG_ID.
        progId = W3CUtils.getAttribute( node, "prog-id", 0 );
    }

    /**
     * Standard constructor to use whenever creating this class partially or completely from values already available -
     * i.e. without getting the values from XML
     */
    public ProgressiveDefaultMulticastGroup(
            MulticastId multicastId,
            MulticastId previousMulticastId,
            MulticastLocation multicastLocation,
            boolean enabled,
            int progId )
    {
        super( ELEMENT_NAME, multicastId, multicastLocation, previousMulticastId, enabled, false );
        this.progId = progId;
    }

    public ProgressiveDefaultMulticastGroup( ProgressiveDefaultMulticastGroup progressiveMulticastGroup )
    {
        super( ELEMENT_NAME, progressiveMulticastGroup );
        // progId has to be copied here too, or the copy would keep the int default 0 and fail
        // equals against its source.
        this.progId = progressiveMulticastGroup.getProgId();
    }

    @Override
    public boolean equals( Object obj )
    {
        if( this == obj )
        {
            return true;
        }
        // Superclass state is compared first, so two groups with the same progId but different
        // inherited fields are unequal.
        if( !super.equals( obj ) )
        {
            return false;
        }
        if( !( obj instanceof ProgressiveDefaultMulticastGroup ) )
        {
            return false;
        }
        ProgressiveDefaultMulticastGroup other = (ProgressiveDefaultMulticastGroup) obj;
        if( progId != other.progId )
        {
            return false;
        }
        return true;
    }

    @Override
    public DeviceClass getMulticastGroupType()
    {
        return DeviceClass.PROGRESSIVE;
    }

    @RBGField
    @ClassUtil.InvokedByReflection
    public int getProgId()
    {
        return progId;
    }

    @Override
    public int hashCode()
    {
        // Combines super.hashCode() h with progId as (17*37 + h)*37 + progId. For example, h = 1
        // and progId = 2831 give 630*37 + 2831 = 26141. Equal objects match on both parts, so
        // their hashes agree.
        int retval = 17;
        retval = retval * 37 + super.hashCode();
        retval = retval * 37 + progId;
        return retval;
    }

    @ClassUtil.InvokedByReflection
    public void setProgId( int progId )
    {
        // Changing progId alters hashCode, so an instance already held in a hash-based collection
        // would no longer be found under its new hash.
        this.progId = progId;
    }

    @Override
    protected void addAdditionalAttributes( XmlContentBuilder.XElement newElement )
    {
        // Uses the attribute name that the Element constructor reads, which keeps the XML form and
        // the object in step.
        newElement.addAttribute( "prog-id", progId );
    }
}
