package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;

/**
 * Domain object to model Note Acceptor Default Multicast Groups
 */
public class NoteAcceptorDefaultMulticastGroup extends DefaultMulticastGroupSkeleton
{
    /**
     * Element name for Note Acceptor Default Multicast Group
     */
    private static final String ELEMENT_NAME = "note-acceptor-default-multicast-group";

    /**
     * Constructor for reflection class methods
     */
    @ClassUtil.NewInstanceConstructor
    public NoteAcceptorDefaultMulticastGroup()
    {
        // Default note acceptor group: disabled, with the last flag true, on port 2829, one below
        // the default mystery port.
        super(ELEMENT_NAME,
                new MulticastId("RBG_Note_Acceptor"),
                new MulticastLocation("com-gamingstandards-mtps://239.129.0.1:2829"),
                new MulticastId("RBG_Note_Acceptor"),
                false,
                true);
    }

    /**
     * Constructor for Default Multicast Group from an existing Default
     * Multicast Group
     *
     * @param noteAcceptorDefaultMulticastGroup
     *            The source Default Multicast Group
     */
    public NoteAcceptorDefaultMulticastGroup(
            final DefaultMulticastGroup noteAcceptorDefaultMulticastGroup)
    {
        // Accepts any DefaultMulticastGroup, so a group of another kind can be copied into a note
        // acceptor group.
        super(ELEMENT_NAME,
                noteAcceptorDefaultMulticastGroup);
    }

    /**
     * Constructor for elements from root element
     *
     * @param root
     *            Root XML element object used to create object
     */
    public NoteAcceptorDefaultMulticastGroup(
            final Element root)
    {
        super(ELEMENT_NAME,
                root);
    }

    /**
     * Constructor for new Note Acceptor Multicast group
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
     */
    public NoteAcceptorDefaultMulticastGroup(
            final MulticastId multicastId,
            final MulticastId previousMulticastId,
            final MulticastLocation multicastLocation,
            final boolean isGroupEnabled)
    {
        // The last flag is always true for note acceptor groups, whichever constructor is used.
        super(ELEMENT_NAME,
                multicastId,
                multicastLocation,
                previousMulticastId,
                isGroupEnabled,
                true);
    }

    @Override
    public DeviceClass getMulticastGroupType()
    {
        // Reports the note acceptor device class, which sets this group apart from the other
        // default groups.
        return DeviceClass.NOTE_ACCEPTOR;
    }

}
