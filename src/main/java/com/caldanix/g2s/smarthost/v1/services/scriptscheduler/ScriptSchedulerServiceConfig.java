/*
 * Holds the script scheduler's settings: whether the schedule manager runs at startup, and the
 * file name of the schedule to load. ScriptSchedulerService.init reads both to decide whether to
 * load a schedule.
 */
package com.caldanix.g2s.smarthost.v1.services.scriptscheduler;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class ScriptSchedulerServiceConfig extends G2sPlatformServiceConfig {

    private String activeSchedule;
    private boolean scheduleManagerEnabled;

    /**
     * Leaves the schedule name null and the manager disabled, so init skips loading.
     */
    public ScriptSchedulerServiceConfig(final G2sPlatformServiceConfig baseConfig) {
        super(baseConfig);
    }

    public ScriptSchedulerServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Defaults to a disabled manager with an empty schedule name.
        this(schemaVersion, hostId, false, "");
    }

    public ScriptSchedulerServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId,
            final boolean scheduleManagerEnabled, final String activeSchedule) {
        super(schemaVersion, ScriptSchedulerService.class, "Script Scheduler", "script-scheduler", hostId);
        this.scheduleManagerEnabled = scheduleManagerEnabled;
        this.activeSchedule = activeSchedule;
    }

    public String getActiveSchedule() {
        return this.activeSchedule;
    }

    public boolean isScheduleManagerEnabled() {
        return this.scheduleManagerEnabled;
    }

    @Override
    public String toString() {
        // The text names only the class, without any field values.
        return "ScriptSchedulerServiceConfig()";
    }

}
