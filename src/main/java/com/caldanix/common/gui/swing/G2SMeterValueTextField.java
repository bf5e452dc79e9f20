package com.caldanix.common.gui.swing;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A field for a G2S meter value shown in user units: amounts ("G2SMeterValueAmount") are
 * millicents shown as dollars, percentages ("G2SMeterValuePercentage") are hundredths of a
 * percent shown as percent. Values outside the bounds are clamped.
 */
public class G2SMeterValueTextField extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** Format key of amounts in millicents. */
    public static final String AMOUNT = "G2SMeterValueAmount";
    /** Format key of percentages in hundredths of a percent. */
    public static final String PERCENTAGE = "G2SMeterValuePercentage";

    /**
     * 1000 millicents per cent times 100 cents per dollar.
     */
    private static final BigDecimal MILLICENTS_PER_DOLLAR = BigDecimal.valueOf(100_000L);
    private static final BigDecimal HUNDREDTHS_PER_PERCENT = BigDecimal.valueOf(100L);

    private final JTextField field = new JTextField(12);
    private final long min;
    private final long max;
    private final BigDecimal unit;
    /**
     * The last accepted value, always within min..max. If min exceeds max it is always min.
     */
    private long value;

    /** A field of a value in the given format, kept within {@code min..max}. */
    public G2SMeterValueTextField(final long value, final long min, final long max, final String format,
            final String toolTip)
    {
        super(new BorderLayout());
        this.min = min;
        this.max = max;
        // Any other format key, null included, is treated as an amount in millicents.
        this.unit = PERCENTAGE.equals(format) ? HUNDREDTHS_PER_PERCENT : MILLICENTS_PER_DOLLAR;
        add(this.field, BorderLayout.CENTER);
        if (toolTip != null && !toolTip.isEmpty())
        {
            this.field.setToolTipText(toolTip);
        }
        setMeterValue(value);
    }

    /** As the five-argument constructor, with the name of the field. */
    public G2SMeterValueTextField(final long value, final long min, final long max, final String format,
            final String toolTip, final String name)
    {
        this(value, min, max, format, toolTip);
        setName(name);
    }

    /** The value in meter units, read from the text; the last good value when the text is not a number. */
    public long getMeterValue()
    {
        try
        {
            // "$1,234.56" becomes 1234.56 x 100000 = 123456000 millicents. Extra decimals round
            // half up, so "0.000005" becomes 1. Empty text throws NumberFormatException and keeps
            // the last value.
            final long parsed = new BigDecimal(this.field.getText().trim().replace("$", "").replace("%", "")
                    .replace(",", "")).multiply(this.unit).setScale(0, RoundingMode.HALF_UP).longValueExact();
            // Reading updates the stored value, but the text is not rewritten to show the clamp.
            this.value = Math.max(this.min, Math.min(this.max, parsed));
        }
        catch (final NumberFormatException | ArithmeticException e)
        {
            // keep the last good value
        }
        return this.value;
    }

    /** The value in meter units, as {@link #getMeterValue()}. */
    public long getValue()
    {
        return getMeterValue();
    }

    /** Shows a value in meter units. */
    public void setMeterValue(final long meterValue)
    {
        this.value = Math.max(this.min, Math.min(this.max, meterValue));
        // The unit is a power of ten, so the unbounded divide is always exact: 123456000 / 100000
        // = 1234.56.
        final BigDecimal shown = BigDecimal.valueOf(this.value).divide(this.unit).stripTrailingZeros();
        // At least two decimals. 150 hundredths becomes "1.50", 5 millicents stays "0.00005", and
        // 10000000 strips to 1E+2 but prints "100.00".
        this.field.setText(shown.setScale(Math.max(2, shown.scale())).toPlainString());
    }

    /** Shows a value in meter units, as {@link #setMeterValue(long)}. */
    public void setValue(final long meterValue)
    {
        setMeterValue(meterValue);
    }

    /** Sets the horizontal alignment of the text. */
    public void setTextAlignment(final int alignment)
    {
        this.field.setHorizontalAlignment(alignment);
    }

    /** The text field itself. */
    public JTextComponent getEditorComponent()
    {
        return this.field;
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);
        // The inner field is disabled too; otherwise it would stay editable inside a disabled
        // panel.
        this.field.setEnabled(enabled);
    }

    @Override
    public synchronized void addKeyListener(final KeyListener listener)
    {
        // Key events reach the inner field, not the panel, so listeners are registered there.
        this.field.addKeyListener(listener);
    }
}
