/*
 * Config for the printer algorithm. The schema-version constructor fixes PrinterAlgorithm as the
 * class along with two name strings. The other builds from an existing HostAlgorithmConfig and may
 * throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class PrinterAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithmConfig
{
    public PrinterAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        super(schemaVersion, PrinterAlgorithm.class, "RGS Printer", "printer", hostId);
    }

    public PrinterAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }

}
