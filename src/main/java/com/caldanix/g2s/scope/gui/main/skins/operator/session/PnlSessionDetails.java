package com.caldanix.g2s.scope.gui.main.skins.operator.session;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecord;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.SessionRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This class represents a panel containing session, current theme, and last theme details.
 */
public final class PnlSessionDetails extends JXPanel
{
    /**
     * Fifteen rows: two header rows plus thirteen value rows. The label column and every
     * PnlCounter must use the same count so their rows line up.
     */
    private static final int ROW_COUNT = 15;

    private static final long serialVersionUID = 1L;

    /**
     * Panel used to display information about the current theme.
     */
    private PnlCounter currentTheme;

    /**
     * Panel used to display information about the last theme.
     */
    private PnlCounter lastTheme;

    /**
     * Panel used to display information about the session
     */
    private PnlCounter sessionTotals;

    //*******************************************************************************
    // Constructors
    //*******************************************************************************

    /**
     * Creates a new instance of this class.
     */
    public PnlSessionDetails()
    {
        initComponents();
    }

    //*******************************************************************************
    // Public getter/setters
    //*******************************************************************************

    /**
     * @return the currentTheme
     */
    public PnlCounter getCurrentTheme()
    {
        return currentTheme;
    }

    /**
     * @return the lastTheme
     */
    public PnlCounter getLastTheme()
    {
        return lastTheme;
    }

