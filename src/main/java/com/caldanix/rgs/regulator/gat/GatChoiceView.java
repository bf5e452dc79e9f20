/*
 * Presents four icon buttons (Scan, Components, History, Advanced), and each one opens a dialog
 * holding the matching view, with this panel as parent. Scan, Components and Advanced get a
 * freshly constructed view on every press. History first builds four sample GatHistoryDetail
 * entries. Their per-EGM scan results come from the EGMs in RegulatorModel, with states drawn at
 * random, so each opening shows different data.
 */
package com.caldanix.rgs.regulator.gat;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.rgs.regulator.model.RegulatorEgm;
import com.caldanix.rgs.regulator.model.RegulatorModel;
import com.caldanix.rgs.regulator.util.DialogUtil;
import com.caldanix.rgs.regulator.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jiconfont.icons.font_awesome.FontAwesome;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

public class GatChoiceView extends JPanel {
    // =================================================================================================================
    // Constants
    // =================================================================================================================

    static Font TITLE_FONT = FontFacade.BIG_BOLD_ITALIC;

    // =================================================================================================================
    // Public Methods
    // =================================================================================================================

    public GatChoiceView() {
        JButton          scans       = new JButton(ImageUtil.buildIcon(FontAwesome.BARCODE, 64));
                         // Action listeners run on the Swing event thread, so each press builds
                         // and shows a new GatScanView dialog there.
                         scans.addActionListener(event -> doShowGatScans());
        JPanel           scanPanel   = createButtonLabel("Scan", scans);
        JButton          componentsButton = new JButton(ImageUtil.buildIcon(FontAwesome.MICROCHIP, 64));
                         componentsButton.addActionListener(event -> doShowComponents());
        JPanel           componentsPanel = createButtonLabel("Components", componentsButton);
        JButton          history     = new JButton(ImageUtil.buildIcon(FontAwesome.HISTORY, 64));
                         history  .addActionListener(event -> doShowGatHistory());
        JPanel           historyPanel= createButtonLabel("History", history);
        JButton          advanced    = new JButton(ImageUtil.buildIcon(FontAwesome.COGS, 64));
                         advanced.addActionListener(event -> doShowGatAdvanced());
        JPanel           advancedPanel = createButtonLabel("Advanced", advanced);
        // One row of four equal cells, filled left to right in the order Scan, Components,
        // History, Advanced.
        JPanel           gridLayout    = new JPanel(new GridLayout(1, 4));
                         gridLayout.add(LayoutHelper.pinToCenter(scanPanel));
                         gridLayout.add(LayoutHelper.pinToCenter(componentsPanel));
                         gridLayout.add(LayoutHelper.pinToCenter(historyPanel));
                         gridLayout.add(LayoutHelper.pinToCenter(advancedPanel));
                         gridLayout.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        setLayout(new BorderLayout(5, 5));
        add(gridLayout, BorderLayout.CENTER);
    }

    /**
     * Returns a new panel with the centred title in TITLE_FONT in NORTH and the button in CENTER
     * below it.
     */
    JPanel createButtonLabel(final String title, final JButton button) {
        JLabel           label      = new JLabel(title);
                         label.setHorizontalAlignment(SwingConstants.CENTER);
                         label.setFont(TITLE_FONT);
        JPanel           panel      = new JPanel(new BorderLayout());
                             panel.add(label, BorderLayout.NORTH);
                             panel.add(button, BorderLayout.CENTER);
        return panel;
    }

    void                doShowComponents() {
        DialogUtil.showDialog("Components", this, new GatComponentView());
    }

    void                doShowGatAdvanced() {
        DialogUtil.showDialog("Advanced", this, new GatAdvancedView());
    }

    /**
     * The history list is rebuilt on every press, so its random scan states differ between
     * openings.
     */
    void                doShowGatHistory() {
        Collection<GatHistoryDetail>        historyDetails = createHistories();

        DialogUtil.showDialog("History", this, new GatHistoryView(historyDetails));
    }

    void                doShowGatScans() {
        DialogUtil.showDialog("GAT Scans",  this, new GatScanView());
    }

    /**
     * A full scan takes every EGM that getEgms returns, in the order returned.
     */
    private List<GatScanDetail>        createFullScanDetails(final boolean complete) {
        return createScanDetails(RegulatorModel.getInstance().getEgms(), complete);
    }

    private Collection<GatHistoryDetail>        createHistories() {
        // The four entries get relative offsets passed to DateUtil.parseDate. The three
        // "Completed" ones use complete=true, so their EGMs end only PASSED or FAILED. The last,
        // "In Progress", uses complete=false, so its EGMs can also be queued, complete or in
        // error.
        Collection<GatHistoryDetail>            result = CollectionUtil.newArrayList("result");

        result.add(new GatHistoryDetail(DateUtil.parseDate("-1 day"), "Full Scan", "Completed", createFullScanDetails(true))); //$NON-NLS-2$//$NON-NLS-1$
        result.add(new GatHistoryDetail(DateUtil.parseDate("-10 hours"), "Quick Scan", "Completed", createQuickScanDetails(true))); //$NON-NLS-2$//$NON-NLS-1$
        result.add(new GatHistoryDetail(DateUtil.parseDate("-12 hours"), "Task-1", "Completed", createQuickScanDetails(true))); //$NON-NLS-2$//$NON-NLS-1$
        result.add(new GatHistoryDetail(DateUtil.parseDate("-10 minutes"), "Full Scan", "In Progress", createFullScanDetails(false))); //$NON-NLS-2$//$NON-NLS-1$

        return result;
    }

    private List<GatScanDetail>        createQuickScanDetails(final boolean complete) {
        List<RegulatorEgm>            egms = RegulatorModel.getInstance().getEgms();

        // Shuffling before taking the sub-list is what makes the sample random; without it the
        // same leading EGMs would be picked every time. With 10 EGMs all 10 are used, and with 40
        // a random 25.
        Collections.shuffle(egms);

        // a quick scan covers at most 25 randomly chosen EGMs
        return createScanDetails(egms.subList(0, Math.min(25, egms.size())), complete);
    }

    /**
     * Wraps each EGM in a new GatScanDetail, then draws one number per detail from
     * RandomUtil.nextInt(100) and picks its state and result text by thresholds.
     */
    private List<GatScanDetail>        createScanDetails(final Collection<RegulatorEgm> egms, final boolean complete) {
        List<GatScanDetail>        result = egms.stream()
                                                   .map(GatScanDetail::new)
                                                   .collect(Collectors.toList());

        result.forEach((scanDetail) -> {
            int                    value = RandomUtil.nextInt(100);

            if (complete) {
                // Complete scans can only pass or fail: a draw of 94 gives PASSED, 95 gives
                // FAILED.
                scanDetail.update(value < 95 ? VerifyState.PASSED : VerifyState.FAILED, "<result>"); //$NON-NLS-1$
            } else if (value < 10) {
                scanDetail.update(VerifyState.QUEUED, ""); //$NON-NLS-1$
            } else if (value < 25) {
                scanDetail.update(VerifyState.COMPLETE, "<result>"); //$NON-NLS-1$
            } else if (value < 28) {
                scanDetail.update(VerifyState.ERROR, ""); //$NON-NLS-1$
            } else {
                scanDetail.update(value < 95 ? VerifyState.PASSED : VerifyState.FAILED, "<result>"); //$NON-NLS-1$
            }
        });

        return result;
    }
}
