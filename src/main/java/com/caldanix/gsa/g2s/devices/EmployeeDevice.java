package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;

import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S employee device.
 */
public class EmployeeDevice extends AbstractDevice {

    /**
     * The status of a employee device.
     */
    public static class EmployeeDeviceStatusImpl extends DeviceStatus {
    }

    private volatile String keyValue = "";

    private volatile EmployeeDeviceProfile profile = new EmployeeDeviceProfile();


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public EmployeeDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.EMPLOYEE, defaultDeviceId(DeviceClass.EMPLOYEE, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public EmployeeDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.EMPLOYEE, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public EmployeeDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.EMPLOYEE, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public EmployeeDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.EMPLOYEE, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public EmployeeDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.EMPLOYEE, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new EmployeeDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public EmployeeDeviceStatusImpl getStatus() {
        return (EmployeeDeviceStatusImpl) getDeviceStatus();
    }

    /**
     * Gets the employee profile the device last took.
     *
     * @return the profile
     */
    public EmployeeDeviceProfile getProfile() {
        return this.profile;
    }

    /**
     * Takes a employee profile.
     *
     * @param profile the profile
     */
    public void update(final EmployeeDeviceProfile profile) {
        this.profile = Objects.requireNonNull(profile, "profile");
    }

    public String getKeyValue() {
        return this.keyValue;
    }

    public void setKeyValue(final String keyValue) {
        this.keyValue = keyValue;
    }
}
