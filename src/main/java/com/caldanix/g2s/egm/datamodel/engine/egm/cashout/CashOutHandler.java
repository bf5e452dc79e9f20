package com.caldanix.g2s.egm.datamodel.engine.egm.cashout;

import com.caldanix.gsa.g2s.core.types.G2sAmount;

/**
 * Interface for any command handler capable of cashing out a player's funds for some device.
 */
public interface CashOutHandler {

  /*
   * Methods
   */

  /**
   * Attempts to cash out the passed in funds for some device. The return value is used to
   * determine what is left to cash out. This allows Implementors to take part of the chain.
   *
   * The default chain tries the handlers in this order: WAT, smart card, note dispenser, hopper,
   * voucher and finally handpay.
   *
   * The cash out strategy is a chain of responsibility. Using this approach makes it easy to change
   * or extend the cash out functionality.
   * @param amt the amount to cash out for this given handler (could be partial funds).
   * @param callBack the callback used to report the cash out progress.
   * @return the left over amount to cash out, could be below the amt passed in or it could equal
   *         amt.
   */
  G2sAmount cashOut( G2sAmount amt, CashOutManagerCallBack callBack );

}
