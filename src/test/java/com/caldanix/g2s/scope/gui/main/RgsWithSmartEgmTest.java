package com.caldanix.g2s.scope.gui.main;

import static com.caldanix.g2s.scope.gui.main.SwingDriver.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.g2s.scope.engine.api.ApiManagerFactoryImpl;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.device.PnlDeviceTile;
import com.caldanix.g2s.scope.gui.main.device.communications.PnlSetKeepAlive;
import com.caldanix.g2s.scope.gui.main.startup.execution.PnlCustomScriptExecution;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdLogVerb;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RGS behind its licence check with a SmartEgm connected: the start-up script brings the EGM
 * on-line with all its devices, which the Send Command tile lists with their commands; commands
 * sent from their panels are answered by the EGM; a script written for the Tester Toolkit runs in
 * its runner against the EGM.
 */
class RgsWithSmartEgmTest
{
    private static Process smartEgm;
    private static CoreSmartHostEgm egm;

    @BeforeAll
    static void startRgsAndEgm() throws Exception
    {
        // Without a display the whole class is skipped.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        RgsBehindLicenceCheck.startForTests();
        // The callback stores the connected EGM in the static field that every test reads.
        smartEgm = RgsBehindLicenceCheck.startConnectedSmartEgm(connected -> egm = connected);
    }

    @AfterAll
    static void stopEgm()
    {
        // This is null when the class was skipped or start-up failed.
        if (smartEgm != null)
        {
            smartEgm.destroy();
        }
    }

    @Test
    void commandSentFromItsPanelIsAnsweredByTheEgm() throws Exception
    {
        // The first communications device of the EGM; this throws if it has none.
        final AbstractDevice comms = egm.getAllDevices(DeviceClass.COMMUNICATIONS).iterator().next();
        // Capacity 100; offer drops names once the queue is full instead of blocking the EGM. The
        // listener is never removed.
        final BlockingQueue<String> inbound = new ArrayBlockingQueue<>(100);
        egm.getCommsManager().addListener(command -> inbound.offer(command.getQualifiedCommandName()));

        final PnlSetKeepAlive panel = new PnlSetKeepAlive(comms);
        panel.getMainControl();
        panel.issueCommandAsync(GuiDataModelFacade.getSchemaVersion(), ApiManagerFactoryImpl.newInstance(), egm.getEgmId(),
                comms, "communications.setKeepAliveAck");

        // await answers null after 15 s without the expected name, which fails here.
        assertTrue("communications.setKeepAliveAck".equals(await(inbound, "communications.setKeepAliveAck")),
                "no setKeepAliveAck from the EGM");
    }

    @Test
    void startupScriptRunsToItsEndAndBringsTheEgmOnLine() throws Exception
    {
        // Fails unless the comms state becomes ONLINE within 30 s.
        awaitOnLine();
    }

    @Test
    void sendCommandTileListsEveryDeviceOfTheEgmWithItsCommands() throws Exception
    {
        final JTable devices = deviceTable();
        // Each class must be listed within 20 s, or selectRow fails with its name.
        for (final String deviceClass : new String[] { "G2S_cabinet", "G2S_communications", "G2S_eventHandler",
                "G2S_meters", "G2S_noteAcceptor", "G2S_printer", "G2S_voucher", "G2S_handpay" })
        {
            selectRow(devices, deviceClass);
        }
        // The row count must equal the number of "<device " in the bundled config. split gives one
        // more piece than there are matches, so 8 devices give 9 pieces.
        final String config = new String(RgsWithSmartEgmTest.class.getResourceAsStream("/smartegm-config.xml").readAllBytes(),
                StandardCharsets.UTF_8);
        assertEquals(config.split("<device ").length - 1, devices.getRowCount());
        // Selecting a device fills the command table; each command must appear within 20 s.
        selectRow(devices, "G2S_cabinet");
        selectRow(commandTable(), "getCabinetStatus");
        selectRow(devices, "G2S_meters");
        selectRow(commandTable(), "getMeterInfo");
    }

    @Test
    void commandsAreSentFromTheirPanelsAndAnswered() throws Exception
    {
        assertEquals("communications.descriptorList", sendFromPanel("G2S_communications", "getDescriptor",
                "communications.descriptorList"));
        assertEquals("cabinet.cabinetStatus", sendFromPanel("G2S_cabinet", "getCabinetStatus", "cabinet.cabinetStatus"));
        assertEquals("meters.meterInfo", sendFromPanel("G2S_meters", "getMeterInfo", "meters.meterInfo"));
    }

