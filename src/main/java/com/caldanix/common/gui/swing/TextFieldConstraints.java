package com.caldanix.common.gui.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that accepts only the given characters; others are dropped as they are typed.
 */
public class TextFieldConstraints extends PlainDocument
{
    private static final long serialVersionUID = 1L;

    private final String allowed;

    /** A document accepting only the characters of {@code allowed}. */
    public TextFieldConstraints(final String allowed)
    {
        this.allowed = allowed;
    }

    @Override
    public void insertString(final int offset, final String text, final AttributeSet attributes)
            throws BadLocationException
    {
        if (text == null)
        {
            return;
        }
        // Typed and pasted text both come here; e.g. allowed "0123456789" turns a pasted "12-34"
        // into "1234", and all-rejected text inserts nothing.
        final StringBuilder kept = new StringBuilder(text.length());
        for (final char c : text.toCharArray())
        {
            if (this.allowed.indexOf(c) >= 0)
            {
                kept.append(c);
            }
        }
        super.insertString(offset, kept.toString(), attributes);
    }
}
