// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.model;

import com.jidesoft.range.Category;

/**
 * A category on a chart axis, optionally marked with a highlight.
 *
 * @param <T> the value type of the category
 */
public class ChartCategory<T> extends Category<T>
{
    private static final long serialVersionUID = 1L;

    private final Highlight highlight;

    /** A category with a name and a value. */
    public ChartCategory(final String name, final T value)
    {
        this(name, value, null);
    }

    /** A category with a name, a value and a highlight. */
    public ChartCategory(final String name, final T value, final Highlight highlight)
    {
        super(name, value);
        this.highlight = highlight;
    }

    /** The highlight, or null. */
    public Highlight getHighlight()
    {
        return this.highlight;
    }
}
