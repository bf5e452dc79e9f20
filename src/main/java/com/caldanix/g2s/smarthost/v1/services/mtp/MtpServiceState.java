/*
 * Holds the MTP service's multicast group setup: one bonus, note acceptor, player and sign group,
 * lists of progressive and mystery groups looked up by their int ids, and a map of device lists
 * per EGM. The public constructor fills it with each group type's defaults, and the persisted
 * fields are exposed through RBGField getters and reflection-invoked setters under the fixed key
 * "key". getMtpGroupEgmDeviceList creates device lists on first access. Its CoreSmartHostEgm
 * overload also records the EGM, and getBaseEgm can only find EGMs recorded this way. Updates and
 * removals find their target group by multicast id.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.persistence.annotations.RBGEntity;
import com.caldanix.gsa.common.persistence.annotations.RBGField;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;

/**
 * MTP Service State class. Includes all the configurable
 * multicast groups for the MTP Service
 */
@RBGEntity
public class MtpServiceState
{
    private DefaultMulticastGroup bonusDefaultMulticastGroup;
    private Map<EgmId, MtpGroupEgmDeviceList> egmDeviceList;
    /**
     * Filled only by getEgmId. It has no getter or setter and takes no part in equals or hashCode,
     * so two states can be equal with different recorded EGMs.
     */
    private final Map<EgmId, CoreSmartHostEgm> egmIdToBaseEgm;
    /**
     * Set to the constant "key" by the constructor and changed only through setKey.
     */
    private String key;
    /**
     * Order matters: equals compares lists element by element, and lookups by mystery id return
     * the first match.
     */
    private List<MysteryDefaultMulticastGroup> mysteryMulticastGroups;
    private DefaultMulticastGroup noteAcceptorDefaultMulticastGroup;
    private DefaultMulticastGroup playerDefaultMulticastGroup;
    /**
     * Order matters here as in the mystery list: equals is order-sensitive and lookups by
     * progressive id return the first match.
     */
    private List<ProgressiveDefaultMulticastGroup> progressiveMulticastGroups;
    private DefaultMulticastGroup signDefaultMulticastGroup;

    /**
     * Constructor
     */
    @ClassUtil.NewInstanceConstructor
    public MtpServiceState()
    {
        // Default state: each fixed group gets its type's no-argument defaults, both lists start
        // empty, and the device map starts empty.
        this(
            new BonusDefaultMulticastGroup(),
            new NoteAcceptorDefaultMulticastGroup(),
            new PlayerDefaultMulticastGroup(),
            new ArrayList<ProgressiveDefaultMulticastGroup>(),
            new ArrayList<MysteryDefaultMulticastGroup>(),
            new SignDefaultMulticastGroup(),
            CollectionUtil.newMap("egmDeviceList",
                    EgmId.class));
    }

    /**
     * Constructor
     */
    private MtpServiceState(
            final DefaultMulticastGroup bonusDefaultMulticastGroup,
            final DefaultMulticastGroup noteAcceptorDefaultMulticastGroup,
            final DefaultMulticastGroup playerDefaultMulticastGroup,
            final Collection<ProgressiveDefaultMulticastGroup> progressiveMulticastGroups,
            final List<MysteryDefaultMulticastGroup> mysteryMulticastGroups,
            final DefaultMulticastGroup signDefaultMulticastGroup,
            final Map<EgmId, MtpGroupEgmDeviceList> egmDeviceList)
    {
        this.bonusDefaultMulticastGroup = bonusDefaultMulticastGroup;
        this.noteAcceptorDefaultMulticastGroup = noteAcceptorDefaultMulticastGroup;
        this.playerDefaultMulticastGroup = playerDefaultMulticastGroup;
        // Both lists are copied into new ArrayLists, so later adds and removes never touch the
        // caller's collection, and the lists stay mutable.
        this.progressiveMulticastGroups = new ArrayList<>(progressiveMulticastGroups);
        this.mysteryMulticastGroups = new ArrayList<>(mysteryMulticastGroups);
        this.egmDeviceList = CollectionUtil.newMap("egmDeviceList",
                EgmId.class,
                egmDeviceList);
        // Starts empty on every construction; entries appear only as EGMs pass through
        // getMtpGroupEgmDeviceList(CoreSmartHostEgm).
        this.egmIdToBaseEgm = CollectionUtil.newMap("egmIdToBaseEgm",
                EgmId.class);
        this.signDefaultMulticastGroup = signDefaultMulticastGroup;
        this.key = "key";
    }

