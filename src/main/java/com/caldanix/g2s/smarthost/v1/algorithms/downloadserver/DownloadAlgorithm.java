/*
 * Wires the download host algorithm together. It logs its configuration at construction, registers
 * the download, logging event and communications handlers, and creates its business logic on the
 * first request for it. One zero-permit semaphore goes to both the business logic and the
 * communications handler, so a comms-closing command that reaches the handler becomes a permit the
 * business logic can take.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.downloadserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.LoggingEventHandlerCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import java.util.concurrent.Semaphore;

import uber.prime.utils.ClassUtil;

public class DownloadAlgorithm extends HostAlgorithm<DownloadAlgorithmConfig> {

  private volatile DownloadBusinessLogic    businessLogic;

  /**
   * Starts with no permits, so nothing can be acquired until a comms-closing command has been
   * handled.
   */
  private final Semaphore         commsClosingSemaphore = new Semaphore(0);

  @ClassUtil.NewInstanceConstructor
  public DownloadAlgorithm(
      final DownloadAlgorithmConfig config, final CoreSmartHostEgm smartHost
  ) throws HostAlgorithmConfig.HostAlgorithmConfigException {
    super(config, smartHost);
    dumpConfiguration();
  }

  @Override
  public synchronized DownloadBusinessLogic getBusinessLogicMain() {
    if (this.businessLogic == null) {
      this.businessLogic = new DownloadBusinessLogic(this, this.commsClosingSemaphore);
    }
    return this.businessLogic;
  }

  @Override
  public String toString() {
    return "DownloadAlgorithm( " + super.toString() + " )";
  }

  @Override
  protected void registerCommandHandlers() {
    registerCommandHandler(new DownloadCommandHandler(this));
    registerCommandHandler(new LoggingEventHandlerCommandHandler(this));
    registerCommandHandler(new CommunicationsCommandHandler(this, this.commsClosingSemaphore));
  }

  private void dumpConfiguration() {
    // Nothing is formatted unless debug logging is on. The timeouts are printed as they are stored
    // in the config.
    if (isDebugEnabled()) {
      debugf("Current Download Algorithm Configuration");
      debugf("Configured Packages");
      final DownloadAlgorithmConfig cfg = this.getConfig();
      for (final ConfiguredPackage pkg : cfg.getConfiguredPackages()) {
        debugf("* %s", pkg);
      }
      debugf("Timeouts");
      debugf("* Default        : %d", this.getDefaultTimeout());
      debugf("* Add Package    : %d", this.getConfig().getAddPackageTimeout());
      debugf("* Delete Package : %d", this.getConfig().getDeletePackageTimeout());
      debugf("* Install Package: %d", this.getConfig().getInstallPackageTimeout());
      debugf("* Sleep Interval : %d", this.getConfig().getSleepInterval());
    }
  }

}
