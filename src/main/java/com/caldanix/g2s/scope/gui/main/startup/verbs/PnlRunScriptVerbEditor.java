/*
 * Builds a Swing panel where the user picks one custom script definition and turns that choice
 * into a run-script verb. The constructor stores the schema version and a file name to leave out,
 * then initComponents fills a combo box with the CUSTOM SmartHostDefMetadata instances for that
 * version, skipping any whose file name equals that name. If no combo box could be built or it
 * holds no items, the panel shows a red notice and validateControl returns false. consituteVerb
 * reads the selected entry's file name and description into a new RshdRunScriptVerb, and the inner
 * wrapper class supplies each entry's display text.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunScriptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * This is the main content for the Run Script Verb Editor
 */
public final class PnlRunScriptVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl {

    private static final int HEIGHT2 = 125;
    private static final int HGAP = 5;
    private static final long serialVersionUID = 1L;
    private static final int VGAP = 5;
    private static final int WIDTH2 = 400;

    /** For simple testing */
    public static void main(final String[] args) throws Exception {

        new PnlRunScriptVerbEditor(G2SSchemaVersion.getDefault()).executeHarness("Custom Script Selector", WIDTH2, HEIGHT2);
    }

    /** The G2S Specification used */
    private final G2SSchemaVersion schemaVersion;
    /**
     * File name compared with equals against each metadata file name; a match is left out of the
     * combo box.
     */
    private final String scriptFile;
    /**
     * Stays null when the metadata lookup throws or returns an empty collection.
     */
    private JComboBox<ScriptConfigMetadataWrapper> scriptNameField;

    public PnlRunScriptVerbEditor(final G2SSchemaVersion schemaVersion) throws Exception {

        this(schemaVersion, "");

    }

    public PnlRunScriptVerbEditor(final G2SSchemaVersion schemaVersion, String scriptFile) throws Exception {

        this.schemaVersion = schemaVersion;
        this.scriptFile = scriptFile;
        initComponents();

    }

    @Override
    public RshdScriptComponent consituteVerb() {

        // The selection is cast back to the wrapper, whose metadata supplies both the file name
        // and the description for the new verb.
        ScriptConfigMetadataWrapper wrapper = (ScriptConfigMetadataWrapper) scriptNameField.getSelectedItem();

        return new RshdRunScriptVerb(wrapper.getMetadata().getFileName(), wrapper.getMetadata().getDescription());
    }

    public JComponent getMainControl() {

        return this;
    }

    @Override
    public String getPositiveButtonText() {

        return "Apply";
    }

    public int getScriptCount() {

        return this.scriptNameField.getItemCount();
    }

    public String getTitle() {

        return "Select a Custom Script To Run";
    }

    public boolean validateControl() {

        // The null check comes first so getScriptCount is never called on a missing combo box;
        // both cases mean there is nothing to choose.
        if ((this.scriptNameField == null) || (getScriptCount() == 0))
            return false;

        return true;
    }

    private JComboBox<ScriptConfigMetadataWrapper> getScriptNameField() {

        // Remains null unless at least one custom metadata entry exists; if every entry is
        // filtered out, a combo box with zero items is still returned.
        JComboBox<ScriptConfigMetadataWrapper> comboBox = null;
        try {
            // Only CUSTOM script definitions for the schema version given to the constructor are
            // offered.
            final Collection<SmartHostDefMetadata> metaDatas = SmartHostDefMetadata.getInstances(this.schemaVersion, SmartHostScriptType.CUSTOM);
            if (metaDatas.isEmpty() == false) {
                List<ScriptConfigMetadataWrapper> wrappers = new ArrayList<ScriptConfigMetadataWrapper>();
                for (SmartHostDefMetadata metadata : metaDatas) {
                    // Example: with scriptFile "a.xml" and entries for "a.xml" and "b.xml", only
                    // the "b.xml" entry is listed.
                    if (metadata.getFileName().equals(scriptFile) == false) {
                        wrappers.add(new ScriptConfigMetadataWrapper(metadata));
                    }
                }
                comboBox = new JComboBox<ScriptConfigMetadataWrapper>(wrappers.toArray(new ScriptConfigMetadataWrapper[0]));
                comboBox.setName("Custom Script Name : ");
            }
        }
        catch (Exception e) {
        } // do nothing

        return comboBox;
    }

    private void initComponents() {

        setLayout(new BorderLayout());

        final JLabel jlblStatus = new JLabel();
        jlblStatus.setForeground(Color.RED);
        // Must be assigned before the check below, because getScriptCount reads this field.
        this.scriptNameField = getScriptNameField();

        // The panel is still laid out in this case; only the red status text tells the user there
        // is nothing to pick.
        if ((this.scriptNameField == null) || (getScriptCount() == 0)) {

            jlblStatus.setText("There are no supported custom script(s). Select Cancel to close this window");
        }

        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { this.scriptNameField });

        // The status label sits south of the control panel with the 5-pixel gaps, and both go
        // inside one titled border that fills the center.
        add(LayoutHelper.addTitledBorderTo("Custom Script Selection", LayoutHelper.pinToCenterAndSouth(lcp, jlblStatus, PnlRunScriptVerbEditor.VGAP,
                PnlRunScriptVerbEditor.HGAP)), BorderLayout.CENTER);
    }

    /**
     * Display adapter for the combo box: toString yields "description (fileName)", so a
     * description "Reset" with file "reset.xml" shows as "Reset (reset.xml)".
     */
    private class ScriptConfigMetadataWrapper {

        private final SmartHostDefMetadata metadata;

        ScriptConfigMetadataWrapper(SmartHostDefMetadata metadata) {

            this.metadata = metadata;

        }

        @Override
        public String toString() {

            return this.metadata.getDescription() + " (" + this.metadata.getFileName() + ")";
        }

        SmartHostDefMetadata getMetadata() {

            return this.metadata;
        }
    }
}
