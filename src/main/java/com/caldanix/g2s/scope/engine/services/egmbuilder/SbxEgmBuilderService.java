/*
 * EGM builder service that produces RgsIgtSbxVirtualEgm instances from comms-manager EGM configs,
 * using SbxEgmBuilderServiceConfig. createEgm builds the EGM and then applies the configured
 * default time-to-live to every communications device found in it.
 */
package com.caldanix.g2s.scope.engine.services.egmbuilder;

import com.caldanix.g2s.scope.engine.datamodel.egm.sbx.RgsIgtSbxVirtualEgm;
import com.caldanix.g2s.smarthost.main.VirtualEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderService;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import uber.prime.utils.ClassUtil;

public class SbxEgmBuilderService extends EgmBuilderService {

  @ClassUtil.NewInstanceConstructor
  public SbxEgmBuilderService(final SbxEgmBuilderServiceConfig config) {
    super(config);
  }

  @Override
  public String toString() {
    return "SbxEgmBuilderService()";
  }

  protected CoreSmartHostEgm createEgm(final CommsManagerEgmFactory.CommsManagerEGMConfig config, final String remoteUrl) {
    // Casts to VirtualEgmConfig, so a config of any other type throws ClassCastException before
    // any device is touched.
    RgsIgtSbxVirtualEgm egm = new RgsIgtSbxVirtualEgm((VirtualEgmConfig) config, remoteUrl);
    // The loop overwrites each device's time-to-live with the service-wide default from getConfig.
    for (CommunicationsDevice commsDevice : egm.getAllDevices(CommunicationsDevice.class)) {
      commsDevice.setDefaultTimeToLive(getConfig().getDefaultTimeToLive());
    }
    return egm;
  }
}
