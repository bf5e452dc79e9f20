package com.caldanix.rgs.regulator.gat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.scope.gui.main.SwingDriver;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.rgs.regulator.model.RegulatorEgm;
import com.caldanix.rgs.regulator.model.RegulatorModel;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A GAT scan of the Regulator's model runs each EGM's check to its result and shows it in the scan view; a custom
 * scan builds one scan detail per listed EGM/component row, also for component IDs longer than the 25 characters the
 * table shows.
 */
class GatScanTest
{
    @Test
    void scanOfTheModelsEgmsReachesAResultForEachEgm() throws Exception
    {
        final RegulatorModel model = RegulatorModel.getInstance();
        // The model is a singleton that an earlier test may already have filled, so it is
        // initialized only when empty.
        if (model.getEgms().isEmpty())
        {
            model.initialize();
        }
        // At most five EGMs. The row count check below expects exactly five, so the model must
        // hold at least that many.
        final List<GatScanDetail> details = model.getEgms().stream().limit(5).map(GatScanDetail::new)
                .collect(Collectors.toList());
        final GatScanDetailView view = new GatScanDetailView(details);

        final GatScanView.GatScanWorker worker = new GatScanView.GatScanWorker(view, details);
        worker.execute();
        // Waits up to 60 s and rethrows a failure of the worker's background work.
        worker.get(60, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { }); // the last published states reach the view

        final JTable table = SwingDriver.find(view, JTable.class, t -> true);
        assertEquals(5, table.getRowCount());
        for (final GatScanDetail detail : details)
        {
            final VerifyState state = detail.getState().get();
            assertTrue(state == VerifyState.PASSED || state == VerifyState.FAILED, "every check ends passed or failed");
            if (state == VerifyState.PASSED)
            {
                assertEquals(detail.getExpectedResult(), detail.getVerifyResult(), "a pass carries the expected result");
            }
        }
        for (int row = 0; row < table.getRowCount(); row++)
        {
            // Column 3 holds the state label.
            final Object shown = table.getValueAt(row, 3);
            assertTrue(VerifyState.PASSED.getLabel().equals(shown) || VerifyState.FAILED.getLabel().equals(shown),
                    "the table shows the result of row " + row);
        }
    }

    @AfterEach
    void closeDialogs() throws Exception
    {
        // Runs on the event thread and disposes every window a scan opened, so a later dialog
        // lookup cannot find a stale one.
        SwingUtilities.invokeAndWait(() -> {
            for (final Window window : Window.getWindows())
            {
                window.dispose();
            }
        });
    }

    @Test
    void scanOfAllRowsBuildsADetailForEachRowWithLongComponentIds() throws Exception
    {
        final RegulatorModel model = RegulatorModel.getInstance();
        if (model.getEgms().isEmpty())
        {
            model.initialize();
        }
        final List<RegulatorEgm> egms = model.getEgms().stream().limit(3).collect(Collectors.toList());
        // Precondition: among the first three EGMs, at least one component ID is longer than 25
        // characters. Without one, the long-ID case goes unchecked.
        assertTrue(egms.stream().flatMap(egm -> egm.getGatComponents().stream())
                .anyMatch(component -> component.getComponentId().length() > 25), "the model has long component IDs");

        final AtomicReference<GatCustomScanView> view = new AtomicReference<>();
        // Swing views are built on the event thread, and the AtomicReference carries the view out
        // of the lambda.
        SwingUtilities.invokeAndWait(() -> view.set(new GatCustomScanView(egms)));
        final int rows = view.get().table.getRowCount();
        assertTrue(rows > 0);

        // doScan runs on the event thread and opens the scan dialog with one detail per listed
        // row.
        SwingUtilities.invokeAndWait(() -> view.get().doScan());

        final GatScanDetailView detailView = SwingDriver.inDialog(GatScanDetailView.class, v -> v);
        assertNotNull(detailView, "the scan dialog is shown");
        assertEquals(rows, SwingDriver.find(detailView, JTable.class, t -> true).getRowCount(),
                "one scan detail per listed row");
    }
}
