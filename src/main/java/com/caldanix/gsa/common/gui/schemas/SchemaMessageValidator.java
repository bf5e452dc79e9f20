package com.caldanix.gsa.common.gui.schemas;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import uber.prime.types.XmlContent;

/**
 * The message validator window: checks a pasted G2S message against the schema of a version and
 * lists what is wrong with it.
 */
public class SchemaMessageValidator extends JFrame {

    /**
     * Version 1 of the serialized form; JFrame is Serializable, so the field is declared.
     */
    private static final long serialVersionUID = 1L;

    private final JTextArea message = new JTextArea(20, 80);

    private final JTextArea result = new JTextArea(8, 80);

    private final JComboBox<G2SSchemaVersion> versions = new JComboBox<>();

    /** Builds the window (not shown). */
    public SchemaMessageValidator() {
        super("G2S Message Validator");
        for (final G2SSchemaVersion version : G2SSchemaVersion.getAllVersions()) {
            this.versions.addItem(version);
        }
        // The list holds every version, so the current one is found and selected. A non-editable
        // JComboBox ignores an item that is not in its list and keeps its first item.
        this.versions.setSelectedItem(G2SSchemaVersion.getCurrentSchemaVersion());
        this.message.setFont(FontFacade.FIXED_FONT);
        this.result.setFont(FontFacade.FIXED_FONT);
        // Read-only: each click of Validate replaces the whole outcome.
        this.result.setEditable(false);
        final JButton validate = new JButton("Validate");
        // This runs on the event thread, so a slow validation holds the window until it ends. The
        // cast holds because the combo only ever holds G2SSchemaVersion items.
        validate.addActionListener(e -> this.result.setText(validate(this.message.getText(),
                (G2SSchemaVersion) this.versions.getSelectedItem())));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(LayoutHelper.pinToTheWestAndEast(this.versions, validate), BorderLayout.NORTH);
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(this.message),
                new JScrollPane(this.result)), BorderLayout.CENTER);
        // Closing only hides the window, so the pasted message and the outcome are still there
        // when it is shown again.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        pack();
    }

    /**
     * Validates a message.
     *
     * @param text the message
     * @param schemaVersion the schema version it is checked against
     * @return the outcome: the commands it holds, or its errors with their line and column
     */
    public static String validate(final String text, final G2SSchemaVersion schemaVersion) {
        // Only validation failures become text. Any other exception from parsing or the factory
        // reaches the caller; from the button, that is the event thread.
        try {
            final List<G2sMessage> messages = G2SMessageFactory.getInstances(new XmlContent(text), schemaVersion);
            // The count is how many messages the factory built from the text.
            return "The message is valid against " + schemaVersion + " (" + messages.size() + " message(s)).";
        } catch (final G2SMessageValidationException e) {
            final StringBuilder sb = new StringBuilder("The message is not valid against ").append(schemaVersion)
                    .append(":\n").append(e.getMessage()).append('\n');
            for (final G2SMessageValidationException.ErrorRecord error : e.explain()) {
                sb.append("line ").append(error.getLine()).append(", column ").append(error.getColumn()).append(": ")
                        .append(error.getErrorMessage()).append('\n');
            }
            return sb.toString();
        }
    }
}
