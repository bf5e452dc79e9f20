// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.model;

/**
 * A named mark given to chart points so a chart can draw them in a chosen style.
 */
public class Highlight
{
    private final String name;

    /** A highlight of the given name. */
    public Highlight(final String name)
    {
        this.name = name;
    }

    /** The name. */
    public String getName()
    {
        return this.name;
    }

    @Override
    public boolean equals(final Object other)
    {
        return other instanceof Highlight && this.name.equals(((Highlight) other).name);
    }

    @Override
    public int hashCode()
    {
        return this.name.hashCode();
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
