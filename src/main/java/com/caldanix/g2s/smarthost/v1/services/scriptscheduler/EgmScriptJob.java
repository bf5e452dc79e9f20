/*
 * Quartz job that starts a script on an EGM. It logs the merged job data and requires the egmId
 * and scriptName entries. It copies every entry as a string into the script's variable map and
 * submits the run through ScriptRunnerServiceApi when that service is registered. Problems are
 * logged rather than thrown, so Quartz sees the execution as finished.
 */
package com.caldanix.g2s.smarthost.v1.services.scriptscheduler;

import com.caldanix.g2s.smarthost.v1.services.remote.types.ScriptStatus;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;

public class EgmScriptJob implements Job {

    private final ModernLogger logger = LoggerFacade.getInstanceByClassName(EgmScriptJob.class, "egm-script-job");

    /**
     * Quartz's default job factory creates each job through this public no-argument constructor.
     */
    public EgmScriptJob() {
        // do nothing.
    }

    @Override
    public void execute(final JobExecutionContext context) throws JobExecutionException {

        getLogger().infof("Execute EGM Script Job");

        getLogger().infof(" Job Data Map ");
        getLogger().infof("--------------");
        // The merged map combines the job detail's data with the trigger's data, and trigger
        // values win on duplicate keys.
        final JobDataMap dataMap = context.getMergedJobDataMap();
        dataMap.forEach((key, value) -> getLogger().infof("\t%s = %s", key, value));

        // must have these JobData properties
        if (dataMap.getString("egmId") == null) {
            getLogger().errorf("EGM ID was not specified.");
            // A missing entry ends the job without throwing, so Quartz records no failure.
            return;
        }

        if (dataMap.getString("scriptName") == null) {
            getLogger().errorf("Script name was not specified.");
            return;
        }

        final EgmId egmId = EgmId.getInstance(dataMap.getString("egmId"));
        final String scriptName = dataMap.getString("scriptName");

        // Other values can be added as needed with keys being unique.
        final Map<String, String> values = CollectionUtil.<String, String> newMap("values", String.class);
        // Every entry, including egmId and scriptName, becomes a string variable for the script.
        dataMap.keySet().stream().forEach(key -> values.put(key, dataMap.get(key).toString()));

        // If no ScriptRunnerServiceApi is registered, nothing runs and nothing is logged.
        PlatformServicesManagerFactoryImpl.getServiceApi(ScriptRunnerServiceApi.class).ifPresent(api -> {
            final ScriptRunnerServiceApi.RunScriptParameters params = new ScriptRunnerServiceApi.RunScriptParameters(egmId,
                scriptName, values);
            final ScriptRunnerServiceApi.RunScriptResult result = api.runScript(params);
            // Only an RC_ERROR status returned straight from runScript is logged; the run is not
            // awaited, so failures reported later are not seen here.
            if (result.getRunStatus().equals(ScriptStatus.RC_ERROR)) {
                getLogger().warnf("Error running %s script on %s (%s)", scriptName, egmId, result.getErrorText());
            }
        });
    }

    ModernLogger getLogger() {
        return logger;
    }
}
