package com.caldanix.gsa.g2s.commands.optionconfig.util;

import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayRequest;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.HandpayDevice;

import uber.prime.logger.ModernLogger;

/**
 * A handpay device as a scope sees it: besides the handpay device's state it keeps the last handpay request the EGM
 * sent, so that a remote key-off can answer it.
 */
public class RgsHandpayDevice extends HandpayDevice {

    /**
     * This is volatile so that a thread answering a key-off sees the request most recently stored
     * by another thread, without locking. Only one request is kept; a new one replaces an
     * unanswered one.
     */
    private volatile HandpayHandpayRequest handpayRequest;

    public RgsHandpayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, deviceDescriptor, host);
    }

    /** The last handpay request the EGM sent; null before any. */
    public HandpayHandpayRequest getHandpayRequest() {
        return this.handpayRequest;
    }

    /** Keeps the EGM's handpay request as the last one. */
    public void update(final HandpayHandpayRequest request) {
        this.handpayRequest = request;
    }
}
