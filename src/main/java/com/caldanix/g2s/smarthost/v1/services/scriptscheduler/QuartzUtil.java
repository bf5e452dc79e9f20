/*
 * Static helpers over a Quartz Scheduler: listing every job and trigger key across all groups,
 * unscheduling every trigger, logging the scheduler's metadata, context and keys, and checking
 * cron syntax. Key listing wraps the Quartz calls, which throw SchedulerException, with
 * JavaStreamUtil so they can serve as a Supplier and a Function in streams. clearTriggers rethrows
 * scheduler failures as UberRuntimeException, while dumpScheduler logs them instead.
 */
package com.caldanix.g2s.smarthost.v1.services.scriptscheduler;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.quartz.CronExpression;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerContext;
import org.quartz.SchedulerException;
import org.quartz.SchedulerMetaData;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;

import uber.core.utils.JavaStreamUtil;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public final class QuartzUtil {

    public static boolean clearTriggers(final Scheduler scheduler) {
        ValidateUtils.notNull(scheduler, "Scheduler cannot be NULL.");

        // Gathers the keys from every group first, then removes them all in a single
        // unscheduleJobs call.
        final List<TriggerKey> triggerKeys = getTriggerKeys(scheduler);
        try {
            // Quartz returns true only if every trigger was found and removed.
            return scheduler.unscheduleJobs(triggerKeys);
        } catch (final SchedulerException e) {
            // The checked SchedulerException is rethrown unchecked, so callers need no throws
            // clause.
            throw new UberRuntimeException(e);
        }
    }

    public static void dumpScheduler(final Scheduler scheduler, final ModernLogger logger) {
        ValidateUtils.notNull(scheduler, "Scheduler cannot be NULL.");
        try {
            logger.infof("Scheduler %s", scheduler.getSchedulerName());

            final SchedulerMetaData metaData = scheduler.getMetaData();
            logger.infof("\t Instance ID       : %s", metaData.getSchedulerInstanceId());
            logger.infof("\t Thread pool size  : %s", metaData.getThreadPoolSize());
            logger.infof("\t Version           : %s", metaData.getVersion());
            logger.infof("\t Jobs Executed     : %s", metaData.getNumberOfJobsExecuted());
            // Running-since is formatted only after start, because Quartz has no start time before
            // then; otherwise an empty string is logged.
            logger.infof("\t Running since     : %s", metaData.isStarted() ? DateUtil.formatXML(metaData.getRunningSince()) : "");
            logger.infof("\t Started           : %s", metaData.isStarted());
            logger.infof("\t Standby Mode      : %s", metaData.isInStandbyMode());
            logger.infof("\t Shutdown          : %s", metaData.isShutdown());

            logger.infof("\t Job Store Class   : %s", metaData.getJobStoreClass().getCanonicalName());
            logger.infof("\t Scheduler Class   : %s", metaData.getSchedulerClass().getCanonicalName());
            logger.infof("\t Thread Pool Class : %s", metaData.getThreadPoolClass().getCanonicalName());

            final SchedulerContext context = scheduler.getContext();
            logger.infof("Context");
            context.forEach((key, value) -> logger.infof("\t %s = %s", key, value.toString()));

            final List<JobKey> jobKeys = getJobKeys(scheduler);
            logger.infof("Job Keys");
            jobKeys.forEach(jobKey -> logger.infof("\t %s", jobKey));

            final List<TriggerKey> triggerKeys = getTriggerKeys(scheduler);
            logger.infof("Trigger Keys");
            triggerKeys.forEach(triggerKey -> logger.infof("\t %s", triggerKey));

        } catch (final SchedulerException e) {
            // A failure stops the dump partway and is logged with its exception rather than
            // rethrown, so any lines already written stay in the log.
            logger.errorf(e, "Error dumping scheduler: %s", e.getMessage());
        }
    }

    public static List<JobKey> getJobKeys(final Scheduler scheduler) {
        ValidateUtils.notNull(scheduler, "Scheduler cannot be NULL.");

        final Supplier<Collection<String>> groupNames = JavaStreamUtil.supplierWrapper(() -> scheduler.getJobGroupNames());

        final Function<String, Collection<JobKey>> jobKeys = JavaStreamUtil.functionWrapper(groupName -> scheduler
            .getJobKeys(GroupMatcher.<JobKey> groupEquals(groupName)));

        // Fetches the keys of each group with an exact group-name matcher and flattens them;
        // groups A with two jobs and B with one give a list of three, and no groups give an empty
        // list.
        return groupNames.get().stream().map(jobKeys).flatMap(Collection::stream).collect(Collectors.toList());
    }

    public static List<TriggerKey> getTriggerKeys(final Scheduler scheduler) {
        ValidateUtils.notNull(scheduler, "Scheduler cannot be NULL.");

        final Supplier<Collection<String>> groupNames = JavaStreamUtil.supplierWrapper(() -> scheduler.getTriggerGroupNames());

        final Function<String, Collection<TriggerKey>> triggerKeys = JavaStreamUtil.functionWrapper(groupName -> scheduler
            .getTriggerKeys(GroupMatcher.<TriggerKey> groupEquals(groupName)));

        // Works like getJobKeys but over trigger groups, so the list holds the trigger keys from
        // every group.
        return groupNames.get().stream().map(triggerKeys).flatMap(Collection::stream).collect(Collectors.toList());
    }

    public static boolean isValidCronExpression(final String cronExpression) {
        // Uses Quartz cron syntax, which begins with a seconds field; for example, "0 0 12 * * ?"
        // is valid.
        return CronExpression.isValidExpression(cronExpression);
    }

    private QuartzUtil() {
        // prevent instantiation.
    }
}
