package com.caldanix.g2s.scope.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.caldanix.g2s.scope.gui.main.SwingDriver.find;
import static com.caldanix.g2s.scope.gui.main.SwingDriver.inDialog;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.g2s.scope.gui.main.dmv.DataModelViewerControlFactory;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2Viewer;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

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
 * writes the EGM as a SmartEgm config, and the scope writes a file transcript of its G2S messages,
 * which opens in the Transcript Viewer.
 */
class RgsExportAndTranscriptTest
{
    private static Process smartEgm;
    private static CoreSmartHostEgm egm;

    @BeforeAll
    static void startRgsAndEgm() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        FileTranscriptManagerConfig.getInstance().setDirectory(Files.createTempDirectory("rgs-transcripts").toFile());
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
    void exportButtonOfTheDataModelViewerWritesTheEgmAsSmartEgmConfig() throws Exception
    {
        final File file = Files.createTempDirectory("dmv").resolve("smart-egm-config.xml").toFile();
        final AtomicReference<AbstractButton> export = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> export.set(find(new DataModelViewerControlFactory(true).getInstance(),
                AbstractButton.class, b -> ButtonFacade.isMatch(b, 137))));
        assertNotNull(export.get(), "the data model viewer has no export button");

        final CompletableFuture<String> done = CompletableFuture.supplyAsync(() -> {
            inDialog(JFileChooser.class, chooser -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
                return null;
            });
            return inDialog(JOptionPane.class, pane -> {
                final String title = ((JDialog) SwingUtilities.getWindowAncestor(pane)).getTitle();
                pane.setValue(JOptionPane.OK_OPTION);
                return title;
            });
        });
        SwingUtilities.invokeLater(export.get()::doClick);

        assertEquals("SmartEgm config file created.", done.get(30, TimeUnit.SECONDS));
        assertTrue(Files.readString(file.toPath()).contains("egm-id=\"" + egm.getEgmId().getValue() + "\""));
    }

    @Test
    void theScopesFileTranscriptOpensInTheViewer() throws Exception
    {
        final long end = System.currentTimeMillis() + 10_000;
        while (FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager().getFile() == null
                && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
        }
        final File file = FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager().getFile();
        assertNotNull(file, "the scope wrote no file transcript");

        // Transcript Viewer (menu), Open Transcript...
        SwingUtilities.invokeAndWait(G2SScopeMainBrowser.getFrame()::performTranscriptViewer);
        final AtomicReference<PnlTranscript2Viewer> viewer = new AtomicReference<>();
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
        SwingUtilities.invokeLater(open::doClick);
        done.get(30, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { });

        final List<TranscriptableMessage> listed = viewer.get().getTranscript().getMessages();
        assertTrue(listed.stream().anyMatch(t -> "communications.commsOnLine".equals(t.getQualifiedCommandName())),
                "no commsOnLine in the transcript");
        SwingUtilities.invokeAndWait(viewer.get()::dispose);
    }
}
