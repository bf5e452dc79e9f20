/*
 * Displays one XML message in a dialog with a single OK option. The content is a PnlXMLViewer over
 * the message, or a plain label when the message is null or empty. Both the affirm and cancel
 * handlers return true.
 */
package com.caldanix.rge.gui.common;

import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.xmleditor.PnlXMLViewer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uber.prime.types.XmlContent;

public final class DlgRgeTranscriptMessage extends Abstract2OptionDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction; createContentPanel reads it through getMessage.
     */
    private final XmlContent message;
    /**
     * Set only when createContentPanel builds a viewer, and stays null for an empty message.
     */
    private PnlXMLViewer viewer;

    // =============================================== //
    // construction
    // =============================================== //

    public DlgRgeTranscriptMessage(final String title, final XmlContent message)
    {
        super(title, "OK");
        this.message = message;
    }

    // =============================================== //
    // main methods
    // =============================================== //

    @Override
    public JComponent createContentPanel()
    {
        // Null is tested first, so isEmpty is never called on a null message.
        if ((getMessage() == null) || getMessage().isEmpty())
        {
            return new JLabel("XML Content is empty");
        }

        this.viewer = new PnlXMLViewer(getMessage());
        final JPanel main = new JPanel(new BorderLayout());
        main.add(this.viewer, BorderLayout.CENTER);
        return main;
    }

    // =============================================== //
    // accessors
    // =============================================== //

    public XmlContent getMessage()
    {
        return this.message;
    }

    // =============================================== //
    // assistant methods
    // =============================================== //
    @Override
    protected boolean affirmHit()
    {
        // There is no validation: accepting always returns true.
        return true;
    }

    @Override
    protected boolean cancelHit()
    {
        // Cancelling likewise returns true unconditionally.
        return true;
    }
}
