package com.caldanix.rgs.regulator.gat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.rgs.regulator.model.RegulatorModel;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * A GAT scan of the Regulator's model runs each EGM's check to its result and shows it in the scan view.
 */
class GatScanTest
{
    @Test
    void scanOfTheModelsEgmsReachesAResultForEachEgm() throws Exception
    {
        final RegulatorModel model = RegulatorModel.getInstance();
        if (model.getEgms().isEmpty())
        {
            model.initialize();
        }
        final List<GatScanDetail> details = model.getEgms().stream().limit(5).map(GatScanDetail::new)
                .collect(Collectors.toList());
        final GatScanDetailView view = new GatScanDetailView(details);

        final GatScanView.GatScanWorker worker = new GatScanView.GatScanWorker(view, details);
        worker.execute();
        worker.get(60, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { }); // the last published states reach the view

        final JTable table = findTable(view);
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
            final Object shown = table.getValueAt(row, 3);
            assertTrue(VerifyState.PASSED.getLabel().equals(shown) || VerifyState.FAILED.getLabel().equals(shown),
                    "the table shows the result of row " + row);
        }
    }

    private static JTable findTable(final Container container)
    {
        for (final Component c : container.getComponents())
        {
            if (c instanceof JTable)
            {
                return (JTable) c;
            }
            if (c instanceof Container)
            {
                final JTable found = findTable((Container) c);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
