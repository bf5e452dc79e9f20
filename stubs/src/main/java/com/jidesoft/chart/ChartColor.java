// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart;

import com.jidesoft.chart.model.Highlight;
import java.awt.Color;

/**
 * A named chart colour with a highlight of its own name, so points can be drawn in it.
 */
public class ChartColor extends Color
{
    private static final long serialVersionUID = 1L;

    public static final ChartColor green = new ChartColor("green", Color.GREEN);
    public static final ChartColor orange = new ChartColor("orange", Color.ORANGE);
    public static final ChartColor red = new ChartColor("red", Color.RED);
    public static final ChartColor cyan = new ChartColor("cyan", Color.CYAN);

    private final transient Highlight highlight;

    /** A colour with a name. */
    public ChartColor(final String name, final Color color)
    {
        super(color.getRGB());
        this.highlight = new Highlight(name);
    }

    /** The highlight of this colour. */
    public Highlight getHighlight()
    {
        return this.highlight;
    }
}
