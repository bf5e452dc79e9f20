package com.caldanix.g2s.scope.gui.main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.g2s.scope.engine.api.ApiManagerFactoryImpl;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerExporter;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerSpike;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.device.communications.PnlSetKeepAlive;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.startup.execution.PnlCustomScriptExecution;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdLogVerb;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import uber.prime.types.APICallResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RGS behind its licence check with a SmartEgm connected: a command sent from its Send Command
 * panel is answered by the EGM, the data model viewer exports the EGM as a SmartEgm config, and a
 * script written for the Tester Toolkit runs in its runner against the EGM.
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
        final CountDownLatch connected = new CountDownLatch(1);
        SmartHostPlatformSingleton.getInstance().addListener(event -> {
            if (event instanceof SmartHostPlatformListener.EgmConnectedEvent)
            {
                egm = ((SmartHostPlatformListener.EgmConnectedEvent) event).getEgm();
                connected.countDown();
            }
        });
        smartEgm = RgsBehindLicenceCheck.startSmartEgm();
        assertTrue(connected.await(20, TimeUnit.SECONDS), "the SmartEgm did not connect to the RGS");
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
    void dataModelExportWritesTheEgmAsSmartEgmConfig() throws Exception
    {
        final Path file = Files.createTempDirectory("dmv").resolve("smart-egm-config.xml");
        final DataModelViewerExporter exporter = new DataModelViewerExporter(
                DataModelViewerSpike.getAsynchronousInstance(GuiDataModelFacade.getSchemaVersion(), true));

        final APICallResult result = exporter.dumpToSmartEgmConfigFile(file.toFile());

        assertFalse(result.isError(), result.getMessage());
        final String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(xml.contains("egm-id=\"" + egm.getEgmId().getValue() + "\""), xml);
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
