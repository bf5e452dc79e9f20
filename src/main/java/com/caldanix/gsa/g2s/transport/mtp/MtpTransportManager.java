package com.caldanix.gsa.g2s.transport.mtp;

import com.caldanix.gsa.common.multicast.MTPCore;
import com.caldanix.gsa.common.multicast.MTPUtils;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastKeyUpdate;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManagerImpl;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;

/**
 * The host's side of the G2S multicast transport: the multicast groups (id, location, security parameters), the
 * EGM devices that joined each (through joinMcast and leaveMcast requests on their comms managers), and the
 * sending of multicast commands to a group as MAC-signed UDP packets.
 */
public class MtpTransportManager extends LoggerProvider {

    /** The key is given to a new key this many message ids ahead. */
    public static final long KEY_CHANGE_LEAD = 100L;

    /**
     * One EGM device in one multicast group.
     */
    public static final class MulticastSession {

        private final MulticastId multicastId;

        private final MulticastLocation multicastLocation;

        private final DeviceClass deviceClass;

        private final DeviceId deviceId;

        private final EgmId egmId;

        MulticastSession(final MulticastId multicastId, final MulticastLocation multicastLocation,
                final DeviceClass deviceClass, final DeviceId deviceId, final EgmId egmId) {
            this.multicastId = multicastId;
            this.multicastLocation = multicastLocation;
            this.deviceClass = deviceClass;
            this.deviceId = deviceId;
            this.egmId = egmId;
        }

        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        public EgmId getEgmId() {
            return this.egmId;
        }

        public MulticastId getMulticastId() {
            return this.multicastId;
        }

        public MulticastLocation getMulticastLocation() {
            return this.multicastLocation;
        }

        /**
         * Compares id, class, device and EGM; the location is not part of the identity.
         */
        boolean is(final MulticastId id, final DeviceClass dc, final DeviceId did, final EgmId egm) {
            return this.multicastId.equals(id) && this.deviceClass.equals(dc) && this.deviceId.equals(did)
                    && this.egmId.equals(egm);
        }

        @Override
        public String toString() {
            return "MulticastSession( " + this.multicastId + " at " + this.multicastLocation + ", " + this.egmId + " "
                    + G2sDeviceIdentifier.Utils.toDisplayable(this.deviceClass, this.deviceId) + " )";
        }
    }

    /**
     * One per multicast id. Its location is fixed when it is created; only the coordination and
     * host id change later.
     */
    private static final class Group {

        private final MulticastLocation location;

        /**
         * Starts at 1. Only post increments it; updateKey reads it without consuming an id.
         */
        private final AtomicLong nextMessageId = new AtomicLong(1L);

        /**
         * Copy-on-write, so readers iterate without a lock while join and leave change it.
         */
        private final List<MulticastSession> sessions = new CopyOnWriteArrayList<>();

        /**
         * Volatile: it is replaced by join and updateKey while post reads it.
         */
        private volatile CMtpCoordination coordination;

        /**
         * HostId.ZERO until a device joins, then the host of the most recent joiner's comms
         * manager.
         */
        private volatile HostId hostId = HostId.ZERO;

        Group(final MulticastLocation location, final CMtpCoordination coordination) {
            this.location = location;
            this.coordination = coordination;
        }
    }

    private final Map<MulticastId, Group> groups = new ConcurrentHashMap<>();

    /**
     * Creates the manager.
     */
    public MtpTransportManager() {
        super(MtpTransportManager.class, "mtp");
    }

    /**
     * Gets every EGM device of every group.
     *
     * @return the sessions
     */
    public Collection<MulticastSession> getMulticastSessions() {
        final List<MulticastSession> result = new ArrayList<>();
        for (final Group group : this.groups.values()) {
            result.addAll(group.sessions);
        }
        return result;
    }

    /**
     * Gets the security parameters of a group.
     *
     * @param multicastId the group
     * @return the parameters, null for an unknown group
     */
    public CMtpCoordination getSecurityParameters(final MulticastId multicastId) {
        final Group group = this.groups.get(multicastId);
        return (group == null) ? null : group.coordination;
    }

