// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

/**
 * One point of a chart: an x position (often a category), a y value, a name and a highlight.
 */
public class ChartPoint
{
    private final Positionable x;
    private Positionable y;
    private Highlight highlight;
    private String name;

    /** A point at (x, y). */
    public ChartPoint(final Positionable x, final Positionable y)
    {
        this(x, y, null);
    }

    /** A point at (x, y) with a highlight. */
    public ChartPoint(final Positionable x, final Positionable y, final Highlight highlight)
    {
        this.x = x;
        this.y = y;
        this.highlight = highlight;
    }

    /** A point at x with the value y and a highlight. */
    public ChartPoint(final Positionable x, final double y, final Highlight highlight)
    {
        this(x, new RealPosition(y), highlight);
    }

    public Positionable getX()
    {
        return this.x;
    }

    public Positionable getY()
    {
        return this.y;
    }

    public void setY(final Positionable y)
    {
        this.y = y;
    }

    public Highlight getHighlight()
    {
        return this.highlight;
    }

    public void setHighlight(final Highlight highlight)
    {
        this.highlight = highlight;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }
}
