package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReportFast;
import com.caldanix.gsa.g2s.common.gui.modelviewer.DMVPropertyObject;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatusControl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatusSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTransportDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeterSet;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEvent;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOption;
import com.caldanix.gsa.g2s.datamodel.bindings.storage.StorageItem;
import com.caldanix.gsa.g2s.events.DeviceStatusChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;
import uber.prime.types.Displayable;

/**
 * Base of the G2S devices: the identity of a device (class and id), its owner, configurator and guest hosts,
 * its descriptor data, and the common profile and status that the G2S profile and status commands carry.
 */
public abstract class AbstractDevice extends LoggerProvider
        implements G2sCommandDevice, G2sTransportDevice, Comparable<AbstractDevice>, Displayable, DMVPropertyObject {

    /**
     * One line of detail about a device, as shown in a device details panel.
     */
    public static final class DeviceDetail {

        /**
         * A detail line has a name and its value as text.
         */
        private final String name;

        private final String value;

        /**
         * Creates a detail line.
         *
         * @param name the name
         * @param value the value
         */
        public DeviceDetail(final String name, final Object value) {
            this.name = name;
            // String.valueOf turns a null value into the text null, so the value is never null.
            this.value = String.valueOf(value);
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return this.name + "=" + this.value;
        }
    }

    /**
     * The status attributes every G2S device class has; listeners hear of each change of a boolean attribute.
     * (It keeps its own egmEnabled flag: the skeleton's answer is always true.)
     */
    public static class DeviceStatus extends G2sDeviceStatusSkeleton implements G2sDeviceStatusControl, DMVPropertyObject {

        /**
         * A new status starts enabled by both sides, unlocked and configuration-complete.
         */
        private volatile boolean configComplete = true;

        private volatile Calendar configDateTime;

        private volatile long configurationId;

        private volatile boolean egmEnabled = true;

        private volatile boolean egmLocked;

        private volatile boolean hostEnabled = true;

        private volatile boolean hostLocked;

        /**
         * Copy-on-write, so a listener may add or remove listeners during a fire. Each fire walks
         * a snapshot.
         */
        private final List<DeviceStatusChangeListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(final DeviceStatusChangeListener listener) {
            // A null listener is refused here, so a fire never meets one.
            this.listeners.add(Objects.requireNonNull(listener, "listener"));
        }

        public void removeListener(final DeviceStatusChangeListener listener) {
            this.listeners.remove(listener);
        }

        /**
         * Tells the listeners that a boolean attribute changed.
         *
         * @param attribute the attribute name
         * @param value the new value
         */
        protected void fireUpdated(final String attribute, final boolean value) {
            // Listeners run on the thread of the setter, in the order they were added. One that
            // throws stops the rest and the exception reaches the setter's caller.
            for (final DeviceStatusChangeListener listener : this.listeners) {
                listener.updatedStatus(attribute, value);
            }
        }

        /**
         * Tells the listeners that an attribute with a text value changed.
         *
         * @param attribute the attribute name
         * @param value the new value
         */
        protected void fireUpdated(final String attribute, final String value) {
            for (final DeviceStatusChangeListener listener : this.listeners) {
                listener.updatedStatus(attribute, value);
            }
        }

        public Calendar getConfigDateTime() {
            return this.configDateTime;
        }

        public long getConfigurationId() {
            return this.configurationId;
        }

        public boolean isConfigComplete() {
            return this.configComplete;
        }

        @Override
        public boolean isEgmEnabled() {
            return this.egmEnabled;
        }

        public boolean isEgmLocked() {
            return this.egmLocked;
        }

        public boolean isHostEnabled() {
            return this.hostEnabled;
        }

        public boolean isHostLocked() {
            return this.hostLocked;
        }

        public void setConfigComplete(final boolean configComplete) {
            // Listeners hear only of real changes; setting the current value again is silent.
            final boolean changed = this.configComplete != configComplete;
            this.configComplete = configComplete;
            if (changed) {
                fireUpdated("configComplete", configComplete);
            }
        }

        /**
         * The configuration time and id change without telling the listeners; only the boolean
         * flags fire.
         */
        public void setConfigDateTime(final Calendar configDateTime) {
            this.configDateTime = configDateTime;
        }

        public void setConfigurationId(final long configurationId) {
            this.configurationId = configurationId;
        }

        public void setEgmEnabled(final boolean egmEnabled) {
            final boolean changed = this.egmEnabled != egmEnabled;
            this.egmEnabled = egmEnabled;
            if (changed) {
                fireUpdated("egmEnabled", egmEnabled);
            }
        }

        public void setEgmLocked(final boolean egmLocked) {
            final boolean changed = this.egmLocked != egmLocked;
            this.egmLocked = egmLocked;
            if (changed) {
                fireUpdated("egmLocked", egmLocked);
            }
        }

        public void setHostEnabled(final boolean hostEnabled) {
            final boolean changed = this.hostEnabled != hostEnabled;
            this.hostEnabled = hostEnabled;
            if (changed) {
                fireUpdated("hostEnabled", hostEnabled);
            }
        }

        public void setHostLocked(final boolean hostLocked) {
            final boolean changed = this.hostLocked != hostLocked;
            this.hostLocked = hostLocked;
            if (changed) {
                fireUpdated("hostLocked", hostLocked);
            }
        }

        /**
         * Reads the common status attributes of a G2S status element; absent attributes keep their value.
         *
         * @param element the status element, e.g. {@code cabinetStatus}
         */
        public void update(final Element element) {
            // The configuration id and time are written straight to their fields, so no event
            // fires for them. The flags go through their setters, so listeners hear of each flag
            // that changes.
            if (has(element, "configurationId")) {
                this.configurationId = G2sXml.readLong(element, "configurationId");
            }
            if (has(element, "configComplete")) {
                setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            }
            if (has(element, "configDateTime")) {
                this.configDateTime = G2sXml.readDateTime(element, "configDateTime");
            }
            if (has(element, "egmEnabled")) {
                setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            }
            if (has(element, "hostEnabled")) {
                setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            }
            if (has(element, "egmLocked")) {
                setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            }
            if (has(element, "hostLocked")) {
                setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
            }
        }

        @Override
        public String toString() {
            return "DeviceStatus( egmEnabled=" + this.egmEnabled + ", hostEnabled=" + this.hostEnabled + ", egmLocked="
                    + this.egmLocked + ", hostLocked=" + this.hostLocked + ", configurationId=" + this.configurationId
                    + " )";
        }
    }

    /**
     * The profile attributes every G2S device class has.
     */
    public static class DeviceProfile implements G2sDeviceProfile {

        private volatile long configurationId;

        private volatile int minLogEntries;

        private volatile boolean requiredForPlay;

        /**
         * A new profile restarts with its status, uses DEFAULT_TIME_TO_LIVE, and reads zero or
         * false elsewhere. The profile has no listeners.
         */
        private volatile boolean restartStatus = true;

        private volatile long timeToLive = DEFAULT_TIME_TO_LIVE;

        private volatile boolean useDefaultConfig;

        public long getConfigurationId() {
            return this.configurationId;
        }

        public int getMinLogEntries() {
            return this.minLogEntries;
        }

        public long getTimeToLive() {
            return this.timeToLive;
        }

        public boolean isRequiredForPlay() {
            return this.requiredForPlay;
        }

        public boolean isRestartStatus() {
            return this.restartStatus;
        }

        public boolean isUseDefaultConfig() {
            return this.useDefaultConfig;
        }

        public void setConfigurationId(final long configurationId) {
            this.configurationId = configurationId;
        }

        public void setMinLogEntries(final int minLogEntries) {
            this.minLogEntries = minLogEntries;
        }

        public void setRequiredForPlay(final boolean requiredForPlay) {
            this.requiredForPlay = requiredForPlay;
        }

        public void setRestartStatus(final boolean restartStatus) {
            this.restartStatus = restartStatus;
        }

        public void setTimeToLive(final long timeToLive) {
            this.timeToLive = timeToLive;
        }

        public void setUseDefaultConfig(final boolean useDefaultConfig) {
            this.useDefaultConfig = useDefaultConfig;
        }

        /**
         * Reads the common profile attributes of a G2S profile element; absent attributes keep their value.
         *
         * @param element the profile element, e.g. {@code cabinetProfile}
         */
        public void update(final Element element) {
            if (has(element, "configurationId")) {
                this.configurationId = G2sXml.readLong(element, "configurationId");
            }
            if (has(element, "minLogEntries")) {
                this.minLogEntries = G2sXml.readInt(element, "minLogEntries");
            }
            if (has(element, "requiredForPlay")) {
                this.requiredForPlay = G2sXml.readBoolean(element, "requiredForPlay");
            }
            if (has(element, "restartStatus")) {
                this.restartStatus = G2sXml.readBoolean(element, "restartStatus");
            }
            if (has(element, "timeToLive")) {
                this.timeToLive = G2sXml.readLong(element, "timeToLive");
            }
            if (has(element, "useDefaultConfig")) {
                this.useDefaultConfig = G2sXml.readBoolean(element, "useDefaultConfig");
            }
        }

        @Override
        public String toString() {
            return "DeviceProfile( configurationId=" + this.configurationId + ", timeToLive=" + this.timeToLive
                    + ", requiredForPlay=" + this.requiredForPlay + " )";
        }
    }

    /** The time to live of a device's commands when its profile names none, in milliseconds. */
    public static final long DEFAULT_TIME_TO_LIVE = 30000L;

    private final G2SSchemaVersion schemaVersion;

    private final DeviceClass deviceClass;

    /**
     * deviceId and deviceClass make up equals and hashCode, and neither is ever null.
     */
    private volatile DeviceId deviceId;

    private volatile Host host;

    private volatile HostId ownerId;

    /**
     * HostId.ZERO means no configurator. This is never null, because setConfigHost maps null to
     * ZERO and descriptor values are taken only when non-null.
     */
    private volatile HostId configHost = HostId.ZERO;

    /**
     * Keeps insertion order and ignores duplicates. Iterating it needs the set's own lock, as
     * getGuestHosts takes.
     */
    private final Set<HostId> guestHosts = Collections.synchronizedSet(new LinkedHashSet<>());

    private volatile DeviceManager deviceManager;

    private volatile boolean deviceActive = true;

    private volatile boolean hostSide;

    private volatile boolean canRemoveRemote;

    /**
     * The descriptor strings and the comment are never null: every setter and descriptor update
     * maps null to the empty string.
     */
    private volatile String comment = "";

    private volatile String vendorId = "";

    private volatile String vendorName = "";

    private volatile String productId = "";

    private volatile String productName = "";

    private volatile String releaseNumber = "";

    private volatile String serialNumber = "";

    private final DeviceStatus status;

    /** The events the device raises (EGM side), by event code. */
    private final Map<String, DeviceEventDefinition> deviceEvents = new TreeMap<>();

    /** The events the EGM reported the device supports (host side). */
    private final List<EventHandlerSupportedEvent> supportedEvents = new CopyOnWriteArrayList<>();

    /** The device meters, by meter name. */
    private final Map<String, G2sMeterValue> meters = new TreeMap<>();

    /** The listeners told of meter changes. */
    private final SimpleMeterSet meterSet = new SimpleMeterSet();

    private volatile boolean defaultDevice;

    /** The device classes whose host sends them ...Multicast commands through the groups their devices join. */
    private static final Set<DeviceClass> MULTICAST_CLASSES = Set.of(DeviceClass.BONUS, DeviceClass.MYSTERY,
            DeviceClass.PROGRESSIVE, DeviceClass.SIGN, DeviceClass.PLAYER, DeviceClass.NOTE_ACCEPTOR);

    private volatile boolean supportsMulticast;

    private volatile String dmvNotation = "";

    /** The option changes applied to the device, by option group and option id. */
    private final Map<String, OptionConfigChangeOption> optionChanges = new TreeMap<>();

    /** The meters changed since the last meter transaction was reported. */
    private final Set<String> changedMeters = new LinkedHashSet<>();

    private final DeviceProfile profile;

    /**
     * Creates a device.
     *
     * @param schemaVersion the G2S schema the device speaks
     * @param logger the logger (often the EGM or the owner of the device)
     * @param deviceClass the device class
     * @param deviceId the device id
     * @param host the owner host
     */
    protected AbstractDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final DeviceClass deviceClass, final DeviceId deviceId, final Host host) {
        // newStatus, newProfile and registerWithMessageBus run here, before the fields of a
        // subclass are set. Their overrides must not rely on those fields.
        super(logger);
        this.schemaVersion = schemaVersion;
        this.deviceClass = Objects.requireNonNull(deviceClass, "deviceClass");
        this.deviceId = Objects.requireNonNull(deviceId, "deviceId");
        this.host = host;
        // A device made without a host is owned by the EGM (host 0).
        this.ownerId = host == null ? HostId.ZERO : host.getHostId();
        this.supportsMulticast = MULTICAST_CLASSES.contains(deviceClass);
        // requireNonNull keeps an overridden factory from leaving the device without a status or
        // profile.
        this.status = Objects.requireNonNull(newStatus(), "status");
        this.profile = Objects.requireNonNull(newProfile(), "profile");
        registerWithMessageBus(host);
    }

    /**
     * Creates a device from its G2S descriptor: identity, owner, configurator, descriptor data and status.
     *
     * @param schemaVersion the G2S schema the device speaks
     * @param logger the logger
     * @param deviceClass the device class, which the descriptor must name
     * @param descriptor the descriptor
     * @param host the owner host
     */
    protected AbstractDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final DeviceClass deviceClass, final G2sDeviceDescriptor descriptor, final Host host) {
        // The descriptor must carry an identifier here, although update(descriptor) alone accepts
        // none.
        this(schemaVersion, logger, deviceClass, descriptor.getDeviceIdentifier().getDeviceId(), host);
        // update throws IllegalArgumentException when the descriptor names another device class.
        update(descriptor);
    }

    /**
     * Creates a device from the device element of a configuration: its {@code deviceId} attribute, common
     * profile attributes and its {@code hostEnabled}/{@code egmEnabled} attributes; the device raises the events
     * the element or the schema version names for its class (see {@link DeviceEventConfig}).
     *
     * @param schemaVersion the G2S schema the device speaks
     * @param logger the logger
     * @param deviceClass the device class
     * @param host the owner host
     * @param dataElement the device element
     */
    protected AbstractDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final DeviceClass deviceClass, final Host host, final Element dataElement) {
        // A device element without deviceId becomes DeviceId.FIRST.
        this(schemaVersion, logger, deviceClass, has(dataElement, "deviceId")
                ? DeviceId.getInstance(G2sXml.readLong(dataElement, "deviceId")) : DeviceId.FIRST, host);
        // The profile is read before the status. Both read configurationId, so the two match when
        // the element gives one. getDeviceProfile may be overridden and runs here before subclass
        // fields are set.
        getDeviceProfile().update(dataElement);
        getDeviceStatus().update(dataElement);
        if (has(dataElement, "comment")) {
            this.comment = G2sXml.readString(dataElement, "comment");
        }
        for (final DeviceEventDefinition definition : DeviceEventConfig.events(schemaVersion, deviceClass, dataElement)) {
            addSupportedDeviceEvent(definition);
        }
    }

    /**
     * Gets the device id a host-owned device class takes for a host (its host id), or the first device id.
     *
     * @param deviceClass the device class
     * @param host the host
     * @return the device id
     */
    protected static DeviceId defaultDeviceId(final DeviceClass deviceClass, final Host host) {
        // For a host-owned class with host 3 the device id is 3. Any other class, or a null host,
        // gets DeviceId.FIRST.
        return deviceClass.isHostOwned() && (host != null) ? DeviceId.getInstance(host.getHostId()) : DeviceId.FIRST;
    }

    static boolean has(final Element element, final String name) {
        // A null element counts as having no attribute.
        return (element != null) && (G2sXml.readString(element, name) != null);
    }

    /**
     * Hook run once at construction so a device class can listen on the message bus of the EGM of its host.
     *
     * @param host the owner host (may be null)
     */
    protected void registerWithMessageBus(final Host host) {
        // Most device classes listen to nothing.
    }

    /**
     * Makes the status object of the device, once, at construction (before the fields of subclasses are set).
     *
     * @return a new status
     */
    protected DeviceStatus newStatus() {
        return new DeviceStatus();
    }

    /**
     * Makes the profile object of the device, once, at construction (before the fields of subclasses are set).
     *
     * @return a new profile
     */
    protected DeviceProfile newProfile() {
        return new DeviceProfile();
    }

    /**
     * Gets the common status of the device.
     *
     * @return the status
     */
    public DeviceStatus getDeviceStatus() {
        return this.status;
    }

    /**
     * Gets the common profile of the device (device classes give their own {@code getDeviceProfile()}).
     *
     * @return the profile
     */
    public DeviceProfile getDeviceProfile() {
        return this.profile;
    }

    /**
     * Takes the common attributes of a G2S profile element (configurationId, timeToLive, ...).
     *
     * @param profileElement the profile element
     */
    public void updateProfile(final Element profileElement) {
        // Keeps the status's configuration id in step with the profile's, even when the element
        // gave none.
        this.profile.update(profileElement);
        this.status.setConfigurationId(this.profile.getConfigurationId());
    }

    /**
     * Takes the common attributes of a G2S status element (egmEnabled, hostEnabled, ...).
     *
     * @param statusElement the status element
     */
    public void updateStatus(final Element statusElement) {
        this.status.update(statusElement);
    }

    /**
     * Takes the identity, ownership, descriptor data and status flags of a G2S descriptor.
     *
     * @param descriptor the descriptor
     */
    public void update(final G2sDeviceDescriptor descriptor) {
        final G2sDeviceIdentifier identifier = descriptor.getDeviceIdentifier();
        // A descriptor without an identifier skips the class check.
        if ((identifier != null) && !this.deviceClass.equals(identifier.getDeviceClass())) {
            throw new IllegalArgumentException("Descriptor of " + identifier.toDisplayable() + " given to "
                    + toDisplayable());
        }
        // Owner and configurator are taken only when the descriptor gives them. The flags and
        // strings below are always overwritten, with null strings stored as empty.
        if (descriptor.getOwnerId() != null) {
            this.ownerId = descriptor.getOwnerId();
        }
        if (descriptor.getConfigHost() != null) {
            this.configHost = descriptor.getConfigHost();
        }
        this.deviceActive = descriptor.isDeviceActive();
        this.vendorId = nullToEmpty(descriptor.getVendorId());
        this.vendorName = nullToEmpty(descriptor.getVendorName());
        this.productId = nullToEmpty(descriptor.getProductId());
        this.productName = nullToEmpty(descriptor.getProductName());
        this.releaseNumber = nullToEmpty(descriptor.getReleaseNumber());
        this.serialNumber = nullToEmpty(descriptor.getSerialNumber());
        final DeviceStatus status = getDeviceStatus();
        status.setConfigurationId(descriptor.getConfigurationId());
        // Through the setters, so status listeners hear of each flag that changes.
        status.setEgmEnabled(descriptor.isEgmEnabled());
        status.setHostEnabled(descriptor.isHostEnabled());
        status.setEgmLocked(descriptor.isEgmLocked());
        status.setHostLocked(descriptor.isHostLocked());
        // The configuration id goes into both status and profile so they agree.
        getDeviceProfile().setConfigurationId(descriptor.getConfigurationId());
    }

    /**
     * Copies the state of another device of the same class and the given profile element.
     *
     * @param source the device whose ownership and status are taken
     * @param profileElement a profile element whose attributes are taken, or null
     */
    public void update(final AbstractDevice source, final Element profileElement) {
        // Ownership and status come first and the profile element last, so the element's values
        // win. Its configurationId reaches the profile only; the status keeps the id copied from
        // source.
        copyFrom(source);
        if (profileElement != null) {
            getDeviceProfile().update(profileElement);
        }
    }

    /**
     * Copies ownership, descriptor data and status flags from another device.
     *
     * @param source the device
     */
    protected void copyFrom(final AbstractDevice source) {
        // Identity, owner host object, events, meters, profile, locales and the default, multicast
        // and notation flags are not copied.
        this.ownerId = source.ownerId;
        this.configHost = source.configHost;
        this.guestHosts.clear();
        this.guestHosts.addAll(source.guestHosts);
        this.deviceActive = source.deviceActive;
        this.hostSide = source.hostSide;
        this.canRemoveRemote = source.canRemoveRemote;
        this.comment = source.comment;
        this.vendorId = source.vendorId;
        this.vendorName = source.vendorName;
        this.productId = source.productId;
        this.productName = source.productName;
        this.releaseNumber = source.releaseNumber;
        this.serialNumber = source.serialNumber;
        this.deviceManager = source.deviceManager;
        final DeviceStatus from = source.getDeviceStatus();
        final DeviceStatus to = getDeviceStatus();
        // Through the setters, so this device's status listeners hear of each flag that differs
        // from the source.
        to.setConfigurationId(from.getConfigurationId());
        to.setConfigComplete(from.isConfigComplete());
        to.setConfigDateTime(from.getConfigDateTime());
        to.setEgmEnabled(from.isEgmEnabled());
        to.setHostEnabled(from.isHostEnabled());
        to.setEgmLocked(from.isEgmLocked());
        to.setHostLocked(from.isHostLocked());
    }

    private static String nullToEmpty(final String text) {
        return text == null ? "" : text;
    }

    // ---------------------------------------------------------------- identity

    @Override
    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    @Override
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    /**
     * Changes the device id (for a device whose id is given after it is made).
     *
     * @param deviceId the device id
     */
    public void setDeviceId(final DeviceId deviceId) {
        // The id is part of equals and hashCode: a device kept in a hash set or map must leave it
        // before its id changes.
        this.deviceId = Objects.requireNonNull(deviceId, "deviceId");
    }

    /**
     * Gets the class and id of the device as a plain identifier.
     *
     * @return the identifier
     */
    public G2sDeviceIdentifier getDeviceIdentifier() {
        // Built from the current class and id on each call, so it follows setDeviceId.
        return G2sCommandDevice.of(this.deviceClass, this.deviceId);
    }

    /**
     * Tells whether the device is of a class.
     *
     * @param deviceClass the class
     * @return true when it is
     */
    public boolean isDevice(final DeviceClass deviceClass) {
        return this.deviceClass.equals(deviceClass);
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /** The locales the device reported it supports (from its {@code ...LocaleList}), in the order reported. */
    private final List<String> locales = new CopyOnWriteArrayList<>();

    /**
     * Gets the locales the device reported it supports.
     *
     * @return the locales, empty until the device reported any
     */
    public List<String> getLocales() {
        // A read-only view, not a copy: it shows later updates.
        return Collections.unmodifiableList(this.locales);
    }

    /**
     * Replaces the supported locales with those the device reported. Device classes that report locales offer this
     * as their {@code update(List<String>)}; it cannot live here under that name, as other device classes update
     * other lists.
     *
     * @param reported the locale ids
     */
    protected void updateLocales(final List<String> reported) {
        // Cleared before refilling, so a concurrent reader may see no locales for a moment. A null
        // list leaves the device with none.
        this.locales.clear();
        if (reported != null) {
            this.locales.addAll(reported);
        }
    }

    // ---------------------------------------------------------------- hosts

    public Host getHost() {
        return this.host;
    }

    /**
     * Sets the owner host (and the owner id with it).
     *
     * @param host the host
     */
    public void setHost(final Host host) {
        // A null host clears the host but keeps the previous owner id.
        this.host = host;
        if (host != null) {
            this.ownerId = host.getHostId();
        }
    }

    /**
     * Gets the EGM the device belongs to, that of its host.
     *
     * @return the EGM id, or {@link EgmId#UNDEFINED}
     */
    public EgmId getEgmId() {
        // A device without a host, or whose host has no owner, belongs to EgmId.UNDEFINED.
        return (this.host == null) || (this.host.getOwner() == null) ? EgmId.UNDEFINED : this.host.getOwner();
    }

    public HostId getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(final HostId ownerId) {
        this.ownerId = Objects.requireNonNull(ownerId, "ownerId");
    }

    /**
     * Tells whether a host owns the device.
     *
     * @param hostId the host
     * @return true when it is the owner
     */
    public boolean isOwner(final HostId hostId) {
        return (hostId != null) && hostId.equals(this.ownerId);
    }

    /**
     * Same as {@link #isOwner(HostId)}.
     *
     * @param hostId the host
     * @return true when it is the owner
     */
    public boolean isDeviceOwner(final HostId hostId) {
        return isOwner(hostId);
    }

    /**
     * Tells whether the EGM owns the device (owner host 0).
     *
     * @return true when no host owns it
     */
    public boolean isEgmOwned() {
        // True for owner id 0, and also when no owner id is set.
        return (this.ownerId == null) || this.ownerId.isZero();
    }

    /**
     * Leaves the device to the EGM: the EGM host becomes owner and configurator, the guests go.
     *
     * @param egmHost the EGM's own host (host 0)
     */
    public void makeOrphan(final Host egmHost) {
        this.host = egmHost;
        // A null EGM host still leaves the owner id at 0.
        this.ownerId = egmHost == null ? HostId.ZERO : egmHost.getHostId();
        this.configHost = HostId.ZERO;
        this.guestHosts.clear();
    }

    public HostId getConfigHost() {
        return this.configHost;
    }

    public void setConfigHost(final HostId configHost) {
        this.configHost = configHost == null ? HostId.ZERO : configHost;
    }

    /**
     * Removes the configurator when it is the given host.
     *
     * @param hostId the host
     */
    public void removeConfigHost(final HostId hostId) {
        // configHost is never null, so a null hostId simply changes nothing.
        if (this.configHost.equals(hostId)) {
            this.configHost = HostId.ZERO;
        }
    }

    /**
     * Adds a guest host.
     *
     * @param hostId the host
     */
    public void addGuestHost(final HostId hostId) {
        this.guestHosts.add(Objects.requireNonNull(hostId, "hostId"));
    }

    public void removeGuestHost(final HostId hostId) {
        this.guestHosts.remove(hostId);
    }

    /**
     * Gets the guest hosts.
     *
     * @return a copy of the guests
     */
    public Collection<GuestHost> getGuestHosts() {
        final List<GuestHost> result = new ArrayList<>();
        // A synchronized set must be locked by hand while it is iterated.
        synchronized (this.guestHosts) {
            for (final HostId hostId : this.guestHosts) {
                result.add(new GuestHost(hostId));
            }
        }
        return result;
    }

    public boolean isGuestHost(final HostId hostId) {
        return this.guestHosts.contains(hostId);
    }

    public boolean isDeviceGuest(final HostId hostId) {
        return isGuestHost(hostId);
    }

    /**
     * Tells whether the device has any guest host.
     *
     * @return true when it has
     */
    public boolean isDeviceGuest() {
        return !this.guestHosts.isEmpty();
    }

    // ---------------------------------------------------------------- state

    public DeviceManager getDeviceManager() {
        return this.deviceManager;
    }

    /**
     * Sets the device manager the device was added to.
     *
     * @param deviceManager the manager
     */
    void setDeviceManager(final DeviceManager deviceManager) {
        // Package-private, so only code in this package, such as the device manager, sets it.
        this.deviceManager = deviceManager;
    }

    public boolean isDeviceActive() {
        return this.deviceActive;
    }

    public void setDeviceActive(final boolean deviceActive) {
        this.deviceActive = deviceActive;
    }

    public boolean isHostSide() {
        return this.hostSide;
    }

    /**
     * Marks the device as the host's picture of an EGM device rather than the EGM's own.
     *
     * @param hostSide true on the host side
     */
    public void setHostSide(final boolean hostSide) {
        this.hostSide = hostSide;
    }

    public boolean isCanRemoveRemote() {
        return this.canRemoveRemote;
    }

    public void setCanRemoveRemote(final boolean canRemoveRemote) {
        this.canRemoveRemote = canRemoveRemote;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(final String comment) {
        this.comment = nullToEmpty(comment);
    }

    public boolean isEgmEnabled() {
        return getDeviceStatus().isEgmEnabled();
    }

    public void setEgmEnabled(final boolean egmEnabled) {
        getDeviceStatus().setEgmEnabled(egmEnabled);
    }

    public boolean isHostEnabled() {
        return getDeviceStatus().isHostEnabled();
    }

    public void setHostEnabled(final boolean hostEnabled) {
        getDeviceStatus().setHostEnabled(hostEnabled);
    }

    public boolean isEgmLocked() {
        return getDeviceStatus().isEgmLocked();
    }

    public void setEgmLocked(final boolean egmLocked) {
        getDeviceStatus().setEgmLocked(egmLocked);
    }

    public boolean isHostLocked() {
        return getDeviceStatus().isHostLocked();
    }

    public void setHostLocked(final boolean hostLocked) {
        getDeviceStatus().setHostLocked(hostLocked);
    }

    /**
     * Tells whether the device is enabled by both the EGM and the host.
     *
     * @return true when it is
     */
    public boolean isEnabled() {
        // An EGM disable or a host disable alone is enough to make the device disabled.
        return isEgmEnabled() && isHostEnabled();
    }

    /**
     * Sets the configuration id, in the status and the profile.
     *
     * @param configurationId the id
     */
    public void setConfigurationId(final long configurationId) {
        // Status and profile take the same id so that both report it.
        getDeviceStatus().setConfigurationId(configurationId);
        getDeviceProfile().setConfigurationId(configurationId);
    }

    public void setConfigDateTime(final Calendar configDateTime) {
        getDeviceStatus().setConfigDateTime(configDateTime);
    }

    public long getTimeToLive() {
        return getDeviceProfile().getTimeToLive();
    }

    public boolean isRequiredForPlay() {
        return getDeviceProfile().isRequiredForPlay();
    }

    /**
     * Puts the status back to its start: enabled, unlocked.
     */
    public void reset() {
        // Only the enable and lock flags reset. The configuration id, completeness and time stay
        // as they are, and listeners hear of each flag that changes.
        final DeviceStatus status = getDeviceStatus();
        status.setEgmEnabled(true);
        status.setHostEnabled(true);
        status.setEgmLocked(false);
        status.setHostLocked(false);
    }

    /**
     * The reset a master reset of the EGM does; the same as {@link #reset()} unless a class adds to it.
     */
    public void masterReset() {
        // Device classes that keep more state override this to clear it too.
        reset();
    }

    // ---------------------------------------------------------------- events

    /**
     * Adds an event the device raises.
     *
     * @param definition the event
     */
    public void addSupportedDeviceEvent(final DeviceEventDefinition definition) {
        synchronized (this.deviceEvents) {
            // A definition with a code already present replaces the earlier one.
            this.deviceEvents.put(definition.getEventCode(), definition);
        }
    }

    /**
     * Gets the events the device raises.
     *
     * @return the events, in code order
     */
    public Collection<DeviceEventDefinition> getSupportedDeviceEvents() {
        synchronized (this.deviceEvents) {
            // Copied under the lock, so callers may iterate it freely.
            return new ArrayList<>(this.deviceEvents.values());
        }
    }

    /**
     * Gets the definition of an event the device raises.
     *
     * @param eventCode the code
     * @return the definition, or null
     */
    public DeviceEventDefinition getSupportedDeviceEvent(final String eventCode) {
        synchronized (this.deviceEvents) {
            return this.deviceEvents.get(eventCode);
        }
    }

    /**
     * Replaces the events the EGM reported the device supports (host side).
     *
     * @param events the events
     */
    public void replaceSupportedEvents(final Collection<? extends EventHandlerSupportedEvent> events) {
        // Cleared before refilling, so a concurrent isValidEvent may briefly find none of them.
        this.supportedEvents.clear();
        this.supportedEvents.addAll(events);
    }

    /**
     * Tells whether the device raises (or, on the host side, was reported to support) an event.
     *
     * @param eventCode the code
     * @return true when it does
     */
    public boolean isValidEvent(final String eventCode) {
        // The device's own events are checked before the reported ones, so their text wins in
        // getEventText.
        if (getSupportedDeviceEvent(eventCode) != null) {
            return true;
        }
        for (final EventHandlerSupportedEvent event : this.supportedEvents) {
            if (event.getEventCode().equals(eventCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the text of an event of the device.
     *
     * @param eventCode the code
     * @return the text, or the code when the event is unknown
     */
    public String getEventText(final String eventCode) {
        final DeviceEventDefinition definition = getSupportedDeviceEvent(eventCode);
        if (definition != null) {
            return definition.getEventText();
        }
        for (final EventHandlerSupportedEvent event : this.supportedEvents) {
            if (event.getEventCode().equals(eventCode)) {
                return event.getEventText();
            }
        }
        // An unknown code serves as its own text.
        return eventCode;
    }

    // ---------------------------------------------------------------- meters

    /**
     * Adds an amount to a device meter (made at zero on first use).
     *
     * @param meterName the meter, e.g. {@code G2S_playerCashableAmt}
     * @param delta the amount to add (negative to take away)
     * @return the meter with its new value
     */
    public SimpleMeter updateMeter(final String meterName, final long delta) {
        // E.g. adding 5 to a new meter gives 5, and then adding -2 gives 3.
        return updateMeter(meterName, G2sMeterValue.getInstance(delta));
    }

    /**
     * Adds an amount to a device meter (made at zero on first use).
     *
     * @param meterName the meter
     * @param delta the amount to add
     * @return the meter with its new value
     */
    public SimpleMeter updateMeter(final String meterName, final G2sMeterValue delta) {
        final SimpleMeter meter;
        synchronized (this.meters) {
            // merge stores delta itself for a new meter, otherwise combines the stored value with
            // delta. The change mark is set under the same lock, so no transaction misses it.
            final G2sMeterValue value = this.meters.merge(meterName, delta, G2sMeterValue::addTo);
            this.changedMeters.add(meterName);
            meter = new SimpleMeter(meterName, value);
        }
        // Fired outside the lock, so listeners do not hold up other meter updates.
        this.meterSet.fireUpdatedMeter(meter);
        return meter;
    }

    /**
     * Sets a device meter to a value.
     *
     * @param meterName the meter
     * @param value the value
     * @return the meter with its new value
     */
    public SimpleMeter overwrite(final String meterName, final G2sMeterValue value) {
        // Unlike updateMeter, no meter listener is told. updatedMeter is the variant that fires.
        synchronized (this.meters) {
            this.meters.put(meterName, value);
            this.changedMeters.add(meterName);
        }
        return new SimpleMeter(meterName, value);
    }

    /**
     * Sets a device meter to the value of a meter.
     *
     * @param meter the meter and its value
     * @return the meter with its new value
     */
    public SimpleMeter overwrite(final SimpleMeter meter) {
        return overwrite(meter.getMeterName(), meter.getMeterValue());
    }

    /**
     * Sets a device meter back to zero.
     *
     * @param meterName the meter
     */
    public void resetMeterValue(final String meterName) {
        synchronized (this.meters) {
            // Marked as changed like any update, but no listener is told.
            this.meters.put(meterName, G2sMeterValue.ZERO);
            this.changedMeters.add(meterName);
        }
    }

    /**
     * Gets the value of a device meter.
     *
     * @param meterName the meter
     * @return the value, zero for a meter never updated
     */
    public G2sMeterValue getMeterValue(final String meterName) {
        synchronized (this.meters) {
            // A meter never updated reads zero without being stored.
            return this.meters.getOrDefault(meterName, G2sMeterValue.ZERO);
        }
    }

    /**
     * Gets a device meter.
     *
     * @param meterName the meter
     * @return the meter, zero for a meter never updated
     */
    public SimpleMeter getDeviceMeter(final String meterName) {
        return new SimpleMeter(meterName, getMeterValue(meterName));
    }

    /**
     * Same as {@link #getDeviceMeter(String)}.
     *
     * @param meterName the meter
     * @return the meter
     */
    public SimpleMeter getSimpleMeter(final String meterName) {
        return getDeviceMeter(meterName);
    }

    /**
     * Gets every device meter.
     *
     * @return the meters, in name order
     */
    public Collection<SimpleMeter> getDeviceMeters() {
        final List<SimpleMeter> result = new ArrayList<>();
        synchronized (this.meters) {
            for (final Map.Entry<String, G2sMeterValue> entry : this.meters.entrySet()) {
                result.add(new SimpleMeter(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    /**
     * Ends a meter transaction: the meters changed since the last one are handed back and forgotten.
     *
     * @return the names of the meters the transaction changed
     */
    public Collection<String> reportMeterTransactionDone() {
        // Taking the snapshot and clearing happen under one lock, so a concurrent change lands in
        // this transaction or the next, never in neither.
        final List<String> changed;
        synchronized (this.meters) {
            changed = new ArrayList<>(this.changedMeters);
            this.changedMeters.clear();
        }
        this.meterSet.fireTransactionDone();
        return changed;
    }

    /**
     * Gets the set of listeners told of the device's meter changes.
     *
     * @return the meter set
     */
    public SimpleMeterSet getDeviceMeterSet() {
        return this.meterSet;
    }

    /**
     * Takes the value of a meter the EGM reported (host side) and tells the meter listeners.
     *
     * @param meter the meter and its value
     */
    public void updatedMeter(final SimpleMeter meter) {
        overwrite(meter);
        this.meterSet.fireUpdatedMeter(meter);
    }

    /**
     * Tells whether a reported meter can be a meter of this device: a G2S meter name, or one the device keeps.
     *
     * @param meter the meter
     * @return true when it can
     */
    public boolean isValidDeviceMeter(final SimpleMeter meter) {
        if ((meter == null) || (meter.getMeterName() == null) || meter.getMeterName().isEmpty()) {
            return false;
        }
        synchronized (this.meters) {
            if (this.meters.containsKey(meter.getMeterName())) {
                return true;
            }
        }
        // Accepts a name with an underscore after its first character, e.g. G2S_x. x and _x pass
        // only when the device already keeps them.
        return meter.getMeterName().indexOf('_') > 0;
    }

    /**
     * Tells whether the device class keeps game/denomination meters (game play devices).
     *
     * @return true when it does
     */
    public boolean isGameDenomDevice() {
        return DeviceClass.GAME_PLAY.equals(this.deviceClass);
    }

    /**
     * Tells whether the device class keeps currency meters (the devices that take in or pay out money).
     *
     * @return true when it does
     */
    public boolean isCurrencyDevice() {
        // Only the note acceptor, coin acceptor, hopper and note dispenser classes count.
        return DeviceClass.NOTE_ACCEPTOR.equals(this.deviceClass) || DeviceClass.COIN_ACCEPTOR.equals(this.deviceClass)
                || DeviceClass.HOPPER.equals(this.deviceClass) || DeviceClass.NOTE_DISPENSER.equals(this.deviceClass);
    }

    // ---------------------------------------------------------------- life cycle and configuration

    /**
     * Starts the device after a (re)start of its EGM; the base keeps no running parts.
     */
    public void start() {
        debugf("Device %s started", toDisplayable());
    }

    /**
     * Stops the device when its EGM stops; the base keeps no running parts.
     */
    public void shutdown() {
        debugf("Device %s shut down", toDisplayable());
    }

    public long getConfigurationId() {
        return getDeviceStatus().getConfigurationId();
    }

    public boolean isDefaultDevice() {
        return this.defaultDevice;
    }

    /**
     * Marks the device as one the EGM made by default rather than one a configuration named.
     *
     * @param defaultDevice true for a default device
     */
    public void setDefaultDevice(final boolean defaultDevice) {
        this.defaultDevice = defaultDevice;
    }

    public boolean isSupportsMulticast() {
        return this.supportsMulticast;
    }

    public void setSupportsMulticast(final boolean supportsMulticast) {
        this.supportsMulticast = supportsMulticast;
    }

    public String getDmvNotation() {
        return this.dmvNotation;
    }

    /**
     * Sets the notation under which a data model viewer shows the device.
     *
     * @param dmvNotation the notation
     */
    public void setDmvNotation(final String dmvNotation) {
        this.dmvNotation = nullToEmpty(dmvNotation);
    }

    /**
     * Tells whether a host is the configurator of the device.
     *
     * @param hostId the host
     * @return true when it is
     */
    public boolean isDeviceConfig(final HostId hostId) {
        return (hostId != null) && hostId.equals(this.configHost);
    }

    /**
     * Takes the status a command or a data model carries: every attribute of it the device's status has. On the
     * host side the message bus hears of it (the data model viewer shows it).
     *
     * @param newStatus the status
     */
    public void update(final DeviceStatus newStatus) {
        DeviceBeans.copy(newStatus, getDeviceStatus());
        if (this.hostSide) {
            // Only the host side's picture of an EGM device is posted. On the EGM side the status
            // changes silently.
            MessageBusFactoryImpl.getInstance().postAsync(new DeviceStatusChangedMBEvent(this));
        }
    }

    /**
     * Takes the profile a command or a data model carries: every attribute of it the device's profile has.
     *
     * @param newProfile the profile
     */
    public void update(final G2sDeviceProfile newProfile) {
        DeviceBeans.copy(newProfile, getDeviceProfile());
        getDeviceStatus().setConfigurationId(getDeviceProfile().getConfigurationId());
    }

    /**
     * Takes what a command says about the device: the status or profile it carries, the host enable of a
     * {@code set...State} command ({@code enable}) and the host lock of a {@code set...LockOut} command
     * ({@code lockOut}).
     *
     * @param command the command
     */
    public void update(final AbstractG2SCommand command) {
        // Applied in order: status, profile, then enable and lockOut. A command's enable and
        // lockOut therefore win over the flags in its status, and the profile's configuration id
        // wins in the status.
        final Object newStatus = DeviceBeans.read(command, "status");
        // A DeviceStatus goes through update(DeviceStatus) and may be posted on the bus. Any other
        // G2sDeviceStatus is copied without posting.
        if (newStatus instanceof DeviceStatus) {
            update((DeviceStatus) newStatus);
        } else if (newStatus instanceof G2sDeviceStatus) {
            DeviceBeans.copy(newStatus, getDeviceStatus());
        }
        final Object newProfile = DeviceBeans.read(command, "profile");
        if (newProfile instanceof G2sDeviceProfile) {
            update((G2sDeviceProfile) newProfile);
        }
        final Object enable = DeviceBeans.read(command, "enable");
        if (enable instanceof Boolean) {
            setHostEnabled((Boolean) enable);
        }
        final Object lockOut = DeviceBeans.read(command, "lockOut");
        if (lockOut instanceof Boolean) {
            setHostLocked((Boolean) lockOut);
        }
    }

    /**
     * Applies an option change of an {@code optionConfig.setOptionChange} to the device: the change is kept and
     * the device takes the new configuration id; its configuration is complete again.
     *
     * @param changeOption the change of one option of the device
     * @param configurationId the configuration id of the change
     */
    public void update(final OptionConfigChangeOption changeOption, final long configurationId) {
        synchronized (this.optionChanges) {
            // Keyed "group/option", so a later change of the same option replaces the earlier one.
            this.optionChanges.put(changeOption.getOptionGroupId() + "/" + changeOption.getOptionId(), changeOption);
        }
        setConfigurationId(configurationId);
        // Listeners hear of this only when the configuration was incomplete.
        getDeviceStatus().setConfigComplete(true);
    }

    /**
     * Gets the last change applied to an option of the device.
     *
     * @param optionGroupId the option group
     * @param optionId the option
     * @return the change, or null when the option never changed
     */
    public OptionConfigChangeOption getOptionChange(final String optionGroupId, final String optionId) {
        synchronized (this.optionChanges) {
            return this.optionChanges.get(optionGroupId + "/" + optionId);
        }
    }

    /**
     * Gets the device's G2S option groups: its protocol options and its profile's own options.
     *
     * @return the option groups
     */
    public Collection<OptionGroup> getOptionGroups() {
        return com.caldanix.gsa.g2s.devices.options.DeviceOptionGroups.of(this);
    }

    /**
     * Gets an option group of the device narrowed to one option; when the group lacks the option (or the option is
     * null or {@code G2S_all}) the whole group is returned, so the caller can tell an unknown option from an unknown
     * group.
     *
     * @param optionGroupId the option group
     * @param optionId the option
     * @return the group, or null when the device has no such group
     */
    public OptionGroup getOptionGroup(final String optionGroupId, final String optionId) {
        for (final OptionGroup group : getOptionGroups()) {
            if (group.getOptionGroupId().equals(optionGroupId)) {
                final OptionGroup selected = group.select(optionId);
                // The first group with that id is used. An option the group lacks returns the
                // whole group.
                return selected == null ? group : selected;
            }
        }
        return null;
    }

    /**
     * Lets the device refuse a host's new value for one of its option parameters, after the option definition has
     * accepted it. The base device accepts every value; a device with rules of its own overrides this.
     *
     * @param paramId the parameter
     * @param value the new value as G2S text
     * @return a successful result, or an error result naming why the value is refused
     */
    public APICallResult validateChange(final String paramId, final String value) {
        return new APICallResult();
    }

    /**
     * Gets an option group of the device that holds data-described ({@link CaldaNixOptionItem3}) options.
     *
     * @param optionGroupId the option group
     * @return the group, or null when the device has no such group
     */
    public OptionGroup getThirdPartyOption(final String optionGroupId) {
        for (final OptionGroup group : getOptionGroups()) {
            // Groups without data-described items are passed over even when their id matches.
            if (group.getOptionGroupId().equals(optionGroupId) && !group.getOptionItems3().isEmpty()) {
                return group;
            }
        }
        return null;
    }

    /**
     * Tells whether an option change that leaves the configuration incomplete may disable the device; the
     * devices the host needs to talk to and configure the EGM are never disabled that way.
     *
     * @return true when it may
     */
    public boolean canOptionConfigDisableDevice() {
        // These classes are never disabled by an incomplete option change; every other class may
        // be.
        return !(DeviceClass.COMMUNICATIONS.equals(this.deviceClass) || DeviceClass.EVENT_HANDLER.equals(this.deviceClass)
                || DeviceClass.METERS.equals(this.deviceClass) || DeviceClass.OPTION_CONFIG.equals(this.deviceClass)
                || DeviceClass.COMM_CONFIG.equals(this.deviceClass) || DeviceClass.DEVICE_CONFIG.equals(this.deviceClass)
                || DeviceClass.DOWNLOAD.equals(this.deviceClass) || DeviceClass.GAT.equals(this.deviceClass));
    }

    // ---------------------------------------------------------------- G2S event codes

    /**
     * The G2S event raised when the EGM disables the device ({@code G2S_xxE001}).
     *
     * @return the event code, or null for a class without it
     */
    public String getEgmDisabledEvent() {
        return DeviceEventCodes.code(this.deviceClass, DeviceEventCodes.EGM_DISABLED);
    }

    /**
     * The G2S event raised when the EGM enables the device ({@code G2S_xxE002}).
     *
     * @return the event code, or null for a class without it
     */
    public String getEgmEnabledEvent() {
        return DeviceEventCodes.code(this.deviceClass, DeviceEventCodes.EGM_ENABLED);
    }

    /**
     * The G2S event raised when the host changed the configuration of the device ({@code G2S_xxE005}).
     *
     * @return the event code, or null for a class without it
     */
    public String getOptionChangeEvent() {
        return DeviceEventCodes.code(this.deviceClass, DeviceEventCodes.CONFIG_CHANGED_BY_HOST);
    }

    /**
     * The G2S event raised when the host locks the device out ({@code G2S_xxE009}).
     *
     * @return the event code, or null for a class without it
     */
    public String getHostLockOpenEvent() {
        return DeviceEventCodes.code(this.deviceClass, DeviceEventCodes.HOST_LOCK_OPEN);
    }

    /**
     * The G2S event raised when the host lock of the device ends ({@code G2S_xxE010}).
     *
     * @return the event code, or null for a class without it
     */
    public String getHostLockCloseEvent() {
        return DeviceEventCodes.code(this.deviceClass, DeviceEventCodes.HOST_LOCK_CLOSE);
    }

    // ---------------------------------------------------------------- event report payloads

    /**
     * Gets the status of the device as an event report carries it.
     *
     * @param eventCode the event reported
     * @return the status information
     */
    public EventHandlerEventReportFast.FastStatusInfo getFastStatusInfo(final String eventCode) {
        return new EventHandlerEventReportFast.FastStatusInfo(getDeviceIdentifier(), getDeviceStatus());
    }

    /**
     * Gets a log entry of the device as an event report carries it.
     *
     * @param logEntry the entry
     * @return the transaction information
     */
    public EventHandlerEventReportFast.FastTransactionInfo getFastTransactionInfo(final G2sLogEntry logEntry) {
        // The log element name is the class's element name plus Log, e.g. noteAcceptor gives
        // noteAcceptorLog.
        return new EventHandlerEventReportFast.FastTransactionInfo(getDeviceIdentifier(),
                this.deviceClass.getElementName() + "Log", logEntry);
    }

    // ---------------------------------------------------------------- descriptor data

    public String getVendorId() {
        return this.vendorId;
    }

    public void setVendorId(final String vendorId) {
        this.vendorId = nullToEmpty(vendorId);
    }

    public String getVendorName() {
        return this.vendorName;
    }

    public void setVendorName(final String vendorName) {
        this.vendorName = nullToEmpty(vendorName);
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(final String productId) {
        this.productId = nullToEmpty(productId);
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(final String productName) {
        this.productName = nullToEmpty(productName);
    }

    public String getReleaseNumber() {
        return this.releaseNumber;
    }

    public void setReleaseNumber(final String releaseNumber) {
        this.releaseNumber = nullToEmpty(releaseNumber);
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = nullToEmpty(serialNumber);
    }

    /**
     * Gets the detail lines shown for the device.
     *
     * @return the details
     */
    public Collection<DeviceDetail> getDeviceDetails() {
        final List<DeviceDetail> details = new ArrayList<>();
        details.add(new DeviceDetail("Device", toDisplayable()));
        details.add(new DeviceDetail("Owner", this.ownerId));
        details.add(new DeviceDetail("Configurator", this.configHost));
        details.add(new DeviceDetail("Active", this.deviceActive));
        details.add(new DeviceDetail("EGM enabled", isEgmEnabled()));
        details.add(new DeviceDetail("Host enabled", isHostEnabled()));
        details.add(new DeviceDetail("EGM locked", isEgmLocked()));
        details.add(new DeviceDetail("Host locked", isHostLocked()));
        details.add(new DeviceDetail("Vendor", this.vendorName));
        details.add(new DeviceDetail("Product", this.productName));
        details.add(new DeviceDetail("Serial number", this.serialNumber));
        return details;
    }

    // ---------------------------------------------------------------- object

    @Override
    public int compareTo(final AbstractDevice other) {
        return G2sDeviceIdentifier.Utils.compareTo(this, other);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractDevice)) {
            return false;
        }
        final AbstractDevice other = (AbstractDevice) obj;
        // The device class value is compared, not the Java class, and devices of the same class
        // and id on different EGMs differ.
        return this.deviceClass.equals(other.deviceClass) && this.deviceId.equals(other.deviceId)
                && Objects.equals(getEgmId(), other.getEgmId());
    }

    @Override
    public int hashCode() {
        // The EGM is left out, which stays consistent with equals: equal devices share class and
        // id. Devices of different EGMs may collide but stay unequal.
        return (this.deviceClass.hashCode() * 31) + this.deviceId.hashCode();
    }

    @Override
    public String toDisplayable() {
        return G2sDeviceIdentifier.Utils.toDisplayable(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( " + toDisplayable() + ", owner=" + this.ownerId + " )";
    }

    /**
     * Gets the storage items the device holds for a {@code storage.getStorageInfo}: a device of another class
     * than storage holds none.
     *
     * @param storageId the storage asked for, -1 for all
     * @return the items
     */
    public Collection<StorageItem> getStorageItems(final long storageId) {
        // The base returns an empty list whatever storageId it is given.
        return Collections.emptyList();
    }
}
