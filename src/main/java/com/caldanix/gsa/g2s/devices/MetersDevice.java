package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.meters.MetersSetMeterSub;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionListImpl;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S meters device.
 */
public class MetersDevice extends AbstractDevice {

    /**
     * The status of a meters device.
     */
    public static class MetersDeviceStatusImpl extends DeviceStatus {

        /**
         * Volatile so a flag written on one thread is seen by readers on others without a lock.
         * update(command) raises it, clearSubscriptions lowers it, and clear lowers it only once
         * no list is left.
         */
        private volatile boolean subscriptionsSet;

        /**
         * Tells whether the host set the meter subscriptions since the EGM started.
         *
         * @return true when it did
         */
        public boolean isSubscriptionsSet() {
            return this.subscriptionsSet;
        }

        public void setSubscriptionsSet(final boolean subscriptionsSet) {
            this.subscriptionsSet = subscriptionsSet;
        }
    }

    /**
     * The profile of a meters device.
     */
    public static class MetersDeviceProfileImpl extends DeviceProfile {
    }

    /**
     * The volatile covers the reference only, not later changes made inside the mutable Calendar.
     */
    private volatile Calendar listStateDateTime;

    private volatile boolean chatty;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.METERS, defaultDeviceId(DeviceClass.METERS, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.METERS, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        // Both descriptor constructors differ only in argument order and make the same super call.
        super(schemaVersion, logger, DeviceClass.METERS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.METERS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.METERS, host, dataElement);
    }

    /**
     * getStatus casts what getDeviceStatus returns to MetersDeviceStatusImpl, so this must keep
     * returning that type.
     */
    @Override
    protected DeviceStatus newStatus() {
        return new MetersDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public MetersDeviceStatusImpl getStatus() {
        // Throws ClassCastException if newStatus ever returns another status type.
        return (MetersDeviceStatusImpl) getDeviceStatus();
    }

    /**
     * getProfile casts to MetersDeviceProfileImpl, so this must keep returning that type.
     */
    @Override
    protected DeviceProfile newProfile() {
        return new MetersDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public MetersDeviceProfileImpl getProfile() {
        return (MetersDeviceProfileImpl) getDeviceProfile();
    }

    public Calendar getListStateDateTime() {
        return this.listStateDateTime;
    }

    public void setListStateDateTime(final Calendar listStateDateTime) {
        this.listStateDateTime = listStateDateTime;
    }

    public boolean isChatty() {
        return this.chatty;
    }

    public void setChatty(final boolean chatty) {
        this.chatty = chatty;
    }

    // ---------------------------------------------------------------- subscriptions

    /** The meter subscriptions of the host, by sub type. */
    private final Map<MeterSubType, MetersSubscriptionList> subscriptions = new ConcurrentHashMap<>();

    /**
     * Gets the status of the device as a meters device status.
     *
     * @return the status
     */
    public MetersDeviceStatusImpl getMetersDeviceStatus() {
        return getStatus();
    }

    /**
     * Takes the subscription a {@code meters.setMeterSub} sets: it replaces the list of its sub type.
     *
     * @param command the command
     */
    public void update(final MetersSetMeterSub command) {
        // Replaces any earlier list of the same sub type. The map is filled before the volatile
        // flag is raised, so a thread that sees the flag true also sees the list. A
        // ConcurrentHashMap rejects null keys, so a command without a sub type throws
        // NullPointerException.
        this.subscriptions.put(command.getMeterSubType(), new MetersSubscriptionListImpl(command));
        getStatus().setSubscriptionsSet(true);
    }

    /**
     * Takes a subscription list (e.g. one read back on the host side).
     *
     * @param list the list
     */
    public void update(final MetersSubscriptionList list) {
        // Unlike the command overload, this leaves subscriptionsSet as it was.
        this.subscriptions.put(list.getMeterSubType(), new MetersSubscriptionListImpl(list));
    }

    /**
     * Gets the subscription of a sub type.
     *
     * @param meterSubType the sub type
     * @return the list, an empty one of that type when the host set none
     */
    public MetersSubscriptionList getSubscriptionList(final MeterSubType meterSubType) {
        // A sub type with no list gets a fresh empty list with zero values on each call. It is not
        // stored, so the map and the flag stay unchanged.
        final MetersSubscriptionList list = this.subscriptions.get(meterSubType);
        return list != null ? list
                : new MetersSubscriptionListImpl(meterSubType, 0L, 0L, 0L, Collections.emptyList(),
                        Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Drops the subscriptions (the host must set them again).
     */
    public void clearSubscriptions() {
        // The map is emptied before the flag is lowered.
        this.subscriptions.clear();
        getStatus().setSubscriptionsSet(false);
    }

    /**
     * Drops the subscription of a sub type (as a {@code clearMeterSub} asks).
     *
     * @param meterSubType the sub type
     */
    public void clear(final MeterSubType meterSubType) {
        this.subscriptions.remove(meterSubType);
        // The flag stays true while any other sub type still has a list. For example, clearing one
        // of two stored types leaves it true, and clearing the last one makes it false.
        getStatus().setSubscriptionsSet(!this.subscriptions.isEmpty());
    }
}