    /**
     * Add new Mystery Default Multicast Group to list
     *
     * @param mysteryDefaultMulticastGroup
     */
    public void addMysteryDefaultMulticastGroup(
        final MysteryDefaultMulticastGroup mysteryDefaultMulticastGroup)
    {
        // No duplicate check is made. If two groups share a mysteryId, lookups by that id return
        // whichever was added first.
        this.mysteryMulticastGroups.add(mysteryDefaultMulticastGroup);
    }

    /**
     * Add new Progressive Default Multicast Group to list
     *
     * @param progressiveDefaultMulitcastGroup
     */
    public void addProgressiveDefaultMulticastGroup(
        final ProgressiveDefaultMulticastGroup progressiveDefaultMulitcastGroup)
    {
        // No duplicate check is made. If two groups share a progId,
        // getProgressiveDefaultMulticastGroup returns the earlier one.
        this.progressiveMulticastGroups.add(progressiveDefaultMulitcastGroup);
    }

    @Override
    public boolean equals(
        final Object obj)
    {
        // Compares the same eight fields that hashCode combines and leaves out egmIdToBaseEgm.
        // Each field on this side must be non-null, since equals is called on it directly.
        if (obj == null)
        {
            return false;
        }

        if (this == obj)
        {
            return true;
        }

        if (obj instanceof MtpServiceState)
        {
            final MtpServiceState other = (MtpServiceState) obj;
            // The first four fields are tested together and the last four one at a time. The
            // result is true only when all eight match, and the lists must match in order.
            if (this.bonusDefaultMulticastGroup.equals(other.bonusDefaultMulticastGroup)
                    && this.egmDeviceList.equals(other.egmDeviceList)
                    && this.key.equals(other.key)
                    && this.noteAcceptorDefaultMulticastGroup.equals(other.noteAcceptorDefaultMulticastGroup))
            {
                if (!this.playerDefaultMulticastGroup.equals(other.playerDefaultMulticastGroup))
                {
                    return false;
                }
                if (!this.progressiveMulticastGroups.equals(other.progressiveMulticastGroups))
                {
                    return false;
                }
                if (!this.mysteryMulticastGroups.equals(other.mysteryMulticastGroups))
                {
                    return false;
                }
                if (!this.signDefaultMulticastGroup.equals(other.signDefaultMulticastGroup))
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Create a new collection of all default multicast groups for export or temporary display
     * to the user
     *
     * @return Collection<DefaultMulticastGroup>
     */
    public Collection<DefaultMulticastGroup> getAllDefaultMulticastGroups()
    {
        // Each group is copied through its type's copy constructor, so edits to the returned
        // groups leave this state unchanged. Because the result is a set, groups that are equal
        // under their own equals collapse into one entry.
        final Collection<DefaultMulticastGroup> defaultMulticastGroups = CollectionUtil.newSet("defaultMulticastGroups",
                DefaultMulticastGroup.class);

        defaultMulticastGroups.add(new BonusDefaultMulticastGroup(this.bonusDefaultMulticastGroup));
        defaultMulticastGroups.add(new NoteAcceptorDefaultMulticastGroup(this.noteAcceptorDefaultMulticastGroup));
        defaultMulticastGroups.add(new PlayerDefaultMulticastGroup(this.playerDefaultMulticastGroup));

        for (final ProgressiveDefaultMulticastGroup progMcastGroup : this.progressiveMulticastGroups)
        {
            defaultMulticastGroups.add(new ProgressiveDefaultMulticastGroup(progMcastGroup));
        }

        for (final MysteryDefaultMulticastGroup mysteryMCastGroup : this.mysteryMulticastGroups)
        {
            defaultMulticastGroups.add(new MysteryDefaultMulticastGroup(mysteryMCastGroup));
        }

        defaultMulticastGroups.add(new SignDefaultMulticastGroup(this.signDefaultMulticastGroup));

        return defaultMulticastGroups;
    }

    public CoreSmartHostEgm getBaseEgm(
        final EgmId egmId)
    {
        // Returns null for an EGM id that was never passed in through
        // getMtpGroupEgmDeviceList(CoreSmartHostEgm).
        return this.egmIdToBaseEgm.get(egmId);
    }

    @RBGField
    @ClassUtil.InvokedByReflection
    public DefaultMulticastGroup getBonusDefaultMulticastGroup()
    {
        return this.bonusDefaultMulticastGroup;
    }

    @RBGField
    @ClassUtil.InvokedByReflection
    public Map<EgmId, MtpGroupEgmDeviceList> getEgmDeviceList()
    {
        return this.egmDeviceList;
    }

    @RBGField(key = true)
    @ClassUtil.InvokedByReflection
    public String getKey()
    {
        return this.key;
    }

    public MtpGroupEgmDeviceList getMtpGroupEgmDeviceList(
        final CoreSmartHostEgm egm)
    {
        // Also records the EGM in egmIdToBaseEgm as a side effect, which is what later makes
        // getBaseEgm work for it.
        return getMtpGroupEgmDeviceList(getEgmId(egm));
    }

    public MtpGroupEgmDeviceList getMtpGroupEgmDeviceList(
        final EgmId egmId)
    {
        // Get-or-create: a missing entry is replaced by a new empty list stored under the id, so
        // repeated calls return the same object.
        MtpGroupEgmDeviceList egmDeviceListGroup = this.egmDeviceList.get(egmId);

        if (egmDeviceListGroup == null)
        {
            egmDeviceListGroup = new MtpGroupEgmDeviceList(egmId);

            this.egmDeviceList.put(egmId,
                    egmDeviceListGroup);
        }
        return egmDeviceListGroup;
    }

    public MysteryDefaultMulticastGroup getMysteryDefaultMulticastGroup(
        final int mysteryId)
    {
        // Linear scan returning the first group whose mystery id matches, or null when none does.
        for (final MysteryDefaultMulticastGroup defaultMulticastGroup : this.mysteryMulticastGroups)
        {
            if (defaultMulticastGroup.getMysteryId() == mysteryId)
            {
                return defaultMulticastGroup;
            }
        }
        return null;
    }

    @RBGField
    @ClassUtil.InvokedByReflection
    public List<MysteryDefaultMulticastGroup> getMysteryMulticastGroups()
    {
        return this.mysteryMulticastGroups;
    }

    /**
     * Get Mystery Default Multicast Group ID from Mystery Identifier
     *
     * @param mysteryId
     */
    public MulticastId getMysteryMulticastId(
        final int mysteryId)
    {
        // Returns null when no mystery group has this id.
        final DefaultMulticastGroup multicastGroup = getMysteryDefaultMulticastGroup(mysteryId);

        if (multicastGroup != null)
        {
            return multicastGroup.getMulticastId();
        }

        return null;
    }

    /**
     * Get collection of all the mystery multicast group IDs
     *
     * @return The mystery multicast group IDs
     */
    public Collection<MulticastId> getMysteryMulticastIds()
    {
        // Because the result is a set, groups sharing a multicast id yield one entry. With no
        // mystery groups the set is empty.
        final Collection<MulticastId> mysteryMulticastIds = CollectionUtil.newSet("mysteryMulticastIds",
                MulticastId.class);

        for (final DefaultMulticastGroup multicastGroup : this.mysteryMulticastGroups)
        {
            mysteryMulticastIds.add(multicastGroup.getMulticastId());
        }

        return mysteryMulticastIds;
    }

    /**
     * Get the next port available to be used for a new multicast group
     *
     * @return One above the highest port of the bonus, note acceptor, player,
     *         progressive, sign and mystery groups
     */
    public int getNextPort()
    {
        // Takes the highest port of the bonus, note acceptor, player, progressive, sign and mystery
        // groups and adds one. With ports 2729, 2829 and 2929 the result
        // is 2930.
        int nextPort = getBonusDefaultMulticastGroup().getMulticastLocation().getPort();

        nextPort = nextPort < getNoteAcceptorDefaultMulticastGroup().getMulticastLocation().getPort() ?
                getNoteAcceptorDefaultMulticastGroup().getMulticastLocation().getPort()
                : nextPort;
        nextPort = nextPort < getPlayerDefaultMulticastGroup().getMulticastLocation().getPort() ?
                getPlayerDefaultMulticastGroup().getMulticastLocation().getPort()
                : nextPort;
        // An empty progressive or mystery list leaves the maximum taken from the fixed groups
        // unchanged.
        for (final DefaultMulticastGroup defaultMulticastGroup : this.progressiveMulticastGroups)
        {
            nextPort = nextPort < defaultMulticastGroup.getMulticastLocation().getPort() ?
                    defaultMulticastGroup.getMulticastLocation().getPort()
                    : nextPort;
        }
        nextPort = nextPort < getSignDefaultMulticastGroup().getMulticastLocation().getPort() ?
                getSignDefaultMulticastGroup().getMulticastLocation().getPort()
                : nextPort;
        for (final DefaultMulticastGroup defaultMulticastGroup : this.mysteryMulticastGroups)
        {
            nextPort = nextPort < defaultMulticastGroup.getMulticastLocation().getPort() ?
                    defaultMulticastGroup.getMulticastLocation().getPort()
                    : nextPort;
        }

        // Gaps below the maximum are not reused. With ports 2729 and 2929 in use, the result is
        // 2930, not 2730.
        return nextPort + 1;
    }

    @RBGField
    @ClassUtil.InvokedByReflection
    public DefaultMulticastGroup getNoteAcceptorDefaultMulticastGroup()
    {
        return this.noteAcceptorDefaultMulticastGroup;
    }

    @RBGField
    @ClassUtil.InvokedByReflection
    public DefaultMulticastGroup getPlayerDefaultMulticastGroup()
    {
        return this.playerDefaultMulticastGroup;
    }

    /**
     * Linear scan returning the first group whose progId matches, or null when none does.
     */
    public ProgressiveDefaultMulticastGroup getProgressiveDefaultMulticastGroup(
        final int progId)
    {
        for (final ProgressiveDefaultMulticastGroup defaultMulticastGroup : this.progressiveMulticastGroups)
        {
            if (defaultMulticastGroup.getProgId() == progId)
            {
                return defaultMulticastGroup;
            }
        }
        return null;
    }

    @RBGField
    @ClassUtil.InvokedByReflection
    public List<ProgressiveDefaultMulticastGroup> getProgressiveMulticastGroups()
    {
        return this.progressiveMulticastGroups;
    }

    /**
     * Get Progressive Default Multicast Group ID from Progressive Identifier
     *
     * @param progId
     */
    public MulticastId getProgressiveMulticastId(
        final int progId)
    {
        // Returns null when no progressive group has this id.
        final DefaultMulticastGroup multicastGroup = getProgressiveDefaultMulticastGroup(progId);

        if (multicastGroup != null)
        {
            return multicastGroup.getMulticastId();
        }

        return null;
    }

    /**
     * Get collection of all the progressive multicast group IDs
     *
     * @return The progressive multicast group IDs
     */
    public Collection<MulticastId> getProgressiveMulticastIds()
    {
        // Duplicate multicast ids collapse into one entry, and the set is empty when there are no
        // progressive groups.
        final Collection<MulticastId> progressiveMulticastIds = CollectionUtil.newSet("progressiveMulticastIds",
                MulticastId.class);

        for (final DefaultMulticastGroup multicastGroup : this.progressiveMulticastGroups)
        {
            progressiveMulticastIds.add(multicastGroup.getMulticastId());
        }

        return progressiveMulticastIds;
    }

    @RBGField
    @ClassUtil.InvokedByReflection
    public DefaultMulticastGroup getSignDefaultMulticastGroup()
    {
        return this.signDefaultMulticastGroup;
    }

    @Override
    public int hashCode()
    {
        // Combines the same eight fields that equals compares, in the usual 17/37 pattern, so
        // equal states produce equal hashes.
        int retval = 17;

        retval = 37 * retval + HashUtil.calculate(this.bonusDefaultMulticastGroup);
        retval = 37 * retval + HashUtil.calculate(this.egmDeviceList);
        retval = 37 * retval + HashUtil.calculate(this.key);
        retval = 37 * retval + HashUtil.calculate(this.noteAcceptorDefaultMulticastGroup);
        retval = 37 * retval + HashUtil.calculate(this.playerDefaultMulticastGroup);
        retval = 37 * retval + HashUtil.calculate(this.progressiveMulticastGroups);
        retval = 37 * retval + HashUtil.calculate(this.mysteryMulticastGroups);
        retval = 37 * retval + HashUtil.calculate(this.signDefaultMulticastGroup);

        return retval;
    }

    /**
     * Remove a Mystery Default Multicast Group
     *
     * @param deleteDefaultMulticastGroup
     */
    public void removeMysteryDefaultMulticastGroup(
        final DefaultMulticastGroup deleteDefaultMulticastGroup)
    {
        // Matches on multicast id alone, so the argument may be any DefaultMulticastGroup. The
        // match is removed after the loop ends because removing inside the for-each would throw
        // ConcurrentModificationException. Only the first match is removed, and nothing happens
        // when none is found.
        MysteryDefaultMulticastGroup deleteGroup = null;
        for (final MysteryDefaultMulticastGroup mysteryGroup : this.mysteryMulticastGroups)
        {
            if (mysteryGroup.getMulticastId().equals(deleteDefaultMulticastGroup.getMulticastId()))
            {
                deleteGroup = mysteryGroup;
                break;
            }
        }

        if (deleteGroup != null)
        {
            this.mysteryMulticastGroups.remove(deleteGroup);
        }
    }

    /**
     * Remove a progressive multicast group from the list
     *
     * @param deleteDefaultMulticastGroup
     */
    public void removeProgressiveDefaultMulticastGroup(
        final DefaultMulticastGroup deleteDefaultMulticastGroup)
    {
        // As with mystery groups: match by multicast id, remove after the loop to avoid
        // ConcurrentModificationException, remove only the first match, and do nothing when none
        // is found.
        ProgressiveDefaultMulticastGroup deleteGroup = null;
        for (final ProgressiveDefaultMulticastGroup progGroup : this.progressiveMulticastGroups)
        {
            if (progGroup.getMulticastId().equals(deleteDefaultMulticastGroup.getMulticastId()))
            {
                deleteGroup = progGroup;
                break;
            }
        }

        if (deleteGroup != null)
        {
            this.progressiveMulticastGroups.remove(deleteGroup);
        }
    }

    @ClassUtil.InvokedByReflection
    public void setBonusDefaultMulticastGroup(
        final DefaultMulticastGroup bonusDefaultMulticastGroup)
    {
        this.bonusDefaultMulticastGroup = bonusDefaultMulticastGroup;
    }

    @ClassUtil.InvokedByReflection
    public void setEgmDeviceList(
        final Map<EgmId, MtpGroupEgmDeviceList> egmDeviceList)
    {
        // Stores the given map as is, so the get-or-create in getMtpGroupEgmDeviceList later
        // writes into this same map.
        this.egmDeviceList = egmDeviceList;
    }

    @ClassUtil.InvokedByReflection
    public void setKey(
            final String key)
    {
        this.key = key;
    }

    @ClassUtil.InvokedByReflection
    public void setMysteryMulticastGroups(
        final List<MysteryDefaultMulticastGroup> mysteryMulticastGroups)
    {
        // Stores the list as given, without the copy the constructor makes, so later adds and
        // removes go into the caller's list.
        this.mysteryMulticastGroups = mysteryMulticastGroups;
    }

    @ClassUtil.InvokedByReflection
    public void setNoteAcceptorDefaultMulticastGroup(
        final DefaultMulticastGroup noteAcceptorDefaultMulticastGroup)
    {
        this.noteAcceptorDefaultMulticastGroup = noteAcceptorDefaultMulticastGroup;
    }

    @ClassUtil.InvokedByReflection
    public void setPlayerDefaultMulticastGroup(
        final DefaultMulticastGroup playerDefaultMulticastGroup)
    {
        this.playerDefaultMulticastGroup = playerDefaultMulticastGroup;
    }

    @ClassUtil.InvokedByReflection
    public void setProgressiveMulticastGroups(
        final List<ProgressiveDefaultMulticastGroup> progressiveMulticastGroups)
    {
        // Stores the list as given, without copying, so add and remove calls modify this list
        // directly.
        this.progressiveMulticastGroups = progressiveMulticastGroups;
    }

    @ClassUtil.InvokedByReflection
    public void setSignDefaultMulticastGroup(
        final DefaultMulticastGroup signDefaultMulticastGroup)
    {
        this.signDefaultMulticastGroup = signDefaultMulticastGroup;
    }

    /**
     * Update an existing default multicast group with new information from
     * provided default multicast group object
     *
     * @param updateGroup
     */
    public void updateDefaultGroup(
        final DefaultMulticastGroup updateGroup)
    {
        // Matches on the update's previous multicast id, because the update may carry a new
        // multicast id for the same group. Checks run in the order bonus, note acceptor, player,
        // progressive, mystery, sign, and stop at the first match. With no match nothing changes.
        // The casts require each fixed field to hold the group type it was created with.
        if (this.bonusDefaultMulticastGroup.getMulticastId().equals(updateGroup.getPreviousMulticastId()))
        {
            ((BonusDefaultMulticastGroup) this.bonusDefaultMulticastGroup).update(updateGroup);
            return;
        }
        if (this.noteAcceptorDefaultMulticastGroup.getMulticastId().equals(updateGroup.getPreviousMulticastId()))
        {
            ((NoteAcceptorDefaultMulticastGroup) this.noteAcceptorDefaultMulticastGroup).update(updateGroup);
            return;
        }
        if (this.playerDefaultMulticastGroup.getMulticastId().equals(updateGroup.getPreviousMulticastId()))
        {
            ((PlayerDefaultMulticastGroup) this.playerDefaultMulticastGroup).update(updateGroup);
            return;
        }

        for (final ProgressiveDefaultMulticastGroup progMcastGroup : this.progressiveMulticastGroups)
        {
            if (progMcastGroup.getMulticastId().equals(updateGroup.getPreviousMulticastId()))
            {
                progMcastGroup.update(updateGroup);
                return;
            }
        }

        for (final MysteryDefaultMulticastGroup mysteryMcastGroup : this.mysteryMulticastGroups)
        {
            if (mysteryMcastGroup.getMulticastId().equals(updateGroup.getPreviousMulticastId()))
            {
                mysteryMcastGroup.update(updateGroup);
                return;
            }
        }

        if (this.signDefaultMulticastGroup.getMulticastId().equals(updateGroup.getPreviousMulticastId()))
        {
            ((SignDefaultMulticastGroup) this.signDefaultMulticastGroup).update(updateGroup);
        }
    }

    private EgmId getEgmId(
        final CoreSmartHostEgm egm)
    {
        // Keeps the first EGM object seen for an id; later objects with the same id do not replace
        // it.
        if (!this.egmIdToBaseEgm.containsKey(egm.getEgmId()))
        {
            this.egmIdToBaseEgm.put(egm.getEgmId(),
                    egm);
        }

        return egm.getEgmId();
    }

}
