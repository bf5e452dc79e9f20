/*
 * Host algorithm for cashout devices. It registers one command handler for cashout commands sent
 * by the EGM. On initialisation it can also run an initializer that queries and sets every cashout
 * device it owns.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cashout;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class CashoutAlgorithm extends HostAlgorithm<CashoutAlgorithmConfig> {

  @ClassUtil.NewInstanceConstructor
  public CashoutAlgorithm(final CashoutAlgorithmConfig config, final CoreSmartHostEgm egm) {
    super(config, egm);
  }

  @Override
  public BusinessLogic<CashoutAlgorithmConfig> getBusinessLogicMain() {
    return null;
  }

  @Override
  protected void registerCommandHandlers() {
    registerCommandHandler(new CashoutCommandHandler(this));
  }

  @Override
  public boolean initAlgorithm() {

    // If base initialisation fails, the method returns false before the initializer is created, so
    // the initializer only runs once the base is ready.
    if (!super.initAlgorithm()) {
      return false;
    }

    boolean isSuccessful = true;
    // When runInitializer() is off, the result is simply true after a successful base
    // initialisation.
    if (getConfig().runInitializer()) {
      isSuccessful = new CashoutAlgorithmInitializer(this).execute();
    }

    return isSuccessful;
  }

  @Override
  public String toString() {
    return "CashoutAlgorithm(" + super.toString() + ")";
  }
}
