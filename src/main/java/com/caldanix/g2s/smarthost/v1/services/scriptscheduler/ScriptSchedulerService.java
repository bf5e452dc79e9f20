/*
 * Runs named scripts on connected EGMs on cron timetables, using an in-memory Quartz scheduler. On
 * init the service registers as a listener with the EGM builder service. When enabled with an
 * active schedule, it also reads that schedule file, starts the scheduler and applies the
 * schedule. Connect and disconnect reports add or drop an EGM in the egms map, and each applied
 * ScriptSchedulerConfig yields one Quartz job per script per EGM. The scheduler and schedule are
 * shared through volatile optionals, and the API object forwards runScheduler and triggerSchedule
 * into this class.
 */
package com.caldanix.g2s.smarthost.v1.services.scriptscheduler;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedule;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedulerConfig;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedulerConfigMetadata;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceSourceBase;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.DirectSchedulerFactory;

import uber.prime.types.UberCallResult;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.UberOptional;

/**
 *
 * Service that allows scripts to be scheduled and run for egms.
 *
 */
@PlatformServiceDependency(dependentServices = { EgmBuilderServiceConfig.class, ScriptRunnerServiceConfig.class })
public class ScriptSchedulerService extends G2sPlatformService<ScriptSchedulerServiceConfig, ScriptSchedulerServiceApi>
        implements EgmBuilderServiceApi.EgmBuilderServiceListener {

    // The one API instance handed out by getApi; it only forwards calls into this service.
    private final ScriptSchedulerServiceApiImpl api = new ScriptSchedulerServiceApiImpl();

    // Maps each EGM id reported as connected to the Quartz jobs currently scheduled for it; an
    // entry holds an empty list while no schedule or scheduler exists.
    private final Map<EgmId, List<JobDetail>> egms = CollectionUtil.newMap("egms", EgmId.class);

    // Empty until scheduleEGMs first creates a scheduler, and empty again after shutdown or
    // runScheduler(false).
    private volatile UberOptional<Scheduler> scheduler;

    // Schedule most recently passed to triggerSchedule; while it is empty, scheduling clears
    // triggers but adds no jobs.
    private volatile UberOptional<ScriptSchedulerConfig> scriptSchedule = UberOptional.empty();

    @ClassUtil.NewInstanceConstructor
    public ScriptSchedulerService(final ScriptSchedulerServiceConfig serviceConfig,
            final G2sPlatformServiceSourceBase platformServiceSource) {
        super(serviceConfig, platformServiceSource);
        this.scheduler = UberOptional.empty();
    }

    @Override
    public ScriptSchedulerServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        // Registration happens whether or not scheduling is enabled, so connected EGMs are tracked
        // and can receive jobs from a later triggerSchedule call.
        connectToEgmBuilderService();

        // The enabled check comes first, so a config built from a base config, whose schedule name
        // is null, never reaches isEmpty.
        if (getConfig().isScheduleManagerEnabled() && !getConfig().getActiveSchedule().isEmpty()) {
            try {
                // The active schedule is a file name resolved under the metadata component
                // directory.
                ScriptSchedulerConfigMetadata metaData = ScriptSchedulerConfigMetadata
                        .getInstance(ScriptSchedulerConfigMetadata.getComponentDir() + File.separator
                                + getConfig().getActiveSchedule());
                ScriptSchedulerConfig config = metaData.readConfig();
                // Starting first creates and starts the scheduler with no jobs, since no schedule
                // is set yet; triggerSchedule then stores the config and schedules jobs for EGMs
                // already connected.
                runScheduler(true);
                triggerSchedule(config);

            } catch (Exception e) {
                // Any failure while reading or scheduling is only logged, so init still completes
                // and the service runs without a schedule.
                this.getLogger().errorf(e, "Error loading script schedule configuration");
            }
        }
    }

    public boolean isExtensible() {
        return true;
    }

    @Override
    public void reportCommsDisabled(final CommsManagerEGM egm) {
        // not currently implemented
    }

    @Override
    public void reportCommsOnLine(final CommsManagerEGM egm, final CommunicationsCommsOnLine commsOnline) {
        // not currently implemented
    }

    @Override
    public void reportEgmConnected(final CommsManagerEGM egm) {
        // Schedules the current scripts for this EGM, or tracks it with no jobs if no schedule or
        // scheduler is present.
        addEgm(egm);
    }

    @Override
    public void reportEgmDisconnected(final CommsManagerEGM egm) {
        debugf("We will forget about EGM ID %s", egm.getEgmId().getEgmId());
        removeEgm(egm);
    }

    @Override
    public void reportNewEgm(final CommsManagerEGM egm) {
        // not currently implemented
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // shutdown(false) returns without waiting for running script jobs to finish.
        this.scheduler.ifPresent(s -> {
            try {
                s.shutdown(false);
            } catch (SchedulerException e) {
                this.errorf(e, "Could not shutdown scheduler.");
            }
        });
        this.scheduler = UberOptional.empty();
    }

    protected void connectToEgmBuilderService() {
        EgmBuilderServiceApi egmBuilderServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                .waitForServiceApi(EgmBuilderServiceApi.class).get();
        egmBuilderServiceApi.addListener(this);
    }

    protected Scheduler createScheduler() {
        try {
            // Quartz builds an in-memory scheduler with a pool of five worker threads, so at most
            // five script jobs run at once, and its jobs and triggers exist only until it shuts
            // down.
            DirectSchedulerFactory.getInstance().createVolatileScheduler(5);
            return DirectSchedulerFactory.getInstance().getScheduler();

        } catch (SchedulerException e) {
            this.errorf(e, "Error creating scheduler %s", e.getMessage());
            return null;
        }
    }

    // Starting rebuilds the jobs for every tracked EGM from the current schedule before starting
    // Quartz. Stopping clears triggers, shuts the scheduler down and empties the optional, so a
    // later start creates a new scheduler.
    void runScheduler(final boolean run) {
        infof("Run schedule %s", run);
        try {
            if (run) {
                scheduleEGMs();
                this.scheduler.get().start();

            } else {
                if (this.scheduler.isPresent()) {
                    QuartzUtil.clearTriggers(this.scheduler.get());
                    this.scheduler.get().shutdown();
                }
                // Reset even if no scheduler existed; EGMs that connect afterwards are kept in the
                // map with no jobs.
                this.scheduler = UberOptional.empty();
            }
        } catch (SchedulerException e) {
            this.errorf(e, "Could not %s scheduler.", run ? "start" : "shutdown");
        }
    }

    // Creates the scheduler on demand but does not start it. Returns an error result with code -1
    // if old triggers cannot be cleared, otherwise TRUE after rescheduling every tracked EGM.
    UberCallResult<Boolean> scheduleEGMs() {
        if (!this.scheduler.isPresent()) {
            this.scheduler = UberOptional.of(createScheduler());
        }

        if (!QuartzUtil.clearTriggers(this.scheduler.get())) {
            return UberCallResult.newError("Could not clear previous triggers.", -1L);
        }

        if (this.scriptSchedule.isPresent()) {
            // scheduleTrigger deletes and rebuilds each EGM's jobs, so a new schedule replaces the
            // old one rather than adding to it.
            this.egms.keySet().stream().forEach(this::scheduleTrigger);
        }
        return UberCallResult.newInstance(Boolean.TRUE);
    }

    UberCallResult<Boolean> triggerSchedule(final ScriptSchedulerConfig scheduleParameter) {
        // The schedule is stored before rescheduling, so EGMs that connect later also receive it.
        this.scriptSchedule = UberOptional.of(scheduleParameter);
        return scheduleEGMs();
    }

    private synchronized void addEgm(final CommsManagerEGM egm) {
        scheduleTrigger(egm.getEgmId());
    }

    // Deleting a Quartz job also removes its triggers; a failure is logged and the caller goes on
    // with the remaining jobs.
    private void clearJob(final JobDetail jobDetail) {
        if (this.scheduler.isPresent()) {
            try {
                this.scheduler.get().deleteJob(jobDetail.getKey());
            } catch (SchedulerException e) {
                this.errorf(e, "Error delete job associated with %s", jobDetail.getKey());
            }
        }
    }

    private synchronized void removeEgm(final CommsManagerEGM egm) {
        // The entry is removed even when the scheduler is absent, so a reconnect starts with a
        // fresh job list.
        List<JobDetail> entity = this.egms.remove(egm.getEgmId());

        if ((entity != null) && this.scheduler.isPresent()) {
            entity.forEach(this::clearJob);
        }
    }

    // Deletes any jobs already held for the EGM and empties its list, or creates the list. It then
    // adds one durable job and cron trigger per script in the current schedule, but only when both
    // schedule and scheduler exist.
    private synchronized void scheduleTrigger(final EgmId egmId) {
        if (this.egms.containsKey(egmId)) {
            this.egms.get(egmId).forEach(this::clearJob);
            this.egms.get(egmId).clear();

        } else {
            this.egms.put(egmId, CollectionUtil.<JobDetail> newArrayList("jobDetails"));
        }

        try {
            if (this.scriptSchedule.isPresent() && this.scheduler.isPresent()) {
                for (ScriptSchedule schedule : this.scriptSchedule.get().getScriptSchedules()) {

                    JobDataMap dataMap = new JobDataMap();
                    dataMap.put("scriptName", schedule.getScriptName());
                    // Both the job and the trigger carry this map, so the running job can read the
                    // script name and EGM id.
                    dataMap.put("egmId", egmId.getEgmId());

                    // Identity joins EGM id and script name with a colon: EGM-1 with script reset
                    // gives EGM-1:reset, the key clearJob later deletes.
                    String identity = egmId.getEgmId() + ":" + schedule.getScriptName();
                    JobDetail jobDetail = JobBuilder.newJob(EgmScriptJob.class).withIdentity(identity)
                            .setJobData(dataMap).storeDurably().build();

                    // The trigger gets no explicit identity, so Quartz generates one; it fires on
                    // the entry's cron expression.
                    Trigger trigger = TriggerBuilder.newTrigger().usingJobData(dataMap)
                            .withSchedule(CronScheduleBuilder.cronSchedule(schedule.getCronSchedule())).build();

                    // Only reached while a scheduler exists; an EGM that connects while it is
                    // absent is tracked without jobs and picked up by the next scheduling.
                    this.scheduler.get().scheduleJob(jobDetail, trigger);

                    // Jobs are recorded only after Quartz accepts them, so the list matches what
                    // clearJob has to delete later.
                    this.egms.get(egmId).add(jobDetail);
                }
            }
        } catch (SchedulerException e) {
            // A scheduling error ends the loop for this EGM; jobs added before it stay scheduled
            // and recorded.
            this.errorf(e, "Error adding job details for %s", egmId.getEgmId());
        }
    }

    /**
     * Job Entity
     *
     */
    class EgmJobEntity implements Comparable<EgmJobEntity> {

        /**
         * Ordering, equality and hashing use only this EGM, so entities for the same EGM with
         * different jobs compare equal.
         */
        private final CoreSmartHostEgm egm;

        private final JobDetail jobDetail;

        /**
         * Create an instance EgmJobEntity
         */
        public EgmJobEntity(final CoreSmartHostEgm egm, final JobDetail jobDetail) {
            this.egm = egm;
            this.jobDetail = jobDetail;
        }

        @Override
        public int compareTo(final EgmJobEntity o) {
            // Orders entities by EGM id.
            return this.egm.getEgmId().compareTo(o.egm.getEgmId());
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            EgmJobEntity other = (EgmJobEntity) obj;
            if (!this.egm.equals(other.egm)) {
                return false;
            }
            return true;
        }

        /**
         * @return the egm
         */
        public CoreSmartHostEgm getEgm() {
            return this.egm;
        }

        /**
         * @return the jobDetail
         */
        public JobDetail getJobDetail() {
            return this.jobDetail;
        }

        /**
         * @return hash
         */
        @Override
        public int hashCode() {
            final int prime = 37;
            int result = 17;
            // With prime 37 and seed 17 the result is 629 plus the EGM hash, which matches equals,
            // since both look only at the EGM.
            result = prime * result + HashUtil.calculate(this.egm);
            return result;
        }

        String getEgmIdAsString() {
            return this.egm.getEgmId().getEgmId();
        }
    }

    /**
     * Service API for controlling scripts scheduler.
     *
     */
    private class ScriptSchedulerServiceApiImpl implements ScriptSchedulerServiceApi {

        /**
         * Create an instance of service API.
         *
         */
        ScriptSchedulerServiceApiImpl() {
            // do nothing
        }

        @Override
        public void runScheduler(final boolean run) {
            // Routed through the outer instance, so API callers and listener callbacks act on the
            // same scheduler and schedule state.
            ScriptSchedulerService.this.runScheduler(run);

        }

        @Override
        public UberCallResult<Boolean> triggerSchedule(final ScriptSchedulerConfig scheduleParameter) {
            return ScriptSchedulerService.this.triggerSchedule(scheduleParameter);
        }

    }

}
