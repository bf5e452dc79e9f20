package com.caldanix.common.gui.floorlists;

import javax.swing.Icon;

/**
 * One tool offered in a floor list: its id (also its name), a description, an icon and the factory
 * of its frame.
 */
public class FloorCell
{
    private final String id;
    private final String description;
    private final Icon icon;
    /**
     * May be null.
     */
    private final InterfaceDockableFrameFactory factory;

    /** A tool cell. */
    public FloorCell(final String id, final String description, final Icon icon,
            final InterfaceDockableFrameFactory factory)
    {
        this.id = id;
        this.description = description;
        this.icon = icon;
        this.factory = factory;
    }

    /** The id, unique among all cells; also the name shown. */
    public String getId()
    {
        return this.id;
    }

    /** The description, shown as tool tip. */
    public String getDescription()
    {
        return this.description;
    }

    /** The icon. */
    public Icon getIcon()
    {
        return this.icon;
    }

    /** The factory of the tool's frame. */
    public InterfaceDockableFrameFactory getFactory()
    {
        return this.factory;
    }

    @Override
    public String toString()
    {
        // The default list renderer shows this text, so the id is the name seen.
        return this.id;
    }
}
