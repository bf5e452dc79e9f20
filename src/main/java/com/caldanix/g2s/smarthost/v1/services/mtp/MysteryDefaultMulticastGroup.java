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
 * Domain object to model Mystery Default Multicast Groups
 */
public class MysteryDefaultMulticastGroup extends DefaultMulticastGroupSkeleton
{
    /**
     * Mystery id given to groups built by the no-argument constructor.
     */
    private static final int DEFAULT_MYSTERY_ID = 10;

    /**
     * Element name for Mystery Default Multicast Group
     */
    private static final String ELEMENT_NAME = "mystery-default-multicast-group";

    /**
     * Mystery Identifier
     */
    private int mysteryId;

    /**
     * Constructor for reflection class methods
     */
    @ClassUtil.NewInstanceConstructor
    public MysteryDefaultMulticastGroup()
    {
        // Default mystery group: enabled, with the last flag false, on port 2929.
        super(ELEMENT_NAME,
                new MulticastId("RBG_Mystery"),
                new MulticastLocation("com-gamingstandards-mtps://239.129.0.1:2929"),
                new MulticastId("RBG_Mystery"),
                true,
                false);

        this.mysteryId = DEFAULT_MYSTERY_ID;
    }

    /**
     * Constructor for elements from root element
     *
     * @param root
     *            Root XML element object used to create object
     */
    public MysteryDefaultMulticastGroup(
            final Element root)
    {
        super(ELEMENT_NAME,
                root);

        // The mystery id is stored under the prog-id attribute, the same name
        // addAdditionalAttributes writes, and is 0 when the attribute is absent.
        this.mysteryId = W3CUtils.getAttribute(root,
                "prog-id",
                0);
    }

    /**
     * Constructor for new Mystery Multicast group
     *
     * @param multicastId
     *            Multicast address used to join the multicast group
     * @param previousMulticastId
     *            Multicast address used to identify a returning host was
     *            associated with this multicast group
     * @param multicastLocation
     *            Location this multicast group can be found and joined
     * @param isGroupEnabled
     *            Indicator if the group is enabled
     * @param mysteryId
     *            Mystery Identifier
     */
    public MysteryDefaultMulticastGroup(
            final MulticastId multicastId,
            final MulticastId previousMulticastId,
            final MulticastLocation multicastLocation,
            final boolean isGroupEnabled,
            final int mysteryId)
    {
        super(ELEMENT_NAME,
                multicastId,
                multicastLocation,
                previousMulticastId,
                isGroupEnabled,
                false);

        this.mysteryId = mysteryId;
    }

    /**
     * Copy constructor
     *
     * @param mysteryMulticastGroup
     *            The source Mystery Default Multicast Group
     */
    public MysteryDefaultMulticastGroup(
            final MysteryDefaultMulticastGroup mysteryMulticastGroup)
    {
        super(ELEMENT_NAME,
                mysteryMulticastGroup);

        // Copies the mystery id, which the shared copy in the superclass does not carry.
        this.mysteryId = mysteryMulticastGroup.getMysteryId();
    }

    @Override
    public boolean equals(
            final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // The superclass comparison must pass first; the mystery id is then compared as well.
        if (!super.equals(obj))
        {
            return false;
        }

        if (!(obj instanceof MysteryDefaultMulticastGroup))
        {
            return false;
        }

        final MysteryDefaultMulticastGroup other = (MysteryDefaultMulticastGroup) obj;
        if (this.mysteryId != other.mysteryId)
        {
            return false;
        }

        return true;
    }

    @Override
    public DeviceClass getMulticastGroupType()
    {
        return DeviceClass.MYSTERY;
    }

    /**
     * Returns the value of the mystery identifier
     *
     * @return The value of the mystery identifier
     */
    @ClassUtil.InvokedByReflection
    @RBGField
    public int getMysteryId()
    {
        return this.mysteryId;
    }

    @Override
    public int hashCode()
    {
        int retval = 17;
        retval = (retval * 37) + super.hashCode();
        // Folds the mystery id into the superclass hash so equal groups hash alike.
        retval = (retval * 37) + this.mysteryId;
        return retval;
    }

    /**
     * Sets the mystery identifier
     *
     * @param mysteryId
     *            The value of the mystery identifier to set
     */
    @ClassUtil.InvokedByReflection
    public void setMysteryId(
            final int mysteryId)
    {
        this.mysteryId = mysteryId;
    }

    @Override
    protected void addAdditionalAttributes(
            final XmlContentBuilder.XElement newElement)
    {
        // Written as prog-id so the element constructor reads it back.
        newElement.addAttribute("prog-id",
                this.mysteryId);
    }

}
