/*
 * Shows a meter delta subscription's metadata in a titled form. When applyChanges is called, it
 * writes the edited description, author and version back to the metadata object. The file name and
 * G2S schema version are displayed but disabled, so they cannot be edited and are never written
 * back.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meterdeltas;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PnlMeterDeltaSubscriptionConfigMetadata extends JPanel {
    
	private static final long serialVersionUID = 1L;
	
	private JTextField author;
    private final MeterDeltaSubscriptionConfigMetadata config;
    private JTextField description;
    /**
     * Holds the metadata's own version string, labelled "Version : "; the G2S schema version is a
     * separate, read-only field.
     */
    private JTextField g2sVersion;
    
    public PnlMeterDeltaSubscriptionConfigMetadata(final MeterDeltaSubscriptionConfigMetadata config) {
        this.config = config;
        initComponents();
    }
    
    /**
     * Edits stay in the text fields until this copies them into config.
     */
    public void applyChanges() {
        config.setAuthor(author.getText());
        config.setDescription(description.getText());
        config.setVersion(g2sVersion.getText());
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        final JTextField fileName = LayoutHelper.getNamedTextField("File Name : ", config.getFileName());
        fileName.setEnabled(false);
        // Disabled fields use black text so they read like the editable ones instead of appearing
        // greyed out.
        fileName.setDisabledTextColor(Color.black);
        description = LayoutHelper.getNamedTextField("Description : ", config.getDescription());
        author = LayoutHelper.getNamedTextField("Author : ", config.getAuthor());
        g2sVersion = LayoutHelper.getNamedTextField("Version : ", config.getVersion());
        final JTextField schema = LayoutHelper.getNamedTextField("G2S Version : ", config.getSchemaVersion().toDisplayable());
        schema.setEnabled(false);
        schema.setDisabledTextColor(Color.black);

        final LabeledControlPanel lcp = new LabeledControlPanel(
        		FontFacade.STANDARD,
                Color.BLUE,
                new Component[]{description, author, g2sVersion, fileName, schema}
        );
        add(LayoutHelper.addTitledBorderTo("Meter Delta Subscription Component", lcp), BorderLayout.CENTER);
    }
}
