package com.caldanix.g2s.scope.engine.v1.algorithms.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * The configuration of the voucher algorithm
 */
public class VoucherAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithmConfig {
    //--------------------------------------------------------------------------------------------//
    // Constructor                                                                                //
    //--------------------------------------------------------------------------------------------//

    /**
     * Constructs a configuration for the algorithm
     * @param g2sProtocolVersion The version of the g2s protocol supported by this algorithm
     * @param hostId The id of the host this algorithm is being run under
     */
    public VoucherAlgorithmConfig(final G2SSchemaVersion g2sProtocolVersion, final HostId hostId) {
        // VoucherAlgorithm.class binds this config to the RGS subclass in this package. The short
        // name "voucher" identifies the algorithm alongside the display name.
        super(g2sProtocolVersion, VoucherAlgorithm.class, "RGS Voucher", "voucher", hostId);
    }

    /**
     * This is a copy-style constructor that converts a generic HostAlgorithmConfig. It throws
     * HostAlgorithmConfigException when the parent rejects the source config.
     */
    public VoucherAlgorithmConfig(final HostAlgorithmConfig from)
        throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(from);
    }



}
