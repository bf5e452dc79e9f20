package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecordSkeleton;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusingUpdate;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * A rating record is a summary of bet statistics for the player's current game.  It can be converted
 * into a bonusing update.
 * 
 */
public class RatingRecordImpl extends RatingRecordSkeleton {
    
    private final G2sMeterValue averageWager;

    private volatile G2sMeterValue egmPaidBonusWonAmt;

    private final G2sMeterValue egmPaidGameWonAmount;

    private final String idNumber;

    private final int lostCnt;

    private final String startTime;

    private final String themeId;

    private final G2sMeterValue theoHoldAmt;

    private final String timePlayed;

    private final long transactionId;

    private final G2sMeterValue wageredCashableAmt;

    private final G2sMeterValue wageredNonCashAmt;

    private final G2sMeterValue wageredPromoAmt;

    private final int wonCnt;

    /**
     * Create a new instance. 
     * 
     * @param request the source event
     */
    public RatingRecordImpl( final EventHandlerEventReport request ) {

		// Only accepts the event code G2S_PRE114; any other event fails validation before any
		// parsing is done.
		ValidateUtils.isTrue( request.getEventReport().isEvent( new String[] { "G2S_PRE114" } ) );

		// These defaults are what the record keeps when there is no log entry, when the first
		// entry is not from a player device, when it has no element, or when parsing throws.
		// Fields already parsed before an exception keep their parsed values.
		String parsedThemeId = "";
		String parsedIdNumber = "";
		G2sMeterValue parsedEgmPaidGameWonAmount = G2sMeterValue.ZERO;
		G2sMeterValue parsedWageredCashableAmt = G2sMeterValue.ZERO;
		G2sMeterValue parsedEgmPaidBonusWonAmt = G2sMeterValue.ZERO;
		G2sMeterValue parsedTheoHoldAmt = G2sMeterValue.ZERO;
		G2sMeterValue parsedWageredNonCashAmt = G2sMeterValue.ZERO;
		G2sMeterValue parsedWageredPromoAmt = G2sMeterValue.ZERO;
		int parsedWonCnt = 0;
		int parsedLostCnt = 0;
		long parsedTransactionId = 0;

        try {
			final Collection<EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry> logEntries = request.getEventReport().getTransactionLogInfo();
			// Only the first transaction log entry is read; any later entries are ignored.
			final EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry log = CollectionUtil.getFirst( logEntries );
            if (log != null && log.getDeviceClass() == DeviceClass.PLAYER) {
                final Element element = log.getLogInfoElement();
                if (element != null) {

					// The id number and theme id fall back to the string "0" when the attribute is
					// absent, not to an empty string.
					parsedIdNumber = W3CUtils.getAttribute( element, "idNumber", "0" );
					parsedTransactionId = W3CUtils.getAttribute( element, "transactionId", 0L );
					parsedThemeId = W3CUtils.getAttribute( element, "themeId", "0" );
					parsedEgmPaidGameWonAmount = G2sMeterValue.getInstance( W3CUtils.getAttribute( element, "egmPaidGameWonAmt", 0L ) );
					parsedWageredCashableAmt = G2sMeterValue.getInstance( W3CUtils.getAttribute( element, "wageredCashableAmt", 0L ) );
					parsedWageredNonCashAmt = G2sMeterValue.getInstance( W3CUtils.getAttribute( element, "wageredNonCashAmt", 0L ) );
					parsedWageredPromoAmt = G2sMeterValue.getInstance( W3CUtils.getAttribute( element, "wageredPromoAmt", 0L ) );
					parsedEgmPaidBonusWonAmt = G2sMeterValue.getInstance( W3CUtils.getAttribute( element, "egmPaidBonusWonAmt", 0L ) );
					parsedTheoHoldAmt = G2sMeterValue.getInstance( W3CUtils.getAttribute( element, "theoHoldAmt", 0L ) );
					parsedWonCnt = W3CUtils.getAttribute( element, "wonCnt", 0 );
					parsedLostCnt = W3CUtils.getAttribute( element, "lostCnt", 0 );
				}
			}
		}
		catch (final Exception e) {
			LoggerFacade.errorf( e, "RatingRecordImpl threw an exception" );
		}

		this.idNumber = parsedIdNumber;
		this.transactionId = parsedTransactionId;
		this.themeId = parsedThemeId;
		this.egmPaidGameWonAmount = parsedEgmPaidGameWonAmount;
		this.wageredCashableAmt = parsedWageredCashableAmt;
		this.wageredNonCashAmt = parsedWageredNonCashAmt;
		this.wageredPromoAmt = parsedWageredPromoAmt;
		this.egmPaidBonusWonAmt = parsedEgmPaidBonusWonAmt;
		this.theoHoldAmt = parsedTheoHoldAmt;
		this.wonCnt = parsedWonCnt;
		this.lostCnt = parsedLostCnt;
		// Time played and start time are always fixed at 00:00:00; nothing is parsed for them.
		this.timePlayed = "00:00:00";
		this.startTime = "00:00:00";
		// The average is the total of all three wager types divided by the number of games, using
		// integer division, so any remainder is dropped. Example: wagers of 250, 0 and 0 over 3
		// games give 83. The result is zero when there were no games at all.
		this.averageWager = (wonCnt + lostCnt) != 0 ? G2sMeterValue.getInstance( (wageredCashableAmt.getValue() + wageredNonCashAmt.getValue() + wageredPromoAmt.getValue()) / (wonCnt + lostCnt) ) : G2sMeterValue.ZERO;
    }

