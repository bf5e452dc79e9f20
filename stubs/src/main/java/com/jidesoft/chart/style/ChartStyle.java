// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.style;

import java.awt.Color;

/**
 * The colour that points of a highlight are drawn in.
 */
public class ChartStyle
{
    private final Color color;

    /** A style of the given colour. */
    public ChartStyle(final Color color)
    {
        this.color = color;
    }

    /** The colour. */
    public Color getColor()
    {
        return this.color;
    }
}
