/*
 * Fetches a package from a local file URL by copying the source stream into the package's file
 * name. It returns NO_EXCEPTIONS on success and TRANSFER_FAILED7 when the URL conversion fails or
 * any read or write throws.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadTransferException;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import uber.core.utils.UriUtil;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.FileUtil;

public class FileFetcher extends AbstractFetcher {

  public FileFetcher ( final ModernLogger logger ) {
    super(logger);
  }

  @Override
  public G2SDownloadTransferException execute ( final DownloadDownloadPackageThread.QueueEntry entry,
                                                final G2sDownloadPackage pkg ) {
    G2SDownloadTransferException transferException = G2SDownloadTransferException.UNDEFINED_EXCEPTION;

    infof("Going to fetch file %s to %s", entry.getCommand().getTransferLocation(),
          pkg.getFileName());

    URL url = null;

    try {
      // A MalformedURLException from the conversion returns TRANSFER_FAILED7 before any stream is
      // opened.
      url = UriUtil.buildUri(entry.getCommand().getTransferLocation()).toURL();
    } catch ( final MalformedURLException e ) {
      errorf(e, "Unable to open URL %s", entry.getCommand()
                                              .getTransferLocation());
      return G2SDownloadTransferException.TRANSFER_FAILED7;
    }

    InputStream input = null;
    OutputStream output = null;

    try {
      input = url.openStream();

      // FileOutputStream creates or truncates the target, so an earlier file with the package's
      // name is replaced.
      output = new FileOutputStream(pkg.getFileName());

      int x = -1;
      final byte[] bytes = new byte[1024];

      // Copies in 1024-byte chunks and writes only the x bytes each read returned, until read
      // gives -1 at end of stream. For example, a 2500-byte file may arrive as 1024, 1024 and 452.
      while ( (x = input.read(bytes)) != -1 ) {
        output.write(bytes, 0, x);
      }

      infof("Successfully fetched file %s [%d bytes transferred]",
            entry.getCommand().getTransferLocation(), pkg.getSize());

      transferException = G2SDownloadTransferException.NO_EXCEPTIONS;
    } catch ( final Exception e ) {
      errorf(e, "Unable to read content from URL %s",
             entry.getCommand().getTransferLocation());

      // Returning from the catch still runs finally, so both streams are closed on the failure
      // path as well as on success.
      return G2SDownloadTransferException.TRANSFER_FAILED7;
    } finally {
      FileUtil.close(input);
      FileUtil.close(output);
    }

    return transferException;
  }

}
