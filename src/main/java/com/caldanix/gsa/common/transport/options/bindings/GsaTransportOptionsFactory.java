package com.caldanix.gsa.common.transport.options.bindings;

import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the transport options of an end point from its URL: the end point serves the protocol, at the
 * schema version, over SOAP at that URL.
 */
public final class GsaTransportOptionsFactory {

    /**
     * Thrown when the options cannot be built, e.g. for a URL that is not one.
     */
    public static class GsaTransportOptionsException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * Creates the exception.
         *
         * @param message what failed
         * @param cause the cause
         */
        public GsaTransportOptionsException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The factory keeps no state, so one shared instance serves all callers.
     */
    private static final GsaTransportOptionsFactory INSTANCE = new GsaTransportOptionsFactory();

    private GsaTransportOptionsFactory() {
    }

    /**
     * Gets the factory.
     *
     * @return the factory
     */
    public static GsaTransportOptionsFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the options of an end point.
     *
     * @param url the URL of the end point
     * @param protocol the protocol it serves
     * @param schemaVersion the schema version it speaks
     * @return the options
     * @throws GsaTransportOptionsException when the URL is not an absolute http(s) URL
     */
    public GsaTransportOptions newTransportOptions(final String url, final GsaProtocolType protocol,
            final String schemaVersion) throws GsaTransportOptionsException {
        final URI uri;
        try {
            // new URI(null) throws NullPointerException, so a null URL is reported the same way as
            // a malformed one.
            uri = new URI(url);
        } catch (final URISyntaxException | NullPointerException e) {
            throw new GsaTransportOptionsException("Not a URL: " + url, e);
        }
        // A relative URI has no scheme and is refused. Only the scheme prefix is checked, so http,
        // https and any other scheme starting with "http" pass.
        if ((uri.getScheme() == null) || !uri.getScheme().startsWith("http")) {
            throw new GsaTransportOptionsException("Not an http(s) URL: " + url, null);
        }
        final List<String> services = new ArrayList<>();
        services.add(protocol.getFacet() + " " + schemaVersion + " " + GsaTransportType.SOAP.getFacet() + " " + uri);
        return new GsaTransportOptions(services);
    }
}
