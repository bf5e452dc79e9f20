/*
 * Concrete data model updater with no behavior of its own; it only passes the EGM and device
 * source up the chain of updater classes, starting at DataModelUpdaterSign.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

public final class DataModelUpdater extends DataModelUpdaterSign
{
  public DataModelUpdater(final CoreSmartHostEgm egm,
                          final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
  {
    super(egm, deviceHolder);
  }
}
