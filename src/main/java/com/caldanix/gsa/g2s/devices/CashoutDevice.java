package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutLogEntry;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S cashout device.
 */
public class CashoutDevice extends AbstractDevice {

    /**
     * The status of a cashout device.
     */
    public static class CashoutDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a cashout device.
     */
    public static class CashoutDeviceProfileImpl extends DeviceProfile {
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public CashoutDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // The id comes from defaultDeviceId, so every device built this way for the same host gets
        // the same id.
        super(schemaVersion, logger, DeviceClass.CASHOUT, defaultDeviceId(DeviceClass.CASHOUT, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public CashoutDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.CASHOUT, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public CashoutDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        // The two descriptor constructors differ only in parameter order and build the same
        // device.
        super(schemaVersion, logger, DeviceClass.CASHOUT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public CashoutDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.CASHOUT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public CashoutDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.CASHOUT, host, dataElement);
    }

    /**
     * getStatus casts whatever getDeviceStatus returns to CashoutDeviceStatusImpl. This method
     * must keep returning that type, or the cast throws ClassCastException.
     */
    @Override
    protected DeviceStatus newStatus() {
        return new CashoutDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public CashoutDeviceStatusImpl getStatus() {
        // The cast holds only while newStatus returns a CashoutDeviceStatusImpl.
        return (CashoutDeviceStatusImpl) getDeviceStatus();
    }

    /**
     * getProfile casts to CashoutDeviceProfileImpl, so this method must keep returning that type.
     */
    @Override
    protected DeviceProfile newProfile() {
        return new CashoutDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public CashoutDeviceProfileImpl getProfile() {
        // The cast holds only while newProfile returns a CashoutDeviceProfileImpl.
        return (CashoutDeviceProfileImpl) getDeviceProfile();
    }

    /** The event id of a message bus event saying the cashout button was disabled. */
    public static final String MB_EVENT_CASHOUT_BUTTON_DISABLED = "cashout.buttonDisabled";

    /** The event id of a message bus event saying the cashout button was enabled. */
    public static final String MB_EVENT_CASHOUT_BUTTON_ENABLED = "cashout.buttonEnabled";

    // ---------------------------------------------------------------- log (host side)

    /** The log entries the EGM reported of the device. */
    private final GenericEgmLog<CashoutLogEntry> log = new GenericEgmLog<>(100);

    /**
     * Takes a log entry the EGM reported as the newest.
     *
     * @param entry the entry
     */
    public void updateLog(final CashoutLogEntry entry) {
        // The log keeps the order in which entries are added, and the last one added is what
        // getLatestLogEntry returns.
        this.log.add(entry);
    }

    /**
     * Gets the newest log entry the EGM reported.
     *
     * @return the entry, or null
     */
    public CashoutLogEntry getLatestLogEntry() {
        return this.log.getLatest();
    }
}
