/*
 * Configuration for the communications algorithm, built either from a schema version and host ID
 * or by reflectively copying a generic host algorithm config. The short public constructor chains
 * through both protected ones, which set CommunicationsAlgorithm as the class, "Communications" as
 * the title and "communications" as the logger title before the base class takes over.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class CommunicationsAlgorithmConfig extends HostAlgorithmConfig
{
  public CommunicationsAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                       final HostId hostId)
  {
    this(schemaVersion, CommunicationsAlgorithm.class, hostId);
  }

  /**
   * Used for reflective creation from a generic config; the base constructor may reject it with
   * HostAlgorithmConfigException.
   */
  @ClassUtil.NewInstanceConstructor
  public CommunicationsAlgorithmConfig(final HostAlgorithmConfig config)
      throws HostAlgorithmConfigException
  {
    super(config);
  }

  /**
   * Protected so subclasses can pass their own algorithm class, which the wildcard bound limits to
   * CommunicationsAlgorithm subclasses, while keeping the default titles.
   */
  protected CommunicationsAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                          final Class<? extends CommunicationsAlgorithm> algorithmClass,
                                          final HostId hostId)
  {
    this(schemaVersion, algorithmClass, "Communications", "communications", hostId);
  }

  protected CommunicationsAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                          final Class<? extends CommunicationsAlgorithm> algorithmClass,
                                          final String title,
                                          final String loggerTitle,
                                          final HostId hostId)
  {
    super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
  }
}
