// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The points of a chart; listeners are told when they change.
 */
public class DefaultChartModel
{
    private final List<ChartPoint> points = new ArrayList<>();
    private final List<ChangeListener> listeners = new ArrayList<>();

    /** Adds a point. */
    public void addPoint(final ChartPoint point)
    {
        this.points.add(point);
        fireChanged();
    }

    /** Adds a point at (x, y); {@code update} says whether listeners are told now. */
    public void addPoint(final Positionable x, final Positionable y, final boolean update)
    {
        final Highlight highlight = x instanceof ChartCategory ? ((ChartCategory<?>) x).getHighlight() : null;
        this.points.add(new ChartPoint(x, y, highlight));
        if (update)
        {
            fireChanged();
        }
    }

    /** Removes all points. */
    public void clearPoints()
    {
        this.points.clear();
        fireChanged();
    }

    /** The number of points. */
    public int getPointCount()
    {
        return this.points.size();
    }

    /** The point at an index. */
    public ChartPoint getPoint(final int index)
    {
        return this.points.get(index);
    }

    /** Adds a listener told of changes. */
    public void addChangeListener(final ChangeListener listener)
    {
        this.listeners.add(listener);
    }

    /** Tells the listeners the points changed. */
    public void fireChanged()
    {
        final ChangeEvent event = new ChangeEvent(this);
        for (final ChangeListener l : this.listeners)
        {
            l.stateChanged(event);
        }
    }
}