    /**
     * @return the sessionTotals
     */
    public PnlCounter getSessionTotals()
    {
        return sessionTotals;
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
        setBorder( new TitledBorder( "" ) );

        final JPanel labels = new JPanel( new GridLayout( ROW_COUNT, 1, 1, 1 ) );

        // Blank rows line up with the two header rows of each counter.
        labels.add( new JLabel() );
        labels.add( new JLabel() );

        // Label order must match the order fields are added in PnlCounter.initComponents.
        labels.add( FormattedLabel.getFormattedNameLabel( "Total Bets ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Average Bet ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Theoretical Win ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Total Won ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Win / Loss ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Start Time ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Time Played ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Current Hot Level ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Max Hot Level ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Base Points ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Extra Points ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );
        labels.add( FormattedLabel.getFormattedNameLabel( "Total Points ", FontFacade.SIZE_15, Color.black, JLabel.RIGHT ) );

        // Only the session counter shows zeros for hot levels and points when cleared; the rating
        // counters show blanks.
        sessionTotals = new PnlSessionCounter( "Session Total", "" );
        currentTheme = new PnlRatingCounter( "Current Theme", "" );
        lastTheme = new PnlRatingCounter( "Last Theme", "" );

        add( LayoutHelper.placeInHorizontalGrid( new Component[]{ labels, sessionTotals, currentTheme, lastTheme } ), BorderLayout.CENTER );
    }

    //*******************************************************************************
    // Inner classes
    //*******************************************************************************

    public abstract class PnlCounter extends JXPanel
    {
        /**
         * Transparency. 1.0 is opaque, 0.0 is invisible.
         */
        private static final float ALPHA = 0.15f;

        /**
         * Counter column of fifteen rows showing the figures for a session or a theme; clear
         * resets it and dims it.
         */
        private static final long serialVersionUID = 1L;

        /**
         * A zero dollars and cents value
         */
        private static final String ZERO_DOLLARS_AND_CENTS = "$0.00";

        /**
         * The title of the panel.
         */
        private JLabel header1;

        /**
         * The subheading of the panel.
         */
        private JLabel header2;

        /**
         * The average bet amount for this session.
         */
        private JLabel jlAverageBet;

        /**
         * To display the base points earned.
         */
        private JLabel jlBasePoints;

        /**
         * To display the current hot level.
         */
        private JLabel jlCurrentHotLevel;

        /**
         * To display the current extra points earned.
         */
        private JLabel jlExtraPoints;

        /**
         * To display the Max hot level reached
         */
        private JLabel jlMaxHotLevel;

        /**
         * The time this session started.
         */
        private JLabel jlStartTime;

        /**
         * The estimated theoretical win.
         */
        private JLabel jlTheoreticalWin;

        /**
         * The time this session has been played so far.
         */
        private JLabel jlTimePlayed;

        /**
         * The total bet amount for this session.
         */
        private JLabel jlTotalBets;

        /**
         * To display the total points earned.
         */
        private JLabel jlTotalPoints;

        /**
         * The total win amount for this session.
         */
        private JLabel jlTotalWon;

        /**
         * The ratio of wins to losses so far.
         */
        private JLabel jlWinLoss;

        //*******************************************************************************
        // Constructors
        //*******************************************************************************

        /**
         * Creates a new instance of this class.
         *
         * @param header1 The main title header.
         * @param header2 The subheading of the panel.
         */
        public PnlCounter( final String header1, final String header2 )
        {
            initComponents();

            setHeader1( header1 );
            setHeader2( header2 );
        }

        //*******************************************************************************
        // Public methods
        //*******************************************************************************

        public void clear()
        {
            // The subheading is cleared too, so the session or theme id is lost on clear.
            header2.setText( "" );

            jlTotalBets.setText( ZERO_DOLLARS_AND_CENTS );
            jlAverageBet.setText( ZERO_DOLLARS_AND_CENTS );
            jlTheoreticalWin.setText( ZERO_DOLLARS_AND_CENTS );
            jlTotalWon.setText( ZERO_DOLLARS_AND_CENTS );
            jlWinLoss.setText( "0/0" );
            jlStartTime.setText( "00:00:00" );
            jlTimePlayed.setText( "00:00:00" );
            // Overridable step, so subclasses decide whether hot levels and points clear to "0" or
            // blank.
            clearSessionFields();

            dim();
        }

        public void setAverageBet( final String value )
        {
            jlAverageBet.setText( value );
        }

        public void setBasePoints( final String value )
        {

            jlBasePoints.setText( value );
        }

        public void setCurrentHotLevel( final String value )
        {

            jlCurrentHotLevel.setText( value );
        }

        public void setExtraPoints( final String value )
        {

            jlExtraPoints.setText( value );
        }

        public void setMaxHotLevel( final String value )
        {

            jlMaxHotLevel.setText( value );
        }

        public void setRatingRecord( final RatingRecord rr )
        {
            // The theme id becomes the subheading.
            setHeader2( rr.getThemeId() );

            // Amounts are prefixed with "$" as given, with no formatting; for example a total bet
            // of "12.50" shows "$12.50".
            setTotalBets( "$" + rr.getTotalBet() );
            setAverageBet( "$" + rr.getAverageWager() );

            // Uncarded players get a blank theoretical win.
            if( rr.isUncarded() )
            {
                setTheoreticalWin( "" );
            }
            else
            {
                setTheoreticalWin( "$" + rr.getTheoHoldAmt() );
            }

            setTotalWon( "$" + rr.getEgmPaidGameWonAmount() );
            // Shown as won/lost counts, for example 3 wins and 5 losses gives "3/5".
            setWinLoss( rr.getWonCount() + "/" + rr.getLostCount() );
            setStartTime( rr.getStartTime() );
            // Rating records do not set hot levels or points, so those fields keep their previous
            // values.
            setTimePlayed( rr.getTimePlayed() );
        }

        public void setSessionRecord( final SessionRecord sr )
        {
            setTotalBets( "$" + sr.getTotalBet() );
            setAverageBet( "$" + sr.getAverageWager() );

            // The theoretical win is left blank for uncarded players or when no theo amount is known.
            if( sr.isUncarded() || sr.getTheoHoldAmt().isEmpty() )
            {
                setTheoreticalWin( "" );
            }
            else
            {
                // Reaching here requires a non-empty theo amount; a null value throws in the check
                // above.
                setTheoreticalWin( "$" + sr.getTheoHoldAmt() );
            }

            setTotalWon( "$" + sr.getEgmPaidGameWonAmount() );
            setWinLoss( sr.getWonCount() + "/" + sr.getLostCount() );
            setStartTime( sr.getStartTime() );
            setTimePlayed( sr.getTimePlayed() );

            setCurrentHotLevel( sr.getCurrentHotLevel() );
            setMaxHotLevel( sr.getMaxHotLevel() );
            setBasePoints( sr.getBasePoints() );
            setExtraPoints( sr.getExtraPoints() );
            setTotalPoints( sr.getTotalPoints() );
        }

        /**
         * Sets the start time to display.
         *
         * @param value The formatted time this session started
         */
        public void setStartTime( final String value )
        {
            jlStartTime.setText( value );
        }

        /**
         * Sets the theo win for this session.
         *
         * @param value The formatted theoretical win. If the player is uncarded, blank may be used here.
         */
        public void setTheoreticalWin( final String value )
        {
            jlTheoreticalWin.setText( value );
        }

        /**
         * Sets the length of time the session has been played.
         *
         * @param value The formatted time played.
         */
        public void setTimePlayed( final String value )
        {
            jlTimePlayed.setText( value );
        }

        /**
         * Sets the total bets amount for this session.
         *
         * @param value The formatted total bets amount.
         */
        public void setTotalBets( final String value )
        {
            jlTotalBets.setText( value );
        }

        public void setTotalPoints( final String value )
        {

            jlTotalPoints.setText( value );
        }

        /**
         * Sets the total won amount for this session.
         *
         * @param value The formatted total won amount.
         */
        public void setTotalWon( final String value )
        {
            jlTotalWon.setText( value );
        }

        /**
         * Sets the win ratio for this session.
         *
         * @param value The formatted win ratio.
         */
        public void setWinLoss( final String value )
        {
            jlWinLoss.setText( value );
        }

        /**
         * Returns a log-level toString showing the total bets field.
         *
         * @return a log-level toString showing the total bets field.
         */
        @Override
        public String toString()
        {
            // Only the total bets text is shown.
            return "PnlCounter(" +
                   " totalBets=" + jlTotalBets.getText() +
                   " )";
        }

        /**
         * Updates only the time played field.
         *
         * @param timePlayed The time played entry
         */
        public void updateTimePlayed( final String timePlayed )
        {
            setTimePlayed( timePlayed );
        }

        protected void clearSessionFields()
        {
            jlCurrentHotLevel.setText( "0" );
            jlMaxHotLevel.setText( "0" );
            jlBasePoints.setText( "0" );
            jlExtraPoints.setText( "0" );
            jlTotalPoints.setText( "0" );
        }

        /**
         * @return the jlBasePoints
         */
        JLabel getJlBasePoints()
        {
            return jlBasePoints;
        }

        /**
         * @return the jlCurrentHotLevel
         */
        JLabel getJlCurrentHotLevel()
        {
            return jlCurrentHotLevel;
        }

        /**
         * @return the jlExtraPoints
         */
        JLabel getJlExtraPoints()
        {
            return jlExtraPoints;
        }

        /**
         * @return the jlMaxHotLevel
         */
        JLabel getJlMaxHotLevel()
        {
            return jlMaxHotLevel;
        }

        /**
         * @return the jlTotalPoints
         */
        JLabel getJlTotalPoints()
        {
            return jlTotalPoints;
        }

        //*******************************************************************************
        // Private methods
        //*******************************************************************************

        /**
         * Initializes the components and panels on this panel.
         */
        private void initComponents()
        {
            // Initialize
            setLayout( new GridLayout( ROW_COUNT, 1, 1, 1 ) );
            // The row count is shared with the outer label column so each value sits beside its
            // label.
            setBorder( new TitledBorder( "" ) );

            // Header
            header1 = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.black, JLabel.CENTER );
            header2 = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.black, JLabel.CENTER );

            // Session records
            jlTotalBets = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlAverageBet = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlTheoreticalWin = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlTotalWon = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlWinLoss = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlStartTime = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlTimePlayed = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );

            // Hot levels and points
            jlCurrentHotLevel = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlMaxHotLevel = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlBasePoints = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlExtraPoints = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );
            jlTotalPoints = FormattedLabel.getFormattedNameLabel( "", FontFacade.SIZE_15, Color.blue, JLabel.RIGHT );

