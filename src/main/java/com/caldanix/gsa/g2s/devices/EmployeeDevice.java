package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile.EmployeeAuthenticationDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeKeyPairCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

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

    /**
     * The device holds a single key slot for all reader types; the last key pair taken replaces
     * the key of any other type.
     */
    private volatile byte[] keyValue;

    /**
     * The whole profile is replaced at once, never edited field by field, so a reader sees either
     * the old profile or the new one.
     */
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

    /**
     * Gets the key PINs are hashed with.
     *
     * @return a copy of the key, or null before the host sent one
     */
    public byte[] getKeyValue() {
        final byte[] key = this.keyValue;
        // The key is cloned on the way in and on the way out, so no caller can change the stored
        // bytes.
        return key == null ? null : key.clone();
    }

    /**
     * Sets the key PINs are hashed with (from the key pair the host sent).
     *
     * @param keyValue the key
     */
    public void setKeyValue(final byte[] keyValue) {
        this.keyValue = keyValue == null ? null : keyValue.clone();
    }

    // ---------------------------------------------------------------- key pairs

    /** The key pair ids the host sent, by ID reader type. */
    private final Map<IdReaderType, G2sKeyPairId> keyPairIds = new ConcurrentHashMap<>();

    private volatile byte[] pinValidationId;

    /**
     * Takes the key pair the host sent: its id for its reader type and its key; the reader's authentication
     * device is no longer expired.
     *
     * @param keyPair the key pair
     */
    public void updateStatus(final EmployeeKeyPairCommand keyPair) {
        // The reader type is the map key; a ConcurrentHashMap rejects a null key, so a key pair
        // without a reader type throws here before anything is stored.
        this.keyPairIds.put(keyPair.getIdReaderType(), keyPair.getKeyPairId());
        setKeyValue(keyPair.getKeyValue());
        // The device is looked up in the current profile; if the profile has no device of this
        // reader type, nothing is marked unexpired.
        final EmployeeAuthenticationDevice device = getAuthenticationDevice(keyPair.getIdReaderType());
        if (device != null) {
            // This changes the device object inside the current profile, so a profile taken later
            // comes with its own expired flags.
            device.setExpired(false);
        }
    }

    /**
     * Gets the id of the key pair of a reader type.
     *
     * @param idReaderType the reader type
     * @return the id, 0 when the host sent none
     */
    public G2sKeyPairId getKeyPairId(final IdReaderType idReaderType) {
        // Zero stands for "no key pair". A key pair id of 0 sent by the host is therefore also
        // treated as missing by getNoKeyPairIdOrExpiredReaders.
        return this.keyPairIds.getOrDefault(idReaderType, G2sKeyPairId.getInstance(0L));
    }

    /**
     * Gets the authentication device of a reader type.
     *
     * @param idReaderType the reader type
     * @return the first device of the type in the profile, or null
     */
    public EmployeeAuthenticationDevice getAuthenticationDevice(final IdReaderType idReaderType) {
        for (final EmployeeAuthenticationDevice device : this.profile.getAuthenticationDevices()) {
            // Only the first device of a type counts; further devices of the same type are never
            // returned here, though they are still checked in the method below.
            if (device.getIdReaderType() == idReaderType) {
                return device;
            }
        }
        return null;
    }

    /**
     * Gets the authentication devices whose reader type has no key pair yet or an expired one.
     *
     * @return the devices
     */
    public List<EmployeeAuthenticationDevice> getNoKeyPairIdOrExpiredReaders() {
        final List<EmployeeAuthenticationDevice> result = new ArrayList<>();
        for (final EmployeeAuthenticationDevice device : this.profile.getAuthenticationDevices()) {
            // A device is listed if it is expired or its type has no key pair id, so a reader type
            // that is absent from keyPairIds is always listed.
            if (device.isExpired() || (getKeyPairId(device.getIdReaderType()).getValue() == 0L)) {
                result.add(device);
            }
        }
        return result;
    }

    public byte[] getPinValidationId() {
        final byte[] id = this.pinValidationId;
        return id == null ? null : id.clone();
    }

    /**
     * Records the id the host gave the last PIN validation.
     *
     * @param pinValidationId the id
     */
    public void setPinValidationId(final byte[] pinValidationId) {
        // The id is cloned on the way in, as the getter clones it on the way out, so the stored
        // bytes stay private.
        this.pinValidationId = pinValidationId == null ? null : pinValidationId.clone();
    }
}
