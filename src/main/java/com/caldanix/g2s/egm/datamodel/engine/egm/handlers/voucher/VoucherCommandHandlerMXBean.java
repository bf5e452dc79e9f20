/*
 * Declares the JMX management view of the voucher command handler. It follows the MXBean naming
 * convention, so get/is methods appear as read-only attributes and the remaining methods appear as
 * invocable operations.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher;

import uber.prime.types.ElapsedTimeStats;

public interface VoucherCommandHandlerMXBean {

  /**
   * Like expireRefreshTimer and resetStats, this does not follow get/is naming, so it is exposed
   * as an operation rather than an attribute.
   */
  public void expireLifeTimer();

  public void expireRefreshTimer();

  public ElapsedTimeStats getAuthorizeStats();

  public String getLastCheck();

  public String getLastFailedGetValidationData();

  public String getLastFailedTransaction();

  public String getLastGetValidatationData();

  public long getMaxVouchers();

  public long getMinVouchers();

  public String getValidationListExpirationDate();

  public String getValidationListRefreshDate();

  public long getVouchersRemaining();

  public boolean isAllowVoucherIssues();

  public boolean isAllowVoucherRedeem();

  public boolean isEgmEnabled();

  public boolean isHostEnabled();

  public boolean isOkayToSendGetValidationData();

  public boolean isUnAcknowledgedTransactions();

  public boolean isValidationLifeTimeExpired();

  public boolean isValidationRefreshExpired();

  public boolean isVouchersNeeded();

  public void resetStats();
}
