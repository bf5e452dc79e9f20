/*
 * Builds the list of database-related tiles for a floor list and registers each tile's factory
 * with TileRegistry so it can be opened later. getInstance picks a schema-specific subclass by
 * reflection. It forms a class name from the schema's root package, looks up a constructor taking
 * a G2SSchemaVersion, a boolean and two ints, and invokes it. On any exception it logs and falls
 * back to DatabaseOptions. The constructor fills a fixed list of eight cells and lets subclasses
 * append more through addAdditoinalFloorCells before the registration loop, so appended cells are
 * registered and offered like the built-in ones.
 */
package com.caldanix.g2s.scope.gui.main.options;

import com.caldanix.common.gui.desktop.TileRegistry;
import com.caldanix.common.gui.floorlists.AbstractFloorList;
import com.caldanix.common.gui.floorlists.FloorCell;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.g2s.scope.gui.main.database.keypair.KeyPairDatabaseFactory;
import com.caldanix.g2s.scope.gui.main.database.mystery.MysteryAwardsFactory;
import com.caldanix.g2s.scope.gui.main.database.progressive.ProgressiveFactory;
import com.caldanix.g2s.scope.gui.main.database.voucher.VoucherDatabaseControlFactory;
import com.caldanix.g2s.scope.gui.main.dmv.DataModelViewerControlFactory;
import com.caldanix.g2s.scope.gui.main.player.PlayerManagementControlFactory;
import com.caldanix.g2s.scope.gui.main.sessionscoreboard.SessionScoreboardFactory;
import com.caldanix.g2s.scope.gui.main.voucher.VoucherHistoryFactory;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.scope.gui.main.options.DatabaseOptions;

import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/** Holds the tools that used by the application.
 *
 */
public abstract class DatabaseOptionsSkeleton extends AbstractFloorList
{
    /** ID of the add panel image. */
    private static final String ADD_IMAGE = "standard/add.png";

    /** Column constant. */
    private static final int COLUMN_0 = 0;
    /** Column constant. */
    private static final int COLUMN_1 = 1;
    /** Column constant. */
    private static final int COLUMN_2 = 2;
    /** Column constant. */
    private static final int COLUMN_3 = 3;

    /** Unique ID for serializing instance. */
    private static final long serialVersionUID = 1L;


    /** Create the db options for the given schema version.
     *
     * @param schemaVersion The schema version.
     * @param maxVoucherDatabaseEntries The maximum number of vouchers to cache in the voucher database window
     * @param maxVoucherHistoryEntries The maximum number of vouchers to cache in the voucher history window
     */
    public static DatabaseOptionsSkeleton getInstance(final G2SSchemaVersion schemaVersion, final boolean dmvEnabled, final int maxVoucherDatabaseEntries, final int maxVoucherHistoryEntries)
    {
        // A null schema would fail at getMetadata below, and a non-positive history size is
        // rejected here, before any reflection is attempted.
        ValidateUtils.notNull(schemaVersion);
        ValidateUtils.isTrue(maxVoucherHistoryEntries > 0
                             , "maxVoucherHistoryEntries cannot be zero or less: %d", maxVoucherHistoryEntries);

        // For a root package "a.b" the name becomes "a.b.scope.gui.main.options.DatabaseOptions",
        // so each schema version can supply its own subclass in its own package.
        String className = schemaVersion.getMetadata().getRootPackage() + ".scope.gui.main.options.DatabaseOptions";
        try
        {
            Class<? extends DatabaseOptionsSkeleton> clazz = ClassUtil.forName(className);
            // The parameter types must match exactly, with primitive boolean.class and int.class,
            // and the boxed values at the next line are passed in the same order.
            ClassUtil.UberConstructor<? extends DatabaseOptionsSkeleton> constructor = ClassUtil.getConstructor(clazz
                                                                                                            , new Class<?>[] {G2SSchemaVersion.class, boolean.class, int.class, int.class});
            return constructor.newInstance(new Object[] {schemaVersion, dmvEnabled, maxVoucherDatabaseEntries, maxVoucherHistoryEntries});
        }
        catch (Exception e)
        {
            // Every failure is logged and swallowed so that a usable tile list is still returned:
            // a missing class, a missing matching constructor, or an exception from the
            // constructor itself.
            LoggerFacade.errorf(e, "Unable to load DatabaseOptions class %s. Please tell Robin.", className);
        }

        // Fallback used only when the reflective path threw.
        return new DatabaseOptions(schemaVersion, dmvEnabled, maxVoucherDatabaseEntries, maxVoucherHistoryEntries);
    }

