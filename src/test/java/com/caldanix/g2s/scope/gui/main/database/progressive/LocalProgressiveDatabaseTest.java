package com.caldanix.g2s.scope.gui.main.database.progressive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static com.caldanix.g2s.scope.gui.main.SwingDriver.find;
import static com.caldanix.g2s.scope.gui.main.SwingDriver.inDialog;

import com.caldanix.g2s.scope.gui.main.RgsBehindLicenceCheck;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The Progressive Database tile of the RGS, behind the licence check: a group added with its Add
 * Group button, and a level added to it with its Add Level button, are stored by the SmartHost's
 * progressive database service and read back from its file.
 */
class LocalProgressiveDatabaseTest
{
    @Test
    void groupAndLevelAddedThroughTheTileAreSavedAndReadBack() throws Exception
    {
        // Without a display the test is skipped.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        RgsBehindLicenceCheck.startForTests();
        final AtomicReference<Container> tile = new AtomicReference<>();
        // The tile is built on the event thread.
        SwingUtilities.invokeAndWait(() -> tile.set(new ProgressiveFactory().getInstance()));

        // Add Group..., name it, OK
        final CompletableFuture<Object> named = CompletableFuture.supplyAsync(() -> inDialog(JOptionPane.class, pane -> {
            // The pane's first text field gets the name, and OK is pressed on the event thread.
            find(pane, JTextField.class, f -> true).setText("Test Prize Pool");
            find(pane, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
            return null;
        }));
        // invokeLater, because Add Group waits in its modal pane.
        SwingUtilities.invokeLater(button(tile.get(), "Add Group...")::doClick);
        named.get(30, TimeUnit.SECONDS);

        // select it, Add Level
        SwingUtilities.invokeAndWait(() -> {
            final JList<?> groups = find(tile.get(), JList.class, l -> true);
            for (int i = 0; i < groups.getModel().getSize(); i++)
            {
                // Groups are listed as text ending in " - " and the name; with several matches,
                // the last is selected.
                if (groups.getModel().getElementAt(i).toString().endsWith(" - Test Prize Pool"))
                {
                    groups.setSelectedIndex(i);
                }
            }
            button(tile.get(), "Add Level").doClick();
        });

        // a fresh database read from the service's file holds the group and its two levels
        ProgressivesDatabase.reset();
        // The reset comes first, so this instance is read from the service's file under the
        // uber.core.config directory.
        final ProgressivesDatabase fromDisk = ProgressivesDatabase.getInstance(
                System.getProperty("uber.core.config") + File.separator + "progressive-database.xml");
        // The first group with the name counts; a group of the same name saved before would be
        // found instead.
        final ProgressivesDatabase.ProgressiveGroupRecord record = fromDisk.getProgressiveGroups().stream()
                .filter(g -> "Test Prize Pool".equals(g.getName())).findFirst().orElse(null);
        assertNotNull(record, "the group was not saved");
        assertEquals(2, record.getProgressiveLevels().size());
    }

    private static AbstractButton button(final Container tile, final String text)
    {
        return find(tile, AbstractButton.class, b -> text.equals(b.getText()));
    }
}
