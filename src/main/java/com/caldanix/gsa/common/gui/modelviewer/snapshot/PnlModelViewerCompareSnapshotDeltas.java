package com.caldanix.gsa.common.gui.modelviewer.snapshot;

/** SKELETON PnlModelViewerCompareSnapshotDeltas. */
public class PnlModelViewerCompareSnapshotDeltas extends javax.swing.JPanel {
}
