package com.caldanix.gsa.common.gui.device.smartcard;

/** SKELETON PnlSmartCardEditor. */
public class PnlSmartCardEditor extends javax.swing.JPanel {
}
