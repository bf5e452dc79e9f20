/*
 * Builds the dialog body that asks for a new startup or custom script name and, when the current
 * schema's vendor is IGT, also a host type. The constructor stores the script type and target
 * directory and builds the controls at once, so every getter relies on initComponents having run.
 * validateControl rejects an empty name, or one whose .xml file already exists for that script
 * type in the directory. getSmartHostType and getExtendedSchema then report the chosen host type,
 * falling back to the current schema when no host-type chooser was built.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Ask the user for the Algorithm Name.
 * 
 *
 */
public class PnlAskAlgorithmName extends JPanel implements InterfaceDialogable {
    /**
     * Preferred sizes: the taller one fits the name field plus the host-type chooser, the shorter
     * one the name field alone.
     */
    private static final Dimension DIMENSIONS1 = new Dimension(350, 75);
    private static final Dimension DIMENSIONS2 = new Dimension(350, 35);

    private static final long serialVersionUID = 1L;

    /* PRIVATE TO CLASS DATA */
    private JTextField algorithmName;
    private final File directory;
    /**
     * Stays null unless the schema vendor is IGT; getExtendedSchema and getSmartHostType test it
     * for null to tell the two layouts apart.
     */
    private JComboBox<String> extended;
    private JLabel extendedLabel;
    private final SmartHostScriptType scriptType;

    /**
     * Constructor
     */
    public PnlAskAlgorithmName(final SmartHostScriptType scriptType) {
        // With no directory given, the definitions directory for the script type is used, so the
        // duplicate check looks where that type's scripts are stored.
        this(scriptType, SmartHostDefMetadata.getSmartHostDefsDirAsFile(scriptType));
    }

    /**
     * Constructor
     */
    public PnlAskAlgorithmName(final SmartHostScriptType scriptType, final File directory) {
        this.scriptType = scriptType;
        this.directory = directory;

        initComponents();
    }

    public String getAlgorithmName() {
        return algorithmName.getText();
    }

    public String getExtendedSchema() {
        if (extended == null) { return (null); }
        return (String) extended.getSelectedItem();
    }

    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Apply";
    }

    /**
     * Return the Actual GSA schema version.
     */
    public G2SSchemaVersion getSchema() {
        return GuiDataModelFacade.getSchemaVersion();
    }

    /**
     * Get the SmartHostType.
     */
    public SmartHostType getSmartHostType() {
        // Without the host-type chooser the type comes from the current schema version; otherwise
        // it comes from the selected host-type string.
        if (extended == null) { return (SmartHostType.getInstance(getSchema())); }

        return SmartHostType.getInstance((String) extended.getSelectedItem());
    }

    public String getTitle() {
        // Only CUSTOM gets the custom title; every other script type is titled as a startup
        // script.
        if (scriptType == SmartHostScriptType.CUSTOM) {
            return "Add a Custom Script";
        } else {
            return "Add a Startup Script";
        }
    }

    public boolean validateControl() {
        if (algorithmName.getText().isEmpty()) {
            DialogFacade.alertError(this, "You must enter a name for the Startup Algorithm.  Please try again.", "Missing Required Field");
            return (false);
        }

        // Appends .xml unless the name already ends with it, so 'Foo' and 'Foo.xml' both check for
        // Foo.xml; the suffix test is case-sensitive, so 'Foo.XML' is checked as 'Foo.XML.xml'.
        if (SmartHostDefMetadata.exists(scriptType, directory, getAlgorithmName().endsWith(".xml") ? getAlgorithmName()
                : (getAlgorithmName() + ".xml"))) {

            // Any script type other than STARTUP is worded as a custom script in this message.
            String algorithmType = (scriptType == SmartHostScriptType.STARTUP ? "Startup Algorithm" : "Custom Script");
            DialogFacade.alertError(this, "A " + algorithmType + " with that name already exists.  Please enter a new name.", "Duplicate Error");

            return (false);
        }

        return (true);
    }

    /**
     * Create and initialize the components for this class.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        //
        // Create the components
        //
        Dimension dimensions;
        LabeledControlPanel lcp;
        algorithmName = new JTextField("");
        algorithmName.setName("New Algorithm Name : ");
        algorithmName.setDocument(new TextFieldConstraints("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-"));

        // The vendor test ignores case; only a matching vendor gets the second row with the
        // host-type choices and the taller size.
        if (GuiDataModelFacade.getSchemaVersion().getVendor().equalsIgnoreCase("IGT")) {
            extended = new JComboBox<>(new String[]{
                    SmartHostType.CALDANIX_IGT.getValue(), SmartHostType.SBX_DOCUMENTED.getValue(), "SBX-Observed"});
            extended.setName("Host Type : ");
            extended.setVisible(false);

            extendedLabel = new JLabel("Host Type : ");
            extendedLabel.setName(" ");
            extendedLabel.setVisible(false);

            lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{algorithmName, extended});

            add(lcp, BorderLayout.CENTER);
            extended.setVisible(true);
            extendedLabel.setVisible(true);

            dimensions = DIMENSIONS1;
        } else {

            //
            // Ask for Algorithm Name
            //
            lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{algorithmName});

            add(lcp, BorderLayout.CENTER);
            dimensions = DIMENSIONS2;
        }

        setPreferredSize(dimensions);
    }
}
