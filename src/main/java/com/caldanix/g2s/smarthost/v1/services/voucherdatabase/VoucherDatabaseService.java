/*
 * Wraps a VoucherDatabase as a platform service: the constructor logs the settings and builds the
 * statistics bean, init opens the database from config values and only then publishes the API
 * object, and shutdown closes the database before the base service. Callers use
 * VoucherDatabaseServiceApiImpl, which forwards each call to package-private methods on the outer
 * service. Those methods delegate to the shared voucherDatabase field, and allocate, assign,
 * update and redeem also raise counters on the MXBean. Configuration flags are not cached here but
 * read from the config object on each query, so updateConfiguration affects the next call.
 */
package com.caldanix.g2s.smarthost.v1.services.voucherdatabase;

import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabase.VoucherValidationIdItemImpl;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceMXBeanSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import uber.core.database.xml.XmlDatabase.XmlDatabaseListener;
import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.ClassUtil;

public final class VoucherDatabaseService extends G2sPlatformService<VoucherDatabaseServiceConfig, VoucherDatabaseServiceApi> {

  /**
   * Management bean whose counters live in memory for the life of this service instance and start
   * at zero; AtomicLong lets concurrent service calls add to them without losing updates. Size and
   * location are read live from the database, so they need init to have run first.
   */
  public class VoucherDatabaseServiceMXBeanImpl extends PlatformServiceMXBeanSkeleton<VoucherDatabaseService> implements VoucherDatabaseServiceMXBean {

    private final AtomicLong allocatedVouchersCount = new AtomicLong(0);
    private final AtomicLong assignedVouchersCount = new AtomicLong(0);
    private final AtomicLong issuedVouchersCount = new AtomicLong(0);
    private final AtomicLong redeemedVouchersCount = new AtomicLong(0);

    VoucherDatabaseServiceMXBeanImpl() {
      super(VoucherDatabaseService.this);
    }

    @Override
    public long getAllocatedVouchersCount() {
      return allocatedVouchersCount.get();
    }

    @Override
    public long getAssignedVouchersCount() {
      return assignedVouchersCount.get();
    }

    @Override
    public long getIssuedVouchersCount() {
      return issuedVouchersCount.get();
    }

    @Override
    public String getLocation() {
      return VoucherDatabaseService.this.getLocation();
    }

    @Override
    public long getRedeemedVouchersCount() {
      return redeemedVouchersCount.get();
    }

    @Override
    public int getSize() {
      return VoucherDatabaseService.this.getSize();
    }

    /**
     * Adds the whole batch at once: allocateVouchers(5) then allocateVouchers(3) leaves the
     * allocated count at 8.
     */
    void incrementAllocatedCount(final int count) {
      allocatedVouchersCount.addAndGet(count);
    }

    void incrementAssignedCount(final int count) {
      assignedVouchersCount.addAndGet(count);
    }

    /**
     * Called once per update call, so each update counts as one issued voucher whatever its
     * amount.
     */
    void incrementIssueCount() {
      issuedVouchersCount.incrementAndGet();
    }

    void incrementRedeemedCount() {
      redeemedVouchersCount.incrementAndGet();
    }
  }

  /**
   * Forwarding layer handed out by getApi; it exposes the outer service's package-private methods
   * through the public interface without adding logic of its own.
   */
  private class VoucherDatabaseServiceApiImpl extends PlatformServiceApiSkeleton implements VoucherDatabaseServiceApi {

    VoucherDatabaseServiceApiImpl() {
      super();
    }

    @Override
    public void addListener(final XmlDatabaseListener listener) {
      VoucherDatabaseService.this.addListener(listener);
    }

    @Override
    public void allocateVouchers(final int count) {
      VoucherDatabaseService.this.allocateVouchers(count);
    }

    @Override
    public VoucherValidationIdItemImpl assignVoucher(final EgmId egmId) {
      return VoucherDatabaseService.this.assignVoucher(egmId);
    }

    @Override
    public Collection<VoucherValidationIdItemImpl> assignVoucher(final EgmId egmId, final int count) {
      return VoucherDatabaseService.this.assignVoucher(egmId, count);
    }

    @Override
    public void delete(final String validationId) {
      VoucherDatabaseService.this.delete(validationId);
    }

    @Override
    public void deleteAllVouchers() {
      VoucherDatabaseService.this.deleteAllVouchers();
    }

    @Override
    public void flush() {
      VoucherDatabaseService.this.flush();
    }

