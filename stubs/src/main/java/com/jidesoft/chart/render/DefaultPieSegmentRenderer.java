// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.render;

/**
 * How pie segments are outlined and labelled.
 */
public class DefaultPieSegmentRenderer
{
    private boolean alwaysShowOutlines = true;
    private float outlineWidth = 1.0f;
    private LinePieLabelRenderer pieLabelRenderer;

    public boolean isAlwaysShowOutlines()
    {
        return this.alwaysShowOutlines;
    }

    public void setAlwaysShowOutlines(final boolean show)
    {
        this.alwaysShowOutlines = show;
    }

    public float getOutlineWidth()
    {
        return this.outlineWidth;
    }

    public void setOutlineWidth(final float width)
    {
        this.outlineWidth = width;
    }

    /** The label renderer, or null for labels inside the segments. */
    public LinePieLabelRenderer getPieLabelRenderer()
    {
        return this.pieLabelRenderer;
    }

    public void setPieLabelRenderer(final LinePieLabelRenderer renderer)
    {
        this.pieLabelRenderer = renderer;
    }
}
