/*
 * Read-only management view exposing the service's four voucher counters plus the live database
 * size and file location.
 */
package com.caldanix.g2s.smarthost.v1.services.voucherdatabase;

import com.caldanix.gsa.common.services.PlatformServiceMXBean;

public interface VoucherDatabaseServiceMXBean extends PlatformServiceMXBean {

  long getAllocatedVouchersCount();

  long getAssignedVouchersCount();

  long getIssuedVouchersCount();

  String getLocation();

  long getRedeemedVouchersCount();

  int getSize();

}
