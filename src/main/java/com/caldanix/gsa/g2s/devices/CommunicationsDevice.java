package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.TransportState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S communications device.
 */
public class CommunicationsDevice extends AbstractDevice {

    /**
     * The status of a communications device; its listeners also hear of each change of its commsState (by facet).
     */
    public static class CommunicationsDeviceStatusImpl extends DeviceStatus {

        /**
         * Starts CLOSED, matching the device's initialState of true.
         */
        private volatile CommunicationsState commsState = CommunicationsState.CLOSED;

        private volatile TransportState transportState;

        private volatile boolean deviceChanged;

        private volatile boolean metersReset;

        private volatile boolean deviceReset;

        private volatile boolean subscriptionLost;

        private volatile boolean inboundOverflow;

        private volatile boolean outboundOverflow;

        public CommunicationsState getCommsState() {
            return this.commsState;
        }

        public void setCommsState(final CommunicationsState commsState) {
            // The change is computed before the write, so listeners hear only real changes:
            // setting the same state twice fires once. Null is stored without firing. The compare
            // and the write are two steps, so two threads setting states at once may fire for a
            // change the other then overwrites.
            final boolean changed = this.commsState != commsState;
            this.commsState = commsState;
            if (changed && (commsState != null)) {
                // Listeners get the state's facet, not the enum constant.
                fireUpdated("commsState", commsState.getFacet());
            }
        }

        public TransportState getTransportState() {
            return this.transportState;
        }

        public void setTransportState(final TransportState transportState) {
            this.transportState = transportState;
        }

        public boolean isDeviceChanged() {
            return this.deviceChanged;
        }

        public void setDeviceChanged(final boolean deviceChanged) {
            this.deviceChanged = deviceChanged;
        }

        public boolean isMetersReset() {
            return this.metersReset;
        }

        public void setMetersReset(final boolean metersReset) {
            this.metersReset = metersReset;
        }

        public boolean isDeviceReset() {
            return this.deviceReset;
        }

        public void setDeviceReset(final boolean deviceReset) {
            this.deviceReset = deviceReset;
        }

        public boolean isSubscriptionLost() {
            return this.subscriptionLost;
        }

        public void setSubscriptionLost(final boolean subscriptionLost) {
            this.subscriptionLost = subscriptionLost;
        }

        public boolean isInboundOverflow() {
            return this.inboundOverflow;
        }

        public void setInboundOverflow(final boolean inboundOverflow) {
            this.inboundOverflow = inboundOverflow;
        }

        public boolean isOutboundOverflow() {
            return this.outboundOverflow;
        }

        public void setOutboundOverflow(final boolean outboundOverflow) {
            this.outboundOverflow = outboundOverflow;
        }
    }

    /**
     * The profile of a communications device.
     */
    public static class CommunicationsDeviceProfileImpl extends DeviceProfile {

        private volatile long noResponseTimer = 30000L;

        private volatile boolean allowMulticast;

        private volatile boolean displayCommFault;

        /**
         * Starts at the GsaSendParameters default, like the device-level defaultTimeToLive.
         */
        private volatile long commsTimeToLive = GsaSendParameters.DEFAULT_TIME_TO_LIVE;

        public long getNoResponseTimer() {
            return this.noResponseTimer;
        }

        public void setNoResponseTimer(final long noResponseTimer) {
            this.noResponseTimer = noResponseTimer;
        }

        public boolean isAllowMulticast() {
            return this.allowMulticast;
        }

        public void setAllowMulticast(final boolean allowMulticast) {
            this.allowMulticast = allowMulticast;
        }

        public boolean isDisplayCommFault() {
            return this.displayCommFault;
        }

        public void setDisplayCommFault(final boolean displayCommFault) {
            this.displayCommFault = displayCommFault;
        }

        public long getCommsTimeToLive() {
            return this.commsTimeToLive;
        }

        public void setCommsTimeToLive(final long commsTimeToLive) {
            this.commsTimeToLive = commsTimeToLive;
        }

