package com.caldanix.common.gui.desktop.options;

import com.caldanix.common.gui.desktop.TileRegistry;
import com.caldanix.common.gui.floorlists.AbstractFloorList;
import com.caldanix.common.gui.floorlists.FloorCell;
import java.awt.event.HierarchyEvent;

/**
 * The "Tools" floor list: every tool registered in the {@link TileRegistry}, refreshed each time
 * the list is shown.
 */
public class BasicToolOptions extends AbstractFloorList
{
    private static final long serialVersionUID = 1L;

    /** A list of all registered tools. */
    public BasicToolOptions()
    {
        addHierarchyListener(e -> {
            // SHOWING_CHANGED fires on both hide and show. The isShowing check refreshes only on
            // becoming visible, which picks up tools registered since.
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
            {
                refresh();
            }
        });
        // Fills the list before the first showing.
        refresh();
    }

    private void refresh()
    {
        final TileRegistry registry = new TileRegistry();
        final String[] ids = TileRegistry.getIds();
        final FloorCell[] cells = new FloorCell[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            // The id serves as both name and tool tip. No icon is given.
            cells[i] = new FloorCell(ids[i], ids[i], null, registry.getFactory(ids[i]));
        }
        setSelectionOptions(cells);
    }

    @Override
    public void fireSelection(final int index)
    {
        // a double click opens the tool; a single click does nothing more here
    }
}
