package com.caldanix.gsa.common.wsdl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds the WSDL files the SOAP clients are built from: on the classpath under {@code wsdls/}, or in a
 * {@code wsdls} folder of the working directory.
 */
public final class WSDLUtil {

    /**
     * Raised when a WSDL file cannot be found.
     */
    public static class WSDLUtilException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * Creates the exception.
         *
         * @param message the message
         */
        public WSDLUtilException(final String message) {
            super(message);
        }
    }

    /**
     * Searched in this order. The empty prefix finds the bare name, so a file in a protocol folder
     * wins over one of the same name higher up.
     */
    private static final String[] FOLDERS = { "wsdls/s2s/", "wsdls/g2s/", "wsdls/", "" };

    /**
     * Finds a WSDL file by name.
     *
     * @param name the file name, e.g. "s2s.1.2.wsdl"
     * @return its URL
     * @throws WSDLUtilException when no such file exists
     */
    public static URL findWsdlFile(final String name) throws WSDLUtilException {
        // The thread's context class loader is tried first, so resources of the calling
        // application are found. This class's own loader is used only when the thread has none.
        final ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : WSDLUtil.class.getClassLoader();
        for (final String folder : FOLDERS) {
            final URL url = loader.getResource(folder + name);
            if (url != null) {
                return url;
            }
        }
        // Only when no classpath resource matches are the same paths tried as files, relative to
        // the working directory.
        for (final String folder : FOLDERS) {
            final File f = new File(folder + name);
            if (f.isFile()) {
                try {
                    return f.toURI().toURL();
                } catch (final MalformedURLException e) {
                    throw new WSDLUtilException("Bad WSDL file name " + f + ": " + e.getMessage());
                }
            }
        }
        throw new WSDLUtilException("Unable to find the WSDL file " + name + " on the classpath or under ./wsdls");
    }

    private WSDLUtil() {
    }
}
