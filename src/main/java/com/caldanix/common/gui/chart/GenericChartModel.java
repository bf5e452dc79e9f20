package com.caldanix.common.gui.chart;

import com.jidesoft.chart.ChartColor;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.CategoryRange;

/**
 * The points of a {@link GenericChart}: subclasses add them, one per category of the x axis, when
 * asked for the categories.
 */
public abstract class GenericChartModel extends DefaultChartModel
{
    /** Adds the points and answers the categories of the x axis. */
    public abstract CategoryRange<ChartColor> getXAxisCategory();
}
