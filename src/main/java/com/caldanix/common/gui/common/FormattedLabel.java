package com.caldanix.common.gui.common;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JLabel;

/**
 * A label in a fixed font and colour showing "name value": the name is fixed, {@link #setText}
 * replaces the value. The factories build the labels of the data screens.
 */
public class FormattedLabel extends JLabel
{
    private static final long serialVersionUID = 1L;

    private final String name;

    /** A label showing the name and value in the font and colour, aligned as given. */
    public FormattedLabel(final String name, final String value, final Font font, final Color color,
            final int alignment)
    {
        // The superclass constructor calls the overridden setText while the name field is still
        // unset.
        super("", alignment);
        // A null name is stored as an empty string, so the label then shows only the value.
        this.name = name == null ? "" : name;
        setFont(font);
        setForeground(color);
        setText(value);
    }

    /** Shows a new value after the name. */
    @Override
    public void setText(final String value)
    {
        // The name check covers the call made during superclass construction. No separator is
        // added: name "Speed: " and value "12" show "Speed: 12". A null value shows the name
        // alone.
        super.setText((this.name == null ? "" : this.name) + (value == null ? "" : value));
    }

    /** A left-aligned label of a text. */
    public static FormattedLabel getFormattedNameLabel(final String text, final Font font, final Color color)
    {
        // The text becomes the fixed name, so a later setText shows its value after this text.
        return new FormattedLabel(text, "", font, color, LEADING);
    }

    /** A label of a text with the given alignment ({@link JLabel#LEFT}, {@link JLabel#CENTER}, ...). */
    public static FormattedLabel getFormattedNameLabel(final String text, final Font font, final Color color,
            final int alignment)
    {
        return new FormattedLabel(text, "", font, color, alignment);
    }

    /** A left-aligned label showing "name value". */
    public static FormattedLabel getFormattedNameLabel(final String name, final String value, final Font font,
            final Color color)
    {
        return new FormattedLabel(name, value, font, color, LEADING);
    }

    /** A left-aligned label showing "name value" in black. */
    public static FormattedLabel getFormattedNameLabelLeft(final String name, final String value, final Font font)
    {
        // LEFT stays left whatever the orientation, unlike LEADING.
        return new FormattedLabel(name, value, font, Color.BLACK, LEFT);
    }

    /** A centred label of a text in the standard font. */
    public static FormattedLabel getFormattedNameLabelCenter(final String text)
    {
        return new FormattedLabel(text, "", FontFacade.STANDARD, Color.BLACK, CENTER);
    }

    /** A centred label showing "name value". */
    public static FormattedLabel getFormattedNameLabelCenter(final String name, final String value,
            final Color color, final Font font)
    {
        return new FormattedLabel(name, value, font, color, CENTER);
    }
}
