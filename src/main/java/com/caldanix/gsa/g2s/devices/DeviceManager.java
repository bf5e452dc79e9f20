package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptorSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterCurrencyMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * The devices of one EGM (on the EGM side) or of the host's picture of an EGM, kept in device class and id
 * order, with the look-ups the command handlers use.
 */
public class DeviceManager {

    private final G2SSchemaVersion schemaVersion;

    /** Keyed by device class facet, then device id. */
    private final Map<String, Map<DeviceId, AbstractDevice>> devices = new TreeMap<>();

    /**
     * Creates an empty manager; use {@link DeviceManagerFactoryImpl#getDeviceManager(G2SSchemaVersion)}.
     *
     * @param schemaVersion the G2S schema of the EGM
     */
    DeviceManager(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /**
     * Adds a device, replacing any device of the same class and id.
     *
     * @param device the device
     */
    public synchronized void add(final AbstractDevice device) {
        // The old device with the same class and id is overwritten in the map. The new device is
        // linked to this manager only after it is stored.
        this.devices.computeIfAbsent(device.getDeviceClass().getFacet(), k -> new TreeMap<>())
                .put(device.getDeviceId(), device);
        device.setDeviceManager(this);
    }

    /**
     * Removes a device.
     *
     * @param device the device
     */
    public synchronized void remove(final AbstractDevice device) {
        final Map<DeviceId, AbstractDevice> ofClass = this.devices.get(device.getDeviceClass().getFacet());
        // Removal matches on class and id, not identity, so another instance with the same key is
        // removed as well. A class entry is dropped once empty, so the outer map never holds an
        // empty class.
        if ((ofClass != null) && (ofClass.remove(device.getDeviceId()) != null) && ofClass.isEmpty()) {
            this.devices.remove(device.getDeviceClass().getFacet());
        }
    }

    /**
     * Removes every device.
     */
    public synchronized void reset() {
        this.devices.clear();
    }

    /**
     * Builds a new list under the lock, in facet-then-id order, which callers may change freely.
     * The filter runs while the lock is held; Java monitors are reentrant, so a filter calling
     * other synchronized methods here does not block.
     */
    private synchronized List<AbstractDevice> select(final Predicate<AbstractDevice> filter) {
        final List<AbstractDevice> result = new ArrayList<>();
        for (final Map<DeviceId, AbstractDevice> ofClass : this.devices.values()) {
            for (final AbstractDevice device : ofClass.values()) {
                if (filter.test(device)) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends AbstractDevice> List<T> cast(final List<AbstractDevice> devices) {
        // Unchecked: every caller passes a list whose filter already tested clazz.isInstance, so
        // each element is a T.
        return (List<T>) (List<?>) devices;
    }

    private static boolean matches(final G2sDeviceIdentifier filter, final AbstractDevice device) {
        // Both parts must match, each either as "all" or by equality.
        final boolean classMatches = filter.getDeviceClass().isAll()
                || filter.getDeviceClass().equals(device.getDeviceClass());
        final boolean idMatches = filter.getDeviceId().isAll() || filter.getDeviceId().equals(device.getDeviceId());
        return classMatches && idMatches;
    }

    // ---------------------------------------------------------------- whole lists

    /**
     * Gets every device.
     *
     * @return the devices, in class and id order
     */
    public Collection<AbstractDevice> getAllDevices() {
        return select(device -> true);
    }

    /**
     * Gets the devices of a Java class (subclasses included).
     *
     * @param <T> the device type
     * @param clazz the class
     * @return the devices
     */
    public <T extends AbstractDevice> Collection<T> getAllDevices(final Class<T> clazz) {
        return cast(select(clazz::isInstance));
    }

    /**
     * Gets the devices of a Java class with a device id ({@link DeviceId#ALL_DEVICES} for all of them).
     *
     * @param <T> the device type
     * @param clazz the class
     * @param deviceId the id
     * @return the devices
     */
    public <T extends AbstractDevice> Collection<T> getAllDevices(final Class<T> clazz, final DeviceId deviceId) {
        // An id of ALL_DEVICES matches every device of the class.
        return cast(select(d -> clazz.isInstance(d) && (deviceId.isAll() || deviceId.equals(d.getDeviceId()))));
    }

    /**
     * Gets the devices of a Java class that a multicast group serves: the device each communications device's end
     * point of the group names (a device id of {@link DeviceId#ALL_DEVICES} naming every device of the class).
     *
     * @param <T> the device type
     * @param clazz the class
     * @param multicastId the group
     * @return the devices, each once
     */
    public <T extends AbstractDevice> Collection<T> getAllDevices(final Class<T> clazz, final MulticastId multicastId) {
        // A device served through end points of several communications devices appears once, in
        // first-found order.
        final Set<AbstractDevice> served = new LinkedHashSet<>();
        for (final CommunicationsDevice comms : getAllDevices(CommunicationsDevice.class)) {
            final CommunicationsDevice.CommunicationsDeviceMulticastEndPointImpl endPoint = comms.getEndPoint(multicastId);
            // An end point with no multicast device class serves nothing.
            if ((endPoint == null) || (endPoint.getMulticastDeviceClass() == null)) {
                continue;
            }
            for (final AbstractDevice device : select(clazz::isInstance)) {
                // A null multicast device id is treated like "all".
                if (device.getDeviceClass().equals(endPoint.getMulticastDeviceClass())
                        && ((endPoint.getMulticastDeviceId() == null) || endPoint.getMulticastDeviceId().isAll()
                                || endPoint.getMulticastDeviceId().equals(device.getDeviceId()))) {
                    served.add(device);
                }
            }
        }
        return cast(new ArrayList<>(served));
    }

    /**
     * Gets the devices of a Java class owned by a host.
     *
     * @param <T> the device type
     * @param clazz the class
     * @param ownerHostId the owner
     * @return the devices
     */
    public <T extends AbstractDevice> Collection<T> getAllDevices(final Class<T> clazz, final HostId ownerHostId) {
        return cast(select(d -> clazz.isInstance(d) && d.isOwner(ownerHostId)));
    }

    /**
     * Gets the active devices an identifier names (the class and the id may each be "all").
     *
     * @param filter the identifier
     * @return the devices
     */
    public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter) {
        // Inactive devices are left out; getAllDevicesIncludingInactives keeps them.
        return select(d -> d.isDeviceActive() && matches(filter, d));
    }

    /**
     * Gets the active devices an identifier names, owned by or guests of a host when asked.
     *
     * @param filter the identifier
     * @param hostId the host
     * @param ownerOrGuestOnly true to keep only the host's owned and guest devices
     * @return the devices
     */
    public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter, final HostId hostId,
            final boolean ownerOrGuestOnly) {
        return select(d -> d.isDeviceActive() && matches(filter, d)
                && (!ownerOrGuestOnly || d.isOwner(hostId) || d.isGuestHost(hostId)));
    }

    /**
     * Gets the devices an identifier names, active or not.
     *
     * @param filter the identifier
     * @return the devices
     */
    public Collection<AbstractDevice> getAllDevicesIncludingInactives(final G2sDeviceIdentifier filter) {
        return select(d -> matches(filter, d));
    }

    /**
     * Gets the active devices an identifier names that a host owns or is a guest of.
     *
     * @param hostId the host
     * @param filter the identifier
     * @return the devices
     */
    public Collection<AbstractDevice> getAllOwnedOrGuestDevices(final HostId hostId,
            final G2sDeviceIdentifier filter) {
        return getAllDevices(filter, hostId, true);
    }

    /**
     * Gets the ids of the devices of a class.
     *
     * @param deviceClass the class
     * @return the ids, in order
     */
    public Collection<DeviceId> getAllDeviceIds(final DeviceClass deviceClass) {
        // The TreeSet returns the ids sorted and each only once.
        final Collection<DeviceId> result = new TreeSet<>();
        for (final AbstractDevice device : select(d -> d.getDeviceClass().equals(deviceClass))) {
            result.add(device.getDeviceId());
        }
        return result;
    }

    // ---------------------------------------------------------------- single devices

    /**
     * Gets the first device of a Java class, in class and id order.
     *
     * @param <T> the device type
     * @param clazz the class
     * @return the device, or null
     */
    public <T extends AbstractDevice> T getFirstDevice(final Class<T> clazz) {
        // "First" follows facet-then-id order: the lowest id within the first facet that has a
        // matching device.
        final List<T> found = cast(select(clazz::isInstance));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Gets the device of a Java class with an id.
     *
     * @param <T> the device type
     * @param clazz the class
     * @param deviceId the id
     * @return the device, or null
     */
    public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final DeviceId deviceId) {
        final List<T> found = cast(select(d -> clazz.isInstance(d) && d.getDeviceId().equals(deviceId)));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Gets the device of a Java class with an id written as text (as profiles hold the ids of linked devices).
     *
     * @param <T> the device type
     * @param clazz the class
     * @param deviceId the id, in decimal; null or blank for none
     * @return the device, or null
     */
    public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final String deviceId) {
        // Blank or null text answers null without a lookup. Otherwise DeviceId.getInstance parses
        // the text.
        return isBlank(deviceId) ? null : getDevice(clazz, DeviceId.getInstance(deviceId));
    }

    /**
     * Gets a device by class and an id written as text.
     *
     * @param <T> the device type the caller expects
     * @param deviceClass the class
     * @param deviceId the id, in decimal; null or blank for none
     * @return the device, or null
     */
    public <T extends AbstractDevice> T getDevice(final DeviceClass deviceClass, final String deviceId) {
        return isBlank(deviceId) ? null : getDevice(deviceClass, DeviceId.getInstance(deviceId));
    }

    private static boolean isBlank(final String text) {
        return (text == null) || text.isBlank();
    }

    /**
     * Gets the device of a Java class owned by a host.
     *
     * @param <T> the device type
     * @param clazz the class
     * @param ownerHostId the owner
     * @return the device, or null
     */
    public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final HostId ownerHostId) {
        final List<T> found = cast(select(d -> clazz.isInstance(d) && d.isOwner(ownerHostId)));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Gets the device of a Java class owned by a host.
     *
     * @param <T> the device type
     * @param clazz the class
     * @param host the owner
     * @return the device, or null
     */
    public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final Host host) {
        return host == null ? null : getDevice(clazz, host.getHostId());
    }

    /**
     * Gets a device by class and id.
     *
     * @param <T> the device type the caller expects
     * @param deviceClass the class
     * @param deviceId the id
     * @return the device, or null
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends AbstractDevice> T getDevice(final DeviceClass deviceClass, final DeviceId deviceId) {
        final Map<DeviceId, AbstractDevice> ofClass = this.devices.get(deviceClass.getFacet());
        // The cast is unchecked. If the caller expects the wrong type, a ClassCastException
        // surfaces at the caller's assignment, not here.
        return ofClass == null ? null : (T) ofClass.get(deviceId);
    }

    /**
     * Gets the game play devices that run a downloaded module.
     *
     * @param moduleId the module
     * @return the devices
     */
    public Collection<GamePlayDevice> getDevice(final String moduleId) {
        final List<GamePlayDevice> result = new ArrayList<>();
        for (final GamePlayDevice device : getAllDevices(GamePlayDevice.class)) {
            if (device.getModuleId().equals(moduleId)) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * Gets a device by identifier.
     *
     * @param device the identifier
     * @return the device, or null
     */
    public <T extends AbstractDevice> T getDevice(final G2sDeviceIdentifier device) {
        return this.<T>getDevice(device.getDeviceClass(), device.getDeviceId());
    }

    /**
     * Gets a device by identifier, failing when it is unknown and null is not acceptable.
     *
     * @param device the identifier
     * @param isNullOk true to answer null for an unknown device
     * @return the device
     */
    public <T extends AbstractDevice> T getDevice(final G2sDeviceIdentifier device, final boolean isNullOk) {
        final T found = getDevice(device);
        if ((found == null) && !isNullOk) {
            // With isNullOk false, an unknown device throws rather than returning null.
            throw new IllegalArgumentException("Unknown device " + device.toDisplayable());
        }
        return found;
    }

    /**
     * Gets the communications device that has an end point in a multicast group.
     *
     * @param multicastId the group
     * @return the device, or null
     */
    public CommunicationsDevice getCommunicationsDevice(final MulticastId multicastId) {
        for (final CommunicationsDevice device : getAllDevices(CommunicationsDevice.class)) {
            // If several communications devices have an end point in the group, the first in id
            // order is returned.
            if (device.getEndPoint(multicastId) != null) {
                return device;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- tests

    /**
     * Tells whether a device of a class and id exists, active or not.
     *
     * @param deviceClass the class
     * @param deviceId the id
     * @return true when it exists
     */
    public boolean doesDeviceExist(final DeviceClass deviceClass, final DeviceId deviceId) {
        return getDevice(deviceClass, deviceId) != null;
    }

    /**
     * Tells whether an identifier names known devices: a class of which devices exist (for "all" or class level
     * ids) or an existing device.
     *
     * @param deviceClass the class
     * @param deviceId the id
     * @return true when known
     */
    public boolean isDeviceKnown(final DeviceClass deviceClass, final DeviceId deviceId) {
        if (deviceClass.isAll()) {
            // With class "all" and id "all", the answer is true even when the manager holds no
            // devices. Otherwise the answer is true when a device of any class has that id, active
            // or not.
            return deviceId.isAll() || !select(d -> d.getDeviceId().equals(deviceId)).isEmpty();
        }
        // Id "all" or 0 (class level) counts as known once any device of the class exists, active
        // or not.
        if (deviceId.isAll() || deviceId.isZero()) {
            return !select(d -> d.getDeviceClass().equals(deviceClass)).isEmpty();
        }
        return doesDeviceExist(deviceClass, deviceId);
    }

    /**
     * Same as {@link #isDeviceKnown(DeviceClass, DeviceId)}.
     *
     * @param device the identifier
     * @return true when known
     */
    public boolean isDeviceKnown(final G2sDeviceIdentifier device) {
        return isDeviceKnown(device.getDeviceClass(), device.getDeviceId());
    }

    /**
     * Tells whether the very device an identifier names is in the manager and active.
     *
     * @param device the identifier
     * @return true when it is
     */
    public boolean isDeviceRegistered(final G2sDeviceIdentifier device) {
        final AbstractDevice found = getDevice(device);
        // Unlike isDeviceKnown, this needs the exact device, and it must be active.
        return (found != null) && found.isDeviceActive();
    }

    /**
     * Tells whether enabling a game play device would make two enabled game play devices offer the same theme
     * and paytable at the same active denomination.
     *
     * @param device the game play device
     * @return true on a collision
     */
    /**
     * Tells whether activating denominations on a game would make it collide with another game (same theme and
     * paytable, a denomination in common).
     *
     * @param device the game
     * @param activeDenoms the denominations to activate
     * @return true when it would
     */
    public boolean isGamePlayDeviceCollision(final GamePlayDevice device,
            final Collection<? extends G2sDenomId> activeDenoms) {
        for (final GamePlayDevice other : getAllDevices(GamePlayDevice.class)) {
            // Skips the device itself, including any other instance with the same id, and skips
            // games that are inactive or not host-enabled.
            if ((other == device) || other.getDeviceId().equals(device.getDeviceId()) || !other.isDeviceActive()
                    || !other.isHostEnabled()) {
                continue;
            }
            if (device.getThemeId().equals(other.getThemeId()) && device.getPaytableId().equals(other.getPaytableId())) {
                for (final G2sDenomId denomId : activeDenoms) {
                    // A collision is reported as soon as any one of the proposed denominations is
                    // valid on the other game.
                    if (other.isValidGameDenom(denomId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same rules as above, but tested against the device's current active denominations through
     * sharesActiveDenom.
     */
    public boolean isGamePlayDeviceCollision(final GamePlayDevice device) {
        for (final GamePlayDevice other : getAllDevices(GamePlayDevice.class)) {
            if ((other == device) || other.getDeviceId().equals(device.getDeviceId()) || !other.isDeviceActive()
                    || !other.isHostEnabled()) {
                continue;
            }
            if (device.getThemeId().equals(other.getThemeId()) && device.getPaytableId().equals(other.getPaytableId())
                    && device.sharesActiveDenom(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the progressive devices linked to a game play device.
     *
     * @param gamePlayDevice the game play device
     * @return the progressive devices
     */
    public Collection<ProgressiveDevice> getProgressiveDevices(final GamePlayDevice gamePlayDevice) {
        final List<ProgressiveDevice> result = new ArrayList<>();
        for (final ProgressiveDevice device : getAllDevices(ProgressiveDevice.class)) {
            if (device.isAssociatedWith(gamePlayDevice)) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * Gets the standalone progressive controllers linked to a game play device.
     *
     * @param gamePlayDevice the game play device
     * @return the spc devices
     */
    public Collection<SpcDevice> getSpcProgressiveDevices(final GamePlayDevice gamePlayDevice) {
        final List<SpcDevice> result = new ArrayList<>();
        for (final SpcDevice device : getAllDevices(SpcDevice.class)) {
            if (device.controls(gamePlayDevice.getDeviceId())) {
                result.add(device);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- options

    /**
     * Gets the option groups of the active devices a filter names that a host may see (it owns, configures or is a
     * guest of them; host 0, the EGM, sees all), narrowed to one group and one option.
     *
     * @param filter the devices
     * @param optionGroupId the group, or null or {@code G2S_all} for every group
     * @param optionId the option, or null or {@code G2S_all} for every option
     * @param hostId the host asking
     * @return the groups, in device order
     */
    public Collection<OptionGroup> getDeviceOptions(final G2sDeviceIdentifier filter, final String optionGroupId,
            final String optionId, final HostId hostId) {
        // getAllDevices already drops inactive devices. Host visibility is applied later, in
        // optionGroups.
        final List<AbstractDevice> found = new ArrayList<>(getAllDevices(filter));
        // sort(null) uses the devices' natural ordering.
        found.sort(null);
        return optionGroups(found, optionGroupId, optionId, hostId);
    }

    /**
     * Gets the option groups of a series of active devices of one class that a host may see: the devices from a
     * starting id on, in id order, at most a number of them.
     *
     * @param deviceClass the device class
     * @param startingDeviceId the first device id
     * @param maximumDevices the most devices, 0 or less for no limit
     * @param optionGroupId the group, or null or {@code G2S_all} for every group
     * @param optionId the option, or null or {@code G2S_all} for every option
     * @param hostId the host asking
     * @return the groups, in device order
     */
    public Collection<OptionGroup> getDeviceOptions(final DeviceClass deviceClass, final DeviceId startingDeviceId,
            final int maximumDevices, final String optionGroupId, final String optionId, final HostId hostId) {
        // Starts from startingDeviceId inclusive. Visibility is tested before the limit, so the
        // limit counts only devices the host may see.
        final List<AbstractDevice> series = select(d -> d.isDeviceActive() && d.getDeviceClass().equals(deviceClass)
                && d.getDeviceId().compareTo(startingDeviceId) >= 0 && canSee(hostId, d));
        series.sort(null);
        final List<AbstractDevice> limited =
                maximumDevices > 0 && series.size() > maximumDevices ? series.subList(0, maximumDevices) : series;
        return optionGroups(limited, optionGroupId, optionId, hostId);
    }

    private static List<OptionGroup> optionGroups(final Collection<AbstractDevice> devices, final String optionGroupId,
            final String optionId, final HostId hostId) {
        final List<OptionGroup> result = new ArrayList<>();
        for (final AbstractDevice device : devices) {
            if (!canSee(hostId, device)) {
                continue;
            }
            for (final OptionGroup group : device.getOptionGroups()) {
                // A null group id or ALL takes every group. Option narrowing is left to
                // group.select, and a null from it is skipped.
                if (optionGroupId == null || OptionGroup.ALL.equals(optionGroupId)
                        || optionGroupId.equals(group.getOptionGroupId())) {
                    final OptionGroup selected = group.select(optionId);
                    if (selected != null) {
                        result.add(selected);
                    }
                }
            }
        }
        return result;
    }

    private static boolean canSee(final HostId hostId, final AbstractDevice device) {
        // A null host or host 0 sees every device. Any other host sees only devices it owns, is a
        // guest of, or is the config host of.
        return (hostId == null) || hostId.isZero() || device.isOwner(hostId) || device.isGuestHost(hostId)
                || hostId.equals(device.getConfigHost());
    }

    // ---------------------------------------------------------------- descriptors

    /**
     * Gets the descriptors of the active devices a getDescriptor filter names that the requesting host may see
     * (it owns, configures or is a guest of them; host 0, the EGM, sees all).
     *
     * @param requestingHost the host
     * @param filter the filter
     * @return the descriptors
     */
    public Collection<G2sDeviceDescriptor> getDescriptors(final HostId requestingHost,
            final CommunicationsGetDescriptorCommand filter) {
        final List<G2sDeviceDescriptor> result = new ArrayList<>();
        for (final AbstractDevice device : getAllDevices(filter)) {
            // The same visibility rule as canSee.
            if ((requestingHost == null) || requestingHost.isZero() || device.isOwner(requestingHost)
                    || device.isGuestHost(requestingHost) || requestingHost.equals(device.getConfigHost())) {
                // A descriptor reads the device when each getter is called, so it reflects the
                // device's state at read time, not at build time.
                result.add(new Descriptor(device, requestingHost));
            }
        }
        return result;
    }

    /** A device's descriptor as seen by one host. */
    private static final class Descriptor extends G2sDeviceDescriptorSkeleton {

        private final AbstractDevice device;

        private final HostId viewer;

        Descriptor(final AbstractDevice device, final HostId viewer) {
            this.device = device;
            this.viewer = viewer;
        }

        @Override
        public HostId getConfigHost() {
            return this.device.getConfigHost();
        }

        @Override
        public long getConfigurationId() {
            return this.device.getDeviceStatus().getConfigurationId();
        }

        @Override
        public G2sDeviceIdentifier getDeviceIdentifier() {
            return this.device.getDeviceIdentifier();
        }

        @Override
        public HostId getOwnerId() {
            return this.device.getOwnerId();
        }

        @Override
        public String getProductId() {
            return this.device.getProductId();
        }

        @Override
        public String getProductName() {
            return this.device.getProductName();
        }

        @Override
        public String getReleaseNumber() {
            return this.device.getReleaseNumber();
        }

        @Override
        public String getSerialNumber() {
            return this.device.getSerialNumber();
        }

        @Override
        public String getVendorId() {
            return this.device.getVendorId();
        }

        @Override
        public String getVendorName() {
            return this.device.getVendorName();
        }

        @Override
        public boolean isDeviceActive() {
            return this.device.isDeviceActive();
        }

        @Override
        public boolean isDeviceConfig() {
            // A null viewer is never the config host.
            return (this.viewer != null) && this.viewer.equals(this.device.getConfigHost());
        }

        @Override
        public boolean isDeviceGuest() {
            return this.device.isGuestHost(this.viewer);
        }

        @Override
        public boolean isDeviceOwner() {
            return this.device.isOwner(this.viewer);
        }

        @Override
        public boolean isEgmEnabled() {
            return this.device.isEgmEnabled();
        }

        @Override
        public boolean isEgmLocked() {
            return this.device.isEgmLocked();
        }

        @Override
        public boolean isHostEnabled() {
            return this.device.isHostEnabled();
        }

        @Override
        public boolean isHostLocked() {
            return this.device.isHostLocked();
        }
    }

    @Override
    public synchronized String toString() {
        // Counted under the lock, so the total matches a single moment.
        int count = 0;
        for (final Map<DeviceId, AbstractDevice> ofClass : this.devices.values()) {
            count += ofClass.size();
        }
        return "DeviceManager( devices=" + count + " )";
    }

    // ---------------------------------------------------------------- meters

    /**
     * Gets the devices a meter selection names: one device, every device of a class ({@code ALL_DEVICES}) or every
     * class ({@code G2S_all}).
     */
    private List<AbstractDevice> selected(final G2sDeviceIdentifier selection) {
        // Same matching as matches(), but without the active test: meter selections include
        // inactive devices.
        return select(device -> (selection.getDeviceClass().isAll()
                || selection.getDeviceClass().equals(device.getDeviceClass()))
                && (selection.getDeviceId().isAll() || selection.getDeviceId().equals(device.getDeviceId())));
    }

    private static boolean wanted(final Set<String> meterNames, final String meterName) {
        // A null or empty name set means every meter.
        return (meterNames == null) || meterNames.isEmpty() || meterNames.contains(meterName);
    }

    private static List<SimpleMeter> filter(final Collection<SimpleMeter> meters, final Set<String> meterNames) {
        final List<SimpleMeter> result = new ArrayList<>();
        for (final SimpleMeter meter : meters) {
            if (wanted(meterNames, meter.getMeterName())) {
                result.add(meter);
            }
        }
        return result;
    }

    /** Adds meters by name, keeping the order first seen. */
    private static void sum(final Map<String, G2sMeterValue> totals, final Collection<SimpleMeter> meters) {
        for (final SimpleMeter meter : meters) {
            // The first value for a name is stored as is, and later values are combined into it
            // with addTo. Names keep their first-seen order.
            totals.merge(meter.getMeterName(), meter.getMeterValue(), G2sMeterValue::addTo);
        }
    }

    private static List<SimpleMeter> toMeters(final Map<String, G2sMeterValue> totals) {
        final List<SimpleMeter> result = new ArrayList<>();
        for (final Map.Entry<String, G2sMeterValue> entry : totals.entrySet()) {
            result.add(new SimpleMeter(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * Gets the device meters the selections of a meter request or subscription name.
     *
     * @param selections the selections
     * @param meterNames the meters wanted, or null for all
     * @return one entry per device (or class, for a class-level selection)
     */
    public Collection<MeterDeviceMeter> getDeviceMeters(final Collection<? extends G2sMeterSubscription> selections,
            final Set<String> meterNames) {
        final List<MeterDeviceMeter> result = new ArrayList<>();
        for (final G2sMeterSubscription selection : selections) {
            // A class-level selection (id 0) gives one summed entry for the class, not one entry
            // per device.
            if (selection.getDevice().getDeviceId().equals(DeviceId.CLASS_LEVEL)) {
                result.addAll(getDeviceMeters(selection.getDevice(), meterNames, selection.isIncludeMeterDefinitions()));
                continue;
            }
            for (final AbstractDevice device : selected(selection.getDevice())) {
                result.addAll(getDeviceMeters(device, meterNames, selection.isIncludeMeterDefinitions()));
            }
        }
        return result;
    }

    /**
     * Gets the device meters of a device, or of a class as a whole (device id 0: the sums over its devices).
     *
     * @param device the device or class
     * @param meterNames the meters wanted, or null for all
     * @param includeDefinitions whether the meter definitions are wanted (they are not kept here)
     * @return the meters, in one entry (none when the device is unknown)
     */
    public Collection<MeterDeviceMeter> getDeviceMeters(final G2sDeviceIdentifier device, final Set<String> meterNames,
            final boolean includeDefinitions) {
        final List<MeterDeviceMeter> result = new ArrayList<>();
        if (device.getDeviceId().equals(DeviceId.CLASS_LEVEL)) {
            final Map<String, G2sMeterValue> totals = new LinkedHashMap<>();
            // Sums over every device of the class, active or not. With no devices, the class still
            // gets one entry holding no meters.
            for (final AbstractDevice each : select(d -> d.getDeviceClass().equals(device.getDeviceClass()))) {
                sum(totals, filter(each.getDeviceMeters(), meterNames));
            }
            result.add(new MeterDeviceMeter(G2sCommandDevice.of(device), toMeters(totals)));
            return result;
        }
        // isNullOk is true, so an unknown device gives an empty result instead of an exception.
        final AbstractDevice found = getDevice(device, true);
        if (found != null) {
            result.add(new MeterDeviceMeter(found.getDeviceIdentifier(), filter(found.getDeviceMeters(), meterNames)));
        }
        return result;
    }

    /**
     * Gets the game/denomination meters the selections name: one entry per denomination of each game play device.
     *
     * @param selections the selections
     * @param meterNames the meters wanted, or null for all
     * @return the meters
     */
    public Collection<MeterGameDenomMeter> getGameDenomMeters(
            final Collection<? extends G2sMeterSubscription> selections, final Set<String> meterNames) {
        final List<MeterGameDenomMeter> result = new ArrayList<>();
        for (final G2sMeterSubscription selection : selections) {
            for (final AbstractDevice device : selected(selection.getDevice())) {
                if (device instanceof GamePlayDevice) {
                    for (final G2sGameDenom denom : ((GamePlayDevice) device).getGameDenoms()) {
                        result.addAll(getGameDenomMeters(device, meterNames, denom));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Gets the meters of one denomination of a game play device, or of the class as a whole (device id 0: the
     * sums over the denomination on every game play device).
     *
     * @param device the device or class
     * @param meterNames the meters wanted, or null for all
     * @param denom the denomination
     * @return the meters, in one entry (none without a denomination or device)
     */
    public Collection<MeterGameDenomMeter> getGameDenomMeters(final G2sDeviceIdentifier device,
            final Set<String> meterNames, final G2sGameDenom denom) {
        final List<MeterGameDenomMeter> result = new ArrayList<>();
        if (denom == null) {
            return result;
        }
        // Class level combines the meters of that denomination across every game play device,
        // active or not. For example, two games both offering the denomination give one entry
        // combining both games' values.
        if (device.getDeviceId().equals(DeviceId.CLASS_LEVEL)) {
            final Map<String, G2sMeterValue> totals = new LinkedHashMap<>();
            for (final GamePlayDevice each : getAllDevices(GamePlayDevice.class)) {
                for (final G2sGameDenom eachDenom : each.getGameDenoms()) {
                    if (eachDenom.getDenomId().equals(denom.getDenomId())) {
                        sum(totals, filter(eachDenom.getSimpleMeters(), meterNames));
                    }
                }
            }
            result.add(new MeterGameDenomMeter(G2sCommandDevice.of(device), denom.getDenomId(), toMeters(totals)));
            return result;
        }
        // Uses the denomination object passed in, without looking it up on the device.
        result.add(new MeterGameDenomMeter(G2sCommandDevice.of(device), denom.getDenomId(),
                filter(denom.getSimpleMeters(), meterNames)));
        return result;
    }

    /**
     * Gets the currency meters the selections name: those of the devices that take in or pay out money.
     *
     * @param selections the selections
     * @param meterNames the meters wanted, or null for all
     * @return the meters
     */
    public Collection<MeterCurrencyMeter> getCurrencyMeters(
            final Collection<? extends G2sMeterSubscription> selections, final Set<String> meterNames) {
        final List<MeterCurrencyMeter> result = new ArrayList<>();
        for (final G2sMeterSubscription selection : selections) {
            if (selection.getDevice().getDeviceId().equals(DeviceId.CLASS_LEVEL)) {
                result.addAll(getCurrencyMeters(selection.getDevice(), meterNames));
                continue;
            }
            for (final AbstractDevice device : selected(selection.getDevice())) {
                result.addAll(getCurrencyMeters(device, meterNames));
            }
        }
        return result;
    }

    /**
     * Gets the currency meters of a device, or of a class as a whole (device id 0): the device meters of the
     * devices that take in or pay out money, in the currency of the EGM.
     *
     * @param device the device or class
     * @param meterNames the meters wanted, or null for all
     * @return the meters (none for a device that handles no money)
     */
    public Collection<MeterCurrencyMeter> getCurrencyMeters(final G2sDeviceIdentifier device,
            final Set<String> meterNames) {
        final List<MeterCurrencyMeter> result = new ArrayList<>();
        final Map<String, G2sMeterValue> totals = new LinkedHashMap<>();
        boolean any = false;
        // Class level takes every device of the class; any other selection expands "all" class or
        // id through selected().
        for (final AbstractDevice each : device.getDeviceId().equals(DeviceId.CLASS_LEVEL)
                ? select(d -> d.getDeviceClass().equals(device.getDeviceClass()))
                : selected(device)) {
            // Devices that handle no money are skipped. A selection naming several devices still
            // yields one summed entry under the selection's identifier.
            if (each.isCurrencyDevice()) {
                sum(totals, filter(each.getDeviceMeters(), meterNames));
                any = true;
            }
        }
        // With no money-handling device, no entry is returned, not an empty one.
        if (any) {
            result.add(new MeterCurrencyMeter(G2sCommandDevice.of(device), this.currencyId, toMeters(totals)));
        }
        return result;
    }

    /**
     * Gets the wager category meters the selections name: one entry per wager category of each game play device.
     *
     * @param selections the selections
     * @param meterNames the meters wanted, or null for all
     * @return the meters
     */
    public Collection<MeterWagerMeter> getWagerMeters(final Collection<? extends G2sMeterSubscription> selections,
            final Set<String> meterNames) {
        final List<MeterWagerMeter> result = new ArrayList<>();
        for (final G2sMeterSubscription selection : selections) {
            for (final AbstractDevice device : selected(selection.getDevice())) {
                result.addAll(getWagerMeters(device, meterNames));
            }
        }
        return result;
    }

    /**
     * Gets the wager category meters of a game play device.
     *
     * @param device the device
     * @param meterNames the meters wanted, or null for all
     * @return one entry per wager category (none for another class)
     */
    public Collection<MeterWagerMeter> getWagerMeters(final AbstractDevice device, final Set<String> meterNames) {
        final List<MeterWagerMeter> result = new ArrayList<>();
        if (device instanceof GamePlayDevice) {
            for (final WagerCategoryEntry category : ((GamePlayDevice) device).getWagerCategories()) {
                result.add(new MeterWagerMeter(device.getDeviceIdentifier(), category.getWagerCategoryName(),
                        filter(category.getSimpleMeters(), meterNames)));
            }
        }
        return result;
    }

    /**
     * volatile because setCurrencyId is not synchronized, so readers see the latest currency. It
     * stays USD until set.
     */
    private volatile CurrencyId currencyId = CurrencyId.USD;

    public CurrencyId getCurrencyId() {
        return this.currencyId;
    }

    /**
     * Sets the currency the EGM's currency meters are kept in.
     *
     * @param currencyId the currency
     */
    public void setCurrencyId(final CurrencyId currencyId) {
        // A null currency is rejected, so getCurrencyId never returns null.
        this.currencyId = Objects.requireNonNull(currencyId, "currencyId");
    }
}
