package com.caldanix.g2s.scope.gui.main.device.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.scope.gui.main.SwingDriver;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The range table's Add button keeps a range whose denoms are all among the caller's denoms.
 */
class PnlGameDenomRangeTest {

    @Test
    void addKeepsARangeOfTheCallersDenoms() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        final Map<G2sDenomId, G2sDenomId> denoms = new HashMap<>();
        for (final long d : new long[] { 50000, 75000, 100000 }) {
            denoms.put(G2sDenomId.getInstance(d), G2sDenomId.getInstance(d));
        }
        final List<GameDenomRangeWrapper> ranges = new ArrayList<>();
        final PnlGameDenomRange panel = new PnlGameDenomRange(ranges, denoms);
        SwingUtilities.invokeLater(SwingDriver.find(panel, JButton.class, b -> "108".equals(b.getActionCommand()))::doClick);
        // The editor starts at 50000 to 100000 by 25000. Save is clicked later, so an alert cannot
        // block this thread.
        SwingDriver.inDialog(PnlGameRangeEditor.class, editor -> {
            final JButton save = SwingDriver.find(SwingUtilities.getWindowAncestor(editor), JButton.class,
                    b -> "Save".equals(b.getText()));
            SwingUtilities.invokeLater(save::doClick);
            return null;
        });
        for (int i = 0; i < 50 && ranges.isEmpty(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> {
            for (final Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose(); // what a refused range leaves open
                }
            }
        });
        assertEquals(1, ranges.size());
    }
}
