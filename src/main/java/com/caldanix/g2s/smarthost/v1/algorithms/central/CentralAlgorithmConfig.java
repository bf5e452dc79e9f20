/*
 * Configuration for the central algorithm, built on HostAlgorithmConfig. The schema-version
 * constructors go through the protected overloads, which supply CentralAlgorithm and the
 * "Central"/"central" titles. Two public constructors build instead from an existing
 * HostAlgorithmConfig or from a host ID plus an AlgorithmDefinition, and both can throw
 * HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.central;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class CentralAlgorithmConfig extends HostAlgorithmConfig {

  public CentralAlgorithmConfig(
      final G2SSchemaVersion schemaVersion,
      final HostId hostId) {

    this(schemaVersion, CentralAlgorithm.class, hostId);
  }

  @ClassUtil.NewInstanceConstructor
  public CentralAlgorithmConfig(final HostAlgorithmConfig config)
      throws HostAlgorithmConfigException {

    super(config);
  }

  /**
   * Takes its settings from an AlgorithmDefinition rather than from a schema version and class.
   */
  public CentralAlgorithmConfig(
      final HostId hostId,
      final AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException {

    super(hostId, algorithmDef);
  }

  /**
   * Lets a subclass pass its own CentralAlgorithm subtype and keep the default titles.
   */
  protected CentralAlgorithmConfig(
      final G2SSchemaVersion schemaVersion,
      final Class<? extends CentralAlgorithm> algorithmClass,
      final HostId hostId) {

    this(schemaVersion, algorithmClass, "Central", "central", hostId);
  }

  protected CentralAlgorithmConfig(
      final G2SSchemaVersion schemaVersion,
      final Class<? extends CentralAlgorithm> algorithmClass,
      final String title,
      final String loggerTitle,
      final HostId hostId) {

    super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
  }
}
