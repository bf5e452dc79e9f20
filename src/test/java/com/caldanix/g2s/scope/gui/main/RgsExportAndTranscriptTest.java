package com.caldanix.g2s.scope.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.caldanix.g2s.scope.gui.main.SwingDriver.find;
import static com.caldanix.g2s.scope.gui.main.SwingDriver.inDialog;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.g2s.scope.gui.main.dmv.DataModelViewerControlFactory;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.gui.modelviewer.tree.PnlModelSplitViewer;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2Viewer;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepositoryFactoryImpl;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RGS behind its licence check with a SmartEgm connected: the data model viewer's export button
 * writes the EGM as a SmartEgm config, which SmartEgmMain loads with the EGM's hosts and devices and
 * runs, and the scope writes a file transcript of its G2S messages, which opens in the Transcript Viewer.
 */
class RgsExportAndTranscriptTest
{
    private static Process smartEgm;
    private static CoreSmartHostEgm egm;

    @BeforeAll
    static void startRgsAndEgm() throws Exception
    {
        // Without a display the whole class is skipped, since the RGS and its dialogs need real
        // windows.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        // The transcript directory is set before the RGS starts, and the second test looks for the
        // scope's transcript file under it.
        FileTranscriptManagerConfig.getInstance().setDirectory(Files.createTempDirectory("rgs-transcripts").toFile());
        RgsBehindLicenceCheck.startForTests();
        // The callback stores the connected EGM in a static field that both tests read; the
        // returned process is the running SmartEgm.
        smartEgm = RgsBehindLicenceCheck.startConnectedSmartEgm(connected -> egm = connected);
    }

    @AfterAll
    static void stopEgm()
    {
        // This is null when the class was skipped or start-up failed; the export test replaces the
        // process, so this stops the latest one.
        if (smartEgm != null)
        {
            smartEgm.destroy();
        }
    }

    @Test
    void exportButtonOfTheDataModelViewerWritesTheEgmAsSmartEgmConfig() throws Exception
    {
        final ModelRepository model = ModelRepositoryFactoryImpl.newInstance().getModelRepository();
        // Waits up to 30 s for the viewer to show the EGM. On timeout it falls through without
        // failing, and the export's own assertions then fail.
        final long end = System.currentTimeMillis() + 30_000;
        while (!shownInViewer(model) && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        // A fresh directory, because its parent is later the restarted SmartEgm's working
        // directory, where smartegm.log is read on failure.
        final File file = Files.createTempDirectory("dmv").resolve("smart-egm-config.xml").toFile();
        final AtomicReference<AbstractButton> export = new AtomicReference<>();
        // The control is built and searched on the event thread; the export button is matched
        // through ButtonFacade, not by its label.
        SwingUtilities.invokeAndWait(() -> export.set(find(new DataModelViewerControlFactory(true).getInstance(),
                AbstractButton.class, b -> ButtonFacade.isMatch(b, PnlModelSplitViewer.EXPORT_BUTTON))));
        assertNotNull(export.get(), "the data model viewer has no export button");

        // The chooser and then the confirmation pane are modal, so they are answered from a pool
        // thread while the click waits in each one.
        final CompletableFuture<String> done = CompletableFuture.supplyAsync(() -> {
            inDialog(JFileChooser.class, chooser -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
                return null;
            });
            return inDialog(JOptionPane.class, pane -> {
                // The confirmation's dialog title is the value checked after the click.
                final String title = ((JDialog) SwingUtilities.getWindowAncestor(pane)).getTitle();
                pane.setValue(JOptionPane.OK_OPTION);
                return title;
            });
        });
        // invokeLater, not invokeAndWait: the click does not return while its modal chooser is
        // open.
        SwingUtilities.invokeLater(export.get()::doClick);

        // Waits up to 30 s for both dialogs to be answered.
        assertEquals("SmartEgm config file created.", done.get(30, TimeUnit.SECONDS));
        assertTrue(Files.readString(file.toPath()).contains("egm-id=\"" + egm.getEgmId().getValue() + "\""));

        // SmartEgmMain's loader reads the export with the EGM's hosts and devices.
        final SmartEgmConfig loaded = new XmlEgmConfigurator().load(file, "http://localhost/").iterator().next();
        assertEquals(egm.getEgmId(), loaded.getEgmId());
        assertTrue(loaded.getBindUrl().endsWith("/SmartEGM/api-services/G2SAPI"), loaded.getBindUrl());
        assertTrue(loaded.getHost(HostId.ONE).getUrl().endsWith("/RGS/api-services/G2SAPI"), loaded.getHost(HostId.ONE).getUrl());
        assertEquals(names(egm.getAllDevices()), names(loaded.getDevices()));
        assertTrue(loaded.getDevice(DeviceClass.CABINET, HostId.ONE).getDeviceStatus().isHostEnabled());

        // SmartEgmMain runs the export in place of the EGM it was taken from, and the RGS brings it on-line.
        final BlockingQueue<TranscriptableMessage> comms = new LinkedBlockingQueue<>();
        // The listener is added before the old process is stopped, so no communications message
        // from the restarted EGM is missed.
        Transcript2EngineImplFacade.getEngine().addListener(1L, message -> {
            if ("communications".equals(message.getCommandClass()))
            {
                comms.add(message);
            }
        });
        smartEgm.destroy();
        // Waits up to 10 s for the old SmartEgm to exit; the result is not checked.
        smartEgm.waitFor(10, TimeUnit.SECONDS);
        smartEgm = SmartHostTestServices.startSmartEgm(file.getParentFile(), file);
        boolean onLine = false;
        // Each poll waits up to 60 s. The loop ends at a setCommsState that comes after a
        // commsOnLine, or with null after a 60 s silence. A setCommsState before any commsOnLine
        // is skipped.
        TranscriptableMessage message = comms.poll(60, TimeUnit.SECONDS);
        while (message != null && !(onLine && message.isCommand("communications.setCommsState")))
        {
            onLine |= message.isCommand("communications.commsOnLine");
            message = comms.poll(60, TimeUnit.SECONDS);
        }
        // On failure, the message carries the restarted SmartEgm's log from the export's
        // directory.
        assertNotNull(message, "the EGM of the export did not come on-line: "
                + Files.readString(file.toPath().resolveSibling("smartegm.log")));
    }

