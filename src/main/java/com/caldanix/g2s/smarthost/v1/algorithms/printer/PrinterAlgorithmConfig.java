/*
 * Configuration for PrinterAlgorithm on top of HostAlgorithmConfig. Its constructors chain down to
 * one that fills in the algorithm class, the title "Printer" and the logger title "printer",
 * unless a subclass passes its own values.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class PrinterAlgorithmConfig extends HostAlgorithmConfig {

    public PrinterAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Uses PrinterAlgorithm itself as the algorithm class. Subclasses of the algorithm use the
        // protected constructor to pass their own class.
        this(schemaVersion, PrinterAlgorithm.class, hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public PrinterAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    protected PrinterAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                   final Class<? extends PrinterAlgorithm> algorithmClass,
                                   final HostId hostId) {
        // The class parameter is bounded to PrinterAlgorithm subtypes, so a printer config cannot
        // name an unrelated algorithm.
        this(schemaVersion, algorithmClass, "Printer", "printer", hostId);
    }

    protected PrinterAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                     final Class<? extends PrinterAlgorithm> algorithmClass,
                                     final String title,
                                     final String loggerTitle,
                                     final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
