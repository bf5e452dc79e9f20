/*
 * Provides a dialog panel for typing a G2S message and choosing an ignore-errors flag, and turns
 * them into an RshdSendCustomMessageVerb. The constructor takes an optional existing verb whose
 * values pre-fill the controls in initComponents; with null, ignore-errors defaults to TRUE and
 * the text starts empty. validateControl shows an alert and returns false while the text is empty.
 * consituteVerb then builds a new verb from the current control values, with an empty comment and
 * a fixed time to live of 30000 ms.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.controls.editor.text.PnlTextEditor;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCustomMessageVerb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import uber.prime.types.XmlContent;

public final class PnlSendCustomMessageVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl {

    /**
     * Applied as the last step of initComponents.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(660, 400);

    private static final int HEIGHT2 = 300;
    private static final long serialVersionUID = 1L;
    private static final int WIDTH2 = 400;

    /** For simple testing */
    public static void main(final String[] args) {

        // A null verb opens the harness with the default values.
        new PnlSendCustomMessageVerbEditor(null).executeHarness("Send Custom Message Verb Editor", WIDTH2, HEIGHT2);
    }

    private PnlTextEditor ftpMessage;

    private JComboBox<Boolean> jcbIgnoreErrors;
    /**
     * Null means a new verb is being created; it is read only while initComponents fills the
     * controls.
     */
    private final RshdSendCustomMessageVerb verb;

    public PnlSendCustomMessageVerbEditor() {

        this(null);
    }

    public PnlSendCustomMessageVerbEditor(final RshdSendCustomMessageVerb verb) {

        this.verb = verb;
        initComponents();
    }

    @Override
    public RshdScriptComponent consituteVerb() {

        // A fresh verb is built on each call; the comment is always empty and the time to live
        // always 30000 ms (30 s), whatever the edited verb held.
        return new RshdSendCustomMessageVerb((Boolean) jcbIgnoreErrors.getSelectedItem(), // ignoreErrors
                "", // comment
                new XmlContent(ftpMessage.getText()),
                true,
                30000L); // timeToLive
    }

    public JComponent getMainControl() {

        return this;
    }

    @Override
    public String getPositiveButtonText() {

        return "Apply";
    }

    public String getTitle() {

        return "Send Custom Message";
    }

    public boolean validateControl() {

        // Only empty text is rejected; whitespace-only text or text that is not well-formed XML
        // passes.
        if (ftpMessage.getText().isEmpty()) {

            DialogFacade.alertError(this, "You must supply the message you wish to send.  Please try again.", "Message Not Entered");
            return false;
        }

        return true;

    }

    private void initComponents() {

        setLayout(new BorderLayout());

        jcbIgnoreErrors = new JComboBox<>(new Boolean[] { Boolean.TRUE, Boolean.FALSE });
        jcbIgnoreErrors.setName("Ignore Errors :");
        // The primitive boolean from the verb is boxed so it matches one of the two Boolean items.
        jcbIgnoreErrors.setSelectedItem(verb != null ? verb.isIgnoreError() : Boolean.TRUE);

        // An existing verb's stored message string becomes the editor's starting text.
        ftpMessage = new PnlTextEditor(verb != null ? verb.getContent().getContent() : "");
        ftpMessage.showLineNumbers(false);
        ftpMessage.setEditable(true);
        ftpMessage.getTextAreaSearchableBar().setVisible(false);

        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { jcbIgnoreErrors });

        // The ignore-errors row sits at the top inside an untitled border, and the scrollable
        // editor fills the rest.
        add(LayoutHelper.addTitledBorderTo("", lcp), BorderLayout.NORTH);
        add(LayoutHelper.addTitledBorderTo("Enter the G2S message you wish to send", new JScrollPane(ftpMessage)), BorderLayout.CENTER);

        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }
}
