package com.caldanix.common.gui.common;

import java.awt.Color;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import uber.prime.logger.UberLogLevel;

/**
 * A text pane that text is appended to, with printf-style helpers and scrolling to the end.
 */
public class FormattedTextPane extends JTextPane
{
    private static final long serialVersionUID = 1L;

    /** An empty, editable pane in the fixed font. */
    public FormattedTextPane()
    {
        setFont(FontFacade.FIXED_FONT);
    }

    /** Appends text at the end. */
    public void insertText(final String text)
    {
        // A null colour inserts with empty attributes, so the text keeps the pane's default
        // foreground.
        append(text, null);
    }

    /** Appends formatted text at the end. */
    public void printf(final String format, final Object... args)
    {
        append(String.format(format, args), null);
    }

    /**
     * Appends a formatted message in the colour of its level (red for errors, orange for warnings,
     * grey for debug) and scrolls to the end.
     */
    public void insertTextWithScroll(final UberLogLevel level, final String format, final Object... args)
    {
        // String.format throws when the format and the arguments do not match.
        append(String.format(format, args), colorOf(level));
        // Moving the caret to the end is what scrolls the pane to the last message.
        setCaretPosition(getDocument().getLength());
    }

    /**
     * INFO, any other level and a null level give null, meaning the default colour.
     */
    private static Color colorOf(final UberLogLevel level)
    {
        if (level == null)
        {
            return null;
        }
        switch (level)
        {
            case FATAL:
            case ERROR:
                return Color.RED;
            case WARN:
                return Color.ORANGE.darker();
            case DEBUG:
            case TRACE:
                return Color.GRAY;
            default:
                return null;
        }
    }

    /** Removes all text. */
    public void clearDisplay()
    {
        setText("");
    }

    private void append(final String text, final Color color)
    {
        final Document doc = getDocument();
        // A fresh set per call keeps one message's colour from carrying over to the next.
        final SimpleAttributeSet attributes = new SimpleAttributeSet();
        if (color != null)
        {
            StyleConstants.setForeground(attributes, color);
        }
        try
        {
            // The document's own length is always a valid offset, so the wrapped exception is not
            // expected here.
            doc.insertString(doc.getLength(), text, attributes);
        }
        catch (final BadLocationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
