package com.caldanix.gsa.common.gui.modelviewer.tree;

/** SKELETON PnlModelSplitViewer. */
public class PnlModelSplitViewer extends javax.swing.JPanel {
}
