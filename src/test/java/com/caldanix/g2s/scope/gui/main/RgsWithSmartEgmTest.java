package com.caldanix.g2s.scope.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

import java.awt.Component;
import java.awt.Container;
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
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        RgsBehindLicenceCheck.startForTests();
        smartEgm = RgsBehindLicenceCheck.startConnectedSmartEgm(connected -> egm = connected);
    }

    @AfterAll
    static void stopEgm()
    {
        if (smartEgm != null)
        {
            smartEgm.destroy();
        }
    }

    @Test
    void commandSentFromItsPanelIsAnsweredByTheEgm() throws Exception
    {
        final AbstractDevice comms = egm.getAllDevices(DeviceClass.COMMUNICATIONS).iterator().next();
        final BlockingQueue<String> inbound = new ArrayBlockingQueue<>(100);
        egm.getCommsManager().addListener(command -> inbound.offer(command.getQualifiedCommandName()));

        final PnlSetKeepAlive panel = new PnlSetKeepAlive(comms);
        panel.getMainControl();
        panel.issueCommandAsync(GuiDataModelFacade.getSchemaVersion(), ApiManagerFactoryImpl.newInstance(), egm.getEgmId(),
                comms, "communications.setKeepAliveAck");

        String name;
        do
        {
            name = inbound.poll(15, TimeUnit.SECONDS);
        }
        while (name != null && !"communications.setKeepAliveAck".equals(name));
        assertTrue("communications.setKeepAliveAck".equals(name), "no setKeepAliveAck from the EGM");
    }

    @Test
    void startupScriptRunsToItsEndAndBringsTheEgmOnLine() throws Exception
    {
        awaitOnLine();
    }

    @Test
    void sendCommandTileListsEveryDeviceOfTheEgmWithItsCommands() throws Exception
    {
        final JTable devices = deviceTable();
        for (final String deviceClass : new String[] { "G2S_cabinet", "G2S_communications", "G2S_eventHandler",
                "G2S_meters", "G2S_noteAcceptor", "G2S_printer", "G2S_voucher", "G2S_handpay" })
        {
            selectRow(devices, deviceClass);
        }
        final String config = new String(RgsWithSmartEgmTest.class.getResourceAsStream("/smartegm-config.xml").readAllBytes(),
                StandardCharsets.UTF_8);
        assertEquals(config.split("<device ").length - 1, devices.getRowCount());
        selectRow(devices, "G2S_cabinet");
        selectRow(commandTable(), "getCabinetStatus");
        selectRow(devices, "G2S_meters");
        selectRow(commandTable(), "getMeterInfo");
    }

    @Test
    void getDescriptorIsSentFromItsPanelAndAnswered() throws Exception
    {
        assertEquals("communications.descriptorList", sendFromPanel("G2S_communications", "getDescriptor",
                "communications.descriptorList"));
    }

    @Test
    void cabinetAndMetersCommandsAreSentFromTheirPanelsAndAnswered() throws Exception
    {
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
        awaitOnLine();
        final BlockingQueue<String> inbound = new ArrayBlockingQueue<>(100);
        egm.getCommsManager().addListener(c -> inbound.offer(c.getQualifiedCommandName()));
        selectRow(deviceTable(), deviceClass);
        selectRow(commandTable(), command);
        final AbstractButton send = button(tile(), "Send Selected Command");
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
        SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
        String name;
        do
        {
            name = inbound.poll(15, TimeUnit.SECONDS);
        }
        while (name != null && !response.equals(name));
        return name;
    }

    /** Waits up to 30 s for the start-up script to bring the EGM on-line. */
    private static void awaitOnLine() throws Exception
    {
        final long end = System.currentTimeMillis() + 30_000;
        while (egm.getCommsDevice().getCommsState() != CommunicationsState.ONLINE && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        assertEquals(CommunicationsState.ONLINE, egm.getCommsDevice().getCommsState());
    }

    private static PnlDeviceTile tile() throws Exception
    {
        return waitFor(() -> find(G2SScopeMainBrowser.getFrame(), PnlDeviceTile.class));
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
        return waitFor(() -> {
            final java.util.List<JTable> tables = new java.util.ArrayList<>();
            collect(tile, JTable.class, tables);
            return tables.stream().filter(t -> t.getColumnCount() > 0 && firstColumn.equals(t.getColumnName(0)))
                    .findFirst().orElse(null);
        });
    }

    /** Selects the row whose first cell is the value, waiting up to 20 s for it to be listed. */
    private static void selectRow(final JTable table, final String value) throws Exception
    {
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
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
    }

    private static AbstractButton button(final Container container, final String text)
    {
        final java.util.List<AbstractButton> buttons = new java.util.ArrayList<>();
        collect(container, AbstractButton.class, buttons);
        return buttons.stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    private static <T> T find(final Container container, final Class<T> type)
    {
        final java.util.List<T> found = new java.util.ArrayList<>();
        collect(container, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> void collect(final Container container, final Class<T> type, final java.util.List<T> found)
    {
        for (final Component c : container.getComponents())
        {
            if (type.isInstance(c))
            {
                found.add(type.cast(c));
            }
            if (c instanceof Container)
            {
                collect((Container) c, type, found);
            }
        }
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
                    throw new IllegalStateException(e);
                }
            });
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
        final CaldaNixSmartHostDef script = new CaldaNixSmartHostDef(
                Files.createTempDirectory("ttk").resolve("log-script.xml").toString(), "Log script",
                SmartHostType.CALDANIX_GSA, SmartHostScriptType.CUSTOM);
        script.getHostScript().add(new RshdLogVerb("INFO", "hello from the tester toolkit"));
        final PnlCustomScriptExecution runner = new PnlCustomScriptExecution(script, egm, () -> false);

        final Field start = PnlCustomScriptExecution.class.getDeclaredField("jbStart");
        start.setAccessible(true);
        SwingUtilities.invokeAndWait(((JButton) start.get(runner))::doClick);

        final JTextComponent status = findTextPane(runner);
        final long end = System.currentTimeMillis() + 15_000;
        while (!status.getText().contains("Script has finished") && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        assertTrue(status.getText().contains("Script has finished with result: MarlieEngineResult( error=false"),
                status.getText());
        assertTrue(status.getText().contains("* Log Message"), status.getText());
    }

    private static JTextComponent findTextPane(final Container container)
    {
        for (final Component c : container.getComponents())
        {
            if (c instanceof FormattedTextPane)
            {
                return (JTextComponent) c;
            }
            if (c instanceof Container)
            {
                final JTextComponent found = findTextPane((Container) c);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
