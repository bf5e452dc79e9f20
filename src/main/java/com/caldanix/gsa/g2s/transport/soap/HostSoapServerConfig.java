package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Where and as whom a host serves G2S: the bind URL of its SOAP service, its host id and schema, and the factory
 * that makes the EGMs that post to it.
 */
public class HostSoapServerConfig {

    /** SmartHost's usual bind URL. */
    public static final String DEFAULT_BIND_URL = "http://0.0.0.0:31101/RGS/api-services/G2SAPI";

    /** The time an EGM's channel may take to start, in milliseconds. */
    public static final long DEFAULT_START_TIMEOUT = 30000L;

    private final String bindUrl;

    private final HostId hostId;

    private final G2SSchemaVersion schemaVersion;

    private final CommsManagerEgmFactory egmFactory;

    /**
     * Creates the config.
     *
     * @param bindUrl the bind URL
     * @param hostId the host id
     * @param schemaVersion the schema
     * @param egmFactory the factory of the EGMs
     */
    public HostSoapServerConfig(final String bindUrl, final HostId hostId, final G2SSchemaVersion schemaVersion,
            final CommsManagerEgmFactory egmFactory) {
        this.bindUrl = (bindUrl == null) ? DEFAULT_BIND_URL : bindUrl;
        // The host id may stay null; HostSoapService.isHostKnown then accepts messages sent to any
        // host id.
        this.hostId = hostId;
        this.schemaVersion = (schemaVersion == null) ? G2SSchemaVersion.getCurrentSchemaVersion() : schemaVersion;
        // A null factory is kept as is; the service then creates no new EGM channels and only
        // serves EGMs it already knows.
        this.egmFactory = egmFactory;
    }

    public String getBindUrl() {
        return this.bindUrl;
    }

    public CommsManagerEgmFactory getEgmFactory() {
        return this.egmFactory;
    }

    public HostId getHostId() {
        return this.hostId;
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    @Override
    public String toString() {
        return "HostSoapServerConfig( bindUrl=" + this.bindUrl + ", hostId=" + this.hostId + " )";
    }
}
