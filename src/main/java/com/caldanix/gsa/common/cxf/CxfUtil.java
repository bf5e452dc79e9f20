package com.caldanix.gsa.common.cxf;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.xml.ws.soap.SOAPFaultException;

import org.apache.cxf.BusFactory;

/**
 * CXF helpers: start-up of the default bus and plain texts for the failures of SOAP calls.
 */
public final class CxfUtil {

    /**
     * Makes the default CXF bus now, so the first SOAP call or server does not pay for it.
     */
    public static void initializeCxf() {
        // Builds the default bus if none exists yet; an existing default bus is kept.
        BusFactory.getDefaultBus(true);
    }

    /**
     * Describes the failure of a SOAP call to a remote party.
     *
     * @param e the failure
     * @param remote the remote party (its URL or id)
     * @return the text
     */
    public static String getCxfExceptionText(final Exception e, final String remote) {
        // Walks the cause chain so a network failure wrapped by CXF or JAX-WS still gets its own
        // text; the first network cause found wins.
        Throwable cause = e;
        while (cause != null) {
            if (cause instanceof ConnectException) {
                return "Unable to connect to " + remote + " (" + cause.getMessage() + ")";
            }
            if (cause instanceof SocketTimeoutException) {
                return "Timed out waiting for " + remote + " (" + cause.getMessage() + ")";
            }
            if (cause instanceof UnknownHostException) {
                return "Unknown host for " + remote + " (" + cause.getMessage() + ")";
            }
            // A cause that returns itself would keep the loop from ending.
            if (cause.getCause() == cause) {
                break;
            }
            cause = cause.getCause();
        }
        // Reached only when no network cause was found, so a fault caused by a timeout reads as a
        // timeout.
        if (e instanceof SOAPFaultException) {
            final SOAPFaultException fault = (SOAPFaultException) e;
            final String text = (fault.getFault() != null) ? fault.getFault().getFaultString() : fault.getMessage();
            return "SOAP fault from " + remote + ": " + text;
        }
        return "Error calling " + remote + ": " + e.getMessage();
    }

    private CxfUtil() {
    }
}
