/*
 * Configuration for the data model algorithm. It can be created from a schema version and host ID,
 * with DataModelAlgorithm as the class, "Data Model" as the title and "data-model" as the logger
 * title. It can also be created by copying a generic config or from an algorithm definition, and
 * both of those may throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class DataModelAlgorithmConfig extends HostAlgorithmConfig
{
  public DataModelAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                  final HostId hostId)
  {
    super(schemaVersion,
        DataModelAlgorithm.class,
        "Data Model",
        "data-model",
        hostId);
  }

  public DataModelAlgorithmConfig(final HostAlgorithmConfig config)
      throws HostAlgorithmConfigException
  {
    super(config);
  }

  public DataModelAlgorithmConfig(final HostId hostId,
                                  final AlgorithmDefinition algorithmDef)
      throws HostAlgorithmConfigException
  {
    super(hostId, algorithmDef);
  }
}
