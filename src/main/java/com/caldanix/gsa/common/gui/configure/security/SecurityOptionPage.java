package com.caldanix.gsa.common.gui.configure.security;

/** SKELETON SecurityOptionPage. */
public class SecurityOptionPage extends javax.swing.JPanel {
}
