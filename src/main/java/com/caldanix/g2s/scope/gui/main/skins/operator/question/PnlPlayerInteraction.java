package com.caldanix.g2s.scope.gui.main.skins.operator.question;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.panel.JXPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * This class represents a panel displaying the latest question/answer interaction with the player.
 */
public final class PnlPlayerInteraction extends JXPanel implements ActionListener
{
    /**
     * Transparency. 1.0 is opaque, 0.0 is invisible
     */
    private static final float ALPHA = 0.15f;

    /**
     * Action id of the clear button.
     */
    private static final int BUTTON = 166;

    /**
     * Left inset of 20 separates the answer from the question to its left.
     */
    private static final EmptyBorder DEFAULT_BORDER = new EmptyBorder( 0, 20, 0, 0 );

    /**
     * Width 200, height 80.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 200, 80 );

    private static final long serialVersionUID = 1L;

    /**
     * Displays the answer to the previously asked question.
     */
    private JLabel theAnswer;

    /**
     * Displays the question that was asked.
     */
    private JLabel theQuestion;

    //*******************************************************************************
    // Constructors
    //*******************************************************************************

    /**
     * Creates a new instance of this class.
     */
    public PnlPlayerInteraction()
    {
        initComponents();
    }

    //*******************************************************************************
    // Overridden methods
    //*******************************************************************************

    /**
     * Used to handle actions for this panel.
     */
    @Override
    public void actionPerformed( final ActionEvent e )
    {
        // Matches the clear button, whose action command "166" equals BUTTON.
        if( ButtonFacade.isMatch( e.getSource(), BUTTON ) )
        {
            theQuestion.setText( "" );
            theAnswer.setText( "" );
            // Clearing dims the panel, and setInteractiveText raises it again.
            dim();

            return;
        }
    }

    //*******************************************************************************
    // Public methods
    //*******************************************************************************

    /**
     * Sets the question/answer to display on this panel.
     *
     * @param question The question to display.
     * @param answer   The answer to display.
     */
    public void setInteractiveText( final String question, final String answer )
    {
        theQuestion.setText( question );
        theAnswer.setText( answer );
        // New text raises the panel so it stands out until cleared.
        raise();
    }

    //*******************************************************************************
    // Private methods
    //*******************************************************************************

    /**
     * Initializes the components and panels on this panel.
     */
    private void initComponents()
    {
        setLayout( new BorderLayout() );
        setBorder( new TitledBorder( "Player Interaction" ) );

        theQuestion = FormattedLabel.getFormattedNameLabel( "", FontFacade.BIG_BOLD_ITALIC, Color.black );
        theAnswer = FormattedLabel.getFormattedNameLabel( "", FontFacade.BIG_BOLD_ITALIC, Color.blue );
        theAnswer.setBorder( DEFAULT_BORDER );

        add( theQuestion, BorderLayout.WEST );
        add( theAnswer, BorderLayout.CENTER );

        final JButton clear = new JButton( CaldanixImageFactory.getProductionIcon( "images/button_clearDisplay_100.png" ) );
        clear.addActionListener( this );
        // This command must equal BUTTON or actionPerformed ignores the click.
        clear.setActionCommand( "166" );

        add( clear, BorderLayout.EAST );

        setPreferredSize( DEFAULT_PREFERRED_SIZE );
        setAlpha( ALPHA );
    }
}
