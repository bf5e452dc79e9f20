package com.caldanix.dolphin.gui;

import static com.caldanix.g2s.scope.gui.main.SwingDriver.find;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.dolphin.gui.gadgets.PnlDrEgmStatus;
import com.caldanix.rge.gui.gadgets.PnlG2STranscript2Viewer;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The DR admin GUI behind its licence check, with the DR engine behind its own and a SmartEgm on-line: the EGM
 * Selector lists the engine's EGM and the G2S Transcript shows its messages, as the engine pushes them.
 */
class DrMainBrowserTest
{
    /**
     * This is the EGM id of the sample SmartEgm config.
     */
    private static final String EGM = "CDX_SMARTEGM_0001";

    private static DrMainBrowser gui;

    @BeforeAll
    static void start() throws Exception
    {
        // The GUI needs a display, so the class is skipped when headless.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        gui = DrAdminBehindLicenceCheck.start(Files.createTempDirectory("dr-admin").toFile());
    }

    @AfterAll
    static void stop() throws Exception
    {
        // The EGM is stopped before the engine. Either process may be null if start failed
        // partway.
        for (final Process p : new Process[] {DrAdminBehindLicenceCheck.egm, DrAdminBehindLicenceCheck.engine})
        {
            if (p != null)
            {
                p.destroy();
                // Waiting here makes sure both processes are gone before the next test class runs.
                p.waitFor();
            }
        }
    }

    @Test
    void adminWindowListsTheEnginesEgmAndItsG2sTranscript() throws Exception
    {
        // The predicate accepts anything, so the first matching component is taken.
        final JTable egms = find(find(gui, PnlDrEgmStatus.class, c -> true), JTable.class, c -> true);
        final JTable transcript = find(find(gui, PnlG2STranscript2Viewer.class, c -> true), JTable.class, c -> true);
        boolean listed = false;
        boolean transcribed = false;
        // The loop makes up to 300 tries 100 ms apart, about 30 s, and stops as soon as both
        // tables show the EGM.
        for (int i = 0; i < 300 && !(listed && transcribed); i++)
        {
            Thread.sleep(100);
            listed = holds(egms, EGM);
            transcribed = holds(transcript, EGM);
        }
        assertTrue(listed, "EGM Selector lists no " + EGM);
        assertTrue(transcribed, "G2S Transcript shows no message of " + EGM);
    }

    /** Whether a cell of the table shows this text. */
    private static boolean holds(final JTable table, final String text) throws Exception
    {
        // A one-element array, because the lambda cannot assign a local variable.
        final boolean[] found = new boolean[1];
        // The tables are read on the event dispatch thread, where Swing keeps them.
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < table.getRowCount(); r++)
            {
                for (int c = 0; c < table.getColumnCount(); c++)
                {
                    // String.valueOf turns a null cell into "null" instead of throwing.
                    found[0] |= String.valueOf(table.getValueAt(r, c)).contains(text);
                }
            }
        });
        return found[0];
    }
}
