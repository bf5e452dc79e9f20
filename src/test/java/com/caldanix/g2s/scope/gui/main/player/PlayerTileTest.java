package com.caldanix.g2s.scope.gui.main.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static com.caldanix.g2s.scope.gui.main.SwingDriver.find;
import static com.caldanix.g2s.scope.gui.main.SwingDriver.inDialog;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.RgsBehindLicenceCheck;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase;
import com.jidesoft.grid.PropertyTable;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The Player Database tile of the RGS, behind the licence check: a player added through its Add
 * button and editor is stored with its informed-player record, which is read back from the file of
 * the informed-player database.
 */
class PlayerTileTest
{
    @Test
    void playerAddedThroughTheTileIsSavedWithItsInformedPlayerRecord() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        RgsBehindLicenceCheck.startForTests();

        final AtomicReference<PnlPlayerManagement> tile = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> tile.set(find(
                new PlayerManagementControlFactory(GuiDataModelFacade.getSchemaVersion()).getInstance(),
                PnlPlayerManagement.class, p -> true)));
        final long end = System.currentTimeMillis() + 20_000;
        while (tile.get().getPlayerServiceApi() == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
        }
        final AbstractButton add = find(tile.get(), AbstractButton.class, b -> ButtonFacade.isMatch(b, LayoutHelper.STOCK_ADD));

        // the editor: ID number and player id on its first tab, the same ID number on its Informed
        // Player tab (the player message is left empty), then Save
        final CompletableFuture<Object> edited = CompletableFuture.supplyAsync(() -> inDialog(PnlPlayerEditor.class, editor -> {
            final Container dialog = SwingUtilities.getWindowAncestor(editor);
            find(dialog, JTextField.class, f -> "ID Number : ".equals(f.getName())).setText("70707070");
            find(dialog, JTextField.class, f -> "Player Id : ".equals(f.getName())).setText("P-7070");
            final PropertyTable ip = find(dialog, PropertyTable.class, t -> true);
            for (int row = 0; row < ip.getRowCount(); row++)
            {
                if ("ID Number".equals(ip.getPropertyAt(row).getName()))
                {
                    ip.setValueAt("70707070", row, 1);
                }
            }
            find(dialog, AbstractButton.class, b -> "Save".equals(b.getText())).doClick();
            return null;
        }));
        SwingUtilities.invokeLater(add::doClick);
        edited.get(30, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { });

        // a fresh database read from the service's file holds the record
        IpDatabase.reset();
        final IpDatabase.IpUserRecord record = IpDatabase.getInstance(
                System.getProperty("uber.core.config") + File.separator + "ip-database.xml").getUserRecord("70707070");
        assertNotNull(record, "the informed-player record was not saved");
        assertEquals("", record.getPlayerMessage());
    }
}
