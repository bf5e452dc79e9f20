/*
 * Fills a panel with a single "Advanced" text label in its centre; GatChoiceView opens it in a
 * dialog from its Advanced button.
 */
package com.caldanix.rgs.regulator.gat;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GatAdvancedView extends JPanel {

    // =================================================================================================================
    // Public Methods
    // =================================================================================================================

    public GatAdvancedView() {
        setLayout(new BorderLayout(5, 5));
        add(new JLabel("Advanced"), BorderLayout.CENTER);
    }

}
