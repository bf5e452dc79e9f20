package com.caldanix.common.gui.common;

import com.caldanix.common.gui.dialogs.DialogFacade;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Calendar;
import javax.swing.JPanel;

/**
 * A panel holding a {@link FormattedDateSpinner}, with a range check that tells the user when the
 * value is out of bounds.
 */
public class PnlFormattedDateSpinner extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final FormattedDateSpinner spinner;

    /** A date and time, with no bounds. */
    public PnlFormattedDateSpinner(final String format, final Calendar value)
    {
        // The extreme long values mean any value is in range.
        this(format, value, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /** A calendar value kept within {@code min..max} milliseconds. */
    public PnlFormattedDateSpinner(final String format, final Calendar value, final long min, final long max)
    {
        // The Calendar constructors hold a point in time, and the long ones hold a duration.
        this(new FormattedDateSpinner(format, value, min, max), null);
    }

    /** A calendar value kept within {@code min..max} milliseconds, with a tool tip. */
    public PnlFormattedDateSpinner(final String format, final Calendar value, final long min, final long max,
            final String toolTip)
    {
        this(new FormattedDateSpinner(format, value, min, max), toolTip);
    }

    /** A duration in milliseconds kept within {@code min..max}. */
    public PnlFormattedDateSpinner(final String format, final long value, final long min, final long max)
    {
        this(new FormattedDateSpinner(format, value, min, max), null);
    }

    /** A duration in milliseconds kept within {@code min..max}, with a tool tip. */
    public PnlFormattedDateSpinner(final String format, final long value, final long min, final long max,
            final String toolTip)
    {
        this(new FormattedDateSpinner(format, value, min, max), toolTip);
    }

    /**
     * All public constructors end here, so the spinner is always set before the panel is used.
     */
    private PnlFormattedDateSpinner(final FormattedDateSpinner spinner, final String toolTip)
    {
        super(new BorderLayout());
        this.spinner = spinner;
        add(spinner, BorderLayout.CENTER);
        // A null tool tip leaves both the panel and the spinner without one.
        if (toolTip != null)
        {
            setToolTipText(toolTip);
        }
    }

    /** The spinner inside the panel. */
    public FormattedDateSpinner getDateSpinner()
    {
        return this.spinner;
    }

    /** The value in milliseconds. */
    public long getTimeInMilliseconds()
    {
        return this.spinner.getTimeInMilliseconds();
    }

    /** Sets the value in milliseconds. */
    public void setValueInMilliseconds(final long millis)
    {
        this.spinner.setValueInMilliseconds(millis);
    }

    /**
     * Checks the value against the bounds; when it is out of them, tells the user and answers false.
     *
     * @param parent the component the message is shown over
     * @param name the name of the value, used in the message
     */
    public boolean validateValue(final Component parent, final String name)
    {
        // An in-range value shows nothing and answers true.
        if (this.spinner.isInRange())
        {
            return true;
        }
        // The bounds are shown as they stand. For a name "Timeout" with bounds 0 and 60000 the
        // text is "Timeout must be between 0 and 60000 milliseconds."
        DialogFacade.alertError(parent, name + " must be between " + this.spinner.getMinimum() + " and "
                + this.spinner.getMaximum() + " milliseconds.", "Invalid Value");
        return false;
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        // Disabling a Swing panel does not disable its children, so the spinner is passed the
        // state.
        super.setEnabled(enabled);
        this.spinner.setEnabled(enabled);
    }

    @Override
    public void setToolTipText(final String text)
    {
        super.setToolTipText(text);
        // The spinner field is still null while the superclass constructor runs, so calls made
        // then only set the panel's tip.
        if (this.spinner != null)
        {
            this.spinner.setToolTipText(text);
        }
    }
}
