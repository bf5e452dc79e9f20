package com.caldanix.common.gui.tables;

import java.lang.reflect.Method;
import javax.swing.table.TableColumn;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * One table column built from an annotated getter: its header, tool tip, value class, place and
 * widths. Columns sort by their place.
 */
public class GenericEntryColumnDef extends TableColumn implements Comparable<GenericEntryColumnDef>
{
    private static final long serialVersionUID = 1L;

    /**
     * Method is not serializable, so these fields are transient and come back null after
     * deserialization.
     */
    private final transient Method method;
    private final transient AnnotationPresentation annotation;
    private final String description;
    private final Class<?> customClass;
    private final int columnIndex;
    private final boolean initialSortColumn;
    private final int initialSortIndex;

    /**
     * Builds a column.
     *
     * @param method the getter, or null for a column filled by the model itself
     * @param annotation the getter's annotation, or null
     * @param name the header
     * @param description the tool tip
     * @param customClass the class of the values shown
     * @param columnIndex the place of the column
     * @param minWidth the smallest width, -1 for none
     * @param maxWidth the largest width, -1 for none
     * @param initialSortColumn whether the table is first sorted on this column
     * @param initialSortIndex the place among the initial sort columns
     */
    public GenericEntryColumnDef(final Method method, final AnnotationPresentation annotation, final String name,
            final String description, final Class<?> customClass, final int columnIndex, final int minWidth,
            final int maxWidth, final boolean initialSortColumn, final int initialSortIndex)
    {
        super(columnIndex);
        this.method = method;
        this.annotation = annotation;
        this.description = description;
        this.customClass = customClass;
        this.columnIndex = columnIndex;
        this.initialSortColumn = initialSortColumn;
        this.initialSortIndex = initialSortIndex;
        setHeaderValue(name);
        // The header text is also the identifier, so TableColumnModel.getColumnIndex finds the
        // column by its name.
        setIdentifier(name);
        // Only positive widths apply; -1 or 0 keep TableColumn's defaults (minimum 15, maximum
        // unlimited).
        if (minWidth > 0)
        {
            setMinWidth(minWidth);
            // The preferred width is raised to the minimum, e.g. minWidth 100 over the default 75
            // gives 100.
            setPreferredWidth(Math.max(getPreferredWidth(), minWidth));
        }
        if (maxWidth > 0)
        {
            setMaxWidth(maxWidth);
        }
    }

    /** The getter, or null. */
    public Method getMethod()
    {
        return this.method;
    }

    /** The annotation of the getter, or null. */
    public AnnotationPresentation getAnnotation()
    {
        return this.annotation;
    }

    /** The tool tip of the column. */
    public String getDescription()
    {
        return this.description;
    }

    /** The class of the values shown. */
    public Class<?> getCustomClass()
    {
        return this.customClass;
    }

    /** The place of the column. */
    public int getColumnIndex()
    {
        return this.columnIndex;
    }

    /** Whether the table is first sorted on this column. */
    public boolean isInitialSortColumn()
    {
        return this.initialSortColumn;
    }

    /** The place among the initial sort columns. */
    public int getInitialSortIndex()
    {
        return this.initialSortIndex;
    }

    @Override
    public int compareTo(final GenericEntryColumnDef other)
    {
        // Orders by place alone; the header plays no part.
        return Integer.compare(this.columnIndex, other.columnIndex);
    }

    @Override
    public boolean equals(final Object other)
    {
        // Equal means the same place and the same header text, compared as strings so null headers
        // compare too.
        return other instanceof GenericEntryColumnDef && compareTo((GenericEntryColumnDef) other) == 0
                && String.valueOf(getHeaderValue()).equals(String.valueOf(((GenericEntryColumnDef) other).getHeaderValue()));
    }

    @Override
    public int hashCode()
    {
        // Place alone, so columns that are equal always share a hash.
        return this.columnIndex;
    }
}
