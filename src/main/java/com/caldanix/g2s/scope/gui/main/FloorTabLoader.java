/*
 * Builds the tabbed options pane from the schema version and voucher limits given to the
 * constructor. The constructor stores its arguments, checks the history limit, creates the pane
 * and calls load, so the pane is fully populated before getOptions can return it.
 */
package com.caldanix.g2s.scope.gui.main;

import com.jidesoft.pane.FloorTabbedPane;
import com.caldanix.common.gui.desktop.options.BasicToolOptions;
import com.caldanix.g2s.scope.gui.main.options.DatabaseOptionsSkeleton;
import com.caldanix.g2s.scope.gui.main.options.GeneralOptionsSkeleton;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.Dimension;

import uber.prime.utils.ValidateUtils;

public final class FloorTabLoader
{
    private static final Dimension DEFAULT_DIMENSIONS = new Dimension(200, 200); 
    
    private final boolean dmvEnabled;
    private final FloorTabbedPane options;
    private final G2SSchemaVersion schemaVersion;
    private final int maxVoucherDatabaseEntries;
    private final int maxVoucherHistoryEntries;

    public FloorTabLoader(final G2SSchemaVersion schemaVersion, final boolean dmvEnabled, final int maxVoucherDatabaseEntries, final int maxVoucherHistoryEntries) 
    {
        this.schemaVersion = schemaVersion;
        this.dmvEnabled = dmvEnabled;
        this.maxVoucherDatabaseEntries = maxVoucherDatabaseEntries;
        this.maxVoucherHistoryEntries = maxVoucherHistoryEntries;
        
        // A history limit of zero or less throws here, before the pane or any tab is built.
        ValidateUtils.isTrue((this.maxVoucherHistoryEntries > 0), "maxVoucherHistoryEntries cannot be zero or less: %d", maxVoucherHistoryEntries);
        
        options = new FloorTabbedPane();
        load();
    }
    
    public FloorTabbedPane getOptions()
    {
        return options;
    }
    
    /**
     * Adds the tabs in the order General, Databases, Tools, building each panel from the stored
     * settings, then sets the pane's preferred size.
     */
    protected void load()
    {
        // general tab
        options.addTab("General", null, GeneralOptionsSkeleton.getInstance(schemaVersion), "General Options");
        
        // databases
        options.addTab("Databases", null, DatabaseOptionsSkeleton.getInstance(schemaVersion, dmvEnabled, maxVoucherDatabaseEntries, maxVoucherHistoryEntries), "Databases");
        
        // tools
        options.addTab("Tools", null, new BasicToolOptions(), "Tools");
        
        // Preferred size of 200 by 200 pixels.
        options.setPreferredSize(DEFAULT_DIMENSIONS);
    }
}
