package com.caldanix.gsa.common.gui.modelviewer.snapshot;

/** SKELETON PnlModelViewerCompareSnapshots. */
public class PnlModelViewerCompareSnapshots extends javax.swing.JPanel {
}
