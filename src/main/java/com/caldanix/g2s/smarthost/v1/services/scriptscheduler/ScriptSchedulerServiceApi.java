package com.caldanix.g2s.smarthost.v1.services.scriptscheduler;

import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedulerConfig;
import com.caldanix.gsa.common.services.PlatformServiceApi;

import uber.prime.types.UberCallResult;

/**
 *
 * Service API for controlling scripts scheduler.
 *
 */
public interface ScriptSchedulerServiceApi extends PlatformServiceApi {

    /**
     * Turn on/off the scheduler.
     *
     * @param run
     *            true to turn on, false to turn off.
     */
    void runScheduler(boolean run);

    /**
     * Trigger the scheduling of the scripts on the EGMs.
     *
     * @param scheduleParameter
     *            schedule to apply to scripts that will run on EGM.
     * @return True if the schedule could trigger.
     */
    UberCallResult<Boolean> triggerSchedule(ScriptSchedulerConfig scheduleParameter);

}
