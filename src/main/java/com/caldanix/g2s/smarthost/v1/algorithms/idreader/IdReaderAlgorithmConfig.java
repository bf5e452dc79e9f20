/*
 * Configuration for the ID reader algorithm, adding one flag that decides whether an unknown card
 * number makes the player service create a player. The public constructor fixes the algorithm
 * class to IdReaderAlgorithm. The protected constructors let a subclass supply its own algorithm
 * class, title and logger title.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class IdReaderAlgorithmConfig extends HostAlgorithmConfig {
  private final boolean createPlayerOnUnknownId; 
  
  public IdReaderAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId, boolean createPlayerOnUnknownId) {
    this(schemaVersion, IdReaderAlgorithm.class, hostId, createPlayerOnUnknownId);
  }
  
  @ClassUtil.NewInstanceConstructor
  public IdReaderAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
    super(config);
    // A config built from a generic HostAlgorithmConfig carries no such flag, so creating players
    // for unknown numbers defaults to on.
    this.createPlayerOnUnknownId = true;
  }
  
  protected IdReaderAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends IdReaderAlgorithm> algorithmConfig, HostId hostId, boolean createPlayerOnUnknownId) {
    this(schemaVersion, algorithmConfig, "ID Reader", "id-reader", hostId, createPlayerOnUnknownId);
  }
  
  protected IdReaderAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends IdReaderAlgorithm> algorithmClass, String title, String loggerTitle, HostId hostId, boolean createPlayerOnUnknownId) {
    super(schemaVersion, algorithmClass, title, loggerTitle, hostId );
    this.createPlayerOnUnknownId = createPlayerOnUnknownId;
  }
  
  @ClassUtil.InvokedByReflection
  public boolean isCreatePlayerOnUnknownId() {
    return this.createPlayerOnUnknownId;
  }
}
