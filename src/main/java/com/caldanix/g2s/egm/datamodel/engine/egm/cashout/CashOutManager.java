package com.caldanix.g2s.egm.datamodel.engine.egm.cashout;

import com.caldanix.gsa.g2s.core.types.G2sAmount;

import uber.prime.types.APICallResult;

/**
 * The CashOutManager is responsible for managing all of the cash out functionality. The passed in
 * CashOutManagerCallback handles sending status events back to the caller.
 */
public interface CashOutManager {

  /**
   * Attempts to cash out the player funds completely. Once a single cash out has started,
   * subsequent cash outs requests will be ignored.
   *
   * @param amt the total amount to cash out for this cash out
   * @param chain the chain of devices to use
   * @param callBack the callback used to report the cash out progress.
   * @return APICallResult indicating if the caller was not allowed to call the method or the call
   *         was successful
   */
  APICallResult cashOut(
      G2sAmount amt,
      CashOutChain chain,
      CashOutManagerCallBack callBack);

  /**
   * Request the Cash Out Manager to shutdown
   */
  void shutdown();

}
