/*
 * Represents one row of an expandable metadata tree table, for either a bare file or directory or
 * a smart-host metadata entry together with its file. Column 0 returns the row itself. Every other
 * column is read from the metadata through the column definition's method and annotation. Row
 * equality and hashing use the file alone. That lets a static icon cache and the model's update
 * lookup match rows for the same file. setChildren fills the child list and sets each child's
 * parent link to this row.
 */
package com.caldanix.g2s.scope.gui.main.startup.metadata;

import com.jidesoft.grid.AbstractExpandableRow;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.tables.GenericEntryColumnDef;
import com.caldanix.common.gui.tables.GenericValueHelper;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;

class MetaDataRow extends AbstractExpandableRow implements Comparable<MetaDataRow>
{
    /**
     * Shared view used to fetch the platform's system icons for existing files.
     */
    private static FileSystemView FILE_SYSTEM_VIEW = FileSystemView.getFileSystemView();
    /**
     * Icon cache shared by all rows. Because equals and hashCode use only the file, every row for
     * the same file maps to the same entry.
     */
    private static Map<MetaDataRow, Icon> ICONS = CollectionUtil.newMap("icons", MetaDataRow.class);

    /**
     * Files that exist get their system icon; missing files get the packaged hex image instead.
     */
    public static Icon getIcon(final File file)
    {
        if (FileUtil.exists(file))
        {
            return MetaDataRow.FILE_SYSTEM_VIEW.getSystemIcon(file);
        }
        return CaldanixImageFactory.getProductionIcon("standard/hex.png");
    }

    static MetaDataRow newInstance(final File directory, final List<GenericEntryColumnDef> colDefs)
    {
        return new MetaDataRow(directory, colDefs);
    }

    static MetaDataRow newInstance(final SmartHostDefMetadata md, final List<GenericEntryColumnDef> colDefs)
    {
        return new MetaDataRow(md, colDefs);
    }

    private final List<MetaDataRow> children;
    private final List<GenericEntryColumnDef> colDefs;
    private final File file;
    private final Icon icon;
    private final SmartHostDefMetadata metaData;

    /**
     * File-only rows have null metadata, so getValueAt returns null for every column except 0.
     */
    MetaDataRow(final File file, final List<GenericEntryColumnDef> colDefs)
    {
        this(null, file, colDefs);
    }

    MetaDataRow(final SmartHostDefMetadata metaData, final List<GenericEntryColumnDef> colDefs)
    {
        // The row's file comes from the metadata's absolute file name, so metadata rows always
        // have a file.
        this(metaData, new File(metaData.getAbsoluteFileName()), colDefs);
    }

    private MetaDataRow(final SmartHostDefMetadata metaData, final File file,
            final List<GenericEntryColumnDef> colDefs)
    {
        // The file must be assigned before retrieveIcon runs, because the cache lookup calls
        // hashCode and equals, which read it.
        this.file = file;
        this.metaData = metaData;
        this.icon = retrieveIcon();
        this.children = CollectionUtil.newArrayList("children");
        this.colDefs = colDefs;
    }

    @Override
    public int compareTo(final MetaDataRow o)
    {
        // When this row has a file, rows are ordered by File.compareTo, which compares pathnames
        // lexicographically. Otherwise the comparison falls back to the metadata file names.
        if (this.file != null)
        {
            return this.file.compareTo(o.file);
        }
        else if (o.metaData != null)
        {
            return this.metaData.getFileName().compareTo(o.metaData.getFileName());
        }
        else
        {
            return this.metaData.getFileName().compareTo(null);
        }
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final MetaDataRow other = (MetaDataRow)obj;
        // Two rows for the same file are equal even if their metadata differs; updateRow depends
        // on this to find the row it replaces.
        return this.file.equals(other.file);
    }

    @Override
    public Class<?> getCellClassAt(final int columnIndex)
    {
        return null;
    }

    @Override
    public List<MetaDataRow> getChildren()
    {
        return this.children;
    }

    @Override
    public Object getValueAt(final int columnIndex)
    {
        if (columnIndex == 0)
        {
            // Returning the row itself lets column 0, declared as MetaDataRow in the model, render
            // its name and icon.
            return this;
        }
        else if (this.metaData == null)
        {
            return null;
        }

        // Column indexes map directly onto positions in the column definition list.
        final GenericEntryColumnDef colDef = this.colDefs.get(columnIndex);
        // A column that has no accessor method or no annotation shows as an empty cell.
        if (colDef.getMethod() == null || colDef.getAnnotation() == null)
        {
            return "";
        }

        final Object value = GenericValueHelper.getValue(colDef.getMethod(), colDef.getAnnotation(),
                this.metaData);

        // A String value whose annotation names ImageIcon as its custom class is treated as an
        // image path. An empty string gives a blank ImageIcon, and any other value is loaded as a
        // packaged icon.
        if (colDef.getMethod().getReturnType() == String.class &&
                colDef.getAnnotation().customClass() == ImageIcon.class)
        {
            return ((String)value).isEmpty() ? new ImageIcon()
                    : CaldanixImageFactory.getProductionIcon((String)value);
        }
        else
        {
            return value;
        }
    }

    @Override
    public boolean hasChildren()
    {
        return !this.children.isEmpty();
    }

    @Override
    public int hashCode()
    {
        return this.file.hashCode();
    }

    /**
     * Replaces the contents of the existing list in place, so earlier getChildren results see the
     * change. Elements that are not rows are skipped, and each child that is kept gets this row as
     * its parent.
     */
    public void setChildren(final List<?> children)
    {
        this.children.clear();
        for (final Object v : children)
        {
            if (v instanceof MetaDataRow)
            {
                final MetaDataRow mdr = (MetaDataRow)v;
                this.children.add(mdr);
                mdr.setParent(this);
            }
        }
    }

    File getFile()
    {
        return this.file;
    }

    Icon getIcon()
    {
        return this.icon;
    }

    SmartHostDefMetadata getMetaData()
    {
        return this.metaData;
    }

    String getName()
    {
        return this.file.getName();
    }

    boolean isDirectory()
    {
        return this.file.isDirectory();
    }

    /**
     * Returns the cached icon for this file, or computes and stores it on a miss. With two rows
     * for the same file, the first computes the icon and the second reuses it.
     */
    private Icon retrieveIcon()
    {
        Icon tmpIcon = ICONS.get(this);

        if (tmpIcon == null)
        {
            tmpIcon = getIcon(this.file);
            ICONS.put(this, tmpIcon);
            return tmpIcon;
        }

        return tmpIcon;
    }
}