    /**
     * Answer the average wager on bets during the current game.
     *
     * @return average wager made
     */
    @Override
    public String getAverageWager() {
        return averageWager.formatAsDollars();
    }

    /**
     * Answer the total amount paid as bonus wins during the current game.
     *
     * @return bonus winnings paid
     */
    @Override
    public String getEgmPaidBonusWonAmt() {
        return egmPaidBonusWonAmt.formatAsDollars();
    }

    /**
     * Answer the total amount paid as winnings during the current game.
     *
     * @return winnings paid
     */
    @Override
    public String getEgmPaidGameWonAmount() {
        return egmPaidGameWonAmount.formatAsDollars();
    }

    /**
     * Answer the number of losing bets during the current game.
     *
     * @return losing bet count
     */
    @Override
    public String getLostCount() {
        return Integer.toString( lostCnt );
    }

    /**
     * Answer the start time of the current game.
     *
     * @return game start time
     */
    @Override
    public String getStartTime() {
        return startTime;
    }

    /**
     * Answer the interal theme identifier.
     *
     * @return theme id
     */
    @Override
    public String getThemeId() {
        return themeId;
    }

    /**
     * Answer the expected theo hold for this game.
     *
     * @return theoretical hold
     */
    @Override
    public String getTheoHoldAmt() {
        return theoHoldAmt.formatAsDollars();
    }

    /**
     * Answer the amount of time played in the current game.
     *
     * @return current game time played
     */
    @Override
    public String getTimePlayed() {
        return timePlayed;
    }

    /**
     * Answer the total of all bets for the duration of this game.
     *
     * @return total for all bets
     */
    @Override
    public String getTotalBet() {
        // Computed on each call from the three wager amounts. This assumes getInstance copies the
        // value before addTo is applied, so the stored fields are not changed.
        return G2sMeterValue.getInstance( wageredCashableAmt )
                .addTo( wageredNonCashAmt )
                .addTo( wageredPromoAmt )
                .formatAsDollars();
    }

    /**
     * Answer the total cashable amount wagered during the game.
     *
     * @return cashable amount wagered
     */

    @Override
    public String getWageredCashableAmt() {
        return wageredCashableAmt.formatAsDollars();
    }

    /**
     * Answer the total non-cashable amount wagered during the game.
     *
     * @return non-cashable amount wagered
     */
    @Override
    public String getWageredNonCashAmt() {
        return wageredNonCashAmt.formatAsDollars();
    }

    /**
     * Answer the total promo amount wagered during the game.
     *
     * @return promo amount wagered
     */

    @Override
    public String getWageredPromoAmt() {
        return wageredPromoAmt.formatAsDollars();
    }

    /**
     * Answer the number of winning bets during the current game.
     *
     * @return winning bet count
     */
    @Override
    public String getWonCount() {
        return Integer.toString( wonCnt );
    }

    /**
     * Extract the relevant data into a new update instance.
     * 
     * @return an immutable instance to publish
     */
    public BonusingUpdate toBonusingUpdate() {
        // Only the cashable wager is passed on; non-cashable and promo wagers are not included in
        // the update.
        return new BonusingUpdate( this.wageredCashableAmt, this.wonCnt, this.lostCnt, this.theoHoldAmt );
    }

    /**
     * Answer the printable String representation of this instance.
     *
     * @return properties of this object
     */
    @Override
    public String toString() {
        // Only the cashable amount is prefixed with "$" here.
        return "RatingRecordImpl("
                + " idNumber=" + this.idNumber
                + ", transactionId=" + this.transactionId
                + ", wonCnt=" + this.wonCnt
                + ", lostCnt=" + this.lostCnt
                + ", wageredCashableAmt=$" + this.wageredCashableAmt.formatAsDollars()
                + ", wageredNonCashAmt=" + this.wageredNonCashAmt.formatAsDollars()
                + ", wageredPromoAmt=" + this.wageredPromoAmt.formatAsDollars()
                + " )";
    }

}