    /**
     * Tells whether an EGM device already belongs to a group at a location.
     *
     * @param multicastId the group
     * @param multicastLocation its location
     * @param device the device
     * @param egmId the EGM
     * @return true when it does
     */
    public boolean isMulticastEndPointInUse(final MulticastId multicastId, final MulticastLocation multicastLocation,
            final G2sDeviceIdentifier device, final EgmId egmId) {
        final Group group = this.groups.get(multicastId);
        // A device under this id but a different location counts as not in use.
        if ((group == null) || !group.location.equals(multicastLocation)) {
            return false;
        }
        for (final MulticastSession session : group.sessions) {
            if (session.is(multicastId, device.getDeviceClass(), device.getDeviceId(), egmId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether a group id and location clash with no other group: the id is new or at this location, and the
     * location is new or used by this id.
     *
     * @param multicastId the group
     * @param multicastLocation its location
     * @return true when they clash with none
     */
    public boolean isMulticastInfoUnique(final MulticastId multicastId, final MulticastLocation multicastLocation) {
        // A clash is a group sharing exactly one of id and location. With group 7 at A: (7, A)
        // passes, (7, B) and (8, A) clash, (8, B) passes.
        for (final Map.Entry<MulticastId, Group> entry : this.groups.entrySet()) {
            final boolean sameId = entry.getKey().equals(multicastId);
            final boolean sameLocation = entry.getValue().location.equals(multicastLocation);
            if (sameId != sameLocation) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether no group uses a location.
     *
     * @param multicastLocation the location
     * @return true when none does
     */
    public boolean isMulticastLocationUnique(final MulticastLocation multicastLocation) {
        for (final Group group : this.groups.values()) {
            if (group.location.equals(multicastLocation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Has an EGM device join a group: the EGM is sent joinMcast with the group's security parameters.
     *
     * @param commsManager the EGM's comms manager
     * @param multicastId the group
     * @param multicastLocation its location
     * @param deviceClass the device class
     * @param deviceId the device id
     * @param comment the comment put on the request
     * @return the outcome
     */
    public APICallResult join(final G2sCommsManager commsManager, final MulticastId multicastId,
            final MulticastLocation multicastLocation, final DeviceClass deviceClass, final DeviceId deviceId,
            final String comment) {
        // Checked before any group is created, so a rejected request leaves no group behind.
        if (!multicastLocation.isValid()) {
            return new APICallResult("Not a multicast location: " + multicastLocation, "G2S_CMX006");
        }
        if (!isMulticastInfoUnique(multicastId, multicastLocation)) {
            return new APICallResult("Multicast id " + multicastId + " and location " + multicastLocation
                    + " clash with another group", "G2S_CMX005");
        }
        // An existing group keeps its location and parameters; the uniqueness check means its
        // location already matches. Only a new group gets fresh parameters.
        final Group group = this.groups.computeIfAbsent(multicastId,
                id -> new Group(multicastLocation, MTPCore.createMTPCoordination()));
        final CommunicationsJoinMcast command = new CommunicationsJoinMcast(commsManager.getCommsDevice(),
                deviceClass, deviceId, multicastId, multicastLocation, group.coordination);
        final APICallResult result = request(commsManager, command, comment);
        if (!result.isError()) {
            addSession(group, multicastId, multicastLocation, deviceClass, deviceId, commsManager);
        } else if (group.sessions.isEmpty()) {
            this.groups.remove(multicastId, group);
        }
        return result;
    }

    /**
     * Sends a joinMcast request as it was built (by a script or an operator). When the host automates multicast,
     * the transport also keeps the device in the group once the EGM accepted it, so that the group's commands and
     * key updates reach it; a group it did not know yet takes the request's location and security parameters.
     *
     * @param commsManager the EGM's comms manager
     * @param command the request
     * @param automate true when the host automates multicast
     * @return the outcome
     */
    public APICallResult join(final G2sCommsManager commsManager, final CommunicationsJoinMcast command,
            final boolean automate) {
        // Without automation the request is sent as built, with no check, and the groups are
        // untouched.
        if (automate && !isMulticastInfoUnique(command.getMulticastId(), command.getMulticastLocation())) {
            return new APICallResult("Multicast id " + command.getMulticastId() + " and location "
                    + command.getMulticastLocation() + " clash with another group", "G2S_CMX005");
        }
        final APICallResult result = request(commsManager, command, command.getComment());
        // A request with an invalid location is still sent, but no group is kept for it.
        if (automate && !result.isError() && command.getMulticastLocation().isValid()) {
            // Fresh parameters are used only when the group does not exist yet.
            final CMtpCoordination coordination = (command.getSecurityParams() != null)
                    ? command.getSecurityParams() : MTPCore.createMTPCoordination();
            final Group group = this.groups.computeIfAbsent(command.getMulticastId(),
                    id -> new Group(command.getMulticastLocation(), coordination));
            // Parameters sent in the request replace the group's, since the EGM now holds those.
            if (command.getSecurityParams() != null) {
                group.coordination = command.getSecurityParams();
            }
            addSession(group, command.getMulticastId(), command.getMulticastLocation(),
                    command.getMulticastDeviceClass(), command.getMulticastDeviceId(), commsManager);
        }
        return result;
    }

    /**
     * Has an EGM device leave a group: the EGM is sent leaveMcast. A group left by all its devices is forgotten.
     *
     * @param commsManager the EGM's comms manager
     * @param multicastId the group
     * @param deviceClass the device class
     * @param deviceId the device id
     * @param comment the comment put on the request
     * @return the outcome
     */
    public APICallResult leave(final G2sCommsManager commsManager, final MulticastId multicastId,
            final DeviceClass deviceClass, final DeviceId deviceId, final String comment) {
        return leave(commsManager,
                new CommunicationsLeaveMcast(commsManager.getCommsDevice(), deviceClass, deviceId, multicastId),
                comment);
    }

    /**
     * Sends a leaveMcast request as it was built; once the EGM accepted it the device is out of the group, and a
     * group left by all its devices is forgotten.
     *
     * @param commsManager the EGM's comms manager
     * @param command the request
     * @param comment the comment put on the request
     * @return the outcome
     */
    public APICallResult leave(final G2sCommsManager commsManager, final CommunicationsLeaveMcast command,
            final String comment) {
        final APICallResult result = request(commsManager, command, comment);
        if (!result.isError()) {
            final MulticastId multicastId = command.getMulticastId();
            // With an unknown group the EGM's answer is still returned; there is nothing to
            // remove.
            final Group group = this.groups.get(multicastId);
            if (group != null) {
                // Derived as in addSession, so the stored session is matched.
                final EgmId egmId = egmOf(commsManager);
                group.sessions.removeIf(s -> s.is(multicastId, command.getMulticastDeviceClass(),
                        command.getMulticastDeviceId(), egmId));
                if (group.sessions.isEmpty()) {
                    // remove(key, value) keeps a group that was put under this id meanwhile.
                    this.groups.remove(multicastId, group);
                }
            }
        }
        return result;
    }

    /**
     * Gives a group new security parameters and sends them to an EGM.
     *
     * @param commsManager the EGM's comms manager
     * @param multicastId the group
     * @param coordination the parameters
     * @param comment the comment put on the request
     */
    public void updateKey(final G2sCommsManager commsManager, final MulticastId multicastId,
            final CMtpCoordination coordination, final String comment) {
        // The group takes the new parameters before the request, and keeps them whatever the EGM
        // answers. For an unknown group the request is sent anyway.
        final Group group = this.groups.get(multicastId);
        if (group != null) {
            group.coordination = coordination;
        }
        final APICallResult result = request(commsManager,
                new CommunicationsMcastKeyUpdate(commsManager.getCommsDevice(), multicastId, coordination), comment);
        // A failure is only logged; the caller gets no outcome.
        if (result.isError()) {
            warnf("Unable to update the key of %s: %s", multicastId, result.getMessage());
        }
    }

    /**
     * Moves a group to a fresh key, taking effect a little ahead of the next message id, and sends it to the EGM
     * of a device of the group.
     *
     * @param multicastId the group
     * @param multicastLocation its location
     * @param deviceClass the device class
     * @param deviceId the device id
     * @param commsManager the EGM's comms manager
     * @param comment the comment put on the request
     * @return the outcome
     */
    public APICallResult updateKey(final MulticastId multicastId, final MulticastLocation multicastLocation,
            final DeviceClass deviceClass, final DeviceId deviceId, final G2sCommsManager commsManager,
            final String comment) {
        final Group group = this.groups.get(multicastId);
        if ((group == null) || !group.location.equals(multicastLocation)) {
            return new APICallResult("Unknown multicast group " + multicastId + " at " + multicastLocation, "G2S_CMX006");
        }
        // get, not getAndIncrement: a key update consumes no message id.
        final long messageId = group.nextMessageId.get();
        final CMtpCoordination next = new CMtpCoordination();
        // The current key is the one the group's parameters give for this id, so host and EGM
        // agree on packets already in flight.
        next.setCurrentKey(MTPCore.keyFor(group.coordination, messageId));
        next.setCurrentMsgId(messageId);
        next.setNewKey(MTPCore.createMTPCoordination().getCurrentKey());
        next.setNewKeyMsgId(messageId + KEY_CHANGE_LEAD);
        // The old key ends right before the new one starts, leaving no gap. With next id 40:
        // current from 40, new key at 140, old key last used at 139.
        next.setCurrentKeyLastMsgId(next.getNewKeyMsgId() - 1L);
        final APICallResult result = request(commsManager,
                new CommunicationsMcastKeyUpdate(commsManager.getCommsDevice(), multicastId, next), comment);
        // Only once the EGM accepted does the group switch; otherwise posts keep the old
        // parameters.
        if (!result.isError()) {
            group.coordination = next;
        }
        return result;
    }

    /**
     * Sends a multicast command to its group (the command's multicast id): one UDP packet, signed with the key in
     * force for its message id.
     *
     * @param command the command
     * @return the outcome
     * @throws IOException when the packet cannot be sent
     */
    public APICallResult post(final AbstractG2SCommand command) throws IOException {
        final Group group = this.groups.get(command.getMulticastId());
        if ((group == null) || !group.location.isValid()) {
            return new APICallResult("Unknown multicast group " + command.getMulticastId(), "G2S_CMX006");
        }
        // Each post takes a distinct id even under concurrent posts. The id is used up even when
        // the send fails.
        final long messageId = group.nextMessageId.getAndIncrement();
        // Set before serializing, so the packet carries the group's host id and this message id.
        command.setHostId(group.hostId);
        command.setCommandId(messageId);
        final byte[] payload = command.toXML().getContent().getBytes(StandardCharsets.UTF_8);
        // The key is looked up per message id, so posts past the change point use the new key.
        final byte[] packet = MTPCore.encode(messageId, payload, MTPCore.keyFor(group.coordination, messageId));
        // A new socket per post, closed even when send throws.
        try (MulticastSocket socket = new MulticastSocket()) {
            // TTL 1 keeps the packet from being forwarded past the first router.
            socket.setTimeToLive(1);
            MTPUtils.useInterface(socket);
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(group.location.getAddress()),
                    group.location.getPort()));
        }
        return new APICallResult();
    }

    @Override
    public String toString() {
        return "MtpTransportManager( groups=" + this.groups.size() + " )";
    }

    private APICallResult request(final G2sCommsManager commsManager, final AbstractG2SCommand command,
            final String comment) {
        // A null comment leaves the command's own comment in place.
        if (comment != null) {
            command.setComment(comment);
        }
        final ResponseAPICallResult result = commsManager.sendRequestMessage(new GsaSendParameters(), command, "*");
        // Only the message and error code of the response are kept.
        return result.isError() ? new APICallResult(result.getMessage(), result.getErrorCode()) : new APICallResult();
    }

    /** Keeps the EGM's device in the group; the group's commands carry the id of the EGM's host from then on. */
    private static void addSession(final Group group, final MulticastId multicastId,
            final MulticastLocation multicastLocation, final DeviceClass deviceClass, final DeviceId deviceId,
            final G2sCommsManager commsManager) {
        // Every join overwrites the group's host id with the joiner's host.
        group.hostId = commsManager.getCommsDevice().getHostId();
        final EgmId egmId = egmOf(commsManager);
        // Removing first makes a re-join replace the old session rather than add a duplicate; the
        // session moves to the end.
        group.sessions.removeIf(s -> s.is(multicastId, deviceClass, deviceId, egmId));
        group.sessions.add(new MulticastSession(multicastId, multicastLocation, deviceClass, deviceId, egmId));
    }

    private static EgmId egmOf(final G2sCommsManager commsManager) {
        // The EGM's id when the comms manager is a G2sCommsManagerImpl with an EGM; otherwise the
        // owner of its device's host.
        if ((commsManager instanceof G2sCommsManagerImpl) && (((G2sCommsManagerImpl) commsManager).getEgm() != null)) {
            return ((G2sCommsManagerImpl) commsManager).getEgm().getEgmId();
        }
        return commsManager.getCommsDevice().getHost().getOwner();
    }
}
