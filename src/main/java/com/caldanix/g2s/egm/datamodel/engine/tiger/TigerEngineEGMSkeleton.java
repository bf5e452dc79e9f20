/*
 * Abstract TigerEngineEGM base whose methods are placeholders. Listener registration is ignored,
 * the device manager, handpay manager, logger and engine API are null, and the id is
 * EgmId.UNDEFINED. Subclasses override what they use.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger;

import com.caldanix.g2s.egm.datamodel.engine.egm.HandpayManager;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.DeviceManager;

import uber.prime.logger.ModernLogger;

public abstract class TigerEngineEGMSkeleton implements TigerEngineEGM {

  protected TigerEngineEGMSkeleton() {
    super();
  }

  @Override
  public void addListener(final TigerEngineEgmListener listener) {
    // empty
  }

  @Override
  public DeviceManager getDeviceManager() {
    return null;
  }

  @Override
  public EgmId getEgmId() {
    return EgmId.UNDEFINED;
  }

  @Override
  public HandpayManager getHandpayManager() {
    return null;
  }

  @Override
  public ModernLogger getLogger() {
    return null;
  }

  @Override
  public TigerEngineEgmApi getTigerEngineAPI() {
    return null;
  }

  /**
   * Answers true for every name, so vendor checks pass unless a subclass overrides this.
   */
  @Override
  public boolean isVendor(final String vendorName) {
    return true;
  }

  @Override
  public void removeListener(final TigerEngineEgmListener listener) {
    // empty
  }

}
