/*
 * Base for the fetch strategies that copy one queued download package into the package's local
 * file. execute returns a transfer-exception code, where NO_EXCEPTIONS means success. After
 * execute, the download thread reads the interrupted flag to decide whether to keep running.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadTransferException;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

public abstract class AbstractFetcher extends LoggerProvider {

  private boolean interrupted;


  protected AbstractFetcher ( final ModernLogger logger ) {
    super(logger);
  }

  public abstract G2SDownloadTransferException execute ( final DownloadDownloadPackageThread.QueueEntry entry,
                                                         final G2sDownloadPackage pkg );

  public boolean isInterrupted () {
    return interrupted;
  }

  protected void setInterrupted ( final boolean interrupted ) {
    this.interrupted = interrupted;
  }


}
