// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of tree-table rows: keeps the parent, the children and the expanded state; subclasses
 * answer the cell values.
 */
public abstract class AbstractExpandableRow implements ExpandableRow
{
    private ExpandableRow parent;
    private List<?> children = new ArrayList<>();
    private boolean expanded;

    @Override
    public List<?> getChildren()
    {
        return this.children;
    }

    @Override
    public void setChildren(final List<?> children)
    {
        this.children = children == null ? new ArrayList<>() : children;
        for (final Object child : this.children)
        {
            if (child instanceof Row)
            {
                ((Row) child).setParent(this);
            }
        }
    }

    @Override
    public boolean hasChildren()
    {
        final List<?> list = getChildren();
        return list != null && !list.isEmpty();
    }

    @Override
    public int getChildrenCount()
    {
        final List<?> list = getChildren();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getChildAt(final int index)
    {
        return getChildren().get(index);
    }

    /** Adds a child at the end. */
    @SuppressWarnings("unchecked")
    public void addChild(final Row child)
    {
        final List<Object> list = new ArrayList<>((List<Object>) getChildren());
        list.add(child);
        setChildren(list);
    }

    /** Inserts a child at an index. */
    @SuppressWarnings("unchecked")
    public void addChild(final int index, final Row child)
    {
        final List<Object> list = new ArrayList<>((List<Object>) getChildren());
        list.add(Math.max(0, Math.min(index, list.size())), child);
        setChildren(list);
    }

    /** Removes a child. */
    @SuppressWarnings("unchecked")
    public void removeChild(final Row child)
    {
        final List<Object> list = new ArrayList<>((List<Object>) getChildren());
        list.remove(child);
        setChildren(list);
    }

    @Override
    public boolean isExpanded()
    {
        return this.expanded;
    }

    @Override
    public void setExpanded(final boolean expanded)
    {
        this.expanded = expanded;
    }

    @Override
    public ExpandableRow getParent()
    {
        return this.parent;
    }

    @Override
    public void setParent(final ExpandableRow parent)
    {
        this.parent = parent;
    }

    @Override
    public void setValueAt(final Object value, final int columnIndex)
    {
        // read-only unless a subclass says otherwise
    }

    @Override
    public boolean isCellEditable(final int columnIndex)
    {
        return false;
    }

    @Override
    public Class<?> getCellClassAt(final int columnIndex)
    {
        return null;
    }

    /** The depth of the row: 0 for a top-level row. */
    public int getLevel()
    {
        int level = 0;
        for (ExpandableRow p = this.parent; p != null; p = p.getParent())
        {
            level++;
        }
        return level;
    }
}
