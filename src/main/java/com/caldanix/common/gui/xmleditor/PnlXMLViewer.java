package com.caldanix.common.gui.xmleditor;

import com.caldanix.common.gui.common.FontFacade;
import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import uber.prime.types.XmlContent;

/**
 * A read-only view of an XML document, indented.
 */
public class PnlXMLViewer extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** A view of the document. */
    public PnlXMLViewer(final XmlContent content)
    {
        super(new BorderLayout());
        final JTextArea text = new JTextArea(content.prettyPrint());
        text.setEditable(false);
        text.setFont(FontFacade.FIXED_FONT);
        text.setCaretPosition(0);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }
}
