/*
 * Provides a panel for a raw-command verb made of an ignore-errors flag, a comment and free
 * message text. An optional existing verb pre-fills the controls in initComponents; with null,
 * ignore-errors defaults to TRUE and the comment and text start empty. validateControl only checks
 * that the text is not empty, showing an alert otherwise. consituteVerb then builds a new
 * RshdSendRawCommandVerb, with the editor text passed unchanged as XmlContent and the time to live
 * fixed at 30000 ms. The text is neither wrapped in a root element nor parsed before use.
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
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendRawCommandVerb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import uber.prime.types.XmlContent;

public final class PnlSendRawCommandVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl {

    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(660, 400);

    private static final int HEIGHT2 = 300;

    private static final long serialVersionUID = 1L;

    private static final int WIDTH2 = 400;

    /** For simple testing */
    public static void main(final String[] args) {

        new PnlSendRawCommandVerbEditor(null).executeHarness("Send Raw Command Verb Editor", WIDTH2, HEIGHT2);
    }

    private PnlTextEditor ftpMessage;
    private JComboBox<Boolean> jcbIgnoreErrors;
    private JTextField jtxtComment;
    /**
     * Null means a new verb; it is read only while initComponents fills the controls.
     */
    private final RshdSendRawCommandVerb verb;

    public PnlSendRawCommandVerbEditor() {

        this(null);
    }

    public PnlSendRawCommandVerbEditor(final RshdSendRawCommandVerb verb) {

        this.verb = verb;
        initComponents();
    }

    @Override
    public RshdScriptComponent consituteVerb() {

        // A fresh verb is built on each call; the comment comes from the text field, but the time
        // to live is always 30000 ms (30 s), even when the edited verb held another value.
        return new RshdSendRawCommandVerb((Boolean) jcbIgnoreErrors.getSelectedItem(), // ignoreErrors
                jtxtComment.getText(), // comment
                new XmlContent(ftpMessage.getText()), // customContent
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

        return "Send Raw Command";
    }

    public boolean validateControl() {

        // Only empty text is rejected; whitespace-only or malformed content is accepted as is.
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

        jtxtComment = new JTextField(verb != null ? verb.getComment() : "");
        jtxtComment.setName("Comment :");

        // An existing verb's stored content string becomes the editor's starting text.
        ftpMessage = new PnlTextEditor(verb != null ? verb.getContent().getContent() : "");
        ftpMessage.showLineNumbers(false);
        ftpMessage.setEditable(true);
        ftpMessage.getTextAreaSearchableBar().setVisible(false);

        // The ignore-errors and comment rows sit at the top, while the scrollable editor fills the
        // center.
        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { jcbIgnoreErrors, jtxtComment });

        add(LayoutHelper.addTitledBorderTo("", lcp), BorderLayout.NORTH);
        add(LayoutHelper.addTitledBorderTo("Enter the G2S message you wish to send", new JScrollPane(ftpMessage)), BorderLayout.CENTER);

        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }
}
