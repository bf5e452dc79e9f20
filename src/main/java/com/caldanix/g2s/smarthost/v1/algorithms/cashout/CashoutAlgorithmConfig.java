/*
 * Configuration for the cashout algorithm, built on HostAlgorithmConfig. The public schema-version
 * constructor goes through the protected overloads, which fill in CashoutAlgorithm as the
 * algorithm class and "Cashout"/"cashout" as title and logger title. The other public constructor
 * instead builds from an existing HostAlgorithmConfig and can throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cashout;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class CashoutAlgorithmConfig extends HostAlgorithmConfig {

  public CashoutAlgorithmConfig(
      final G2SSchemaVersion schemaVersion, final HostId hostId) {

    this(schemaVersion, CashoutAlgorithm.class, hostId);
  }

  @ClassUtil.NewInstanceConstructor
  public CashoutAlgorithmConfig(final HostAlgorithmConfig config)
      throws HostAlgorithmConfigException {

    super(config);
  }

  /**
   * A subclass can pass its own CashoutAlgorithm subtype here and keep the default titles.
   */
  protected CashoutAlgorithmConfig(
      final G2SSchemaVersion schemaVersion,
      final Class<? extends CashoutAlgorithm> algorithmClass,
      final HostId hostId) {

    this(schemaVersion, algorithmClass, "Cashout", "cashout", hostId);
  }

  protected CashoutAlgorithmConfig(
      final G2SSchemaVersion schemaVersion,
      final Class<? extends CashoutAlgorithm> algorithmClass,
      final String title,
      final String loggerTitle,
      final HostId hostId) {

    super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
  }
}
