package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.common.cxf.SoapServerCxf;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.gamingstandards.wsdl.g2s.v1_0.G2SMessagePortType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An EGM's G2S SOAP server, at its bind URL: messages from its hosts go to the comms managers the EGM started
 * (whose devices have this URL as local URL).
 */
public class EgmSoapServer extends G2sSoapEndpoint {

    /**
     * Where the EGM serves.
     */
    public static class EgmSoapServerConfig {

        private final G2SSchemaVersion schemaVersion;

        private final String bindUrl;

        private final String sslBindUrl;

        /**
         * Creates the config.
         *
         * @param schemaVersion the schema
         * @param bindUrl the bind URL
         * @param sslBindUrl the TLS bind URL (not served)
         */
        public EgmSoapServerConfig(final G2SSchemaVersion schemaVersion, final String bindUrl, final String sslBindUrl) {
            this.schemaVersion = schemaVersion;
            this.bindUrl = bindUrl;
            this.sslBindUrl = sslBindUrl;
        }

        public String getBindUrl() {
            return this.bindUrl;
        }

        public G2SSchemaVersion getSchemaVersion() {
            return this.schemaVersion;
        }

        public String getSslBindUrl() {
            return this.sslBindUrl;
        }
    }

    private final EgmSoapServerConfig config;

    private final SoapServerCxf server;

    /**
     * Guards shutdown so the CXF server is shut only once.
     */
    private final AtomicBoolean stopped = new AtomicBoolean();

    /**
     * Creates the server; {@link #start()} serves it.
     *
     * @param config where it serves
     */
    public EgmSoapServer(final EgmSoapServerConfig config) {
        super(EgmSoapServer.class, "egm-soap", config.getSchemaVersion());
        this.config = config;
        // The server is built here but not served until start.
        this.server = new SoapServerCxf(config.getBindUrl(), G2SMessagePortType.class, this);
    }

    public EgmSoapServerConfig getConfig() {
        return this.config;
    }

    /**
     * Starts serving; returns once the port listens. The TLS URL is not served.
     */
    public void start() {
        // Only a warning. The TLS URL is never bound, so hosts must post to the plain bind URL.
        if ((this.config.getSslBindUrl() != null) && !this.config.getSslBindUrl().isEmpty()) {
            warnf("The TLS bind URL %s is not served", this.config.getSslBindUrl());
        }
        this.server.start(true);
    }

    /**
     * Stops serving.
     */
    @Override
    public void shutdown() {
        // A second call, or one racing another thread's call, finds the flag set and does nothing.
        if (this.stopped.compareAndSet(false, true)) {
            this.server.shutdown();
        }
    }

    @Override
    public String toString() {
        return "EgmSoapServer( #" + getSerialNumber() + ", bindUrl=" + this.config.getBindUrl() + " )";
    }

    @Override
    protected G2sCommsManager findCommsManager(final HostId hostId, final EgmId egmId, final String xml) {
        // Looked up by bind URL as well as by the ids, so only comms managers whose devices have
        // this URL as local URL answer here. The xml is not used.
        return CommsManagerFactoryImpl.findCommsManager(this.config.getBindUrl(), hostId, egmId);
    }

    @Override
    protected boolean isHostKnown(final HostId hostId) {
        // Also keyed by bind URL, so a host served only at another URL counts as unknown here and
        // gets the unknown-host code.
        return CommsManagerFactoryImpl.isHostKnown(this.config.getBindUrl(), hostId);
    }
}
