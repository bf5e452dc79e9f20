package com.caldanix.common.gui.desktop;

import java.util.ArrayList;
import java.util.List;

/**
 * A named desktop: its layouts (side-by-side areas), each holding the ids of the tools shown.
 */
public class DesktopDefinition
{
    private final String name;
    private final List<List<String>> layouts = new ArrayList<>();

    /** An empty desktop with one layout. */
    public DesktopDefinition(final String name)
    {
        this.name = name;
        // A desktop always has at least one layout; setLayouts keeps this too.
        this.layouts.add(new ArrayList<>());
    }

    /** The name. */
    public String getName()
    {
        return this.name;
    }

    /** The tool ids of each layout. */
    public List<List<String>> getLayouts()
    {
        // The live list: changes made through it change the desktop.
        return this.layouts;
    }

    /** Replaces the layouts. */
    public void setLayouts(final List<List<String>> newLayouts)
    {
        this.layouts.clear();
        for (final List<String> layout : newLayouts)
        {
            // Each layout is copied, so later changes to the caller's lists do not reach this
            // desktop.
            this.layouts.add(new ArrayList<>(layout));
        }
        if (this.layouts.isEmpty())
        {
            this.layouts.add(new ArrayList<>());
        }
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
