package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.PauseType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.XMLGregorianCalendar;

import uber.prime.utils.ClassUtil;

/**
 * The {@code core:pause} verb: waits a number of milliseconds ("500", or a random value in "[min,max]"), or until a
 * time of day ({@code start-time}, or a random time between {@code start-time} and {@code end-time}).
 */
public final class VerbPause extends TigerScriptVerb implements TigerScriptVerb.LongRunningTigerVerb
{
    /**
     * Accepts "[min,max]" with optional spaces, such as " [ 100 , 500 ] "; only unsigned whole
     * numbers match.
     */
    private static final Pattern RANGE = Pattern.compile("^\\s*\\[\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\]\\s*$");

    /**
     * A fractional part is accepted and dropped, so "1.9" waits 1 ms.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\s*(\\d+)(?:[.]\\d+)?\\s*$");

    /** Longest single sleep, so a stopped engine ends the pause soon. */
    private static final long SLICE = 100;

    private final String duration;

    private final XMLGregorianCalendar startTime;

    private final XMLGregorianCalendar endTime;

    @ClassUtil.NewInstanceConstructor
    public VerbPause(final Class<?> schemaRoot, final PauseType node)
    {
        super(schemaRoot, node);

        this.duration = node.getDuration();
        this.startTime = node.getStartTime();
        this.endTime = node.getEndTime();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContextSkeleton context)
    {
        final long millis;
        if (startTime != null)
        {
            millis = untilTimeOfDay();
        }
        else
        {
            // A literal is used as written; anything else names a parameter or expression.
            String value = duration;
            if (!RANGE.matcher(value).matches() && !NUMBER.matcher(value).matches())
            {
                // A null parameter value becomes the text "null", which matches neither pattern
                // and gives the error result.
                value = String.valueOf(context.getParameterValue(duration));
            }
            final Matcher range = RANGE.matcher(value);
            final Matcher number = NUMBER.matcher(value);
            if (range.matches())
            {
                final long min = Long.parseLong(range.group(1));
                final long max = Long.parseLong(range.group(2));
                // The bound max + 1 makes max inclusive; when max <= min the wait is min, so
                // "[500,100]" waits 500 ms.
                millis = max <= min ? min : ThreadLocalRandom.current().nextLong(min, max + 1);
            }
            else if (number.matches())
            {
                millis = Long.parseLong(number.group(1));
            }
            else
            {
                return new VerbExecuteResult(this, true, "the duration '" + value + "' is neither a number nor [min,max]");
            }
        }

        // A fixed deadline, so time spent outside sleep also counts toward the pause.
        final long stopTime = System.currentTimeMillis() + millis;
        try
        {
            // The running check comes before every slice, so a stop ends the wait within about
            // SLICE ms; zero millis skips the loop.
            for (long left = millis; left > 0 && context.isRunning(); left = stopTime - System.currentTimeMillis())
            {
                Thread.sleep(Math.min(left, SLICE));
            }
        }
        catch (final InterruptedException e)
        {
            // Restores the interrupt flag so code further up still sees the interrupt.
            Thread.currentThread().interrupt();
            return new VerbExecuteResult(this, true, "the pause was interrupted");
        }
        return new VerbExecuteResult(this);
    }

    /**
     * Milliseconds from now to the next occurrence of the start time, or of a random time between start and end.
     */
    private long untilTimeOfDay()
    {
        final LocalTime start = toLocalTime(startTime);
        LocalTime target = start;
        if (endTime != null)
        {
            final long window = ChronoUnit.SECONDS.between(start, toLocalTime(endTime));
            if (window > 0)
            {
                target = start.plusSeconds(ThreadLocalRandom.current().nextLong(window + 1));
            }
        }
        long millis = ChronoUnit.MILLIS.between(LocalTime.now(), target);
        // A target already past today moves to tomorrow: at 23:00, a 22:00 target is 23 hours
        // away.
        return millis < 0 ? millis + ChronoUnit.DAYS.getDuration().toMillis() : millis;
    }

    private static LocalTime toLocalTime(final XMLGregorianCalendar time)
    {
        // XMLGregorianCalendar reports an unset second as DatatypeConstants.FIELD_UNDEFINED, a
        // negative value, so it becomes 0.
        return LocalTime.of(time.getHour(), time.getMinute(), Math.max(0, time.getSecond()));
    }

    @Override
    public String toString()
    {
        return "VerbPause( " + super.toString() + ", duration=" + duration + ", start-time=" + startTime
                + ", end-time=" + endTime + " )";
    }
}
