/*
 * Builds the content of a dialog that asks which question to send to a player. An editable combo
 * box offers three preset questions and also accepts typed text. getMainControl must run before
 * getTheQuestion, because only it creates the combo box.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.question;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PnlAskUserAQuestion implements InterfaceDialogable
{
    private JComboBox<String> questions;

    public JComponent getMainControl()
    {
        final JPanel main = new JPanel( new BorderLayout() );

        final JLabel helper = FormattedLabel.getFormattedNameLabel( "What question would you like to ask the player?", FontFacade.BIG, Color.blue );

        questions = new JComboBox<>( new String[]{ "Would you like a drink?", "Are you getting hungry?", "Are you staying at the hotel?" } );
        // Typed text is accepted, and selecting the editor's text means typing replaces the preset
        // instead of adding to it.
        questions.setEditable( true );
        questions.getEditor().selectAll();
        questions.setFont( FontFacade.BIG );

        main.add( helper, BorderLayout.NORTH );
        main.add( questions, BorderLayout.SOUTH );

        return main;
    }

    @Override
    public String getPositiveButtonText()
    {
        return "Send Message";
    }

    public String getTheQuestion()
    {
        // May return typed text that is not one of the presets.
        return ( String )questions.getSelectedItem();
    }

    public String getTitle()
    {
        return "Ask the customer a question.";
    }

    /**
     * Any entry passes, including an empty one.
     */
    public boolean validateControl()
    {
        return true;
    }
}
