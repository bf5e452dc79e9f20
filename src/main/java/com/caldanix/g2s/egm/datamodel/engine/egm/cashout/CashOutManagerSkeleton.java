/*
 * Supplies a CashOutManager base whose cashOut and shutdown both throw RuntimeException;
 * CashOutManagerImpl extends it and overrides both.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.cashout;

import com.caldanix.gsa.g2s.core.types.G2sAmount;

import uber.prime.types.APICallResult;

/**
 * Base CashOutManager whose methods must be overridden by subclasses.
 */
public class CashOutManagerSkeleton implements CashOutManager {

  @Override
  public APICallResult cashOut( final G2sAmount amt, final CashOutChain chain, final CashOutManagerCallBack callBack ) {
    // Unchecked, so callers need no throws clause; it reaches them whenever a subclass keeps this
    // method.
    throw new RuntimeException( "This method should never be called" );
  }

  @Override
  public void shutdown() {
    throw new RuntimeException( "This method should never be called" );
  }

}
