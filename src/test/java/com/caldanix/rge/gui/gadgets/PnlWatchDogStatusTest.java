package com.caldanix.rge.gui.gadgets;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.scope.gui.main.SwingDriver;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The status panel's periodic refresh.
 */
class PnlWatchDogStatusTest {

    @Test
    void theRefreshChangesTheLabelsOnTheEventThread() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        // No WatchDog listens here, so the first refresh shows it as stopped.
        final PnlWatchDogStatus panel = new PnlWatchDogStatus("localhost", "com.caldanix:Type=RgeService");
        final JLabel status = SwingDriver.find(panel, JLabel.class, l -> l.getIconTextGap() == 8);
        final CompletableFuture<Boolean> onEventThread = new CompletableFuture<>();
        status.addPropertyChangeListener("text", e -> onEventThread.complete(SwingUtilities.isEventDispatchThread()));
        try {
            assertTrue(onEventThread.get(20, TimeUnit.SECONDS));
        } finally {
            for (final Thread t : Thread.getAllStackTraces().keySet()) {
                if ("Watch Dog Status Updater Thread".equals(t.getName())) {
                    t.interrupt();
                }
            }
        }
    }
}
