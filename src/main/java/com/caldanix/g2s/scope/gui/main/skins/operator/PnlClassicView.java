/*
 * Builds a tabbed operator panel with a row of four stock buttons above four tabs: engine control
 * over a transcript, the data model viewer, the device command tile over a second transcript, and
 * voucher database management over voucher history. Every button reports clicks to the listener
 * handed to the constructor, not to this panel, whose own actionPerformed does nothing. Both
 * transcript panels are added as listeners of the shared TranscriptProcessor. Construction reads
 * the schema version from GuiDataModelFacade and the transcript line count from ConfigOptions, and
 * takes the device tile from its shared getInstance.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerSpike;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.database.voucher.PnlVoucherDatabaseManagement;
import com.caldanix.g2s.scope.gui.main.database.voucher.VoucherDatabaseManagementImpl;
import com.caldanix.g2s.scope.gui.main.device.PnlDeviceTile;
import com.caldanix.g2s.scope.gui.main.engine.PnlEngineControl;
import com.caldanix.g2s.scope.gui.main.voucher.PnlVoucherHistoryTile;
import com.caldanix.gsa.common.gui.modelviewer.tree.PnlModelSplitViewer;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessor;
import com.caldanix.gsa.common.gui.transcript.gsa.PnlGSATranscript;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

@Deprecated
public final class PnlClassicView extends JPanel implements ActionListener {

    /**
     * Stock button id for the "Custom Config" button; the other three buttons pass their ids
     * inline.
     */
    private static final int BUTTON_CUSTOM_CONFIG = 174;

    /**
     * Preferred sizes are applied only to the engine panel, the model viewer and the first
     * transcript; the send and voucher tabs keep their components' own sizing.
     */
    private static final Dimension DMV_PREFERRED_SIZE    = new Dimension(600, 200);
    private static final Dimension ENGINE_PREFERRED_SIZE = new Dimension(200, 200);

    private static final long serialVersionUID = 1L;

    private static final Dimension TRANSCRIPT_PREFERRED_SIZE = new Dimension(200, 400);

    @Deprecated
    public PnlClassicView(final ActionListener al) {
        initComponents(al);
    }

    /**
     * Left empty: button events go to the constructor's listener, so this panel consumes no events
     * itself.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
    }

    private void initComponents(final ActionListener al) {
        setLayout(new BorderLayout());

        // Wraps the engine/transcript split so the "Engine" tab holds a single component.
        final JPanel debugPanel = new JPanel(new BorderLayout());
        final PnlEngineControl engine = new PnlEngineControl(GuiDataModelFacade.getSchemaVersion());
        final PnlModelSplitViewer dmv = new PnlModelSplitViewer(DataModelViewerSpike.getAsynchronousInstance(
                GuiDataModelFacade.getSchemaVersion(), true).getModelRepository());
        // Two transcript panels are built because a Swing component can sit in only one container,
        // and each split pane needs its own transcript.
        final PnlGSATranscript transcript = new PnlGSATranscript(ConfigOptions.getConfig().getG2sTranscriptLines(), true,
                true);
        // Registering with the shared processor is how this panel is fed; each registration made
        // here is never removed by this class.
        TranscriptProcessor.getProcessor().addListener(transcript);
        // The tile is a shared instance, so adding it to a split pane here moves it out of any
        // container it was already in.
        final PnlDeviceTile sendPanel = PnlDeviceTile.getInstance();

        final PnlGSATranscript transcript2 = new PnlGSATranscript(ConfigOptions.getConfig().getG2sTranscriptLines(),
                true, true);
        TranscriptProcessor.getProcessor().addListener(transcript2);

        final PnlVoucherHistoryTile voucherHistory = new PnlVoucherHistoryTile(10);

        final PnlVoucherDatabaseManagement voucherDatabase = new PnlVoucherDatabaseManagement(
                GuiDataModelFacade.getSchemaVersion(), new VoucherDatabaseManagementImpl());

        // Both transcripts carry the same title, so the tab they sit in tells them apart.
        engine.setBorder(new TitledBorder("The Engine"));
        dmv.setBorder(new TitledBorder("The DMV"));
        transcript.setBorder(new TitledBorder("The Transcript"));
        transcript2.setBorder(new TitledBorder("The Transcript"));
        sendPanel.setBorder(new TitledBorder("Send Commands"));
        voucherDatabase.setBorder(new TitledBorder("Voucher Database"));
        voucherHistory.setBorder(new TitledBorder("Voucher History"));

        engine.setPreferredSize(ENGINE_PREFERRED_SIZE);
        dmv.setPreferredSize(DMV_PREFERRED_SIZE);
        transcript.setPreferredSize(TRANSCRIPT_PREFERRED_SIZE);

        // With engine at 200 and transcript at 400 preferred height, the split starts weighted
        // toward the transcript.
        debugPanel.add(LayoutHelper.makeVerticalSplitPane(engine, transcript), BorderLayout.CENTER);

        // Each button gets the caller's listener, so the caller decides what each of the four
        // actions does.
        final ButtonPanel buttons = LayoutHelper.makeButtonPanel(new Component[] {
                ButtonFacade.getStockButtonById(112, al, "Configure Demo"),
                ButtonFacade.getStockButtonById(155, al, "About Demo"),
                ButtonFacade.getStockButtonById(162, al, "Player Database"),
                ButtonFacade.getStockButtonById(BUTTON_CUSTOM_CONFIG, al, "Custom Config") });

        final JTabbedPane tabs = new JTabbedPane();
        tabs.add("Engine", debugPanel);
        tabs.add("DMV", dmv);
        tabs.add("Send Command", LayoutHelper.makeVerticalSplitPane(sendPanel, transcript2));
        tabs.add("Vouchers", LayoutHelper.makeVerticalSplitPane(voucherDatabase, voucherHistory));

        // Buttons sit above the tabs, so they stay visible whichever tab is selected.
        add(buttons, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
    }
}
