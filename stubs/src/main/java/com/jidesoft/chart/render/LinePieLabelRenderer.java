// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart.render;

/**
 * Draws each pie segment's label outside the pie, joined to it by a line.
 */
public class LinePieLabelRenderer
{
    /** The distance of the label from the pie, in pixels. */
    public int getLabelDistance()
    {
        return 12;
    }
}
