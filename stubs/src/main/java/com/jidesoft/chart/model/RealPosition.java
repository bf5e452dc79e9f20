// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

/**
 * A plain number used as a chart coordinate.
 */
public class RealPosition implements Positionable
{
    private final double position;

    /** A coordinate at the given value. */
    public RealPosition(final double position)
    {
        this.position = position;
    }

    @Override
    public double position()
    {
        return this.position;
    }

    @Override
    public int compareTo(final Positionable other)
    {
        return Double.compare(this.position, other.position());
    }

    @Override
    public String toString()
    {
        return Double.toString(this.position);
    }
}
