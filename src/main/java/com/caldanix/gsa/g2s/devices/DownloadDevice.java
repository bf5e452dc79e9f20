package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S download device.
 */
public class DownloadDevice extends AbstractDevice {

    /**
     * The status of a download device.
     */
    public static class DownloadDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a download device.
     */
    public static class DownloadDeviceProfileImpl extends DeviceProfile {

        private volatile int authorizationWaitRetry;

        private volatile int ftpTransferTimeout = 30000;

        private volatile int httpTransferMaxRetries = 3;

        private volatile int httpTransferTimeout = 30000;

        private volatile long noResponseTimer = 30000L;

        public int getAuthorizationWaitRetry() {
            return this.authorizationWaitRetry;
        }

        public void setAuthorizationWaitRetry(final int authorizationWaitRetry) {
            this.authorizationWaitRetry = authorizationWaitRetry;
        }

        public int getFtpTransferTimeout() {
            return this.ftpTransferTimeout;
        }

        public void setFtpTransferTimeout(final int ftpTransferTimeout) {
            this.ftpTransferTimeout = ftpTransferTimeout;
        }

        public int getHttpTransferMaxRetries() {
            return this.httpTransferMaxRetries;
        }

        public void setHttpTransferMaxRetries(final int httpTransferMaxRetries) {
            this.httpTransferMaxRetries = httpTransferMaxRetries;
        }

        public int getHttpTransferTimeout() {
            return this.httpTransferTimeout;
        }

        public void setHttpTransferTimeout(final int httpTransferTimeout) {
            this.httpTransferTimeout = httpTransferTimeout;
        }

        public long getNoResponseTimer() {
            return this.noResponseTimer;
        }

        public void setNoResponseTimer(final long noResponseTimer) {
            this.noResponseTimer = noResponseTimer;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, defaultDeviceId(DeviceClass.DOWNLOAD, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new DownloadDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public DownloadDeviceStatusImpl getStatus() {
        return (DownloadDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new DownloadDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public DownloadDeviceProfileImpl getProfile() {
        return (DownloadDeviceProfileImpl) getDeviceProfile();
    }
}
