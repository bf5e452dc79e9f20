// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.axis;

import com.jidesoft.range.Range;

/**
 * A chart axis over a range.
 */
public class Axis
{
    private final Range<?> range;

    /** An axis over the range. */
    public Axis(final Range<?> range)
    {
        this.range = range;
    }

    /** The range. */
    public Range<?> getRange()
    {
        return this.range;
    }
}
