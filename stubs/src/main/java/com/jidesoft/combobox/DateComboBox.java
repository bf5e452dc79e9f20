// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Picks a date (and time, when shown) with a spinner: each part of the date can be typed or
 * stepped with the arrows.
 */
public class DateComboBox extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final SpinnerDateModel model = new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH);
    private final JSpinner spinner = new JSpinner(this.model);
    private String datePattern = "yyyy-MM-dd";
    private String timePattern = "HH:mm:ss";
    private boolean timeDisplayed;

    /** A picker showing today. */
    public DateComboBox()
    {
        super(new BorderLayout());
        add(this.spinner, BorderLayout.CENTER);
        applyFormat();
    }

    private void applyFormat()
    {
        this.spinner.setEditor(new JSpinner.DateEditor(this.spinner,
                this.timeDisplayed ? this.datePattern + " " + this.timePattern : this.datePattern));
    }

    /** The date chosen. */
    public Date getDate()
    {
        return this.model.getDate();
    }

    /** Shows a date (null shows now). */
    public void setDate(final Date date)
    {
        this.model.setValue(date == null ? new Date() : date);
    }

    /** The date chosen, as a calendar. */
    public Calendar getCalendar()
    {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        return cal;
    }

    /** Shows the date of a calendar (null shows now). */
    public void setCalendar(final Calendar calendar)
    {
        setDate(calendar == null ? null : calendar.getTime());
    }

    /** Sets the format of the date; a {@link SimpleDateFormat} gives its pattern. */
    public void setFormat(final DateFormat format)
    {
        // Any other DateFormat is ignored here, unlike JIDE, which formats with whatever
        // DateFormat it is given.
        if (format instanceof SimpleDateFormat)
        {
            this.datePattern = ((SimpleDateFormat) format).toPattern();
            this.timeDisplayed = false;
            applyFormat();
        }
    }

    /** Sets the pattern of the time part. */
    public void setTimeFormat(final String pattern)
    {
        this.timePattern = pattern;
        applyFormat();
    }

    /** Shows or hides the time part. */
    public void setTimeDisplayed(final boolean displayed)
    {
        this.timeDisplayed = displayed;
        applyFormat();
    }

    /** Allows typing in the field or not. */
    public void setEditable(final boolean editable)
    {
        ((JSpinner.DefaultEditor) this.spinner.getEditor()).getTextField().setEditable(editable);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);
        this.spinner.setEnabled(enabled);
    }

    @Override
    public void setToolTipText(final String text)
    {
        super.setToolTipText(text);
        this.spinner.setToolTipText(text);
    }
}
