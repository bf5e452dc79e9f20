package com.caldanix.gsa.common.gui.instantmessaging;

/** SKELETON PnlInstantMessageControl. */
public class PnlInstantMessageControl extends javax.swing.JPanel {
}
