package com.caldanix.gsa.common.gui.modelviewer.tree;

/** SKELETON PnlModelViewerTree. */
public class PnlModelViewerTree extends javax.swing.JPanel {
}