        /**
         * Same as {@link #setAllowMulticast(boolean)}.
         *
         * @param allowMulticast true to allow multicast
         */
        public void setAllowMultiCast(final boolean allowMulticast) {
            // Other spelling of the setter; both spellings change the one allowMulticast field.
            setAllowMulticast(allowMulticast);
        }
    }

    private volatile long syncTimer;

    /**
     * Holds "G2S_none" until a commsOnLine result is set.
     */
    private volatile String lastCommsOnLineResult = "G2S_none";

    private volatile long defaultTimeToLive = GsaSendParameters.DEFAULT_TIME_TO_LIVE;

    /**
     * Empty text until set, never null unless a caller sets null.
     */
    private volatile String localUrl = "";

    private volatile boolean egmEnd;

    private volatile boolean doCommsDisabledDance;

    // off unless set: the EGM's data model answers keepAlive itself; a host sets it from its EGM config
    private volatile boolean autoSendKeepAliveAck;

    private volatile long httpConnectionTimeout;

    private volatile long httpReceiveTimeout;

    private volatile boolean hostDeviceGuest;

    private volatile boolean multicastSupported;

    /**
     * On by default, unlike the other boolean options here.
     */
    private volatile boolean honorTimeToLive = true;

    private volatile long dateTimeDelta;

    private volatile int keepAliveDelta;

    /**
     * On by default.
     */
    private volatile boolean setCommsStateEnabled = true;

    private volatile TransportState underlyingTransportState;

    /**
     * Starts at GsaSendParameters.DEFAULT_TIMEOUT.
     */
    private volatile long commsOnLineAckTimeout = GsaSendParameters.DEFAULT_TIMEOUT;

