/*
 * Builds configuration for the RGS voucher algorithm either from a schema version and host id with
 * fixed RGS titles, or from an existing HostAlgorithmConfig. The fixed-title path goes through the
 * protected constructor, which lets a subclass pick its own algorithm class and titles. Both
 * routes end in the IGT SBX voucher config superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.voucher.IgtSbxObservedVoucherAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * RGS IGT SBX Observed Mode Voucher Algorithm Configuration
 * 
 */
public class RgsIgtSbxObservedVoucherAlgorithmConfig extends IgtSbxObservedVoucherAlgorithmConfig
{
    /**
     * Supplies the RGS voucher algorithm class, a display title and a shorter logger title, so
     * callers need only the schema version and host id.
     */
    public RgsIgtSbxObservedVoucherAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                    final HostId hostId )
    {
        this( schemaVersion,
              RgsIgtSbxObservedVoucherAlgorithm.class,
              "RGS IGT/SBX-Observed Voucher",
              "rgs-sbx-obs-voucher",
              hostId );
    }

    /**
     * Derives from a general HostAlgorithmConfig. Any HostAlgorithmConfigException originates in
     * the superclass, as this constructor does nothing more.
     */
    public RgsIgtSbxObservedVoucherAlgorithmConfig( final HostAlgorithmConfig config )
        throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }

    /**
     * algorithmClass is bounded by the RGS voucher algorithm. Because that class is final, it is
     * the only class a caller can pass here.
     */
    protected RgsIgtSbxObservedVoucherAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                       final Class<? extends RgsIgtSbxObservedVoucherAlgorithm> algorithmClass,
                                                       final String title,
                                                       final String loggerTitle,
                                                       final HostId hostId )
    {
        super( schemaVersion,
               algorithmClass,
               title,
               loggerTitle,
               hostId );
    }
}
