/*
 * Downloads a package file with an HTTP GET, using Commons HttpClient. `getMethod` sets up the
 * client and request: a connection timeout, a retry count from the device profile, optional
 * credentials and redirect following. `fetchViaHttp` runs the request and streams a 2xx body into
 * the package's local file. It returns `NO_EXCEPTIONS` on success, `TRANFER_REFUSED` for any other
 * status, and `UNDEFINED_EXCEPTION` when an exception is thrown.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadTransferException;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.FileUtil;

public class HttpFetcher extends AbstractFetcher {
	
	public HttpFetcher(final ModernLogger logger) {
		super(logger);
	}
	
	@Override
	public G2SDownloadTransferException execute(final DownloadDownloadPackageThread.QueueEntry entry,
	                                            final G2sDownloadPackage downloadPackage) {
		
		return fetchViaHttp(entry, downloadPackage);
	}

	private G2SDownloadTransferException fetchViaHttp(final DownloadDownloadPackageThread.QueueEntry entry,
	                                                  final G2sDownloadPackage downloadPackage) {

		// Left unchanged when any exception is caught below, so every exception path returns this
		// value.
		G2SDownloadTransferException transferException = G2SDownloadTransferException.UNDEFINED_EXCEPTION;
		final HttpClient client = new HttpClient();
		// Built before the `try`, so an exception while configuring the request is not caught
		// here.
		final HttpMethod method = getMethod(entry, client);
		InputStream is = null;
		FileOutputStream os = null;
		entry.getCommand().getTransferParameters();
		
		try {
			// Sets the target filename before the request, so it is fixed even when the download
			// later fails.
			entry.getDevice().makePackageFilename(downloadPackage);
			infof("Going to fetch file %s to %s", entry.getCommand().getTransferLocation(), downloadPackage.getFileName());
			
			final int status = client.executeMethod(method);
			// Any 2xx code counts as success, e.g. 200 or 204; 304 or 404 go to the refused
			// branch.
			if (status >= 200 && status < 300) {
				is = method.getResponseBodyAsStream();
				os = new FileOutputStream(downloadPackage.getFileName());
				
				// Copies in 1024-byte chunks until `read` returns -1. Only `len` bytes are written
				// because a read may fill just part of the buffer.
				final byte[] buffer = new byte[1024];
				int len;
				
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				
				// The logged size is the package's declared size, not the number of bytes copied
				// by the loop.
				infof("Successfully fetched file %s [%d bytes transferred]", entry.getCommand().getTransferLocation(), downloadPackage.getSize());
				transferException = G2SDownloadTransferException.NO_EXCEPTIONS;
			} else {
				errorf("Failed to fetch content via HTTP: %d", status);
				transferException = G2SDownloadTransferException.TRANFER_REFUSED;
			}
		} catch (final UnknownHostException e) {
			// These two specific catches come before the general one and log without a stack
			// trace.
			errorf("Failed to fetch file %s [invalid address: %s]", entry.getCommand().getTransferLocation(), e.getMessage());
		} catch (final ConnectTimeoutException e) {
			errorf("Failed to fetch file %s [%s]", entry.getCommand().getTransferLocation(), e.getMessage());
		} catch (final Exception e) {
			// Connection timeouts are logged without a stack trace
			if (e.getMessage() != null && e.getMessage().contains("Connection timed out")) {
				errorf("Failed to fetch file %s [%s]", entry.getCommand().getTransferLocation(), e.getMessage());
			} else {
				errorf(e, "Failed to fetch file %s [%s]", entry.getCommand().getTransferLocation(), e.getMessage());
			}
		} finally {
			// Both streams are closed on every path.
			FileUtil.close(is);
			FileUtil.close(os);
		}
		
		return transferException;
	}
	
	private HttpMethod getMethod(final DownloadDownloadPackageThread.QueueEntry entry, final HttpClient client) {
		// Applies only to establishing the connection; the value comes from the device profile.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(entry.getDevice().getProfile().getHttpTransferTimeout());
		
		final HttpMethod method = new GetMethod(entry.getCommand().getTransferLocation());
		
		// The `false` argument stops retries of a request that was already fully sent; retries
		// cover only failures before sending.
		final DefaultHttpMethodRetryHandler retryHandler = new DefaultHttpMethodRetryHandler(entry.getDevice().getProfile().getHttpTransferMaxRetries(), false);
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryHandler);
		if (entry.getCommand().isCredentialsAvailable()) {
			// `AuthScope.ANY` offers these credentials to any host, port or realm that challenges,
			// including redirect targets.
			client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(entry.getCommand().getUsername(), entry.getCommand().getPassword()));
			method.setDoAuthentication(true);
		}

		method.setFollowRedirects(true);
		return method;
	}
}
