package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayText;
import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayTextMulticast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.sign.DisplayPositionText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S sign device.
 */
public class SignDevice extends AbstractDevice {

    /**
     * The status of a sign device.
     */
    public static class SignDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a sign device.
     */
    public static class SignDeviceProfileImpl extends DeviceProfile {

        /**
         * Volatile, so a change made on one thread is seen by readers on other threads without
         * locking.
         */
        private volatile boolean displayRecentHits;

        public boolean isDisplayRecentHits() {
            return this.displayRecentHits;
        }

        public void setDisplayRecentHits(final boolean displayRecentHits) {
            this.displayRecentHits = displayRecentHits;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public SignDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // The id comes from defaultDeviceId for the sign class and this host, not from the caller.
        super(schemaVersion, logger, DeviceClass.SIGN, defaultDeviceId(DeviceClass.SIGN, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public SignDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.SIGN, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public SignDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.SIGN, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public SignDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        // Same as the constructor above; only the order of the host and descriptor arguments
        // differs.
        super(schemaVersion, logger, DeviceClass.SIGN, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public SignDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.SIGN, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new SignDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public SignDeviceStatusImpl getStatus() {
        // The cast holds while the status is made by newStatus, which in this class always returns
        // this type.
        return (SignDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new SignDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public SignDeviceProfileImpl getProfile() {
        // Same reasoning as getStatus: newProfile in this class always returns this type.
        return (SignDeviceProfileImpl) getDeviceProfile();
    }

    // ---------------------------------------------------------------- display

    /** The texts the sign shows. */
    private final List<DisplayPositionText> displayTexts = new CopyOnWriteArrayList<>();

    /**
     * Shows the texts a {@code sign.setDisplayText} sends.
     *
     * @param command the command
     */
    public void update(final SignSetDisplayText command) {
        // The old texts are dropped before the new ones are added, so a command with no values
        // blanks the sign.
        this.displayTexts.clear();
        // The values are copied into the device's list, so later changes to the command's
        // collection do not reach the sign.
        this.displayTexts.addAll(command.getValues());
    }

    /**
     * Shows the texts a {@code sign.setDisplayText} sent to a multicast group sends.
     *
     * @param command the command
     */
    public void update(final SignSetDisplayTextMulticast command) {
        // Replaces the texts the same way as the unicast update: clear first, then add all.
        this.displayTexts.clear();
        this.displayTexts.addAll(command.getValues());
    }

    /**
     * Gets the texts the sign shows.
     *
     * @return a copy
     */
    public List<DisplayPositionText> getDisplayTexts() {
        // Returns a copy, so callers may change the returned list without changing what the sign
        // shows. The copy-on-write list lets this read run while an update writes.
        return new ArrayList<>(this.displayTexts);
    }

    /**
     * Clears the texts (after the longest message duration).
     */
    public void resetDisplayText() {
        this.displayTexts.clear();
    }
}
