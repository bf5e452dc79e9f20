/*
 * Dialog body for saving a component digest under a new name, with a file-name field and a
 * description field. validateControl gates the save: at the first failed check it shows an error
 * and returns false. The title doubles as the positive button text, and the two getters read back
 * what was typed.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.digest;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PnlDigestSaveAs extends JPanel implements InterfaceDialogable {
	private static final Dimension DEFAULT_DIMENSIONS = new Dimension(350, 60);
    private static final long serialVersionUID = 1L;
    private final String title;
    /**
     * Set by initComponents, which the constructor runs, so both fields are non-null once
     * construction ends.
     */
    private JTextField description;
    private JTextField digestFileName;
	
	public PnlDigestSaveAs(final String title) {
        super();
		this.title = title;
        this.initComponents();
	}
	
	public String getDescription() {
		return this.description.getText();
	}
	
	public String getDigestFileName() {
		return this.digestFileName.getText();
	}

    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return this.title;
    }

	public String getTitle() {
		return this.title;
	}

	/**
	 * Checks run in this order: empty name, empty description, then an existing file. The name
	 * gets ".xml" appended unless it already ends with it, so "base" is looked up as "base.xml".
	 * Only empty text fails the first two checks, so a value of spaces alone passes.
	 */
	public boolean validateControl() {
		if (this.digestFileName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must enter a name for the Component Digest File.  Please try again.", "Missing Required Field");
			return false;
		}
		
		if (this.description.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must enter a description for the Component Digest File.  Please try again.", "Missing Required Field");
			return false;
		}		
		
		if (GatComponentDigest.exists(this.getDigestFileName().endsWith(".xml") ? this.getDigestFileName() : this.getDigestFileName() + ".xml")) {
			DialogFacade.alertError(this, "A Component Digest File with that name already exists.  Please enter a new name.", "Duplicate Error");
			return false;			
		}
		
		return true;
	}

    private void initComponents() {
        this.setLayout(new BorderLayout());
		
        this.digestFileName = new JTextField("");
        this.digestFileName.setName("Digest File Name : ");
        this.digestFileName.setDocument(new TextFieldConstraints("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-"));
		
        this.description = new JTextField("");
        this.description.setName("Description : ");
		
		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{this.digestFileName, this.description});
		this.add(lcp, BorderLayout.CENTER);
		
        this.setPreferredSize(DEFAULT_DIMENSIONS);
    }
}
