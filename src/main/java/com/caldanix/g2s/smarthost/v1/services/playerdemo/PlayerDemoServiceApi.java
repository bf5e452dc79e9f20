package com.caldanix.g2s.smarthost.v1.services.playerdemo;

import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusingConfig;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusingUpdate;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Questions;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.util.concurrent.TimeUnit;

/**
 * Called by algorithms, which register per EGM, and by outside code that drives the demo.
 */
public interface PlayerDemoServiceApi extends PlatformServiceApi {
    /**
     * Add a specific listener to listen for events from our service.
     *
     * @param listener the listener to add.
     */
    public void addListener(final PlayerDemoServiceListener listener);

    /**
     * Ask a series of questions, one after the other.
     */
    public void askQuestions(final EgmId egmId, final Questions questions);

    /**
     * Change themes on the egm.
     */
    void changeTheme(final EgmId egmId, String oldTheme, String newTheme);

    /**
     * Indicate that a cocktail has been delivered.
     */
    public void cocktailHasBeenDelivered(final EgmId egmId, final String cocktail);

    /**
     * Indicate that a cocktail has been requested.
     */
    public void cocktailHasBeenRequested(final EgmId egmId, final String cocktail);

    /**
     * Indicate that the cocktail is on the way.
     */
    public void cocktailIsOnTheWay(final EgmId egmId, final long transactionId);

    /**
     * Turn auto player enrollment off
     */
    public void disableAutoPlayerEnrollment();

    /**
     * Turn bonusing off!
     */
    public void disableBonusing();

    /**
     * Indicate that an egm has connected.
     */
    public void egmHasConnected(final EgmId egmId);

    /**
     * Indicate that an egm has disconnected.
     */
    public void egmHasDisconnected(final EgmId egmId);

    /**
     * Turn auto player enrollment on
     */
    public void enableAutoPlayerEnrollment();

    /**
     * Turn bonusing on!!
     */
    public void enableBonusing();

    /**
     * Retrieve the auto player enrollment configuration of the player demo service
     */
    public AutoPlayerEnrollmentConfig getAutoPlayerEnrollmentConfig();

    /**
     * Retrieve the bonusing configuration of the player demo service
     */
    public BonusingConfig getBonusingConfiguration();

    /**
     * Is auto player enrollment currently enabled
     */
    boolean isAutoPlayerEnrollmentEnabled();

    /**
     * Is bonusing currently enabled?
     */
    public boolean isBonusingEnabled();

    /**
     * Indicate that a player session has ended.
     */
    public void playerSessionEnded(final EgmId egmId, final CaldaNixPlayer player);

    /**
     * Indicate that a player session has started.
     */
    public void playerSessionStarted(final EgmId egmId, final CaldaNixPlayer player, final String startTime);

    /**
     * Post an update concerning the status of the player and the current game.  We might get a
     * prize and be expected to deliver it, or not, depending on how the player is behaving.
     */
    public BonusPrize postBonusingUpdate(EgmId egmId, BonusingUpdate update);

    /**
     * Post a friendly message from the egm (machine) to the player for a peek of fun!
     */
    public void postInstantMessageFromEgm(final EgmId egmId, final String message);

    /**
     * Post a friendly message from the player to the machine for a peek of fun!
     */
    public void postInstantMessageToEgm(final EgmId egmId, final String message);

    /**
     * Send back to our listener the answers to the questions it asked.
     */
    public void questionsAnswered(final EgmId egmId, final Answers answers);

    /**
     * Send back to our listener the indication that the question was canceled.
     */
    public void questionsCanceledByUser(final EgmId egmId, final Answers answers);

    /**
     * Send back to our listener the indication that the guest didn't respond with answers to the
     * questions asked in a timely manner.
     */
    public void questionsTimedOut(final EgmId egmId, final Answers answers);

    /**
     * Used by the algorithm itself!
     */
    public void register(final EgmId egmId, final PlayerDemoAlgorithmCallback algorithm);

    /**
     * Remove a listener!!
     *
     * @param listener the listener to remove.
     */
    public void removeListener(final PlayerDemoServiceListener listener);

    /**
     * Report our machine location.
     */
    void reportMachineLocation(final EgmId egmId, final String machineLocation);

    /**
     * Report our current meters.
     */
    void reportMeters(final EgmId egmId, final G2sAmount meters);

    /**
     * Configure the auto player enrollment.
     */
    void setAutoPlayerEnrollmentConfig(final AutoPlayerEnrollmentConfig autoPlayerEnrollmentConfig);

    /**
     * Configure the bonusing.
     */
    public void setBonusingConfig(BonusingConfig bonusingConfiguration);

    /**
     * Set the player uncarded session timeout
     */
    public void setPlayerUncardedSessionTimeout(long timeout, TimeUnit timeUnit);

    /**
     * Used by the algorithm itself!
     */
    public void unregister(final EgmId egmId);

    /**
     * Update the rating record for a player.
     */
    public void updateRatingRecord(final EgmId egmId, final RatingRecord ratingRecord);

    /**
     * Pass a session record through to the hot player manager.
     *
     * @param egmId                      the egm we're working with.
     * @param playerHasOptedOutOfAutoEnroll the player has opted out of auto enroll, so
     *                                   we should skip them cleanly
     * @param sessionRecord              the session record
     */
    public void updateSessionRecord(final EgmId egmId, final boolean playerHasOptedOutOfAutoEnroll, final SessionRecord sessionRecord);

}
