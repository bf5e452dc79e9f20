package uber.prime.types;

import java.util.Calendar;

/**
 * Running statistics of elapsed times (count, minimum, maximum, total, in milliseconds) of a named
 * kind of operation; thread-safe.
 */
public class ElapsedTimeStats implements Displayable {

    private final String title;
    private long totalMeasurements;
    private long minProcessingTime;
    private long maxProcessingTime;
    private long totalProcessingTime;

    public ElapsedTimeStats(final String title) {
        this.title = title;
        reset();
    }

    /** Records the time from start to end; with no start (null) nothing is recorded. */
    public void update(final Calendar start, final Calendar end) {
        if (start != null) {
            update(end.getTimeInMillis() - start.getTimeInMillis());
        }
    }

    /** Records one elapsed time in milliseconds. */
    public synchronized void update(final long elapsedMillis) {
        this.totalMeasurements++;
        this.totalProcessingTime += elapsedMillis;
        this.minProcessingTime = Math.min(this.minProcessingTime, elapsedMillis);
        this.maxProcessingTime = Math.max(this.maxProcessingTime, elapsedMillis);
    }

    /** Replaces the figures with the given ones (e.g. totals gathered from several stats). */
    public synchronized void set(final long min, final long max, final long total, final long count) {
        this.minProcessingTime = count == 0 ? Long.MAX_VALUE : min;
        this.maxProcessingTime = max;
        this.totalProcessingTime = total;
        this.totalMeasurements = count;
    }

    public final synchronized void reset() {
        this.totalMeasurements = 0;
        this.minProcessingTime = Long.MAX_VALUE;
        this.maxProcessingTime = 0;
        this.totalProcessingTime = 0;
    }

    public String getTitle() {
        return this.title;
    }

    public synchronized long getTotalMeasurements() {
        return this.totalMeasurements;
    }

    /** The shortest time; 0 before any measurement. */
    public synchronized long getMinProcessingTime() {
        return this.totalMeasurements == 0 ? 0 : this.minProcessingTime;
    }

    public synchronized long getMaxProcessingTime() {
        return this.maxProcessingTime;
    }

    public synchronized long getTotalProcessingTime() {
        return this.totalProcessingTime;
    }

    /** The mean time; 0 before any measurement. */
    public synchronized long getAverageProcessingTime() {
        return this.totalMeasurements == 0 ? 0 : this.totalProcessingTime / this.totalMeasurements;
    }

    /** A snapshot of the figures for JMX. */
    public synchronized ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean toMXBean() {
        return new ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean(this.title, this.totalMeasurements,
                getMinProcessingTime(), this.maxProcessingTime, this.totalProcessingTime, getAverageProcessingTime());
    }

    @Override
    public synchronized String toDisplayable() {
        return String.format("%s: count=%d min=%d max=%d avg=%d total=%d ms", this.title, this.totalMeasurements,
                getMinProcessingTime(), this.maxProcessingTime, getAverageProcessingTime(), this.totalProcessingTime);
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
