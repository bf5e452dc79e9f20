package com.caldanix.common.gui.chart;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.ChartColor;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.Category;

/**
 * A bar chart of the points of a {@link GenericChartModel}, one bar per category, each category
 * drawn in its own colour.
 */
public class GenericChart extends Chart
{
    private static final long serialVersionUID = 1L;

    private final transient GenericChartModel model;
    private final transient com.jidesoft.range.CategoryRange<ChartColor> categories;

    /** A chart of the model. */
    public GenericChart(final GenericChartModel model)
    {
        this.model = model;
        // The model adds its points when asked for categories, so this is asked once, here, before
        // addModel. The categories are kept for later use.
        this.categories = model.getXAxisCategory();
        addModel(model);
        setXAxis(new Axis(this.categories));
    }

    /** The model. */
    public GenericChartModel getModel()
    {
        return this.model;
    }

    /** Draws each category's points in the category's colour. */
    public void useColorHighlights()
    {
        for (final Category<ChartColor> category : this.categories)
        {
            final ChartColor color = category.getValue();
            // Each category colour's highlight gets a style in that colour.
            setHighlightStyle(color.getHighlight(), new ChartStyle(color));
        }
        // Repainting makes the new styles show at once.
        repaint();
    }
}
