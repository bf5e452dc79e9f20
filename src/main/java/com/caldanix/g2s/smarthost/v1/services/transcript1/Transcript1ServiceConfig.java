/*
 * Holds the Transcript1 service settings: a port and flags for clearing the database, filtering
 * acks, keep-alives, progressive-value sets, bonus activity and mystery-value sets, and saving
 * transcripts. Only the ten-argument constructor sets these fields. The other two constructors
 * only initialise the base config, so the port stays 0 and every flag stays false. The getters
 * return the stored values unchanged, and nothing changes them after construction.
 */
package com.caldanix.g2s.smarthost.v1.services.transcript1;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class Transcript1ServiceConfig extends G2sPlatformServiceConfig {
    private int port;
    private boolean clearDatabase;
    private boolean filterAcks;
    private boolean filterKeepAlives;
    private boolean filterSetProgressiveValues;
    private boolean filterBonusActivity;
    private boolean filterSetMysteryValues;
    private boolean saveTranscripts;

    /**
     * Copies only what the base config takes; the port and flags keep their defaults rather than
     * being read from the given config.
     */
    public Transcript1ServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);
    }

    public Transcript1ServiceConfig(final G2SSchemaVersion schemaVersion,
                                    final HostId hostId,
                                    final int port,
                                    final boolean clearDatabase,
                                    final boolean filterAcks,
                                    final boolean filterKeepAlives,
                                    final boolean filterSetProgressiveValues,
                                    final boolean filterBonusActivity,
                                    final boolean filterSetMysteryValues,
                                    final boolean saveTranscripts) {
        // Binds this config to Transcript1Service and passes the two fixed name strings, the
        // schema version and the host to the base config.
        super(schemaVersion,
                Transcript1Service.class,
                "Transcript1",
                "transcript1",
                hostId);

        this.port = port;
        this.clearDatabase = clearDatabase;
        this.filterAcks = filterAcks;
        this.filterKeepAlives = filterKeepAlives;
        this.filterSetProgressiveValues = filterSetProgressiveValues;
        this.filterBonusActivity = filterBonusActivity;
        this.filterSetMysteryValues = filterSetMysteryValues;
        this.saveTranscripts = saveTranscripts;
    }

    /**
     * As with the copy constructor, only base settings come from the definition here.
     */
    public Transcript1ServiceConfig(final HostId hostId,
                                    final G2sPlatformServiceDefinition platformServiceDefinition) {
        super(hostId, platformServiceDefinition);
    }

    public int getPort() {
        return port;
    }

    public boolean isClearDatabase() {
        return clearDatabase;
    }

    public boolean isFilterAcks() {
        return filterAcks;
    }

    public boolean isFilterBonusActivity() {
        return filterBonusActivity;
    }

    public boolean isFilterKeepAlives() {
        return filterKeepAlives;
    }

    public boolean isFilterSetMysteryValues() {
        return filterSetMysteryValues;
    }

    public boolean isFilterSetProgressiveValues() {
        return filterSetProgressiveValues;
    }

    public boolean isSaveTranscripts() {
        return saveTranscripts;
    }
}