    @Override
    public Collection<VoucherValidationIdItemImpl> getAllVouchers() {
      return VoucherDatabaseService.this.getAllVouchers();
    }

    @Override
    public Collection<VoucherValidationIdItemImpl> getAssignedVouchers(final EgmId egmId) {
      return VoucherDatabaseService.this.getAssignedVouchers(egmId);
    }

    @Override
    public int getBlockSize() {
      return VoucherDatabaseService.this.getBlockSize();
    }

    @Override
    public VoucherValidationIdItemImpl getVoucher(final String validationId) {
      return VoucherDatabaseService.this.getVoucher(validationId);
    }

    @Override
    public boolean isVoucherDeleteCurrent() {
      return VoucherDatabaseService.this.isVoucherDeleteCurrent();
    }

    @Override
    public boolean isVoucherDeleteRedeemedVouchers() {
      return VoucherDatabaseService.this.isVoucherDeleteRedeemedVouchers();
    }

    @Override
    public boolean isVoucherRedemptionPersistent() {
      return VoucherDatabaseService.this.isVoucherRedemptionPersistent();
    }

    @Override
    public void redeemVoucher(final VoucherValidationIdItemImpl voucher) {
      VoucherDatabaseService.this.redeemVoucher(voucher);
    }

    @Override
    public void removeListener(final XmlDatabaseListener listener) {
      VoucherDatabaseService.this.removeListener(listener);
    }

    @Override
    public void setBlockSize(final int blockSize) {
      VoucherDatabaseService.this.setBlockSize(blockSize);
    }

    @Override
    public void unassignVoucher(final String validationId) {
      VoucherDatabaseService.this.unassignVoucher(validationId);
    }

    @Override
    public void update(final VoucherValidationIdItemImpl voucher, final CreditType creditType, final G2sMeterValue voucherAmount, final long voucherSequence, final boolean expireCredits, final int expireDays, final Calendar expireDateTime) {
      VoucherDatabaseService.this.update(voucher, creditType, voucherAmount, voucherSequence, expireCredits, expireDays, expireDateTime);
    }

    @Override
    public void updateConfiguration(final boolean deleteCurrent, final boolean markAsRedeemed, final String validationIdPattern) {
      VoucherDatabaseService.this.updateConfiguration(deleteCurrent, markAsRedeemed, validationIdPattern);
    }

  }

  /**
   * Null until init runs, so getApi returns null before that; volatile so other threads see the
   * object assigned in init.
   */
  private volatile VoucherDatabaseServiceApiImpl api;

  /**
   * Created in the constructor, unlike the database, so createMBean can hand it out before init.
   */
  private final VoucherDatabaseServiceMXBeanImpl stats;

  /**
   * Set in init from the config; every delegating method below dereferences it, so they all
   * require init to have completed.
   */
  private volatile VoucherDatabase voucherDatabase;

  /**
   * Only logs the settings and creates the stats bean; no database work happens here.
   */
  @ClassUtil.NewInstanceConstructor
  public VoucherDatabaseService(final VoucherDatabaseServiceConfig config) {
    super(config);

    infof("Voucher Database                : %s", config.getDatabaseName());
    infof("Delete Current                  : %s", config.isVoucherDeleteCurrent());
    infof("Voucher Redemption Persistent   : %s", config.isVoucherRedemptionPersistent());
    infof("Max Vouchers                    : %d", config.getMaxVouchers());
    infof("Validation ID Pattern           : '%s'", config.getValidationIdPattern());
    infof("Voucher Delete Current          : %s", config.isVoucherDeleteCurrent());
    infof("Voucher Delete Redeemed Vouchers: %s", config.isVoucherDeleteRedeemedVouchers());
    infof("Voucher Redemption Persistent   : %s", config.isVoucherRedemptionPersistent());
    stats = new VoucherDatabaseServiceMXBeanImpl();
  }

  /**
   * Returns the same bean on each call, so every registration shares one set of counters.
   */
  public UberJMXObject createMBean() {
    return stats;
  }

  @Override
  public VoucherDatabaseServiceApi getApi() {
    return api;
  }

  @Override
  public void init() {
    super.init();

    // The name, pattern, max count and virtual flag are passed to the database once, at the moment
    // init runs.
    this.voucherDatabase = VoucherDatabase.getInstance(getConfig().getDatabaseName(), getConfig().getValidationIdPattern(), getConfig().getMaxVouchers(), getConfig().isVirtual());

    // The API is assigned only after the database field is set, so a caller that obtains it from
    // getApi after init finds the database in place.
    this.api = new VoucherDatabaseServiceApiImpl();
  }

