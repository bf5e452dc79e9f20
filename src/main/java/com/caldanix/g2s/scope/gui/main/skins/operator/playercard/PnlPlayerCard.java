package com.caldanix.g2s.scope.gui.main.skins.operator.playercard;

import com.caldanix.common.gui.borders.DropShadowBorder;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents a panel displaying information about a player/patron.
 */
public final class PnlPlayerCard extends JXPanel implements ActionListener
{
    /**
     * Transparency. 1.0 is opaque, 0.0 is invisible.
     */
    private static final float ALPHA = 0.15f;

    /**
     * A border used to wrap the player info in a nice container.
     */
    private static final DropShadowBorder DEFAULT_BORDER = new DropShadowBorder( 10, true, true );

    /**
     * Width 400, height 150; the banner, image, fields and buttons must fit in this size.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 400, 150 );

    private static final long serialVersionUID = 1L;

    /**
     * Displays the player's image.
     */
    private JLabel playerImage;

    /**
     * The main header on the player card.
     */
    private JLabel playerName;

    /**
     * The player's id.
     */
    private JLabel playerNumber;

    /**
     * Displays the VIP state of the player.
     */
    private JLabel playerVip;

    //*******************************************************************************
    // Constructors
    //*******************************************************************************

    /**
     * Creates a new instance of this class.
     */
    public PnlPlayerCard( final ActionListener listener )
    {
        // The listener receives the chat and question button presses; this panel's own
        // actionPerformed is never registered on them.
        initComponents( listener );
    }

    //*******************************************************************************
    // Overridden methods
    //*******************************************************************************

    /**
     * Listen for actions on this panel. The buttons report to the listener given at construction, so nothing is done here.
     */
    @Override
    public void actionPerformed( final ActionEvent e )
    {
    }

    //*******************************************************************************
    // Public methods
    //*******************************************************************************

    /**
     * Returns the player's name.
     *
     * @return The player's name.
     */
    public String getCurrentPlayerDisplayName()
    {
        return playerName.getText();
    }

    /**
     * Sets the card's player info fields.
     *
     * @param idNumber    The id of the player to load
     * @param displayName The display name of the player
     * @param isVip       True if this is a VIP player, else false
     */
    public void setPlayerInfo( final String idNumber, final String displayName, final boolean isVip )
    {
        playerNumber.setText( idNumber );
        playerName.setText( displayName );
        // The icon is chosen from the id and VIP flag, so the same id always shows the same
        // picture.
        playerImage.setIcon( PlayerCardFacade.getPlayerImage( idNumber, displayName, isVip ) );

        if( isVip )
        {
            // A non-VIP player gets an empty string rather than a hidden label, so the row keeps
            // its place in the vertical grid.
            playerVip.setText( "Player is a VIP" );
        }
        else
        {
            playerVip.setText( "" );
        }
    }

    //*******************************************************************************
    // Private methods
    //*******************************************************************************

    /**
     * Initializes the panel and components.
     */
    private void initComponents( final ActionListener listener )
    {
        setLayout( new BorderLayout() );
        setBorder( DEFAULT_BORDER );

        // Both labels start with empty values; setPlayerInfo fills them later.
        playerNumber = FormattedLabel.getFormattedNameLabelCenter( "Player Number : ", "", Color.BLUE, FontFacade.STANDARD_ITALIC );
        playerName = FormattedLabel.getFormattedNameLabelCenter( "Player Name : ", "", Color.BLUE, FontFacade.BIG_BOLD_ITALIC );

        // Starts on the generic non-VIP image until setPlayerInfo picks one for the player.
        playerImage = new JLabel( CaldanixImageFactory.getProductionIcon( "images/PlayerImage.jpg" ) );

        playerVip = FormattedLabel.getFormattedNameLabelCenter( "", "", ColorPalette.FIREBRICK3, FontFacade.STANDARD_ITALIC );

        // Row order is name, number, then VIP line.
        final JPanel fields = LayoutHelper.placeInVerticalGrid( new Component[]{ playerName, playerNumber, playerVip } );

        final JButton jbChat = new JButton( CaldanixImageFactory.getProductionIcon( "images/chat_48.png" ) );
        // Action commands are numeric ids as strings; the listener passed in must recognise "167"
        // for chat and "165" for question.
        jbChat.setActionCommand( "167" );
        jbChat.addActionListener( listener );

        final JButton jbQuestion = new JButton( CaldanixImageFactory.getProductionIcon( "images/question_48.png" ) );
        jbQuestion.setActionCommand( "165" );
        jbQuestion.addActionListener( listener );

        add( new JLabel( CaldanixImageFactory.getProductionIcon( "images/playersClubBanner.png" ) ), BorderLayout.NORTH );
        add( playerImage, BorderLayout.WEST );
        add( LayoutHelper.pinToNorth( fields ), BorderLayout.CENTER );
        // An empty label fills the centre so the button panel sits at the south edge of the east
        // column.
        add( LayoutHelper.pinToCenterAndSouth( new JLabel(), LayoutHelper.makeButtonPanel( new Component[]{ jbQuestion, jbChat } ) ), BorderLayout.EAST );

        setPreferredSize( DEFAULT_PREFERRED_SIZE );
        // ALPHA is 0.15, so the panel is drawn mostly transparent.
        setAlpha( ALPHA );
    }
}
