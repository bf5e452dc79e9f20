/*
 * Shows the metadata of one event subscription in a titled form and writes edits back to that
 * metadata object. Description, author and version can be edited; the file name and schema version
 * are shown disabled but readable, with black text. Nothing reaches the metadata object until
 * applyChanges copies the three editable fields into it.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.events;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class PnlEventSubscriptionConfigMetadata extends JPanel {

    private static final long serialVersionUID = 1L;

    private JTextField author;

    private final EventSubscriptionConfigMetadata config;

    private JTextField description;

    private JTextField g2sVersion;

    public PnlEventSubscriptionConfigMetadata(final EventSubscriptionConfigMetadata config) {
        this.config = config;
        initComponents();
    }

    /**
     * Copies only the three editable fields. The disabled file name and schema fields are never
     * written back.
     */
    public void applyChanges() {
        this.config.setAuthor(this.author.getText());
        this.config.setDescription(this.description.getText());
        // This field holds the subscription's own version string from getVersion, not the schema
        // version shown in the disabled field.
        this.config.setVersion(this.g2sVersion.getText());
    }

    private void initComponents() {

        setLayout(new BorderLayout());

        JTextField fileName = LayoutHelper.getNamedTextField("File Name : ",
            this.config.getFileName());
        fileName.setEnabled(false);
        // Disabled fields normally draw grey text; black keeps the value readable while preventing
        // edits.
        fileName.setDisabledTextColor(Color.black);

        this.description = LayoutHelper.getNamedTextField("Description : ",
            this.config.getDescription());
        this.author = LayoutHelper.getNamedTextField("Author : ", this.config.getAuthor());
        this.g2sVersion = LayoutHelper.getNamedTextField("Version : ", this.config.getVersion());

        JTextField schema = LayoutHelper.getNamedTextField("G2S Version : ", this.config
            .getSchemaVersion().toDisplayable());
        schema.setEnabled(false);
        schema.setDisabledTextColor(Color.black);

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
            new Component[]{this.description, this.author, this.g2sVersion, fileName, schema});

        add(LayoutHelper.addTitledBorderTo("Event Subscription", lcp), BorderLayout.CENTER);
    }

}