  @Override
  public void shutdown() {
    // The database is shut down first, then the base service.
    voucherDatabase.shutdown();
    super.shutdown();
  }

  void addListener(final XmlDatabaseListener listener) {
    voucherDatabase.addListener(listener);
  }

  void allocateVouchers(final int count) {
    voucherDatabase.allocateVouchers(count);

    // The counter is raised only after the database call returns, so a call that throws adds
    // nothing.
    stats.incrementAllocatedCount(count);
  }

  VoucherValidationIdItemImpl assignVoucher(final EgmId egmId) {
    // Here the counter is raised before the database is asked, so it records requested assignments
    // even when the call then throws.
    stats.incrementAssignedCount(1);

    return voucherDatabase.assignVoucher(egmId);
  }

  Collection<VoucherValidationIdItemImpl> assignVoucher(final EgmId egmId, final int count) {
    // Adds the requested count, not the size of the returned collection: assignVoucher(egmId, 4)
    // adds 4 before the database runs.
    stats.incrementAssignedCount(count);

    return voucherDatabase.assignVoucher(egmId, count);
  }

  void delete(final String validationId) {
    voucherDatabase.delete(validationId);
  }

  void deleteAllVouchers() {
    voucherDatabase.deleteAll();
  }

  void flush() {
    voucherDatabase.flush();
  }

  Collection<VoucherValidationIdItemImpl> getAllVouchers() {
    return voucherDatabase.getAllVouchers();
  }

  Collection<VoucherValidationIdItemImpl> getAssignedVouchers(final EgmId egmId) {
    return voucherDatabase.getAssignedVouchers(egmId);
  }

  int getBlockSize() {
    return voucherDatabase.getBlockSize();
  }

  /**
   * The location reported through the MXBean is the database file name.
   */
  String getLocation() {
    return voucherDatabase.getFileName();
  }

  int getSize() {
    return voucherDatabase.getSize();
  }

  VoucherValidationIdItemImpl getVoucher(final String validationId) {
    return voucherDatabase.getVoucher(validationId);
  }

  /**
   * Read from config on each call, so values set by updateConfiguration show up at once.
   */
  boolean isVoucherDeleteCurrent() {
    return getConfig().isVoucherDeleteCurrent();
  }

  boolean isVoucherDeleteRedeemedVouchers() {
    return getConfig().isVoucherDeleteRedeemedVouchers();
  }

  boolean isVoucherRedemptionPersistent() {
    return getConfig().isVoucherRedemptionPersistent();
  }

  void redeemVoucher(final VoucherValidationIdItemImpl voucher) {
    voucherDatabase.redeemVoucher(voucher);

    // Counted only after redeemVoucher returns without throwing.
    stats.incrementRedeemedCount();
  }

  void removeListener(final XmlDatabaseListener listener) {
    voucherDatabase.removeListener(listener);
  }

  void setBlockSize(final int blockSize) {
    voucherDatabase.setBlockSize(blockSize);
  }

  void unassignVoucher(final String validationId) {
    voucherDatabase.unassignVoucher(validationId);
  }

  void update(final VoucherValidationIdItemImpl voucher, final CreditType creditType, final G2sMeterValue voucherAmount, final long voucherSequence, final boolean expireCredits, final int expireDays, final Calendar expireDateTime) {
    voucherDatabase.update(voucher, creditType, voucherAmount, voucherSequence, expireCredits, expireDays, expireDateTime);

    // Counted as one issue only after the database update returns without throwing.
    stats.incrementIssueCount();
  }

  /**
   * Stores markAsRedeemed as the redemption-persistent setting. Old and new values are logged
   * before the setters run, since afterwards getConfig would return only the new ones. The
   * delete-redeemed flag and max vouchers are left unchanged.
   */
  void updateConfiguration(final boolean deleteCurrent, final boolean markAsRedeemed, final String validationIdPattern) {
    infof("Configuration Changed:");
    infof("The Delete Current flag was %s, is now %s", getConfig().isVoucherDeleteCurrent(), deleteCurrent);
    infof("The Mark As Redeemed flag was %s, is now %s", getConfig().isVoucherRedemptionPersistent(), markAsRedeemed);
    infof("The Validation ID Pattern was '%s', is now '%s'", getConfig().getValidationIdPattern(), validationIdPattern);
    getConfig().setVoucherDeleteCurrent(deleteCurrent);
    getConfig().setVoucherRedemptionPersistent(markAsRedeemed);
    getConfig().setValidationIdPattern(validationIdPattern);
  }

}
