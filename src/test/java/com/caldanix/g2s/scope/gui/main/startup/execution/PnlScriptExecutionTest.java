package com.caldanix.g2s.scope.gui.main.startup.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.g2s.scope.gui.main.SwingDriver;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Engine callbacks made on the script thread reach the panel's controls on the event thread.
 */
class PnlScriptExecutionTest {

    @Test
    void callbacksFromTheScriptThreadChangeTheControlsOnTheEventThread() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        final PnlScriptExecution panel = new PnlScriptExecution(null);
        final JButton start = SwingDriver.find(panel, JButton.class, b -> "129".equals(b.getActionCommand()));
        final FormattedTextPane log = SwingDriver.find(panel, FormattedTextPane.class,
                p -> p.getText().startsWith("Script execution logger"));
        final List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            start.setEnabled(false);
            start.addPropertyChangeListener("enabled", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
            recordInsertThreads(log, onEventThread);
        });
        final EgmId egmId = EgmId.getInstance("EGM_1");
        panel.aboutToStart(egmId);
        panel.postMessage(egmId, "step");
        panel.scriptIsDone(egmId, new MarlieEngineResult("done"));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(true, true, true, true), onEventThread);
    }

    @Test
    void debugPanelCallbacksFromTheScriptThreadChangeTheLogOnTheEventThread() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        final PnlScriptDebug panel = new PnlScriptDebug(
                new CaldaNixSmartHostDef("debug.xml", "Debug", SmartHostType.CALDANIX_GSA, SmartHostScriptType.CUSTOM));
        final FormattedTextPane log = SwingDriver.find(panel, FormattedTextPane.class,
                p -> p.getText().startsWith("Script execution logger"));
        final List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        SwingUtilities.invokeAndWait(() -> recordInsertThreads(log, onEventThread));
        final EgmId egmId = EgmId.getInstance("EGM_1");
        panel.aboutToStart(egmId);
        panel.postMessage(egmId, "step");
        panel.scriptIsDone(egmId, new MarlieEngineResult("done"));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(true, true, true), onEventThread);
    }

    @Test
    void waitingForAPromptShowsTheCountdownOnTheEventThread() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        final PnlPlayerPromptInteraction prompt = new PnlPlayerPromptInteraction("");
        final JButton button = SwingDriver.find(prompt, JButton.class, b -> "166".equals(b.getActionCommand()));
        final List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            prompt.setPromptText("Press", "OK", 50);
            button.addPropertyChangeListener("text", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        });
        prompt.waitForPrompt();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(true), onEventThread);
    }

    private static void recordInsertThreads(final FormattedTextPane log, final List<Boolean> onEventThread) {
        log.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(final DocumentEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
            public void removeUpdate(final DocumentEvent e) { }
            public void changedUpdate(final DocumentEvent e) { }
        });
    }
}
