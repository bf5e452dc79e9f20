/*
 * Runs a background worker that takes add-package requests off a blocking queue one at a time,
 * fetches each package and moves its state through the device, the download log and the host. post
 * enqueues from any thread, and doExecute hands each entry to performDownload. performDownload
 * marks the package pending and in progress, then picks a fetcher from the URL scheme. On success
 * it unpacks zip packages and marks them available; on failure it records the error and deletes
 * the package. Each finished download ends with a change event on the message bus and an
 * unsolicited status sent to the host.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.core.enums.G2SDownloadTransferException;
import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.TransferState;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadPackageLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.events.DownloadPackagesChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.LinkedBlockingDeque;

import uber.core.utils.ZipUtil;
import uber.prime.utils.TextUtil;

public final class DownloadDownloadPackageThread extends AbstractHandlerThread {

  /**
   * Unbounded FIFO between post callers and the worker: add never blocks, and take blocks the
   * worker until an entry arrives.
   */
  private final LinkedBlockingDeque<QueueEntry> queue = new LinkedBlockingDeque<QueueEntry>();


  public DownloadDownloadPackageThread ( final SmartEgmDownloadCommandHandlerSource source ) {
    super(source, "Download Package");
  }

  @Override
  public void doExecute () {
    // The running flag is checked before each take, so a stop request is only noticed between
    // downloads.
    while ( true ) {
      if ( !isRunning() )
        return;

      QueueEntry entry = null;
      try {
        entry = queue.take();
      } catch ( InterruptedException ignored ) {
        // An interrupt while waiting clears the running flag. The continue then goes back to the
        // check above, which returns, so performDownload is never reached without an entry.
        setRunning(false);
        continue;
      }

      performDownload(entry);
    }
  }

  /**
   * @param device
   *          The device owning this operation
   * @param command
   *          The engine should perform this {@link DownloadAddPackage} command in the background.
   */
  public void post ( final DownloadDevice device, final DownloadAddPackage command ) {
    queue.add(new QueueEntry(device, command));
  }

  private AbstractFetcher createFetcher ( final QueueEntry entry ) {
    if ( entry.getCommand().getTransferLocation().startsWith("ftp://") ) {
      return new FtpFetcher(this);
    } else if ( entry.getCommand().getTransferLocation().startsWith("http://") ) {
      return new HttpFetcher(this);
    } else if ( entry.getCommand().getTransferLocation().startsWith("https://") ) {
      // working with https is exactly as working with http
      return new HttpFetcher(this);
    } else if ( entry.getCommand().getTransferLocation().startsWith("file:///") ) {
      return new FileFetcher(this);
    } else {
      throw new IllegalStateException("This method was called with an invalid URL: "
          + entry.getCommand().getTransferLocation());
    }
  }

  private void dumpZipListing ( final G2sDownloadPackage pkg ) {
    // output the zip package listing
    final StringWriter sw = new StringWriter();
    // ZipUtil writes its listing into an in-memory buffer so that the listing can be split and
    // logged line by line through this thread's logger.
    final PrintWriter pw = new PrintWriter(sw);
    ZipUtil.dump(pkg.getFileName(), pw);
    final String[] lines = sw.toString().split("\n");
    infof("Content of downloaded package:");
    for ( final String line : lines ) {
      // The trim also strips carriage returns, so CRLF output split on line feeds leaves no
      // trailing control characters in the log.
      infof("%s", TextUtil.trimRight(line, " \t\n\r"));
    }
  }

  private void handleSuccess ( final QueueEntry entry, final G2sDownloadPackage pkg,
                               final DownloadPackageLogEntry logEntry ) {
    // The package counts as good unless unpacking fails. A file that is not a zip is reported as a
    // success without being unpacked.
    boolean ok = true;

    if ( ZipUtil.isZipFile(pkg.getFileName()) ) {
      dumpZipListing(pkg);

      try {
        pkg.unpack();
      } catch ( final Exception e ) {
        reportErrorMessage(pkg, e);
        reportPackageError(entry, pkg, logEntry, G2SDownloadTransferException.VALIDATION_FAILED);
        ok = false;
      }
    } else {
      infof("The package is not a Northwind package.");
    }

    if ( ok )
      reportPackageSuccess(entry, pkg, logEntry);
  }

  private void performDownload ( final QueueEntry entry ) {

    infof("The host is adding a Download Package [device=%s, packageId=%s]", entry.getDevice().toDisplayable(),
          entry.getCommand().getPackageId());

    infof("Transfer Location   = %s", entry.getCommand().getTransferLocation());
    infof("Transfer Parameters = %s", entry.getCommand().getTransferParameters());
    infof("Transfer ID         = %d", entry.getCommand().getTransferId());

    // The package is added and set PENDING before the first status goes back, so that reply
    // carries the pending state. The log entry has to exist before its transfer log can be moved
    // to IN_PROGRESS.
    final G2sDownloadPackage pkg = entry.getDevice().addPackage(entry.getCommand());

    entry.getDevice().updatePackage(pkg, PackageState.PENDING);

    sendPackageStatus(entry, pkg);

    final DownloadPackageLogEntry logEntry = this.getLogManager().add(entry.getDevice(),
                                                                      entry.getCommand(),
                                                                      pkg);

    // Each event is generated right after the state change it follows, so the events keep the same
    // order as the state moves.
    generateEvent(entry.getDevice(), "G2S_DLE101");

    entry.getDevice().updatePackage(pkg, TransferState.IN_PROGRESS);

    logEntry.getPackageTransferLog().update(TransferState.IN_PROGRESS);

    generateEvent(entry.getDevice(), "G2S_DLE102");

    entry.getDevice().updatePackage(pkg,
                                    TransferState.IN_PROGRESS,
                                    G2SDownloadTransferException.NO_EXCEPTIONS);

    logEntry.getPackageTransferLog().update(TransferState.IN_PROGRESS,
                                            G2SDownloadTransferException.NO_EXCEPTIONS);

    generateEvent(entry.getDevice(), "G2S_DLE105");

    G2SDownloadTransferException transferException = G2SDownloadTransferException.UNDEFINED_EXCEPTION;

    final AbstractFetcher fetcher = createFetcher(entry);

    transferException = fetcher.execute(entry, pkg);

    // The running flag is overwritten from the fetcher. An interrupted fetch stops the worker and
    // skips all result reporting, so the package stays in progress and no final status is sent;
    // otherwise the flag is set back to true.
    this.setRunning(!fetcher.isInterrupted());

    if ( !isRunning() ) {
      warnf("Download Package thread has been asked to stop in the middle of a download.");
      return;
    }

    // Only NO_EXCEPTIONS counts as a completed transfer. Every other code, including
    // UNDEFINED_EXCEPTION, goes down the error path.
    if ( transferException == G2SDownloadTransferException.NO_EXCEPTIONS ) {
      handleSuccess(entry, pkg, logEntry);
    } else {
      reportPackageError(entry, pkg, logEntry, transferException);
    }

    // Posted on both outcomes. On the error path, reportPackageError has already posted the same
    // event once.
    MessageBusFactoryImpl.getInstance()
                         .getInstance(this.getConfig().getEgmId())
                         .postAsync(new DownloadPackagesChangedMBEvent(entry.getDevice()));

    // The final status goes to the device's host as a new request, because the add-package command
    // itself was already answered by sendPackageStatus.
    sendPackageStatusAsRequest(entry, pkg);
  }

  private void reportErrorMessage ( final G2sDownloadPackage pkg, final Exception e ) {
    // Validation exceptions carry their detail in the reason's cause, so that cause is logged
    // instead of the exception message.
    if ( e instanceof G2SMessageValidationException validationException ) {
      warnf("Unable to find the package definition in the package %s - %s", pkg.getFileName(),
            validationException.getReason().getCause());
    } else {
      warnf("Unable to find the package definition in the package %s - %s", pkg.getFileName(), e.getMessage());
    }
  }

  private void reportPackageError ( final QueueEntry entry, final G2sDownloadPackage pkg,
                                    final DownloadPackageLogEntry logEntry,
                                    final G2SDownloadTransferException transferException ) {
    // The error and DELETED states are written to the log and the device, and the event is
    // generated, all before deletePackage removes the package.
    logEntry.getPackageTransferLog().update(TransferState.ERROR, transferException);
    logEntry.update(PackageState.DELETED);
    entry.getDevice().updatePackage(pkg, TransferState.ERROR, transferException);
    entry.getDevice().updatePackage(pkg, PackageState.DELETED);

    generateEvent(entry.getDevice(), "G2S_DLE103");

    entry.getDevice().deletePackage(pkg);

    MessageBusFactoryImpl.getInstance()
                         .getInstance(this.getConfig().getEgmId())
                         .postAsync(new DownloadPackagesChangedMBEvent(entry.getDevice()));
  }

  private void reportPackageSuccess ( final QueueEntry entry, final G2sDownloadPackage pkg,
                                      final DownloadPackageLogEntry logEntry ) {
    // First marks the transfer TRANFERRED and raises its event. Then it moves the log to AVAILABLE
    // and VALIDATED with a second event, and only after that updates the device to the same
    // states.
    entry.getDevice().updatePackage(pkg, TransferState.TRANFERRED);
    logEntry.getPackageTransferLog().update(TransferState.TRANFERRED);

    generateEvent(entry.getDevice(), "G2S_DLE106");

    logEntry.update(PackageState.AVAILABLE);
    logEntry.getPackageTransferLog().update(TransferState.VALIDATED);

    generateEvent(entry.getDevice(), "G2S_DLE108");

    entry.getDevice().updatePackage(pkg, PackageState.AVAILABLE);
    entry.getDevice().updatePackage(pkg, TransferState.VALIDATED);
  }

  private void sendPackageStatus ( final QueueEntry entry, final G2sDownloadPackage pkg ) {
    final G2sCommandDestinationImpl destination = getDestination(entry.getDevice());
    // ResponseAdapter ties this status to the host's add-package command, which makes it the reply
    // to that command rather than a fresh request.
    final DownloadPackageStatus newCommand = new DownloadPackageStatus(getSchemaVersion(),
                                                                      new ResponseAdapter(entry.getCommand()),
                                                                      destination,
                                                                      entry.getDevice(),
                                                                      pkg.getStatus());
    transmitCommand(destination, newCommand);
  }

  private void sendPackageStatusAsRequest ( final QueueEntry entry, final G2sDownloadPackage pkg ) {
    final G2sCommandDestinationImpl destination = getDestination(entry.getDevice());
    final DownloadPackageStatus newCommand = new DownloadPackageStatus(getSchemaVersion(),
                                                                      entry.getDevice().getHost(),
                                                                      destination,
                                                                      entry.getDevice(),
                                                                      pkg.getStatus());
    transmitCommand(destination, newCommand);
  }

  /**
   * Immutable pair of target device and add-package command. The package-private constructor
   * limits creation to this package, as post does.
   */
  public static class QueueEntry {

    private final DownloadAddPackage command;
    private final DownloadDevice device;


    QueueEntry ( final DownloadDevice device, final DownloadAddPackage command ) {
      this.device = device;
      this.command = command;
    }

    public DownloadAddPackage getCommand () {
      return command;
    }

    public DownloadDevice getDevice () {
      return device;
    }

    @Override
    public String toString () {
      return "QueueEntry( device=" + device + ", command=" + command + " )";
    }

  }
}