    /**
     * Selects the device and the command in the Send Command tile, presses its send button and the
     * positive button of the panel's dialog; answers the expected response once the EGM sends it.
     */
    private static String sendFromPanel(final String deviceClass, final String command, final String response)
            throws Exception
    {
        // Waits for on-line first, so the EGM is able to answer.
        awaitOnLine();
        // A new queue for each call, with the listener added before the send so the response
        // cannot arrive unheard.
        final BlockingQueue<String> inbound = new ArrayBlockingQueue<>(100);
        egm.getCommsManager().addListener(c -> inbound.offer(c.getQualifiedCommandName()));
        selectRow(deviceTable(), deviceClass);
        selectRow(commandTable(), command);
        final AbstractButton send = find(tile(), AbstractButton.class, b -> "Send Selected Command".equals(b.getText()));
        assertNotNull(send, "no Send Selected Command button");
        // invokeLater, because the click opens a modal dialog and would block.
        SwingUtilities.invokeLater(send::doClick);
        final DlgGenericDialog dialog = waitFor(() -> {
            for (final Window w : Window.getWindows())
            {
                if (w instanceof DlgGenericDialog && w.isShowing())
                {
                    return (DlgGenericDialog) w;
                }
            }
            return null;
        });
        // The dialog's default button is pressed as its positive button; this throws if the dialog
        // has no default button.
        SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
        return await(inbound, response);
    }

    /** Takes the names of the commands the EGM sends until the expected one, each within 15 s; answers it or null. */
    private static String await(final BlockingQueue<String> inbound, final String expected) throws InterruptedException
    {
        String name;
        // Names other than the expected one are dropped. Each poll restarts the 15 s, so a steady
        // stream of other commands keeps the wait going.
        do
        {
            name = inbound.poll(15, TimeUnit.SECONDS);
        }
        while (name != null && !expected.equals(name));
        return name;
    }

    /** Waits up to 30 s for the start-up script to bring the EGM on-line. */
    private static void awaitOnLine() throws Exception
    {
        final long end = System.currentTimeMillis() + 30_000;
        // The state is read from the EGM's own comms device, not from the GUI.
        while (egm.getCommsDevice().getCommsState() != CommunicationsState.ONLINE && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        assertEquals(CommunicationsState.ONLINE, egm.getCommsDevice().getCommsState());
    }

    private static PnlDeviceTile tile() throws Exception
    {
        // The first device tile in the main frame, waited for up to 20 s.
        return waitFor(() -> find(G2SScopeMainBrowser.getFrame(), PnlDeviceTile.class, t -> true));
    }

    private static JTable deviceTable() throws Exception
    {
        return table("Device Class");
    }

    private static JTable commandTable() throws Exception
    {
        return table("Commands");
    }

    private static JTable table(final String firstColumn) throws Exception
    {
        final PnlDeviceTile tile = tile();
        // The two tables of the tile are told apart by the header of their first column.
        return waitFor(() -> find(tile, JTable.class, t -> t.getColumnCount() > 0 && firstColumn.equals(t.getColumnName(0))));
    }

    /** Selects the row whose first cell is the value, waiting up to 20 s for it to be listed. */
    private static void selectRow(final JTable table, final String value) throws Exception
    {
        // A null from the probe keeps the wait going, so a value never listed fails with this
        // message.
        final int row = waitFor(() -> {
            for (int i = 0; i < table.getRowCount(); i++)
            {
                if (value.equals(String.valueOf(table.getValueAt(i, 0))))
                {
                    return i;
                }
            }
            return null;
        }, value + " is not listed");
        // The selection is made on the event thread.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
    }

    private static <T> T waitFor(final java.util.concurrent.Callable<T> probe) throws Exception
    {
        return waitFor(probe, "timed out");
    }

    /** Asks the probe on the event thread until it answers non-null, for up to 20 s. */
    private static <T> T waitFor(final java.util.concurrent.Callable<T> probe, final String message) throws Exception
    {
        final AtomicReference<T> result = new AtomicReference<>();
        final long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end)
        {
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    result.set(probe.call());
                }
                catch (final Exception e)
                {
                    // Wrapped so the probe can run as a Runnable; invokeAndWait rethrows it, which
                    // ends the wait at once.
                    throw new IllegalStateException(e);
                }
            });
            // Sleeps only while the probe has answered nothing.
            if (result.get() == null)
            {
                Thread.sleep(200);
            }
        }
        assertTrue(result.get() != null, message);
        return result.get();
    }

    @Test
    void scriptWrittenInTheToolkitRunsInItsRunner() throws Exception
    {
        // The script file is placed in a fresh temporary directory.
        final CaldaNixSmartHostDef script = new CaldaNixSmartHostDef(
                Files.createTempDirectory("ttk").resolve("log-script.xml").toString(), "Log script",
                SmartHostType.CALDANIX_GSA, SmartHostScriptType.CUSTOM);
        script.getHostScript().add(new RshdLogVerb("INFO", "hello from the tester toolkit"));
        final PnlCustomScriptExecution runner = new PnlCustomScriptExecution(script, egm, () -> false);

        // The start button is a private field read by reflection, so renaming jbStart breaks this
        // test.
        final Field start = PnlCustomScriptExecution.class.getDeclaredField("jbStart");
        start.setAccessible(true);
        SwingUtilities.invokeAndWait(((JButton) start.get(runner))::doClick);

        // The first FormattedTextPane in the runner holds its status text.
        final JTextComponent status = find(runner, FormattedTextPane.class, p -> true);
        final long end = System.currentTimeMillis() + 15_000;
        while (!status.getText().contains("Script has finished") && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        // Both the clean finish and the logged message must appear.
        assertTrue(status.getText().contains("Script has finished with result: MarlieEngineResult( error=false"),
                status.getText());
        assertTrue(status.getText().contains("* Log Message"), status.getText());
    }
}
