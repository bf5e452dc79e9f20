package com.caldanix.g2s.egm.datamodel.engine.egm.cashout;

import com.caldanix.gsa.g2s.core.types.EgmId;

/**
 * Gives out one CashOutManager per EGM id and shuts them all down together.
 */
public interface CashOutManagerFactory {

  /*
   * methods
   */

  /**
   * Gets the instance of CashOutManager associated with the EgmId.
   * @param egmId the id of the EGM whose manager is requested
   * @return CashOutManager instance associated with the EgmId
   */
  CashOutManager getCashOutManager( EgmId egmId );

  /**
   * Shuts down the managers
   */
  void shutdownManagers();

}
