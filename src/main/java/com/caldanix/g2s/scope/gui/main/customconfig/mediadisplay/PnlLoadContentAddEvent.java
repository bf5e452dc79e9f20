/*
 * Collects an event code and optional event text for an event being added to a load content, and
 * serves as the body of a generic dialog. The dialog uses getTitle, getPositiveButtonText and
 * getMainControl, and calls validateControl to accept or reject the input. After acceptance, the
 * caller reads the values through the getters.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.mediadisplay;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.core.types.G2sEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Gets the event when an event is being added to a load content
 */
@SuppressWarnings("serial")
public final class PnlLoadContentAddEvent extends JPanel implements InterfaceDialogable
{
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 60);
    /**
     * Upper bound on the event text length, applied in validateControl with a strict greater-than
     * comparison. Text of 256 characters passes, and 257 fails.
     */
    private static final int MAX_EVENT_TEXT = 256;
    private static final long serialVersionUID = 1L;
    private JTextField eventCode;
    private JTextField eventText;

    /**
     * Constructor.
     */
    public PnlLoadContentAddEvent()
    {
        initComponents();
    }

    /**
     * @return event code from gui
     */
    public String getEventCode()
    {
        return eventCode.getText();
    }

    /**
     * @return event text from gui
     */
    public String getEventText()
    {
        return eventText.getText();
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
     */
    @Override
    public JComponent getMainControl()
    {
        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
     */
    @Override
    public String getPositiveButtonText()
    {
        return "Add";
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
     */
    @Override
    public String getTitle()
    {
        return "Add a Event";
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
     */
    @Override
    public boolean validateControl()
    {
        // The checks run in order, and each failure shows its own message and returns false. The
        // code is required and must satisfy G2sEvent.isValidEventCode.
        if (eventCode.getText().isEmpty())
        {
            DialogFacade
                .alertError(this, "You must enter a event code.  Please try again.", "Missing Required Field");
            return false;
        }
        else if (!G2sEvent.isValidEventCode(eventCode.getText()))
        {
            DialogFacade.alertError(this,
                "You must enter an event code that matches the pattern '[A-Z0-9]{3}_[ -~]{1,6}'.  Please try again.", "Invalid Field");
            return false;
        }
        else if (eventText.getText().length() > MAX_EVENT_TEXT)
        {
            DialogFacade.alertError(this, "The event text must be less than " + MAX_EVENT_TEXT + " characters.  Please try again.",
                "Invalid Field");
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Initialise the GUI a bit of GUI Magic
     */
    private void initComponents()
    {
        this.setLayout(new BorderLayout());

        eventText = new JTextField("");
        eventText.setName("Event Text : ");
        eventCode = new JTextField("");
        eventCode.setName("Event Code : ");

        // The code field is passed before the text field in the component array.
        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
            new Component[] {eventCode, eventText});
        add(lcp, BorderLayout.CENTER);
        // Sets a fixed preferred size of 350 by 60 pixels.
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }
}
