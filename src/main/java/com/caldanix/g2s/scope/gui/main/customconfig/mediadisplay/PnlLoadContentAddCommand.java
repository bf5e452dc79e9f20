/*
 * Collects a command element and a functional group for a command being added to a load content,
 * and serves as the body of a generic dialog. The dialog uses getTitle, getPositiveButtonText and
 * getMainControl to set itself up, and calls validateControl to accept or reject the input. After
 * acceptance, the caller reads the two values through the getters.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.mediadisplay;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Gets the command when a command is being added to a load content
 */
@SuppressWarnings("serial")
public final class PnlLoadContentAddCommand extends JPanel implements InterfaceDialogable
{
    /**
     * This limit is inclusive. A 64 character element passes, while 65 characters fail.
     */
    private static final int COMMAND_ELEMENT_MAX_LENGTH = 64;
    private static final int COMMAND_FUNCTIONAL_GROUP_MAX_LENGTH = 64;
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 60);
    private static final long serialVersionUID = 1L;
    private JTextField commandElement;
    private JTextField commandFunctionalGroup;

    /**
     * Constructor.
     */
    public PnlLoadContentAddCommand()
    {
        initComponents();
    }

    /**
     * @return command from gui
     */
    public String getCommandElement()
    {
        // Returns the raw text without trimming, so leading or trailing spaces are kept.
        return commandElement.getText();
    }

    /**
     * @return func group from gui
     */
    public String getFunctionalGroup()
    {
        return commandFunctionalGroup.getText();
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
        return "Add a command";
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
     */
    @Override
    public boolean validateControl()
    {
        // The checks run in order, and the first failure shows its own message and returns false.
        // Only when all four pass is true returned.
        if (commandElement.getText().isEmpty())
        {
            DialogFacade.alertError(this, "You must enter a command element.  Please try again.",
                "Missing Required Field");
            return false;
        }
        else if (commandElement.getText().length() > COMMAND_ELEMENT_MAX_LENGTH)
        {
            DialogFacade.alertError(this,
                "The command element must be " + COMMAND_ELEMENT_MAX_LENGTH + " characters or less.  Please try again.", "Invalid Field");
            return false;
        }
        else if (commandFunctionalGroup.getText().isEmpty())
        {
            DialogFacade.alertError(this, "You must enter a command functional group.  Please try again.",
                "Missing Required Field");
            return false;
        }
        else if (commandFunctionalGroup.getText().length() > COMMAND_FUNCTIONAL_GROUP_MAX_LENGTH)
        {
            DialogFacade
                .alertError(
                    this,
                    "The command functional group must be " + COMMAND_FUNCTIONAL_GROUP_MAX_LENGTH + " characters or less.  Please try again.",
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
        // The labelled control panel fills the centre of the border layout.
        this.setLayout(new BorderLayout());

        commandFunctionalGroup = new JTextField("");
        commandFunctionalGroup.setName("Functional Group : ");
        commandElement = new JTextField("");
        commandElement.setName("Command Element : ");

        // The element field is passed before the functional group in the component array.
        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
            new Component[] {commandElement, commandFunctionalGroup});
        add(lcp, BorderLayout.CENTER);
        // Sets a fixed preferred size of 350 by 60 pixels.
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }
}
