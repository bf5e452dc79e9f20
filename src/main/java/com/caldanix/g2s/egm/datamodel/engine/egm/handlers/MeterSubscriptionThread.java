package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterThreadSubscriptionList;
import com.caldanix.gsa.g2s.devices.AuditMetersDevice;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;

/**
 * Fires the meter subscriptions of one meters device: end-of-day and audit subscriptions once a day at their
 * {@code eodBase}, periodic ones every {@code periodicInterval} from {@code periodicBase} (times after midnight).
 * A due subscription is handed to the callback, which reports or stores the meters; host-bound reports are skipped
 * while communications with the owning host are down.
 */
public class MeterSubscriptionThread extends LongRunningThreadSkeleton {

    /**
     * What the thread asks of the meters command handler.
     */
    public interface MeterSubscriptionThreadCallback {

        /**
         * Whether the host the meters device belongs to can be reached.
         *
         * @param hostId the host
         * @return true if communications are up
         */
        boolean isCommunicationsUp(HostId hostId);

        /**
         * Records the next run of the audit subscription.
         *
         * @param nextRun when the audit meters are next stored
         */
        void notify(Calendar nextRun);

        /**
         * A subscription is due.
         *
         * @param command the subscription
         * @param nextRun when it is due next
         */
        void notify(MeterThreadSubscriptionList command, Calendar nextRun);
    }

    /**
     * One day in milliseconds, 86,400,000. End-of-day and audit due times move forward in steps of
     * it.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /** Longest wait between checks, so new and cleared subscriptions are seen soon. */
    private static final long SLICE = TimeUnit.SECONDS.toMillis(1);

    /** A registered subscription and when it is due, in epoch milliseconds. */
    private static final class Entry {

        private final MeterThreadSubscriptionList list;

        private volatile long due;

        private Entry(final MeterThreadSubscriptionList list, final long due) {
            this.list = list;
            this.due = due;
        }
    }

    private final MeterSubscriptionThreadCallback callback;

    /**
     * One entry per sub type, so registering a type again replaces its schedule. The concurrent
     * map lets register and clear run from other threads while execute iterates over the values.
     */
    private final Map<MeterSubType, Entry> entries = new ConcurrentHashMap<>();

    /**
     * Creates the thread (started by the caller).
     *
     * @param callback the meters command handler
     * @param logger where to log
     */
    public MeterSubscriptionThread(final MeterSubscriptionThreadCallback callback, final ModernLogger logger) {
        super("Meter Subscriptions", logger);
        this.callback = callback;
    }

    /**
     * Registers (or replaces) the subscription of its sub type.
     *
     * @param list the subscription
     * @param auditMetersDevice the audit meters device, told the next run of an audit subscription (may be null)
     */
    public void register(final MeterThreadSubscriptionList list, final AuditMetersDevice auditMetersDevice) {
        // A subscription registered exactly at its due time first fires at the next slot, because
        // nextRun returns a time strictly after now.
        final long due = nextRun(list, System.currentTimeMillis());
        this.entries.put(list.getMeterSubType(), new Entry(list, due));
        // Only an onAudit registration that comes with an audit meters device reports its first
        // due time. Other types report nothing here.
        if (MeterSubType.ON_AUDIT.equals(list.getMeterSubType()) && auditMetersDevice != null) {
            this.callback.notify(toCalendar(due));
        }
    }

    /**
     * Drops the subscription of a sub type.
     *
     * @param meterSubType the sub type
     */
    public void clear(final MeterSubType meterSubType) {
        this.entries.remove(meterSubType);
    }

    /** Stops the thread. */
    public void stop() {
        shutdown();
    }

    @Override
    protected void execute() throws Exception {
        final long now = System.currentTimeMillis();
        long wait = SLICE;
        for (final Entry entry : this.entries.values()) {
            // The due time moves forward before the callback runs. A slow or throwing callback
            // therefore does not fire the same slot again.
            if (entry.due <= now) {
                entry.due = nextRun(entry.list, now);
                // Audit meters are stored locally, so they fire whatever the host link state. A
                // skipped report is not sent later, because its slot is already used up.
                final boolean audit = MeterSubType.ON_AUDIT.equals(entry.list.getMeterSubType());
                if (audit || this.callback.isCommunicationsUp(HostId.getInstance(entry.list.getDeviceId().getValue()))) {
                    this.callback.notify(entry.list, toCalendar(entry.due));
                } else {
                    infof("Skipping the %s meter report: communications are down.", entry.list.getMeterSubType());
                }
            }
            // Sleeps until the earliest due time, but no longer than SLICE and no less than 1 ms.
            // Example: due in 250 ms gives 250; due in 5 s gives 1000.
            wait = Math.min(wait, Math.max(1, entry.due - now));
        }
        Thread.sleep(wait);
    }

    /** The first due time strictly after {@code now}. */
    private static long nextRun(final MeterThreadSubscriptionList list, final long now) {
        // Both the date and its start of day are taken in the system default zone.
        final long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        if (MeterSubType.ON_PERIODIC.equals(list.getMeterSubType())) {
            // A zero or negative interval falls back to one minute. That also keeps the division
            // below from dividing by zero.
            final long interval = list.getPeriodicInterval() > 0 ? list.getPeriodicInterval() : TimeUnit.MINUTES.toMillis(1);
            final long first = midnight + list.getPeriodicBase();
            if (first > now) {
                return first;
            }
            // Example: base 1,800,000 (00:30), interval 3,600,000, now 10:10. That gives 580 / 60
            // + 1 = 10 steps, so 10:30. At exactly 10:30 it gives 11 steps, so 11:30.
            return first + ((now - first) / interval + 1) * interval;
        }
        // Example at 09:00: eodBase 0 is pushed one day to tomorrow's midnight. eodBase 86,400,000
        // already lands there.
        long due = midnight + list.getEodBase();
        while (due <= now) {
            due += DAY;
        }
        return due;
    }

    /**
     * The calendar uses the default time zone and locale.
     */
    private static Calendar toCalendar(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