    /** Once the start-up has run, the viewer shows the EGM's host, each of its devices and the cabinet's status. */
    private static boolean shownInViewer(final ModelRepository model)
    {
        // Each device gives a notation fragment; a cabinet with id 1 gives ".cabinet[1].".
        final List<String> shown = egm.getAllDevices().stream()
                .map(d -> "." + d.getDeviceClass().getElementName() + "[" + d.getDeviceId().getValue() + "].")
                .collect(Collectors.toList());
        shown.add(".host-index-1.hostLocation");
        shown.add(".cabinet[1].status.hostEnabled");
        // Every fragment must occur in some notation of the repository, which is read again on
        // each poll.
        return shown.stream().allMatch(s -> Arrays.stream(model.getAllModelNotations()).anyMatch(n -> n.contains(s)));
    }

    private static List<String> names(final Collection<AbstractDevice> devices)
    {
        // Sorted display names, so the two lists compare regardless of order; duplicates are kept.
        return devices.stream().map(AbstractDevice::toDisplayable).sorted().collect(Collectors.toList());
    }

    @Test
    void theScopesFileTranscriptOpensInTheViewer() throws Exception
    {
        // The transcript file may not exist yet; this polls for up to 10 s.
        final long end = System.currentTimeMillis() + 10_000;
        while (FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager().getFile() == null
                && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
        }
        // If it is still null after the wait, the test fails with the message below.
        final File file = FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager().getFile();
        assertNotNull(file, "the scope wrote no file transcript");

        // Transcript Viewer (menu), Open Transcript...
        SwingUtilities.invokeAndWait(G2SScopeMainBrowser.getFrame()::performTranscriptViewer);
        final AtomicReference<PnlTranscript2Viewer> viewer = new AtomicReference<>();
        // If more than one viewer is showing, the last one listed is used.
        for (final Window w : Window.getWindows())
        {
            if (w instanceof PnlTranscript2Viewer && w.isShowing())
            {
                viewer.set((PnlTranscript2Viewer) w);
            }
        }
        final AbstractButton open = find(viewer.get(), AbstractButton.class, b -> "Open Transcript...".equals(b.getText()));
        final CompletableFuture<Object> done = CompletableFuture.supplyAsync(() -> inDialog(JFileChooser.class, chooser -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        }));
        // invokeLater, because the click waits in the modal chooser.
        SwingUtilities.invokeLater(open::doClick);
        done.get(30, TimeUnit.SECONDS);
        // An empty task on the event thread, so events queued by the open have run before the list
        // is read.
        SwingUtilities.invokeAndWait(() -> { });

        final List<TranscriptableMessage> listed = viewer.get().getTranscript().getMessages();
        assertTrue(listed.stream().anyMatch(t -> "communications.commsOnLine".equals(t.getQualifiedCommandName())),
                "no commsOnLine in the transcript");
        // Disposed on the event thread so later lookups of showing windows do not find it.
        SwingUtilities.invokeAndWait(viewer.get()::dispose);
    }
}
