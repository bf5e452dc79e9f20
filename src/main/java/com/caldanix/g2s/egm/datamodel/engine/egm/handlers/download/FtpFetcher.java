/*
 * Downloads a package file over FTP into a local file named by the device. `fetchViaFtp` parses
 * the command's transfer-location URL and connects to its host. It logs in with the command's
 * credentials, else the URL's user info, else anonymously. It then retrieves the remote path in
 * binary mode into the package's filename. The result stays `TRANSFER_ABORTED3` unless the
 * retrieval succeeds, which yields `NO_EXCEPTIONS`. Cleanup in `finally` closes the file, logs out
 * only when the command carried credentials, and disconnects.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadTransferException;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.FileUtil;
import uber.prime.utils.UrlUtil;

public class FtpFetcher extends AbstractFetcher {

	public FtpFetcher(final ModernLogger logger) {
		super(logger);
	}
	
	@Override
	public G2SDownloadTransferException execute(final DownloadDownloadPackageThread.QueueEntry entry,
	                                            final G2sDownloadPackage downloadPackage) {
		
		return fetchViaFtp(entry, downloadPackage);
	}
	
	private G2SDownloadTransferException fetchViaFtp(final DownloadDownloadPackageThread.QueueEntry entry,
	                                                 final G2sDownloadPackage downloadPackage) {

		final URL url = UrlUtil.newInstance(entry.getCommand().getTransferLocation());
		final FTPClient ftp = new FTPClient();
		FileOutputStream os = null;
		String userName = null;
		String password = null;
		ftp.setDefaultTimeout( entry.getDevice().getProfile().getFtpTransferTimeout());
		// Default result: any failed login, unsuccessful retrieval, bad reply code or exception
		// returns this value unchanged.
		G2SDownloadTransferException transferException = G2SDownloadTransferException.TRANSFER_ABORTED3;

		if (url.getUserInfo() != null) {
			final String userInfo = url.getUserInfo();
			// Splits at the first colon, so user info "user:pa:ss" gives name "user" and password
			// "pa:ss". Info with no colon gives an empty password.
			final int offset = userInfo.indexOf(':');
			if (offset != -1) {
				userName = userInfo.substring(0, offset);
				password = userInfo.substring(offset + 1);
			} else {
				userName = userInfo;
				password = "";
			}
		}
		
		try {
			// `getPort()` is -1 when the URL names no port, so the standard FTP port 21 is used.
			ftp.connect(url.getHost(), (url.getPort() == -1) ? 21 : url.getPort());
			
			// Credentials on the command take precedence over those in the URL; anonymous login
			// is tried, its result ignored, only when neither exists.
			if (entry.getCommand().isCredentialsAvailable()) {
				infof("Attempt to log in using %s", entry.getCommand().getUsername());
				
				if (!ftp.login(entry.getCommand().getUsername(), entry.getCommand().getPassword())) {
					warnf("Unable to log into FTP server using given credentials");
					// Returning here still runs the `finally` block, so the connection is closed.
					return transferException;
				}
			} else if (userName != null) {
				if (!ftp.login(userName, password)) {
					warnf("Unable to log into FTP server using given credentials");
					return transferException;
				}
			} else {
				infof("Attempt to log in using anonymous");
				ftp.login("anonymous", "examplesoft");
			}
			
			infof("Connected to %s", ftp.getSystemName());
			
			// `getReplyCode` gives the reply to the last command sent, which here is the
			// system-name query just above.
			final int replyCode = ftp.getReplyCode();
			if (FTPReply.isPositiveCompletion(replyCode)) {
				// Must run before `getFileName()` is read below, since it sets the target filename
				// on the package.
				entry.getDevice().makePackageFilename(downloadPackage);
				infof("Going to fetch file %s to %s", url.getFile(), downloadPackage.getFileName());
				
				os = new FileOutputStream(downloadPackage.getFileName());
				// Binary mode is set before retrieval so the package bytes are written unchanged,
				// not line-translated as in ASCII mode.
				ftp.setFileType(FTP.BINARY_FILE_TYPE);
				if (ftp.retrieveFile(url.getFile(), os)) {
					// The byte count logged is the package's declared size, not a count of bytes
					// actually received.
					infof("Successfully fetched file %s [%d bytes transferred]", entry.getCommand().getTransferLocation(), downloadPackage.getSize());
					transferException = G2SDownloadTransferException.NO_EXCEPTIONS;
				} else {
					errorf("Unsuccessfully fetched file %s", url.getFile());
				}
				
			} else {
				warnf("Failed to connect to FTP Server.  replyCode=%d", replyCode);
			}
		} catch (Exception e) {
			errorf(e, "Unable to work with FTP");
		} finally {
			// The local file is closed first, so it is released even if logout or disconnect
			// fails.
			FileUtil.close(os);
			if (entry.getCommand().isCredentialsAvailable()) {
				try {
					ftp.logout();
				} catch (IOException e) {
					// A logout failure whose message contains this text marks the fetcher
					// interrupted; any other failure is only logged.
					if (e.getMessage().contains("Fatal thread interruption during read.")) {
						warnf("The FTP transfer was interrupted.  The thread will shutdown now.");
						setInterrupted(true);
					} else {
						errorf(e, "There was an exception during the FTP transfer - %s", e.getMessage());
					}
				}
			}
			// Disconnect runs whenever a socket is still open, including after failed logins or
			// the anonymous path where no logout is sent.
			if (ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (Exception e) {
					errorf(e, "Unable to close FTP session");
				}
			}
		}
		
		return transferException;
	}
}