    private volatile boolean suppressCommunications;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public CommunicationsDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.COMMUNICATIONS, defaultDeviceId(DeviceClass.COMMUNICATIONS, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public CommunicationsDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.COMMUNICATIONS, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public CommunicationsDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.COMMUNICATIONS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public CommunicationsDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.COMMUNICATIONS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public CommunicationsDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.COMMUNICATIONS, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new CommunicationsDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public CommunicationsDeviceStatusImpl getStatus() {
        return (CommunicationsDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new CommunicationsDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public CommunicationsDeviceProfileImpl getProfile() {
        return (CommunicationsDeviceProfileImpl) getDeviceProfile();
    }

    public long getSyncTimer() {
        return this.syncTimer;
    }

    public void setSyncTimer(final long syncTimer) {
        this.syncTimer = syncTimer;
    }

    public String getLastCommsOnLineResult() {
        return this.lastCommsOnLineResult;
    }

    public void setLastCommsOnLineResult(final String lastCommsOnLineResult) {
        this.lastCommsOnLineResult = lastCommsOnLineResult;
    }

    public long getDefaultTimeToLive() {
        return this.defaultTimeToLive;
    }

    public void setDefaultTimeToLive(final long defaultTimeToLive) {
        this.defaultTimeToLive = defaultTimeToLive;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public void setLocalUrl(final String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean isEgmEnd() {
        return this.egmEnd;
    }

    public void setEgmEnd(final boolean egmEnd) {
        this.egmEnd = egmEnd;
    }

    public boolean isDoCommsDisabledDance() {
        return this.doCommsDisabledDance;
    }

    public void setDoCommsDisabledDance(final boolean doCommsDisabledDance) {
        this.doCommsDisabledDance = doCommsDisabledDance;
    }

    public boolean isAutoSendKeepAliveAck() {
        return this.autoSendKeepAliveAck;
    }

    public void setAutoSendKeepAliveAck(final boolean autoSendKeepAliveAck) {
        this.autoSendKeepAliveAck = autoSendKeepAliveAck;
    }

    public long getHttpConnectionTimeout() {
        return this.httpConnectionTimeout;
    }

    public void setHttpConnectionTimeout(final long httpConnectionTimeout) {
        this.httpConnectionTimeout = httpConnectionTimeout;
    }

    public long getHttpReceiveTimeout() {
        return this.httpReceiveTimeout;
    }

    public void setHttpReceiveTimeout(final long httpReceiveTimeout) {
        this.httpReceiveTimeout = httpReceiveTimeout;
    }

    public boolean isHostDeviceGuest() {
        return this.hostDeviceGuest;
    }

    public void setHostDeviceGuest(final boolean hostDeviceGuest) {
        this.hostDeviceGuest = hostDeviceGuest;
    }

    public boolean isMulticastSupported() {
        return this.multicastSupported;
    }

    public void setMulticastSupported(final boolean multicastSupported) {
        this.multicastSupported = multicastSupported;
        // This also overwrites the profile's allowMulticast, so setting that profile flag before
        // this call is lost. To make it differ from multicastSupported, set it afterwards.
        getProfile().setAllowMulticast(multicastSupported);
    }

    public boolean isHonorTimeToLive() {
        return this.honorTimeToLive;
    }

    public void setHonorTimeToLive(final boolean honorTimeToLive) {
        this.honorTimeToLive = honorTimeToLive;
    }

    public long getDateTimeDelta() {
        return this.dateTimeDelta;
    }

    public void setDateTimeDelta(final long dateTimeDelta) {
        this.dateTimeDelta = dateTimeDelta;
    }

    public int getKeepAliveDelta() {
        return this.keepAliveDelta;
    }

    public void setKeepAliveDelta(final int keepAliveDelta) {
        this.keepAliveDelta = keepAliveDelta;
    }

    public boolean isSetCommsStateEnabled() {
        return this.setCommsStateEnabled;
    }

    public void setSetCommsStateEnabled(final boolean setCommsStateEnabled) {
        this.setCommsStateEnabled = setCommsStateEnabled;
    }

    public TransportState getUnderlyingTransportState() {
        return this.underlyingTransportState;
    }

    public void setUnderlyingTransportState(final TransportState underlyingTransportState) {
        this.underlyingTransportState = underlyingTransportState;
    }

    public long getCommsOnLineAckTimeout() {
        return this.commsOnLineAckTimeout;
    }

    public void setCommsOnLineAckTimeout(final long commsOnLineAckTimeout) {
        this.commsOnLineAckTimeout = commsOnLineAckTimeout;
    }

    public boolean isSuppressCommunications() {
        return this.suppressCommunications;
    }

    public void setSuppressCommunications(final boolean suppressCommunications) {
        this.suppressCommunications = suppressCommunications;
    }

    public TransportState getTransportState() {
        return getStatus().getTransportState();
    }

    public void setTransportState(final TransportState transportState) {
        getStatus().setTransportState(transportState);
    }

    public boolean isDeviceChanged() {
        return getStatus().isDeviceChanged();
    }

    public void setDeviceChanged(final boolean deviceChanged) {
        getStatus().setDeviceChanged(deviceChanged);
    }

    public boolean isMetersReset() {
        return getStatus().isMetersReset();
    }

    public void setMetersReset(final boolean metersReset) {
        getStatus().setMetersReset(metersReset);
    }

    public boolean isDeviceReset() {
        return getStatus().isDeviceReset();
    }

    public void setDeviceReset(final boolean deviceReset) {
        getStatus().setDeviceReset(deviceReset);
    }

    public boolean isSubscriptionLost() {
        return getStatus().isSubscriptionLost();
    }

    public void setSubscriptionLost(final boolean subscriptionLost) {
        getStatus().setSubscriptionLost(subscriptionLost);
    }

    public boolean isInboundOverflow() {
        return getStatus().isInboundOverflow();
    }

    public void setInboundOverflow(final boolean inboundOverflow) {
        getStatus().setInboundOverflow(inboundOverflow);
    }

    public boolean isOutboundOverflow() {
        return getStatus().isOutboundOverflow();
    }

    public void setOutboundOverflow(final boolean outboundOverflow) {
        getStatus().setOutboundOverflow(outboundOverflow);
    }

    /**
     * How the command ids of a communications channel restart.
     */
    public enum CommandIdResetMode {
        /** Command ids keep counting up across commsOnLine. */
        CONTINUOUS,
        /** Command ids restart at the reset value at each commsOnLine. */
        RESET
    }

    /**
     * A multicast end point of the device, with the location it listens on.
     */
    public static class CommunicationsDeviceMulticastEndPointImpl extends CommunicationsDeviceMulticastEndPoint {

        /**
         * Only multicastId is required; class, id, location and security parameters may be null.
         */
        private final MulticastId multicastId;

        private final DeviceClass multicastDeviceClass;

        private final DeviceId multicastDeviceId;

        private final MulticastLocation multicastLocation;

        private final CMtpCoordination securityParams;

        /**
         * Creates an end point.
         *
         * @param multicastId the group
         * @param multicastDeviceClass the device class the group serves
         * @param multicastDeviceId the device id the group serves
         * @param multicastLocation the location (address and port) of the group, or null when not known
         * @param securityParams the security parameters, or null for none
         */
        public CommunicationsDeviceMulticastEndPointImpl(final MulticastId multicastId,
                final DeviceClass multicastDeviceClass, final DeviceId multicastDeviceId,
                final MulticastLocation multicastLocation, final CMtpCoordination securityParams) {
            // Null is rejected only for the group id; the other values are stored as given.
            this.multicastId = Objects.requireNonNull(multicastId, "multicastId");
            this.multicastDeviceClass = multicastDeviceClass;
            this.multicastDeviceId = multicastDeviceId;
            this.multicastLocation = multicastLocation;
            this.securityParams = securityParams;
        }

        /**
         * Creates an end point from the text of its attributes (as a {@code mcastList} carries them).
         *
         * @param multicastId the group
         * @param multicastDeviceClass the device class the group serves, as its facet
         * @param multicastDeviceId the device id the group serves
         * @param multicastLocation the location, or null when not known
         * @param securityParams the security parameters, or null for none
         */
        public CommunicationsDeviceMulticastEndPointImpl(final MulticastId multicastId,
                final String multicastDeviceClass, final long multicastDeviceId, final String multicastLocation,
                final CMtpCoordination securityParams) {
            // A null class text or location text becomes null. The device id is a primitive, so it
            // is always wrapped.
            this(multicastId, multicastDeviceClass == null ? null : DeviceClass.getInstance(multicastDeviceClass),
                    DeviceId.getInstance(multicastDeviceId),
                    multicastLocation == null ? null : new MulticastLocation(multicastLocation), securityParams);
        }

        /**
         * Creates the end point a {@code communications.joinMcast} asks for.
         *
         * @param request the request
         */
        public CommunicationsDeviceMulticastEndPointImpl(final CommunicationsJoinMcast request) {
            this(request.getMulticastId(), request.getMulticastDeviceClass(), request.getMulticastDeviceId(),
                    request.getMulticastLocation(), request.getSecurityParams());
        }

        @Override
        public MulticastId getMulticastId() {
            return this.multicastId;
        }

        @Override
        public DeviceClass getMulticastDeviceClass() {
            return this.multicastDeviceClass;
        }

        @Override
        public DeviceId getMulticastDeviceId() {
            return this.multicastDeviceId;
        }

        @Override
        public MulticastLocation getMulticastLocation() {
            return this.multicastLocation;
        }

        @Override
        public CMtpCoordination getSecurityParams() {
            return this.securityParams;
        }

        /**
         * Tells whether the end point serves a device.
         *
         * @param device the device
         * @return true when it does
         */
        public boolean isFor(final G2sDeviceIdentifier device) {
            // equals is called on the device's values, so an end point with a null class or id
            // matches no device instead of throwing. The device argument itself must not be null.
            return device.getDeviceClass().equals(this.multicastDeviceClass)
                    && device.getDeviceId().equals(this.multicastDeviceId);
        }

        @Override
        public String toString() {
            return "MulticastEndPoint( " + this.multicastId + " @ " + this.multicastLocation + " )";
        }
    }

    /**
     * Copy-on-write, so the loops in getEndPoints and getEndPoint read a snapshot and never see
     * ConcurrentModificationException while another thread changes the list.
     */
    private final List<CommunicationsDeviceMulticastEndPointImpl> endPoints = new CopyOnWriteArrayList<>();

    /**
     * True until the first state other than CLOSED is set; after that it never goes back to true,
     * even if the state returns to CLOSED.
     */
    private volatile boolean initialState = true;

    private volatile CommandIdResetMode commandIdResetMode = CommandIdResetMode.CONTINUOUS;

    private volatile long commandIdResetValue;

    private volatile boolean checking12233Enabled = true;

    /**
     * Creates the device of a host, saying whether it takes part in multicast.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param multicastSupported true when the EGM supports multicast
     */
    public CommunicationsDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final boolean multicastSupported) {
        this(schemaVersion, logger, host);
        // Runs after the main constructor, so the profile's allowMulticast starts equal to
        // multicastSupported.
        setMulticastSupported(multicastSupported);
    }

    /**
     * Gets the id of the host at the other end of the channel.
     *
     * @return the host id
     */
    public HostId getHostId() {
        // The other end of the channel is the owner host of this device.
        return getOwnerId();
    }

    /**
     * Gets the URL of the host at the other end of the channel.
     *
     * @return the URL, or an empty text
     */
    public String getRemoteUrl() {
        // Empty text, not null, when the device has no host.
        return getHost() == null ? "" : getHost().getUrl();
    }

    /**
     * Gets a label naming the channel, for logs.
     *
     * @return the label
     */
    public String getDeviceLabel() {
        return toDisplayable() + " [" + getEgmId().toDisplayable() + " <-> host " + getHostId().toDisplayable() + "]";
    }

    /**
     * Sets the communications state; leaving the closed state ends the initial state.
     *
     * @param commsState the state
     */
    public void setCommsState(final CommunicationsState commsState) {
        // Null is rejected before the status write, so the status setter's null branch is never
        // reached from here. initialState is cleared only after the status fires its listeners, so
        // a listener still sees isInitialState() true on the first change.
        getStatus().setCommsState(Objects.requireNonNull(commsState, "commsState"));
        if (commsState != CommunicationsState.CLOSED) {
            this.initialState = false;
        }
    }

    public CommunicationsState getCommsState() {
        return getStatus().getCommsState();
    }

    /**
     * Tells whether the channel has never left the closed state.
     *
     * @return true until the first state change
     */
    public boolean isInitialState() {
        return this.initialState;
    }

    /**
     * Tells whether the channel carries commands: synchronizing or online.
     *
     * @return true when up
     */
    public boolean isChannelUp() {
        // SYNC counts as up here, unlike isCommunicationsUp, which needs ONLINE.
        return (getCommsState() == CommunicationsState.ONLINE) || (getCommsState() == CommunicationsState.SYNC);
    }

    public boolean isCommunicationsUp() {
        return getCommsState() == CommunicationsState.ONLINE;
    }

    public boolean isChannelLost() {
        return getCommsState() == CommunicationsState.LOST;
    }

    public boolean isChannelClosed() {
        return getCommsState() == CommunicationsState.CLOSED;
    }

    /**
     * Sets how command ids restart on the channel.
     *
     * @param mode the name of a {@link CommandIdResetMode}
     * @param resetValue the value command ids restart at in the RESET mode
     */
    public void configureCommandIdManager(final String mode, final long resetValue) {
        // valueOf needs the exact, case-sensitive constant name. An unknown name throws
        // IllegalArgumentException and null throws NullPointerException, both before either field
        // is written. The reset value is stored even in CONTINUOUS mode.
        this.commandIdResetMode = CommandIdResetMode.valueOf(mode);
        this.commandIdResetValue = resetValue;
    }

    public CommandIdResetMode getCommandIdResetMode() {
        return this.commandIdResetMode;
    }

    public long getCommandIdResetValue() {
        return this.commandIdResetValue;
    }

    /**
     * Tells whether command ids restart at each commsOnLine.
     *
     * @return true in the RESET mode
     */
    public boolean isCommandIdReset() {
        return this.commandIdResetMode == CommandIdResetMode.RESET;
    }

    /**
     * Gets the time to live of the device's commands: that of its profile, or the default when the profile
     * names none.
     *
     * @return the time to live in milliseconds
     */
    public long getEffectiveTimeToLive() {
        final long fromProfile = getDeviceProfile().getTimeToLive();
        // A profile value of 0 or less means none. Example: profile 0 with default 30000 gives
        // 30000; profile 5000 gives 5000.
        return fromProfile > 0 ? fromProfile : this.defaultTimeToLive;
    }

    /**
     * Gets the send parameters of the channel.
     *
     * @return the parameters
     */
    public GsaSendParameters getEffectiveSendParameters() {
        // A new object is built on each call, so it always reflects the current profile and
        // default.
        return new GsaSendParameters(getEffectiveTimeToLive());
    }

    public void set12233CheckingEnabled(final boolean enabled) {
        this.checking12233Enabled = enabled;
    }

    public boolean is12233CheckingEnabled() {
        return this.checking12233Enabled;
    }

    /**
     * Adds a multicast end point, replacing one of the same group.
     *
     * @param endPoint the end point
     */
    public void addEndPoint(final CommunicationsDeviceMulticastEndPointImpl endPoint) {
        // Removing by group id first keeps at most one end point per group, which is why
        // getEndPoints(MulticastId) gives none or one. The remove and the add are two writes, so a
        // reader between them sees the group missing. The new end point goes to the end of the
        // list.
        this.endPoints.removeIf(e -> e.getMulticastId().equals(endPoint.getMulticastId()));
        this.endPoints.add(endPoint);
    }

    /**
     * Removes the end point of a group.
     *
     * @param multicastId the group
     * @return true when there was one
     */
    public boolean removeEndPoint(final MulticastId multicastId) {
        // True when any end point of that group was removed.
        return this.endPoints.removeIf(e -> e.getMulticastId().equals(multicastId));
    }

    /**
     * Removes an end point.
     *
     * @param endPoint the end point
     * @return true when it was there
     */
    public boolean remove(final CommunicationsDeviceMulticastEndPointImpl endPoint) {
        return removeEndPoint(endPoint.getMulticastId());
    }

    /**
     * Gets the multicast end points.
     *
     * @return the end points
     */
    public Collection<CommunicationsDeviceMulticastEndPoint> getEndPoints() {
        // A copy, so callers cannot change the device's list; the end point objects themselves are
        // shared.
        return new ArrayList<>(this.endPoints);
    }

    /**
     * Gets the end points of the groups that serve a device.
     *
     * @param device the device
     * @return the end points
     */
    public Collection<CommunicationsDeviceMulticastEndPoint> getEndPoints(final G2sDeviceIdentifier device) {
        final List<CommunicationsDeviceMulticastEndPoint> result = new ArrayList<>();
        for (final CommunicationsDeviceMulticastEndPointImpl endPoint : this.endPoints) {
            if (endPoint.isFor(device)) {
                result.add(endPoint);
            }
        }
        return result;
    }

    /**
     * Gets the end points of a group.
     *
     * @param multicastId the group
     * @return the end points (none or one)
     */
    public Collection<CommunicationsDeviceMulticastEndPoint> getEndPoints(final MulticastId multicastId) {
        final List<CommunicationsDeviceMulticastEndPoint> result = new ArrayList<>();
        final CommunicationsDeviceMulticastEndPointImpl endPoint = getEndPoint(multicastId);
        if (endPoint != null) {
            result.add(endPoint);
        }
        return result;
    }

    /**
     * Gets the end point of a group.
     *
     * @param multicastId the group
     * @return the end point, or null
     */
    public CommunicationsDeviceMulticastEndPointImpl getEndPoint(final MulticastId multicastId) {
        for (final CommunicationsDeviceMulticastEndPointImpl endPoint : this.endPoints) {
            if (endPoint.getMulticastId().equals(multicastId)) {
                return endPoint;
            }
        }
        return null;
    }

    /**
     * Adds the end point a {@code communications.joinMcast} asks for (replacing one of the same group).
     *
     * @param request the request
     * @return the new end point
     */
    public CommunicationsDeviceMulticastEndPointImpl add(final CommunicationsJoinMcast request) {
        final CommunicationsDeviceMulticastEndPointImpl endPoint = new CommunicationsDeviceMulticastEndPointImpl(request);
        addEndPoint(endPoint);
        return endPoint;
    }

    /**
     * Gets this device's end point of the group a {@code communications.joinMcast} names.
     *
     * @param request the request
     * @return the end point, or null
     */
    public CommunicationsDeviceMulticastEndPointImpl getEndPoint(final CommunicationsJoinMcast request) {
        return getEndPoint(request.getMulticastId());
    }

    /**
     * Gets this device's end point of the group another end point names.
     *
     * @param endPoint the end point
     * @return the end point, or null
     */
    public CommunicationsDeviceMulticastEndPointImpl getEndPoint(final CommunicationsDeviceMulticastEndPoint endPoint) {
        return getEndPoint(endPoint.getMulticastId());
    }

    @Override
    public boolean equals(final Object obj) {
        // Adds the owner id to the base equality test. Keeping the base hashCode stays consistent,
        // because devices equal here are also equal under the base test.
        return super.equals(obj) && getOwnerId().equals(((CommunicationsDevice) obj).getOwnerId());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    // ---------------------------------------------------------------- keep alive

    private volatile long keepAliveInterval;

    public long getKeepAliveInterval() {
        return this.keepAliveInterval;
    }

    /**
     * Sets how often the EGM sends a keep-alive when nothing else is sent ({@code setKeepAlive}).
     *
     * @param keepAliveInterval the interval in milliseconds, 0 for none
     */
    public void setKeepAliveInterval(final long keepAliveInterval) {
        // Starts at 0 until set.
        this.keepAliveInterval = keepAliveInterval;
    }

    /**
     * Tells whether the device has an end point of a group.
     *
     * @param multicastId the group
     * @return true when it has
     */
    public boolean isValidMulticastEndPoint(final MulticastId multicastId) {
        return getEndPoint(multicastId) != null;
    }

    /**
     * Replaces the multicast end points with those the EGM reported in a {@code communications.mcastList} (host
     * side); an end point without a multicast id is left out.
     *
     * @param reported the end points
     */
    public void update(final List<? extends CommunicationsDeviceMulticastEndPoint> reported) {
        final List<CommunicationsDeviceMulticastEndPointImpl> taken = new ArrayList<>();
        for (final CommunicationsDeviceMulticastEndPoint endPoint : reported) {
            // End points already of this class are kept as the same objects; others are copied
            // only when they carry a multicast id.
            if (endPoint instanceof CommunicationsDeviceMulticastEndPointImpl) {
                taken.add((CommunicationsDeviceMulticastEndPointImpl) endPoint);
            } else if (endPoint.getMulticastId() != null) {
                taken.add(new CommunicationsDeviceMulticastEndPointImpl(endPoint.getMulticastId(),
                        endPoint.getMulticastDeviceClass(), endPoint.getMulticastDeviceId(),
                        endPoint.getMulticastLocation(), endPoint.getSecurityParams()));
            }
        }
        // The new list is built in full before the old one is cleared, so a failure while copying
        // leaves the old end points in place. Between clear and addAll, readers see no end points.
        // Unlike addEndPoint, repeated group ids in the reported list are all kept, and
        // getEndPoint returns the first.
        this.endPoints.clear();
        this.endPoints.addAll(taken);
    }
}
