package com.caldanix.g2s.scope.gui.main.startup.verbs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.scope.gui.main.SwingDriver;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Applying the analyze verb editor when its control data cannot be written.
 */
class PnlDmvSnapshotAnalyzeVerbEditorTest {

    @Test
    void aControlDataFileThatCannotBeWrittenIsReported() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        // The control data goes under uber.core.root, here a plain file, so no folder can be made.
        final File notAFolder = File.createTempFile("root", ".txt");
        final String old = System.getProperty("uber.core.root");
        System.setProperty("uber.core.root", notAFolder.getPath());
        try {
            final PnlDmvSnapshotAnalyzeVerbEditor editor = new PnlDmvSnapshotAnalyzeVerbEditor("startup.xml");
            SwingUtilities.invokeLater(editor::consituteVerb);
            final Object message = SwingDriver.inDialog(JOptionPane.class, pane -> {
                SwingUtilities.getWindowAncestor(pane).dispose();
                return pane.getMessage();
            });
            assertTrue(message.toString().startsWith("Unable to save the control data"), message.toString());
        } finally {
            if (old == null) {
                System.clearProperty("uber.core.root");
            } else {
                System.setProperty("uber.core.root", old);
            }
            Files.delete(notAFolder.toPath());
        }
    }
}
