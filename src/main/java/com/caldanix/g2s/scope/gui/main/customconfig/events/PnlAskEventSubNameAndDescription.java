/*
 * Collects a name and a description for a new event subscription in a small two-field panel.
 * validateControl checks the fields in order and stops at the first failure, showing an error
 * alert: empty name, empty description, then a name whose ".xml" file name
 * EventSubscriptionConfigMetadata.exists already reports. Callers read the entered text through
 * getEventSubName and getDescription after the dialog that hosts the panel returns.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.events;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PnlAskEventSubNameAndDescription extends JPanel implements InterfaceDialogable {

    /**
     * Fixed preferred size of 350 by 60 pixels, applied at the end of initComponents.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 60);
    private static final long serialVersionUID = 1L;

    private JTextField description;

    private JTextField eventSubName;

    public PnlAskEventSubNameAndDescription() {
        initComponents();
    }

    public String getDescription() {
        return description.getText();
    }

    public String getEventSubName() {
        return eventSubName.getText();
    }

    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Continue";
    }

    public String getTitle() {
        return "Add a Event Subscription";
    }

    /**
     * Returns false after showing an alert for the first failed check, and true only when all
     * three checks pass.
     */
    public boolean validateControl() {
        if (eventSubName.getText().isEmpty()) {
            DialogFacade
                .alertError(
                    this,
                    "You must enter a name for the Event Subscription.  Please try again.",
                    "Missing Required Field");
            return false;
        }
        if (description.getText().isEmpty()) {
            DialogFacade
                .alertError(
                    this,
                    "You must enter a description for the Event Subscription.  Please try again.",
                    "Missing Required Field");
            return false;
        }
        // The name is given the same ".xml" ending that PnlCustomConfigEvents later uses for the
        // saved file, so the duplicate check looks up that file name: "door" is checked as
        // "door.xml", while "door.xml" is checked unchanged.
        if (EventSubscriptionConfigMetadata.exists(getEventSubName().endsWith(".xml") ? getEventSubName()
            : (getEventSubName() + ".xml"))) {
            DialogFacade.alertError(this, "An Event Subscription with that name already exists.  Please enter a new name.",
                "Duplicate Error");
            return false;
        }
        return true;
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        this.eventSubName = new JTextField("");
        this.eventSubName.setName("Event Subscription Name : ");
        // The event subscription name field gets a TextFieldConstraints document built from
        // letters, digits, hyphen and underscore, which replaces the default document of the text
        // field.
        this.eventSubName.setDocument(new TextFieldConstraints(
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-"));

        // The description has no constraint document, so any text is kept as typed.
        this.description = new JTextField("");
        this.description.setName("Event Subscription Description : ");

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
            new Component[]{eventSubName, description});

        add(lcp, BorderLayout.CENTER);
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }

}
