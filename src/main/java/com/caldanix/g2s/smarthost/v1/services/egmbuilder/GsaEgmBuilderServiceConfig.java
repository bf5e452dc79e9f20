/*
 * Holds the settings for the GSA EGM builder service and fills in defaults for values the caller
 * leaves out. Callers can use the public constructors, which pass a platform config or a host id
 * and service definition to the parent. They can also use a chain of protected constructors, or
 * the nested Builder, whose build() hands itself to the protected builder constructor. The chain
 * adds missing values one step at a time, and the full-argument constructor passes everything to
 * EgmBuilderServiceConfig.
 */
package com.caldanix.g2s.smarthost.v1.services.egmbuilder;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class GsaEgmBuilderServiceConfig extends EgmBuilderServiceConfig {
    /**
     * Used only by the seven-argument constructor, so a caller that gives no limit gets maxEgms 5.
     */
    private static final int DEFAULT_MAX_EGMS = 5;

    @ClassUtil.NewInstanceConstructor
    public GsaEgmBuilderServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);
    }

    public GsaEgmBuilderServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition) {
        super(hostId, platformServiceDefinition);
    }

    protected GsaEgmBuilderServiceConfig(final EgmBuilderServiceConfig.Builder<?> builder) {
        super(builder);
    }

    // @formatter:off

    protected GsaEgmBuilderServiceConfig(final G2SSchemaVersion schemaVersion, final Class<? extends EgmBuilderService> egmBuilderServiceClass,
                        final String title, final String loggerTitle, final HostId hostId, final long syncTimer,
                        final long defaultTimeToLive) {
        this(schemaVersion, egmBuilderServiceClass, title, loggerTitle, hostId, syncTimer, defaultTimeToLive, DEFAULT_MAX_EGMS);
    }

    protected GsaEgmBuilderServiceConfig(final G2SSchemaVersion schemaVersion, final Class<? extends EgmBuilderService> egmBuilderServiceClass,
                        final String title, final String loggerTitle, final HostId hostId, final long syncTimer,
                        final long defaultTimeToLive, final int maxEgms) {
        // Supplies doCommsDisabledDance false and deleteEgms true, so a call through the
        // seven-argument form ends with maxEgms 5, false and true.
        this(schemaVersion, egmBuilderServiceClass, title, loggerTitle, hostId, syncTimer, defaultTimeToLive, maxEgms, false, true);
    }

    protected GsaEgmBuilderServiceConfig(final G2SSchemaVersion schemaVersion, final Class<? extends EgmBuilderService> egmBuilderServiceClass,
                        final String title, final String loggerTitle, final HostId hostId, final long syncTimer,
                        final long defaultTimeToLive, final int maxEgms, final boolean doCommsDisabledDance, final boolean deleteEgms) {
        super(
            schemaVersion,
            egmBuilderServiceClass,
            title,
            loggerTitle,
            hostId,
            syncTimer,
            defaultTimeToLive,
            maxEgms,
            doCommsDisabledDance,
            deleteEgms
        );
    }

    // @formatter:on

    @Override
    public String toString() {

        // Reports only four settings; schema version, titles and host id are not printed.
        return "GsaEgmBuilderServiceConfig( syncTimer=" + getSyncTimer() + ", maxEgms=" + getMaxEgms() + ", deleteEgms=" + isDeleteEgms()
                + ", doCommsDisabledDance=" + isDoCommsDisabledDance() + " )";
    }

    /**
     * Fixes the service class to GsaEgmBuilderService, the title to "GSA EGM Builder" and the
     * logger title to "egm-builder", so callers give only schema version and host id.
     */
    public static class Builder extends EgmBuilderServiceConfig.Builder<GsaEgmBuilderServiceConfig> {
        public Builder(final G2SSchemaVersion schemaVersion, final HostId hostId) {
            super(schemaVersion, GsaEgmBuilderService.class, "GSA EGM Builder", "egm-builder", hostId);
        }

        @Override
        public GsaEgmBuilderServiceConfig build() {
            // Passes the builder to the protected constructor, which hands it on to the parent to
            // read the collected values.
            return new GsaEgmBuilderServiceConfig(this);
        }
    }
}
