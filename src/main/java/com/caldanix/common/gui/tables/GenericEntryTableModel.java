package com.caldanix.common.gui.tables;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.table.AbstractTableModel;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * A table model of a list of objects, one row per object, one column per public getter carrying
 * {@link AnnotationPresentation} in the given view group. Subclasses may override the cell methods.
 */
public class GenericEntryTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    private final List<GenericEntryColumnDef> columns;
    private final String viewGroup;
    private List<?> list;

    /**
     * Builds the model.
     *
     * @param template the class of the rows; its annotated getters make the columns
     * @param list the rows (null for none)
     * @param viewGroup the view group whose columns are shown ("*" for all)
     */
    public GenericEntryTableModel(final Class<?> template, final List<?> list, final String viewGroup)
    {
        this.viewGroup = viewGroup;
        this.columns = layoutColumns(template, viewGroup);
        // The list is kept as given, not copied, so changes to it show after fireTableDataChanged;
        // null becomes an empty list, giving 0 rows.
        this.list = list == null ? new ArrayList<>() : list;
    }

    /** The columns of a class for a view group, in column order. */
    public static List<GenericEntryColumnDef> layoutColumns(final Class<?> template, final String viewGroup)
    {
        final List<GenericEntryColumnDef> result = new ArrayList<>();
        // getMethods gives the public methods, inherited ones too, in no fixed order.
        for (final Method m : template.getMethods())
        {
            final AnnotationPresentation a = m.getAnnotation(AnnotationPresentation.class);
            // Only public instance getters with no arguments, marked as initial table columns and
            // in the wanted group, become columns.
            if (a == null || a.isTransient() || !a.initialTableColumn() || m.getParameterCount() != 0
                    || Modifier.isStatic(m.getModifiers()) || !inViewGroup(a.viewGroup(), viewGroup))
            {
                continue;
            }
            // columnIndex wins over displayIndex; -1 means unset.
            int index = a.columnIndex() != -1 ? a.columnIndex() : a.displayIndex();
            if (index == -1)
            {
                // Unplaced columns get 1000 plus the count so far, e.g. the third accepted getter
                // without a place gets 1002.
                index = 1000 + result.size();
            }
            // An empty name falls back to the method name; customClass Object means none was set,
            // so the return type is used.
            result.add(new GenericEntryColumnDef(m, a, a.name().isEmpty() ? m.getName() : a.name(), a.description(),
                    a.customClass() == Object.class ? box(m.getReturnType()) : a.customClass(), index, a.minWidth(),
                    a.maxWidth(), a.initialSortColumn(), a.initialSortIndex()));
        }
        // The sort is stable, so equal places keep the order getMethods gave.
        Collections.sort(result);
        return result;
    }

    /** Answers true when a getter's groups ("a,b" or "*") include the group asked for ("*" for any). */
    static boolean inViewGroup(final String groups, final String wanted)
    {
        // Null on either side counts as "*".
        if (wanted == null || "*".equals(wanted) || groups == null || "*".equals(groups.trim()))
        {
            return true;
        }
        for (final String group : groups.split(","))
        {
            // Each of the getter's groups is trimmed, e.g. "a, b" matches "b"; the wanted group is
            // not trimmed.
            if (group.trim().equals(wanted))
            {
                return true;
            }
        }
        return false;
    }

    private static Class<?> box(final Class<?> type)
    {
        // Primitives become their wrappers, e.g. int gives Integer, so JTable picks its Number
        // renderer.
        return type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
    }

    /** The rows. */
    public List<?> getList()
    {
        return this.list;
    }

    /** Replaces the rows and refreshes the table. */
    public void setList(final List<?> newList)
    {
        this.list = newList == null ? new ArrayList<>() : newList;
        fireTableDataChanged();
    }

    /** The row object at a model index. */
    public Object getRow(final int row)
    {
        return this.list.get(row);
    }

    /** The columns. */
    public List<GenericEntryColumnDef> getColumns()
    {
        return this.columns;
    }

    /** The view group shown. */
    public String getViewGroup()
    {
        return this.viewGroup;
    }

    @Override
    public int getRowCount()
    {
        return this.list.size();
    }

    @Override
    public int getColumnCount()
    {
        return this.columns.size();
    }

    @Override
    public String getColumnName(final int column)
    {
        return String.valueOf(this.columns.get(column).getHeaderValue());
    }

    @Override
    public Class<?> getColumnClass(final int column)
    {
        final Class<?> type = this.columns.get(column).getCustomClass();
        // Object when unset, since JTable picks a renderer by this class.
        return type == null ? Object.class : type;
    }

    @Override
    public Object getValueAt(final int row, final int column)
    {
        final GenericEntryColumnDef def = this.columns.get(column);
        // The row is read through the getter on every call; nothing is cached.
        return GenericValueHelper.getValue(def.getMethod(), def.getAnnotation(), this.list.get(row));
    }
}
