/*
 * Configuration for the dashboard algorithm, which can be built three ways. The first takes a
 * schema version and host ID and sets DashboardAlgorithm as the class with "Dashboard" and
 * "dashboard" as title and logger title. The second is a reflective copy of a generic config, and
 * the third reads a host ID and an algorithm definition; both of these may throw
 * HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.dashboard;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class DashboardAlgorithmConfig extends HostAlgorithmConfig
{
  public DashboardAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                  final HostId hostId)
  {
    super(schemaVersion, DashboardAlgorithm.class, "Dashboard", "dashboard", hostId);
  }

  @ClassUtil.NewInstanceConstructor
  public DashboardAlgorithmConfig(final HostAlgorithmConfig config)
      throws HostAlgorithmConfigException
  {
    super(config);
  }

  public DashboardAlgorithmConfig(final HostId hostId,
                                  final AlgorithmDefinition algorithmDef)
      throws HostAlgorithmConfigException
  {
    super(hostId, algorithmDef);
  }
}
