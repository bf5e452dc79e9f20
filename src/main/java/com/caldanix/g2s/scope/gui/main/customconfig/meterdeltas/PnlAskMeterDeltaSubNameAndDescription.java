/*
 * Collects a name and a description for a new meter delta subscription in a dialog. It refuses to
 * continue until both fields are filled in and the name does not match an existing subscription
 * file. The dialog calls validateControl on the positive button, and callers read the two values
 * through the getters afterwards.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meterdeltas;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PnlAskMeterDeltaSubNameAndDescription extends JPanel implements InterfaceDialogable {
   
	/**
	 * Preferred size of the whole panel, applied at the end of initComponents.
	 */
	private static final Dimension DEFAULT_DIMENSIONS = new Dimension(350, 60);
	private static final long serialVersionUID = 1L;
	
	private JTextField description;
	private JTextField meterSubName;
	
	public PnlAskMeterDeltaSubNameAndDescription() {
		initComponents();
	}
	
	public String getDescription() {
        return description.getText();
    }

	@Override
    public JComponent getMainControl() {
        return this;
    }

    public String getMeterSubName() {
        return meterSubName.getText();
    }
	
	@Override
    public String getPositiveButtonText() {
        return "Continue";
    }
	
	@Override
    public String getTitle() {
        return "Add a Meter Delta Subscription Configuration";
    }
	
	/**
	 * Checks run in order and stop at the first failure, each showing its own error alert: empty
	 * name, then empty description, then an existing subscription. For that last check, the file
	 * name is the entered name with ".xml" appended unless it is already there, so "daily" is
	 * looked up as "daily.xml" and "daily.xml" is looked up unchanged. A description of only
	 * spaces counts as filled in, since isEmpty tests length alone.
	 */
	@Override
    public boolean validateControl() {
        if (meterSubName.getText().isEmpty()) {
            DialogFacade.alertError(this, "You must enter a name for the Meter Delta Subscription.  Please try again.", "Missing Required Field");
            return false;
        } else if (description.getText().isEmpty()) {
            DialogFacade.alertError(this, "You must enter a description for the Meter Delta Subscription.  Please try again.", "Missing Required Field");
            return false;
        } else if (MeterDeltaSubscriptionConfigMetadata.exists(getMeterSubName().endsWith(".xml") ? this.getMeterSubName() : getMeterSubName() + ".xml")) {
            DialogFacade.alertError(this, "A Meter Delta Subscription with that name already exists.  Please enter a new name.", "Duplicate Error");
            return false;
        } else {
        	return true;
        }
    }
	
	/**
	 * Both fields start empty, so validateControl rejects the dialog until the user types into
	 * each.
	 */
	private void initComponents() {
		setLayout(new BorderLayout());
        meterSubName = new JTextField("");
        meterSubName.setName("Meter Delta Subscription Name : ");
        meterSubName.setDocument(new TextFieldConstraints("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-"));
        description = new JTextField("");
        description.setName("Meter Delta Subscription Description : ");

        final LabeledControlPanel lcp = new LabeledControlPanel(
        		FontFacade.STANDARD,
                Color.BLUE,
                new Component[]{meterSubName, description}
        );
        add(lcp, BorderLayout.CENTER);
        setPreferredSize(DEFAULT_DIMENSIONS);
	}
}