            // Add order fixes row order and must match the label column in the outer
            // initComponents.
            add( header1 );
            add( header2 );

            add( jlTotalBets );
            add( jlAverageBet );
            add( jlTheoreticalWin );
            add( jlTotalWon );
            add( jlWinLoss );
            add( jlStartTime );
            add( jlTimePlayed );

            add( jlCurrentHotLevel );
            add( jlMaxHotLevel );
            add( jlBasePoints );
            add( jlExtraPoints );
            add( jlTotalPoints );

            // Clear the data
            clear();
            // clear runs while building, which calls the overridable clearSessionFields before
            // subclass constructors finish; the subclass overrides shown read only fields of this
            // class.
            setAlpha( ALPHA );
        }

        /**
         * Sets the heading title, possibly 'Session Totals'.
         *
         * @param header The main title header.
         */
        private void setHeader1( final String header )
        {
            // Header text is set after initComponents, because clear empties the subheading.
            header1.setText( header );
        }

        /**
         * Sets the subtitle, possibly the session ID, or the theme name.
         *
         * @param header The subtitle header.
         */
        private void setHeader2( final String header )
        {
            header2.setText( header );
        }
    }

    /**
     * Counter for a theme's rating record; hot levels and points clear to blank.
     */
    public class PnlRatingCounter extends PnlCounter
    {
        private static final long serialVersionUID = 1L;

        public PnlRatingCounter( final String header1, final String header2 )
        {
            super( header1, header2 );
        }

        /**
         * For the rating counter, hot fields should show a blank string instead of 0
         */
        @Override
        protected void clearSessionFields()
        {
            getJlCurrentHotLevel().setText( "" );
            getJlMaxHotLevel().setText( "" );
            getJlBasePoints().setText( "" );
            getJlExtraPoints().setText( "" );
            getJlTotalPoints().setText( "" );
        }
    }

    /**
     * Counter for the session record; keeps the default "0" clearing of hot levels and points.
     */
    public class PnlSessionCounter extends PnlCounter
    {
        private static final long serialVersionUID = 1L;

        public PnlSessionCounter( final String header1, final String header2 )
        {
            super( header1, header2 );
        }
    }
}
