/*
 * Configuration for the printer algorithm that gives the inherited config the algorithm class, a
 * display title and a logger title. It is built either from a schema version and host with those
 * fixed values, or from an existing HostAlgorithmConfig.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.printer.IgtSbxObservedPrinterAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedPrinterAlgorithmConfig extends IgtSbxObservedPrinterAlgorithmConfig {

    public RgsIgtSbxObservedPrinterAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Calls the superclass directly rather than the protected constructor; both paths reach
        // the same superclass constructor with the same arguments.
        super(schemaVersion, RgsIgtSbxObservedPrinterAlgorithm.class, "RGS IGT/SBX-Observed Printer", "rgs-sbx-obs-printer", hostId);
    }

    /**
     * Any HostAlgorithmConfigException from the superclass propagates, as nothing here catches it.
     */
    public RgsIgtSbxObservedPrinterAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The bound allows only the final printer algorithm class itself, so a subclass can vary just
     * the titles.
     */
    protected RgsIgtSbxObservedPrinterAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxObservedPrinterAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId
    ) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
