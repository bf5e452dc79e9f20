package com.caldanix.common.gui.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A spinner of a time value shown in a date format. Durations are held as GMT times counted from
 * the epoch (30 seconds is 00:00:30 GMT on 1 January 1970), so the value in milliseconds is the
 * duration itself; for a date and time it is the epoch time.
 */
public class FormattedDateSpinner extends JSpinner
{
    private static final long serialVersionUID = 1L;

    private final long min;
    private final long max;

    /** A spinner of a duration or time in milliseconds, shown in GMT, kept within {@code min..max}. */
    public FormattedDateSpinner(final String format, final long valueInMillis, final long min, final long max)
    {
        this(format, valueInMillis, min, max, TimeZone.getTimeZone("GMT"));
    }

    /** A spinner of a calendar value, shown in the calendar's time zone, kept within {@code min..max}. */
    public FormattedDateSpinner(final String format, final Calendar value, final long min, final long max)
    {
        // A null calendar starts the spinner at min, shown in GMT.
        this(format, value == null ? min : value.getTimeInMillis(), min, max,
                value == null ? TimeZone.getTimeZone("GMT") : value.getTimeZone());
    }

    private FormattedDateSpinner(final String format, final long valueInMillis, final long min, final long max,
            final TimeZone zone)
    {
        // Min and max are not given to the model, so spinning or typing can leave the range.
        // Callers check isInRange.
        super(new SpinnerDateModel(new Date(valueInMillis), null, null, Calendar.MILLISECOND));
        this.min = min;
        this.max = max;
        final JSpinner.DateEditor editor = new JSpinner.DateEditor(this, format);
        // Without the GMT zone, 30000 ms would show shifted by the local offset instead of
        // 00:00:30.
        editor.getFormat().setTimeZone(zone);
        setEditor(editor);
    }

    /** The value in milliseconds. */
    public long getTimeInMilliseconds()
    {
        // The date model always holds a Date.
        return ((Date) getValue()).getTime();
    }

    /** Sets the value in milliseconds. */
    public void setValueInMilliseconds(final long millis)
    {
        setValue(new Date(millis));
    }

    /** Answers true when the value is within the bounds given at construction. */
    public boolean isInRange()
    {
        final long value = getTimeInMilliseconds();
        // Both bounds are inclusive. For example, with min 0 and max 3600000, 3600000 is in range
        // and 3600001 is not.
        return value >= this.min && value <= this.max;
    }

    /** The smallest value allowed. */
    public long getMinimum()
    {
        return this.min;
    }

    /** The largest value allowed. */
    public long getMaximum()
    {
        return this.max;
    }
}
