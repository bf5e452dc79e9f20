// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart;

/**
 * How a chart draws its points.
 */
public enum ChartType
{
    /** Lines joining the points. */
    XY,
    /** One bar per point. */
    BAR,
    /** One pie segment per point. */
    PIE
}
