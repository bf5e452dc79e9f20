package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S audit meters device.
 */
public class AuditMetersDevice extends AbstractDevice {

    /**
     * The status of a audit meters device.
     */
    public static class AuditMetersDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a audit meters device.
     */
    public static class AuditMetersDeviceProfileImpl extends DeviceProfile {
    }

    /**
     * Stored by reference as given, so a caller that later changes the Calendar it passed changes
     * what getAudiMetersDateTime returns. Null until set.
     */
    private volatile Calendar audiMetersDateTime;

    /**
     * False until set. Being volatile, a write from one thread is seen by readers on other threads
     * without locking.
     */
    private volatile boolean minimalAuditMeters;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public AuditMetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.AUDIT_METERS, defaultDeviceId(DeviceClass.AUDIT_METERS, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public AuditMetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.AUDIT_METERS, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public AuditMetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.AUDIT_METERS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public AuditMetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.AUDIT_METERS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public AuditMetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.AUDIT_METERS, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new AuditMetersDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public AuditMetersDeviceStatusImpl getStatus() {
        // The cast holds only while the base status is an AuditMetersDeviceStatusImpl. Keep
        // newStatus returning that type, or this throws ClassCastException.
        return (AuditMetersDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new AuditMetersDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public AuditMetersDeviceProfileImpl getProfile() {
        // Same rule as getStatus: newProfile must keep returning AuditMetersDeviceProfileImpl for
        // this cast to hold.
        return (AuditMetersDeviceProfileImpl) getDeviceProfile();
    }

    public Calendar getAudiMetersDateTime() {
        return this.audiMetersDateTime;
    }

    public void setAudiMetersDateTime(final Calendar audiMetersDateTime) {
        this.audiMetersDateTime = audiMetersDateTime;
    }

    public boolean isMinimalAuditMeters() {
        return this.minimalAuditMeters;
    }

    public void setMinimalAuditMeters(final boolean minimalAuditMeters) {
        this.minimalAuditMeters = minimalAuditMeters;
    }

    /**
     * A relative default, so the directory it names depends on the working directory of the
     * process.
     */
    private volatile String auditMetersRoot = "../data";

    /**
     * Gets the directory the audit meters file ({@code audit-meters.xml}) is kept in.
     *
     * @return the directory
     */
    public String getAuditMetersRoot() {
        return this.auditMetersRoot;
    }

    /**
     * Takes the value as given, with no null or existence check.
     */
    public void setAuditMetersRoot(final String auditMetersRoot) {
        this.auditMetersRoot = auditMetersRoot;
    }
}
