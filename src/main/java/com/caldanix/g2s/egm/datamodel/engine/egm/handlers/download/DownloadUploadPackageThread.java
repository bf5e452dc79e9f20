/*
 * Handles one upload request per thread instance by pushing an existing package file from the
 * device to the FTP location named in the command, reporting progress to the host. doExecute
 * updates the package status from the command, answers with a status response and creates a log
 * entry. It then walks the transfer through pending and in-progress states with events and calls
 * pushViaFtp. It records TRANFERRED or ERROR and finally sends an unsolicited status request to
 * the host. The device and command are fixed at construction.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadUploadPackage;
import com.caldanix.gsa.g2s.core.enums.G2SDownloadTransferException;
import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.TransferState;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadPackageLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import uber.prime.utils.FileUtil;
import uber.prime.utils.UrlUtil;

public class DownloadUploadPackageThread extends AbstractHandlerThread {

  private final DownloadUploadPackage command;
  private final DownloadDevice device;


  public DownloadUploadPackageThread ( final SmartEgmCommandHandlerSource source, final DownloadDevice device,
                                       final DownloadUploadPackage command ) {
    super(source, "Upload Package");
    this.device = device;
    this.command = command;
  }

  @Override
  protected void doExecute () {

    infof("The host is uploading a package [device=%s]", this.device);

    // pkg is dereferenced on the next line, so the command's package id has to name a package the
    // device already holds.
    final G2sDownloadPackage pkg = this.device.getPackage(this.command.getPackageId());

    pkg.getStatus().update(command);

    // The same destination, built from the device's host, carries both the initial response and
    // the closing request.
    G2sCommandDestinationImpl destination = getDestination(device.getHost());
    DownloadPackageStatus newCommand = new DownloadPackageStatus(getSchemaVersion(),
                                                                new ResponseAdapter(this.command),
                                                                destination,
                                                                device, pkg.getStatus());
    transmitCommand(destination, newCommand);

    final DownloadPackageLogEntry logEntry = this.getLogManager().add(device, command, pkg);

    // Unlike a download, the log entry starts AVAILABLE with a PENDING transfer, because the
    // package already exists on the device.
    logEntry.update(PackageState.AVAILABLE);
    logEntry.getPackageTransferLog().update(TransferState.PENDING);

    generateEvent(this.device, "G2S_DLE120");

    pkg.getStatus().update(TransferState.IN_PROGRESS);

    logEntry.getPackageTransferLog().update(TransferState.IN_PROGRESS);

    generateEvent(this.device, "G2S_DLE121");

    pkg.getStatus().update(TransferState.IN_PROGRESS);

    logEntry.getPackageTransferLog().update(TransferState.IN_PROGRESS);

    generateEvent(this.device, "G2S_DLE123");

    G2SDownloadTransferException transferException = this.pushViaFtp(pkg);

    // pushViaFtp starts from TRANSFER_ABORTED3 and only switches to NO_EXCEPTIONS after storeFile
    // succeeds, so this branch means the file was stored.
    if ( transferException == G2SDownloadTransferException.NO_EXCEPTIONS ) {
      pkg.getStatus().update(TransferState.TRANFERRED);
      logEntry.getPackageTransferLog().update(TransferState.TRANFERRED);

      generateEvent(this.device, "G2S_DLE124");

      infof("Package %s has been uploaded.", this.command.getPackageId());

      // Deletion happens only on request and only after a successful transfer. A failed upload
      // always keeps the package.
      if ( this.command.isDeleteAfter() ) {
        infof("Following successful transfer, package %s has been deleted.",
              pkg.getPackageId());
        this.device.deletePackage(this.device.getPackage(pkg.getPackageId()));
      }
    } else {
      pkg.getStatus().update(TransferState.ERROR);
      // On failure the log entry is set to ERROR, while the package itself stays on the device.
      logEntry.update(PackageState.ERROR);
      logEntry.getPackageTransferLog().update(TransferState.ERROR,
                                              transferException);

      generateEvent(this.device, "G2S_DLE122");

      infof("Package %s has failed to upload.", this.command.getPackageId());
    }

    // The closing status is sent to the host as a new request and carries whichever transfer state
    // was set above.
    newCommand = new DownloadPackageStatus(getSchemaVersion(),
                                             device.getHost(),
                                             destination,
                                             device, pkg.getStatus());
    transmitCommand(destination, newCommand);
  }

  private G2SDownloadTransferException pushViaFtp ( final G2sDownloadPackage pkg ) {
    // The transfer location is parsed as a URL to supply the host, port, remote path and optional
    // user info.
    final URL url = UrlUtil.newInstance(this.command.getTransferLocation());

    final FTPClient ftp = new FTPClient();
    G2SDownloadTransferException transferException =
                                                  G2SDownloadTransferException.TRANSFER_ABORTED3;

    FileInputStream input = null;

    String userName = null;
    String password = null;

    if ( url.getUserInfo() != null ) {
      final String userInfo = url.getUserInfo();
      // User info is split at the first colon: "user:pa:ss" gives user "user" and password
      // "pa:ss", while "user" alone gets an empty password.
      final int offset = userInfo.indexOf(':');
      if ( offset != -1 ) {
        userName = userInfo.substring(0, offset);
        password = userInfo.substring(offset + 1);
      } else {
        userName = userInfo;
        password = "";
      }
    }

    try {
      // A URL without a port reports -1, which falls back to the standard FTP port 21.
      ftp.connect(url.getHost(),
                  url.getPort() == -1 ? 21 : url.getPort());

      // Credentials are chosen in this order: the command's own, then those embedded in the URL,
      // then an anonymous login.
      if ( command.isCredentialsAvailable() ) {
        if ( !ftp.login(command.getUsername(), command.getPassword()) ) {
          warnf("Unable to log into FTP server using given credentials");
          // Returning here still runs the finally block, so the session is closed, and the result
          // stays TRANSFER_ABORTED3.
          return transferException;
        }
      } else if ( userName != null ) {
        if ( !ftp.login(userName, password) ) {
          warnf("Unable to log into FTP server using given credentials");
          return transferException;
        }
      } else {
        ftp.login("anonymous", "northwind");
      }

      infof("Connected to %s", ftp.getSystemName());

      final int replyCode = ftp.getReplyCode();

      // The reply code is the one from the server's most recent reply. A non-positive code skips
      // the upload and leaves TRANSFER_ABORTED3.
      if ( FTPReply.isPositiveCompletion(replyCode) ) {

        infof("Going to push file %s to %s", pkg.getFileName(), url.getFile());

        // Binary mode sends the package bytes unchanged, while ASCII mode could rewrite line
        // endings inside the file.
        ftp.setFileType(FTP.BINARY_FILE_TYPE);

        input = new FileInputStream(pkg.getFileName());

        // The remote name is the URL's file part, which is the path plus any query string.
        // storeFile reports a refused transfer by returning false, not by throwing.
        if ( ftp.storeFile(url.getFile(), input) ) {
          infof("Successfully pushed file %s [%d bytes transferred",
                this.command.getTransferLocation(), pkg.getSize());

          transferException = G2SDownloadTransferException.NO_EXCEPTIONS;
        } else {
          errorf("Unsuccessfully pushed file %s", url.getFile());
        }
      }
    } catch ( final Exception e ) {
      errorf(e, "Unable to work with FTP");
    } finally {
      FileUtil.close(input);

      // Logout is sent only when the command supplied credentials. Disconnect below runs whenever
      // the socket is still connected, however the try block ended.
      if ( command.isCredentialsAvailable() ) {
        try {
          ftp.logout();
        } catch ( final IOException e ) {
          errorf(e, "Unable to logout of the FTP server");
        }
      }

      if ( ftp.isConnected() ) {
        try {
          ftp.disconnect();
        } catch ( final Exception e ) {
          errorf(e, "Unable to close FTP session");
        }
      }
    }

    return transferException;
  }

}
