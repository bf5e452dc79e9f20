/*
 * Host algorithm for central-outcome devices. It registers the central command handler. When the
 * config enables it, initialisation also runs an initializer that queries and sets every owned
 * central device. A failed base initialisation returns false before that initializer is created.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.central;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class CentralAlgorithm extends HostAlgorithm<CentralAlgorithmConfig> {

  @ClassUtil.NewInstanceConstructor
  public CentralAlgorithm(
      final CentralAlgorithmConfig config,
      final CoreSmartHostEgm egm) {

    super(config, egm);
  }

  @Override
  public BusinessLogic<CentralAlgorithmConfig> getBusinessLogicMain() {
    return null;
  }

  @Override
  protected void registerCommandHandlers() {

    registerCommandHandler(new CentralCommandHandler(this));
  }

  @Override
  public boolean initAlgorithm() {

    // Base initialisation must succeed first; otherwise the initializer never starts.
    if (!super.initAlgorithm()) {
      return false;
    }

    boolean isSuccessful = true;
    // With runInitializer() off, success depends only on the base initialisation.
    if (getConfig().runInitializer()) {
      isSuccessful = new CentralAlgorithmInitializer(this).execute();
    }

    return isSuccessful;
  }

  @Override
  public String toString() {
    return "CentralAlgorithm( " + super.toString() + " )";
  }
}
