package uber.prime.types;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

/**
 * An immutable length of time (an amount and its unit) that can also put the current thread to sleep.
 */
public final class UberDuration implements Displayable {

    public static final UberDuration C_0_MILLISECONDS = new UberDuration(0, TimeUnit.MILLISECONDS);
    public static final UberDuration C_100_MILLISECONDS = new UberDuration(100, TimeUnit.MILLISECONDS);
    public static final UberDuration C_500_MILLISECONDS = new UberDuration(500, TimeUnit.MILLISECONDS);
    public static final UberDuration C_1_SECOND = new UberDuration(1, TimeUnit.SECONDS);
    public static final UberDuration C_2_SECONDS = new UberDuration(2, TimeUnit.SECONDS);
    public static final UberDuration C_3_SECONDS = new UberDuration(3, TimeUnit.SECONDS);
    public static final UberDuration C_5_SECONDS = new UberDuration(5, TimeUnit.SECONDS);
    public static final UberDuration C_10_SECONDS = new UberDuration(10, TimeUnit.SECONDS);
    public static final UberDuration C_15_SECONDS = new UberDuration(15, TimeUnit.SECONDS);
    public static final UberDuration C_30_SECONDS = new UberDuration(30, TimeUnit.SECONDS);
    public static final UberDuration C_1_MINUTE = new UberDuration(1, TimeUnit.MINUTES);
    public static final UberDuration C_2_MINUTES = new UberDuration(2, TimeUnit.MINUTES);
    public static final UberDuration C_5_MINUTES = new UberDuration(5, TimeUnit.MINUTES);
    public static final UberDuration C_10_MINUTES = new UberDuration(10, TimeUnit.MINUTES);
    public static final UberDuration C_30_MINUTES = new UberDuration(30, TimeUnit.MINUTES);
    public static final UberDuration C_1_HOUR = new UberDuration(1, TimeUnit.HOURS);
    public static final UberDuration C_1_DAY = new UberDuration(1, TimeUnit.DAYS);

    private final long duration;
    private final TimeUnit timeunit;

    private UberDuration(final long duration, final TimeUnit timeunit) {
        this.duration = duration;
        this.timeunit = timeunit;
    }

    /** A duration in milliseconds. */
    public static UberDuration newInstance(final long milliseconds) {
        return new UberDuration(milliseconds, TimeUnit.MILLISECONDS);
    }

    public static UberDuration newInstance(final long duration, final TimeUnit timeunit) {
        return new UberDuration(duration, timeunit);
    }

    /** A duration of a random number of milliseconds from 0 up to (not including) the bound. */
    public static UberDuration newRandomInstance(final int maxMilliseconds) {
        return newInstance(maxMilliseconds <= 0 ? 0 : ThreadLocalRandom.current().nextInt(maxMilliseconds));
    }

    public long getDuration() {
        return this.duration;
    }

    public TimeUnit getTimeunit() {
        return this.timeunit;
    }

    public long asMilliseconds() {
        return this.timeunit.toMillis(this.duration);
    }

    /**
     * Sleeps for this duration. An interrupt ends the sleep early and is kept on the thread's
     * interrupt flag for the caller to see.
     */
    public void sleep() {
        try {
            this.timeunit.sleep(this.duration);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public String toDisplayable() {
        return this.duration + " " + this.timeunit.name().toLowerCase();
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof UberDuration && ((UberDuration) obj).asMilliseconds() == asMilliseconds();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(asMilliseconds());
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
