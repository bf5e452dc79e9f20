package com.caldanix.common.gui.controls.editor.text;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.TextComponentSearchable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text editor in a fixed font with a search bar and optional line numbers; it can be shown in a
 * {@link com.caldanix.common.gui.dialogs.DlgGenericDialog}, where its content validator decides
 * whether the positive button closes it.
 */
public class PnlTextEditor extends JPanel implements InterfaceDialogable
{
    private static final long serialVersionUID = 1L;

    /** Checks the text of an editor before its dialog closes. */
    @FunctionalInterface
    public interface ContentValidator
    {
        /** Answers true when the content is acceptable; may tell the user why not. */
        boolean isValid(Component parent, String content);
    }

    /** The text area. */
    public final JTextArea text = new JTextArea();

    private final JScrollPane scroll = new JScrollPane(this.text);
    /**
     * Replaced by updateLineNumbers at construction, so it is never shown as just "1".
     */
    private final JTextArea lineNumbers = new JTextArea("1");
    private final JLabel information = new JLabel();
    private final SearchableBar searchableBar;
    private final String title;
    /**
     * Transient, so a deserialized editor has no validator and accepts any content.
     */
    private transient ContentValidator contentValidator;

    /** An editor of the given text. */
    public PnlTextEditor(final String content)
    {
        // Uses the default title with no description line.
        this(content, "Text Editor", null);
    }

    /** An empty editor, editable or read-only. */
    public PnlTextEditor(final boolean editable)
    {
        this("");
        setEditable(editable);
    }

    /** An editor of the given text, with a dialog title and a description shown above it. */
    public PnlTextEditor(final String content, final String title, final String description)
    {
        super(new BorderLayout());
        this.title = title;
        this.text.setFont(FontFacade.FIXED_FONT);
        this.text.setText(content == null ? "" : content);
        // The caret goes to the start so the view opens at the top of the text.
        this.text.setCaretPosition(0);
        this.lineNumbers.setFont(FontFacade.FIXED_FONT);
        this.lineNumbers.setEditable(false);
        // Matches the panel so the numbers do not look like editable text.
        this.lineNumbers.setBackground(getBackground());
        // The listener is bound to this document. If the text area's document were replaced, the
        // numbers would stop following it.
        this.text.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(final DocumentEvent e)
            {
                updateLineNumbers();
            }

            @Override
            public void removeUpdate(final DocumentEvent e)
            {
                updateLineNumbers();
            }

            @Override
            public void changedUpdate(final DocumentEvent e)
            {
                updateLineNumbers();
            }
        });
        // The text was set before the listener existed, so the numbers are filled once here.
        updateLineNumbers();
        this.searchableBar = SearchableBar.install(new TextComponentSearchable(this.text), null, null);
        setInformationText(description);
        add(this.information, BorderLayout.NORTH);
        add(this.scroll, BorderLayout.CENTER);
        add(this.searchableBar, BorderLayout.SOUTH);
    }

    private void updateLineNumbers()
    {
        final StringBuilder numbers = new StringBuilder();
        // For example, "a\nb" gives 2 lines and the numbers "1\n2\n". The minimum of 1 keeps one
        // number for empty text.
        final int lines = Math.max(1, this.text.getLineCount());
        for (int i = 1; i <= lines; i++)
        {
            numbers.append(i).append('\n');
        }
        this.lineNumbers.setText(numbers.toString());
    }

    /** Shows a line of information above the text (null or empty hides it). */
    public void setInformationText(final String info)
    {
        this.information.setText(info);
        // A hidden label takes no space, so an empty description leaves no gap above the text.
        this.information.setVisible(info != null && !info.isEmpty());
    }

    /** Sets the font of the text and of the line numbers. */
    public void setDefaultFont(final Font font)
    {
        this.text.setFont(font);
        // The same font keeps each number level with its line.
        this.lineNumbers.setFont(font);
    }

    /** Shows or hides the line numbers. */
    public void showLineNumbers(final boolean show)
    {
        // The numbers are hidden until this is called with true. Null removes the row header.
        this.scroll.setRowHeaderView(show ? this.lineNumbers : null);
    }

    /** The search bar below the text. */
    public SearchableBar getTextAreaSearchableBar()
    {
        return this.searchableBar;
    }

    /** The text. */
    public String getText()
    {
        return this.text.getText();
    }

    /** Replaces the text. */
    public void loadFromString(final String content)
    {
        this.text.setText(content == null ? "" : content);
        // The caret goes to the start so new content opens at its top.
        this.text.setCaretPosition(0);
    }

    /** Makes the text editable or read-only. */
    public void setEditable(final boolean editable)
    {
        this.text.setEditable(editable);
    }

    /** Sets the check run before the dialog closes on its positive button. */
    public void setContentValidator(final ContentValidator validator)
    {
        this.contentValidator = validator;
    }

    @Override
    public JComponent getMainControl()
    {
        return this;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public boolean validateControl()
    {
        // With no validator, any content is accepted and the dialog closes.
        return this.contentValidator == null || this.contentValidator.isValid(this, getText());
    }

    @Override
    public String getPositiveButtonText()
    {
        // Read when the dialog asks, so it follows the editability at that moment.
        return this.text.isEditable() ? "OK" : "Close";
    }
}