    /**
     * The positive check is repeated because a subclass constructor can reach this without going
     * through getInstance.
     */
    protected DatabaseOptionsSkeleton(final G2SSchemaVersion schemaVersion, final boolean dmvEnabled, final int maxVoucherHistoryEntries)
    {
        ValidateUtils.isTrue(maxVoucherHistoryEntries > 0
                             , "maxVoucherHistoryEntries cannot be zero or less: %d", maxVoucherHistoryEntries);

        // Cells are kept in insertion order and passed in that order to setSelectionOptions.
        List<FloorCell> options = new ArrayList<FloorCell>();

        // Each FloorCell takes two strings, an icon and the factory that builds the tile; most
        // cells here share the add.png icon.
        options.add(new FloorCell("Session Scoreboard"
            , "IP Sessions"
                                  , CaldanixImageFactory.getProductionIcon(ADD_IMAGE)
                                      , new SessionScoreboardFactory()));

        options.add(new FloorCell("Progressive Database"
                                  , "Progressive Database"
                                  , CaldanixImageFactory.getProductionIcon(ADD_IMAGE)
                                  , new ProgressiveFactory()));

        options.add(new FloorCell("Voucher Database"
                                  , "Voucher Database"
                                  , CaldanixImageFactory.getProductionIcon(ADD_IMAGE)
                                  , new VoucherDatabaseControlFactory()));

        options.add(new FloorCell("Key Pair Database"
                                  , "Key Pair Database"
                                  , CaldanixImageFactory.getProductionIcon(ADD_IMAGE)
                                  , new KeyPairDatabaseFactory()));

        // Only this factory needs the schema version, and this cell uses a different icon.
        options.add(new FloorCell("Player Database"
                                  , "Player Database"
                                  , CaldanixImageFactory.getProductionIcon("tiles/multicast-24.png")
                                  , new PlayerManagementControlFactory(schemaVersion)));

        // The dmvEnabled flag is handed straight to the viewer factory.
        options.add(new FloorCell("Data Model Viewer"
                                  , "DM Viewer"
                                  , CaldanixImageFactory.getProductionIcon(ADD_IMAGE)
                                  , new DataModelViewerControlFactory(dmvEnabled)));

        // Receives the validated history size, so the voucher history window never gets a zero or
        // negative cache limit.
        options.add(new FloorCell("Voucher History"
            , "Voucher History"
                                  , CaldanixImageFactory.getProductionIcon(ADD_IMAGE)
            , new VoucherHistoryFactory(maxVoucherHistoryEntries)));

        options.add(new FloorCell("Mystery Awards Database"
            , "Mystery Awards Database"
            , CaldanixImageFactory.getProductionIcon(ADD_IMAGE)
            , new MysteryAwardsFactory()));

        // Runs after the fixed cells and before registration, so cells a subclass adds are
        // registered and shown too. The default does nothing.
        addAdditoinalFloorCells(options);

        // Register each cell's factory with the tile registry.
        for (FloorCell c : options)
        {
            // Registration is keyed by each cell's getId value.
            TileRegistry.registerFactory(c.getId(), c.getFactory());
        }

        // Called only after every factory is registered.
        setSelectionOptions(options);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void fireSelection(int index)
    {
        switch (index)
        {
        }
    }

    /**
     * This method allows additional options to be added in sub
     * classes.
     *
     * @param options The list of {@link FloorCell} options.
     */
    protected void addAdditoinalFloorCells(List<FloorCell> options)
    {
        // Default functionality is that no more cell are added.
    }
}
