// Stand-in for the commercial JIDE Charts class of the same name (not on Maven Central): a small
// Swing replacement with only the members this project calls.
package com.jidesoft.chart;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.render.DefaultPieSegmentRenderer;
import com.jidesoft.chart.render.LinePieLabelRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.Category;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;

/**
 * Draws the points of its models as bars (one per point, labelled by the point's x) or as a pie;
 * each point is drawn in the style of its highlight.
 */
public class Chart extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final int MARGIN = 20;
    private static final Color[] DEFAULT_COLORS = { Color.BLUE, Color.ORANGE, Color.GREEN, Color.RED, Color.CYAN,
            Color.MAGENTA, Color.GRAY };

    private final transient List<DefaultChartModel> models = new ArrayList<>();
    private final transient Map<Highlight, ChartStyle> styles = new HashMap<>();
    private final transient DefaultPieSegmentRenderer pieSegmentRenderer = new DefaultPieSegmentRenderer();
    private ChartType chartType = ChartType.BAR;
    private boolean selectionShowsOutline = true;
    private transient Axis xAxis;
    private transient Axis yAxis;

    /** An empty chart. */
    public Chart()
    {
        super();
    }

    /** An empty chart of a preferred size. */
    public Chart(final Dimension size)
    {
        setPreferredSize(size);
    }

    /** Adds a model whose points are drawn. */
    public void addModel(final DefaultChartModel model)
    {
        this.models.add(model);
        model.addChangeListener(e -> repaint());
        repaint();
    }

    public void setChartType(final ChartType type)
    {
        this.chartType = type;
        repaint();
    }

    public void setSelectionShowsOutline(final boolean show)
    {
        this.selectionShowsOutline = show;
    }

    public boolean isSelectionShowsOutline()
    {
        return this.selectionShowsOutline;
    }

    /** The renderer settings of pie segments. */
    public DefaultPieSegmentRenderer getPieSegmentRenderer()
    {
        return this.pieSegmentRenderer;
    }

    /** Draws the points of a highlight in a style. */
    public void setHighlightStyle(final Highlight highlight, final ChartStyle style)
    {
        this.styles.put(highlight, style);
        repaint();
    }

    public void setXAxis(final Axis axis)
    {
        this.xAxis = axis;
        repaint();
    }

    public Axis getXAxis()
    {
        return this.xAxis;
    }

    public void setYAxis(final Axis axis)
    {
        this.yAxis = axis;
        repaint();
    }

    public Axis getYAxis()
    {
        return this.yAxis;
    }

    private List<ChartPoint> points()
    {
        final List<ChartPoint> all = new ArrayList<>();
        for (final DefaultChartModel m : this.models)
        {
            for (int i = 0; i < m.getPointCount(); i++)
            {
                all.add(m.getPoint(i));
            }
        }
        return all;
    }

    private Color colorOf(final ChartPoint p, final int index)
    {
        final ChartStyle style = p.getHighlight() == null ? null : this.styles.get(p.getHighlight());
        return style != null ? style.getColor() : DEFAULT_COLORS[index % DEFAULT_COLORS.length];
    }

    private static String label(final ChartPoint p)
    {
        if (p.getName() != null)
        {
            return p.getName();
        }
        return p.getX() instanceof Category ? ((Category<?>) p.getX()).getName() : String.valueOf(p.getX());
    }

    @Override
    protected void paintComponent(final Graphics g)
    {
        super.paintComponent(g);
        final Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            final List<ChartPoint> points = points();
            if (this.chartType == ChartType.PIE)
            {
                paintPie(g2, points);
            }
            else
            {
                // XY also lands here and draws bars, unlike JIDE, which draws XY charts as points
                // joined by lines.
                paintBars(g2, points);
            }
        }
        finally
        {
            g2.dispose();
        }
    }

    private void paintBars(final Graphics2D g2, final List<ChartPoint> points)
    {
        if (points.isEmpty())
        {
            return;
        }
        // Only the y axis maximum is read, to raise the bar scale; no axis is drawn, unlike JIDE,
        // which draws both axes.
        double max = this.yAxis != null ? this.yAxis.getRange().maximum() : 0;
        for (final ChartPoint p : points)
        {
            max = Math.max(max, p.getY().position());
        }
        final FontMetrics fm = g2.getFontMetrics();
        final int height = getHeight() - 2 * MARGIN - fm.getHeight();
        final int slot = (getWidth() - 2 * MARGIN) / points.size();
        for (int i = 0; i < points.size(); i++)
        {
            final ChartPoint p = points.get(i);
            final int bar = max <= 0 ? 0 : (int) (height * p.getY().position() / max);
            final int x = MARGIN + i * slot + slot / 6;
            g2.setColor(colorOf(p, i));
            g2.fillRect(x, MARGIN + height - bar, slot * 2 / 3, bar);
            g2.setColor(getForeground());
            g2.drawString(label(p), x, getHeight() - MARGIN / 2);
        }
    }

    private void paintPie(final Graphics2D g2, final List<ChartPoint> points)
    {
        double total = 0;
        for (final ChartPoint p : points)
        {
            total += Math.max(0, p.getY().position());
        }
        if (total <= 0)
        {
            return;
        }
        final LinePieLabelRenderer labels = this.pieSegmentRenderer.getPieLabelRenderer();
        final int size = Math.min(getWidth(), getHeight()) - 2 * MARGIN
                - (labels == null ? 0 : 2 * labels.getLabelDistance());
        final int x = (getWidth() - size) / 2;
        final int y = (getHeight() - size) / 2;
        double start = 90;
        for (int i = 0; i < points.size(); i++)
        {
            final ChartPoint p = points.get(i);
            final double extent = 360 * Math.max(0, p.getY().position()) / total;
            g2.setColor(colorOf(p, i));
            g2.fillArc(x, y, size, size, (int) Math.round(start), (int) Math.round(extent));
            if (this.pieSegmentRenderer.isAlwaysShowOutlines())
            {
                g2.setColor(getForeground());
                g2.setStroke(new BasicStroke(this.pieSegmentRenderer.getOutlineWidth()));
                g2.drawArc(x, y, size, size, (int) Math.round(start), (int) Math.round(extent));
            }
            if (extent > 0)
            {
                final double middle = Math.toRadians(start + extent / 2);
                final int distance = labels == null ? -size / 4 : labels.getLabelDistance();
                final int lx = (int) (x + size / 2.0 + Math.cos(middle) * (size / 2.0 + distance));
                final int ly = (int) (y + size / 2.0 - Math.sin(middle) * (size / 2.0 + distance));
                g2.setColor(getForeground());
                if (labels != null)
                {
                    g2.setStroke(new BasicStroke(1f));
                    g2.drawLine((int) (x + size / 2.0 + Math.cos(middle) * size / 2.0),
                            (int) (y + size / 2.0 - Math.sin(middle) * size / 2.0), lx, ly);
                }
                // the label starts (right half) or ends (left half) at its point, inside the chart
                final FontMetrics fm = g2.getFontMetrics();
                final String text = label(p);
                final int width = fm.stringWidth(text);
                final int side = labels == null ? width / 2 : Math.cos(middle) >= 0 ? 0 : width;
                final int tx = Math.max(0, Math.min(getWidth() - width, lx - side));
                final int ty = Math.max(fm.getAscent(), Math.min(getHeight() - fm.getDescent(), ly + fm.getAscent() / 2));
                g2.drawString(text, tx, ty);
            }
            start += extent;
        }
    }
}
