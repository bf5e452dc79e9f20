/*
 * Collects a name for a new Response Manager configuration in a single text field, and rejects the
 * name if it is empty or if a configuration with that name plus ".xml" already exists. A dialog
 * host uses the InterfaceDialogable methods for the title, the button text and validation, then
 * reads the raw name through getConfigurationName.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfigMetadata;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Pnl ask configuration name
 */
public final class PnlAskConfigurationName extends JPanel
    implements InterfaceDialogable
{
    /**
     * Preferred size of the whole panel, 350 by 35, applied at the end of initComponents.
     */
    private static final Dimension DEFAULT_DIMENSIONS = new Dimension(350, 35);

    private static final long serialVersionUID = 1L;
    private JTextField configurationName;

    /**
     * .ctor
     */
    public PnlAskConfigurationName()
    {
        initComponents();
    }

    /**
     * Returns the text as typed, without the .xml suffix that validateControl adds for its
     * existence check.
     */
    public String getConfigurationName()
    {
        return this.configurationName.getText();
    }

    public JComponent getMainControl()
    {
        return this;
    }

    @Override
    public String getPositiveButtonText()
    {
        return "Apply";
    }

    /**
     * Delegates to GuiDataModelFacade, so it reports the GUI's current schema version rather than
     * anything held by this panel.
     */
    public G2SSchemaVersion getSchema()
    {
        return GuiDataModelFacade.getSchemaVersion();
    }

    public String getTitle()
    {
        return "Add a Response Configuration";
    }

    public boolean validateControl()
    {
        if(configurationName.getText().isEmpty())
        {
            DialogFacade.alertError(this, "You must enter a configuration name.  Please try again.", "Missing Required Field");
            return false;
        }
        else if(ResponseManagerConfigMetadata.exists(getConfigurationName().endsWith(".xml") ? getConfigurationName() : getConfigurationName() + ".xml"))
        {
            DialogFacade.alertError(this, "A Response Manager configuration with that name already exists.  Please enter a new name.", "Duplicate Error");
            return false;
        }
        return true;
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        configurationName = new JTextField("<not set>");
        configurationName.setName("Configuration Name : ");
        // Installs a TextFieldConstraints document built from the listed letters, digits, hyphen
        // and underscore, after the constructor has already been given the initial text.
        configurationName.setDocument(new TextFieldConstraints("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-"));

        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{configurationName});
        add(lcp, BorderLayout.CENTER);
        setPreferredSize(DEFAULT_DIMENSIONS);
    }
}
