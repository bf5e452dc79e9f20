/*
 * EGM builder service that produces RgsGsaVirtualEgm instances from comms-manager EGM configs,
 * taking its settings from RgsVirtualEgmBuilderServiceConfig. createEgm builds the EGM and then
 * copies the service config's default time-to-live onto every communications device the EGM
 * contains.
 */
package com.caldanix.g2s.scope.engine.services.egmbuilder;

import com.caldanix.g2s.scope.engine.datamodel.egm.RgsGsaVirtualEgm;
import com.caldanix.g2s.smarthost.main.VirtualEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.GsaEgmBuilderService;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import uber.prime.utils.ClassUtil;

public final class RgsVirtualEgmBuilderService extends GsaEgmBuilderService {

  @ClassUtil.NewInstanceConstructor
  public RgsVirtualEgmBuilderService(final RgsVirtualEgmBuilderServiceConfig config) {
    super(config);
  }

  @Override
  public String toString() {
    return "RgsVirtualEgmBuilderService()";
  }

  protected CoreSmartHostEgm createEgm(final CommsManagerEgmFactory.CommsManagerEGMConfig config, final String remoteUrl) {

    // The cast assumes the supplied config is a VirtualEgmConfig; any other CommsManagerEGMConfig
    // raises ClassCastException here.
    RgsGsaVirtualEgm egm = new RgsGsaVirtualEgm((VirtualEgmConfig) config, remoteUrl);

    // The time-to-live is set after construction, so it replaces whatever value each
    // communications device was given by the EGM itself.
    for (CommunicationsDevice commsDevice : egm.getAllDevices(CommunicationsDevice.class)) {
      commsDevice.setDefaultTimeToLive(getConfig().getDefaultTimeToLive());
    }
    return egm;
  }
}
