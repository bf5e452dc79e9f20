/*
 * Public contract of the voucher database service, covering listeners, allocation, assignment to
 * an EgmId, redemption, update, deletion and the configuration flags; the service's inner API
 * class implements each method by forwarding to the outer service.
 */
package com.caldanix.g2s.smarthost.v1.services.voucherdatabase;

import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabase.VoucherValidationIdItemImpl;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Calendar;
import java.util.Collection;

import uber.core.database.xml.XmlDatabase.XmlDatabaseListener;

public interface VoucherDatabaseServiceApi extends PlatformServiceApi {

  void addListener(final XmlDatabaseListener listener);

  void allocateVouchers(final int count);

  VoucherValidationIdItemImpl assignVoucher(final EgmId egmId);

  /**
   * Batch form: the service adds count to its assigned statistic before the database call.
   */
  Collection<VoucherValidationIdItemImpl> assignVoucher(final EgmId egmId, final int count);

  void delete(final String validationId);

  void deleteAllVouchers();

  void flush();

  Collection<VoucherValidationIdItemImpl> getAllVouchers();

  Collection<VoucherValidationIdItemImpl> getAssignedVouchers(final EgmId egmId);

  int getBlockSize();

  VoucherValidationIdItemImpl getVoucher(final String validationId);

  boolean isVoucherDeleteCurrent();

  boolean isVoucherDeleteRedeemedVouchers();

  boolean isVoucherRedemptionPersistent();

  void redeemVoucher(final VoucherValidationIdItemImpl voucher);

  void removeListener(final XmlDatabaseListener listener);

  void setBlockSize(final int blockSize);

  void unassignVoucher(final String validationId);

  /**
   * Each call counts as one issued voucher in the service statistics once the database update
   * returns.
   */
  void update(final VoucherValidationIdItemImpl voucher, final CreditType creditType, final G2sMeterValue voucherAmount, final long voucherSequence, final boolean expireCredits, final int expireDays, final Calendar expireDateTime);

  /**
   * markAsRedeemed is stored as the voucher-redemption-persistent setting; the other two values
   * replace the delete-current flag and the validation ID pattern.
   */
  void updateConfiguration(final boolean deleteCurrent, final boolean markAsRedeemed, final String validationIdPattern);

}
