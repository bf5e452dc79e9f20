package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPointsPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.ChangeRateOfBonusPointAccumulationPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.CompPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.NullBonusPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.PromoMoneyPrize;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAward;
import com.caldanix.gsa.g2s.commands.player.PlayerHostPointsAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerMessageAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerSetHostPoints;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessage;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerOverride;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.TimeoutRule;
import com.caldanix.gsa.g2s.core.enums.WagerRestriction;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetPlayerOverride;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetPlayerOverrideSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerSetPlayerMessageCommandSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The Prize Awarder is responsible for interacting with the EGM via G2S requests.  That is,
 * when a certain prize needs to be awarded (points, credits, etc), the Prize Awarder will
 * issue the G2S message(s) to make that happen.
 * 
 */
public final class PrizeAwarder extends LoggerProvider {

    /**
     * Display duration used for the message attached to a set bonus award, in milliseconds (5000).
     */
    protected static final long DEFAULT_MESSAGE_DURATION = TimeUnit.SECONDS.toMillis( 5L );

    /**
     * Display duration used for stand-alone player messages, in milliseconds (10000), twice the
     * bonus award message duration.
     */
    protected static final long DEFAULT_MESSAGE_DURATION2 = TimeUnit.SECONDS.toMillis( 10L );

    private final PlayerServiceApi playerServiceApi;

    private final PrizeAwarderSource source;

    // Attempt to track host points issued.  This is only used for debugging purposes and is not normative
    private volatile long totalHostPointAward;

    /**
     * Both arguments are required; the source also serves as the logger for this instance, so its
     * log output goes wherever the source sends it.
     */
    public PrizeAwarder( final PrizeAwarderSource source, final PlayerServiceApi playerServiceApi ) {
        super( source );
        ValidateUtils.notNull( source );
        ValidateUtils.notNull( playerServiceApi );

        this.source = source;
        this.playerServiceApi = playerServiceApi;
    }

    /**
     * Award the requested bonus prize to the requested player.
     * 
     * @param player the player who won the prize
     * 
     * @param bonusPrize the bonus which the player won
     */
    public void awardBonus( final CaldaNixPlayer player, final BonusPrize bonusPrize ) {
        ValidateUtils.notNull( player );
        ValidateUtils.notNull( bonusPrize );

        // A NullBonusPrize means nothing was won, so no G2S traffic is sent and nothing is logged.
        if (bonusPrize instanceof NullBonusPrize) {
            return;
        }

        warnf( "---------------------------------------------------------------------" );
        warnf( "Award Bonus Prize %s", bonusPrize );
        warnf( "---------------------------------------------------------------------" );

        // Each prize type sends its device command first and the player message second, so the
        // message is only shown after the award request has completed or timed out.
        if (bonusPrize instanceof BonusPointsPrize) {

            // The host points command carries the running total held by this instance, not this
            // single award; see sendSetHostPoints.
            final long hostPointAward = ((BonusPointsPrize) bonusPrize).getHostPointAward();
            sendSetHostPoints( player, hostPointAward );
            sendSetPlayerMessage( player, bonusPrize.getPrizeText() );

            return;
        }

        if (bonusPrize instanceof ChangeRateOfBonusPointAccumulationPrize) {
            final int rateChange = ((ChangeRateOfBonusPointAccumulationPrize) bonusPrize).getRateChange();
            sendSetPlayerOverride( rateChange );
            sendSetPlayerMessage( player, bonusPrize.getPrizeText() );

            return;
        }

        // A comp prize has no device-side effect here; the player is only told what was won.
        if (bonusPrize instanceof CompPrize) {
            sendSetPlayerMessage( player, bonusPrize.getPrizeText() );
            return;
        }

        // A prize type not matched by any branch falls through silently, with only the warning
        // banner above logged.
        if (bonusPrize instanceof PromoMoneyPrize) {
                sendSetBonusAward( player, (PromoMoneyPrize) bonusPrize );
                sendSetPlayerMessage( player, bonusPrize.getPrizeText() );
                return;
        }

    }

    /**
     * Answer the list of cabinet-based devices of the specified type.
     * 
     * @param deviceType device class we want
     * 
     * @return all known devices of the requested type
     */
    public <K extends AbstractDevice> Collection<K> getAllOwnedDevices( final Class<K> deviceType ) {
        // Every lookup goes through the source, so the device set is re-read on each call rather
        // than cached here.
        return source.getAllOwnedDevices( deviceType );
    }

    /**
     * Answer the last known total on the host points meter.  Not necessarily authoritative.
     * 
     * @return total host points
     */
    public long getTotalHostPointAward() {
        return totalHostPointAward;
    }

    /**
     * Reset any saved data.
     */
    public void reset() {
        // After a reset the next host points command starts the running total again from the next
        // award alone.
        totalHostPointAward = 0L;
    }

    /**
     * Send a request and wait for the response or timeout.
     * 
     * @param request the request to be sent
     * @param responseType expected response type
     * @param timeout timeout duration
     * 
     * @return the API call result
     */
    protected <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest( final long timeout, final AbstractG2SCommand request,
                                                                                    final Class<K> responseType ) {
        // Blocks the calling thread until a response arrives or the timeout elapses; each send in
        // this class passes 30 seconds, so a prize sent to several devices can block for 30
        // seconds per device.
        return source.sendRequest( timeout, request, responseType );
    }

    /**
     * Log a request that could not be delivered.
     * 
     * @param request the request sent
     * @param response the EGM response
     */
    private void reportError( final AbstractG2SCommand request, final ResponseAPICallResult2<?> response ) {
        errorf( "Unable to deliver %s [%s]", request.getQualifiedCommandName(), response );
    }

    /**
     * Send a set bonus award request to every owned bonus device.
     * 
     * @param player the player to be notified
     * @param bonusPrize the bonus we won
     */
    private void sendSetBonusAward( final CaldaNixPlayer player, final PromoMoneyPrize bonusPrize ) {
        final Collection<BonusDevice> bonusDevices = getAllOwnedDevices( BonusDevice.class );
        // Each bonus device gets its own award sub-object, so every device receives a distinct
        // bonus id and transaction id. A failure on one device is logged and the loop continues
        // with the rest.
        for (final BonusDevice bonusDevice : bonusDevices) {
            final BonusSetBonusAward request = new BonusSetBonusAward( bonusDevice, toSetBonusAward( player, bonusPrize ) );
            final ResponseAPICallResult2<BonusBonusAwardAck> response =
                sendRequest( TimeUnit.SECONDS.toMillis( 30L ), request, BonusBonusAwardAck.class );
            if (response.isError()) {
                reportError( request, response );
            }
        }
    }

    /**
     * Send a set host points message to the player.
     * 
     * @param player the player to be notified
     * @param hostPointAward the amount to award
     */
    private void sendSetHostPoints( final CaldaNixPlayer player, final long hostPointAward ) {

        // The player is looked up again so the override id comes from the latest rating info
        // rather than from the possibly stale object passed in.
        final G2sIdNumber idNumber = new G2sIdNumber( player.getIdNumber(), IdReaderType.MAGNETIC_CARD );
        final boolean throwIfSmarthostRequest = false;
        final CaldaNixPlayer latestPlayer = playerServiceApi.getPlayer( idNumber, throwIfSmarthostRequest );
        // When the player cannot be found, the running total is left unchanged and no device is
        // contacted.
        if (latestPlayer == null) {
            errorf( "Unable to locate Player %s", player.getIdNumber() );
            return;
        }
        // The total is updated before any device is contacted, so it includes this award even if
        // every send fails. The += on a volatile field is not atomic, so concurrent awards can
        // lose an update.
        totalHostPointAward += hostPointAward;
        infof( "Set Host Points to %s [award=%s]", Long.toString( totalHostPointAward ), Long.toString( hostPointAward ) );
        // One transaction id is shared by every device in this call. It is taken from the clock in
        // milliseconds, so two awards within the same millisecond get the same id.
        final long transactionId = DateUtil.getCurrentTimeMillis();

        final Collection<PlayerDevice> playerDevices = getAllOwnedDevices( PlayerDevice.class );
        for (final PlayerDevice playerDevice : playerDevices) {
            // The value sent is the accumulated total, not the increment. Example: awards of 100
            // then 50 send 100 and then 150.
            final PlayerSetHostPoints request = new PlayerSetHostPoints( playerDevice, transactionId, latestPlayer.getPlayerRatingInfo().getPlayerOverrideId(), totalHostPointAward );
            final ResponseAPICallResult2<?> response =
                sendRequest( TimeUnit.SECONDS.toMillis( 30L ), request, PlayerHostPointsAck.class );
            if (response.isError()) {
                reportError( request, response );
            }
        }
    }

    /**
     * Send a set player message to a player.
     * 
     * @param player the player to be notified
     * @param text the message to be displayed
     */
    private void sendSetPlayerMessage( final CaldaNixPlayer player, final String text ) {
        final Collection<PlayerDevice> playerDevices = getAllOwnedDevices( PlayerDevice.class );
        for (final PlayerDevice playerDevice : playerDevices) {
            // A new message sub-object is built for each device, so each device sees its own
            // transaction id.
            final PlayerSetPlayerMessage request = new PlayerSetPlayerMessage( playerDevice, toSetPlayerMessage( player, text ) );
            final ResponseAPICallResult2<PlayerPlayerMessageAck> response =
                sendRequest( TimeUnit.SECONDS.toMillis( 30L ), request, PlayerPlayerMessageAck.class );
            if (response.isError()) {
                reportError( request, response );
            }
        }
    }

    /**
     * Send a set player override message.
     * 
     * @param rateChange the divisor applied to the base increment
     */
    private void sendSetPlayerOverride( final int rateChange ) {
        final Collection<PlayerDevice> playerDevices = getAllOwnedDevices( PlayerDevice.class );
        for (final PlayerDevice playerDevice : playerDevices) {
            // toSetPlayerOverride is rebuilt for every device, but it always reads its profile
            // from the first owned player device, not from the device being addressed.
            final PlayerSetPlayerOverride request = new PlayerSetPlayerOverride( playerDevice, toSetPlayerOverride( rateChange ) );
            // The player override request is acknowledged with a player status response, not a
            // dedicated ack.
            final ResponseAPICallResult2<PlayerPlayerStatus> response =
                sendRequest( TimeUnit.SECONDS.toMillis( 30L ), request, PlayerPlayerStatus.class );
            if (response.isError()) {
                reportError( request, response );
            }
        }
    }

    /**
     * Convert the Bonus Prize to a command sub-object for transmission.
     * 
     * @param player the player to be notified
     * 
     * @param prize the bonus object
     * 
     * @return the corresponding G2S sub-object
     */
    private BonusSetBonusAwardInfo toSetBonusAward( final CaldaNixPlayer player, final PromoMoneyPrize prize ) {
        return new BonusSetBonusAwardInfoImpl( player, prize );
    }

    /**
     * Answer a wrapper to get a set player message to transmit.
     * 
     * @param player the player to be notified
     * 
     * @param playerText message
     * 
     * @return the corresponding G2S sub-object
     */
    private PlayerSetPlayerMessageCommandSkeleton toSetPlayerMessage( final CaldaNixPlayer player, final String playerText ) {
        return new PlayerSetPlayerMessageCommandImpl( player, playerText );
    }

    /**
     * Build a player override based on the profile of the first owned player device.
     * 
     * @param rateChange divisor for the base increment
     * 
     * @return simple sub-object to send as the command child
     */
    private PlayerDeviceSetPlayerOverride toSetPlayerOverride( final int rateChange ) {
        final Collection<PlayerDevice> playerDevices = source.getAllOwnedDevices( PlayerDevice.class );
        // Takes whichever player device the collection yields first; its profile supplies the base
        // increment, award and target for every device.
        final PlayerDevice playerDevice = CollectionUtil.getFirst( playerDevices );
        return new PlayerDeviceSetPlayerOverrideImpl( playerDevice, rateChange );
    }

    private class BonusSetBonusAwardInfoImpl extends BonusSetBonusAwardInfoSkeleton {

        private final long bonusId;

        private final PromoMoneyPrize bonusPrize;

        private final CaldaNixPlayer player;

        private final long transactionId;

        /**
         * Create a new instance.
         * 
         * @param player the player to be awarded
         * 
         * @param bonusPrize prize won
         */
        BonusSetBonusAwardInfoImpl( final CaldaNixPlayer player, final PromoMoneyPrize bonusPrize ) {
            this.player = player;
            this.bonusPrize = bonusPrize;
            // The bonus id and transaction id are two separate clock reads, so they may differ by
            // a millisecond or may be equal.
            this.bonusId = DateUtil.getCurrentTimeMillis();
            this.transactionId = DateUtil.getCurrentTimeMillis();
        }

        public G2sMeterValue getBonusAwardAmount() {
            return bonusPrize.getPrize();
        }

        public Calendar getBonusDateTime() {
            return null;
        }

        public long getBonusId() {
            return bonusId;
        }

        public BonusModes getBonusMode() {
            return BonusModes.STANDARD_MODE;
        }

        public CreditType getCreditType() {
            return bonusPrize.getCreditType();
        }

        public Calendar getExpireDateTime() {
            // Expiry is the creation time of this getter call, not a future time.
            return DateUtil.newInstance();
        }

        public String getIdNumber() {
            return player.getIdNumber();
        }

        public IdReaderType getIdReaderType() {
            return IdReaderType.MAGNETIC_CARD;
        }

        public IDRestriction getIdRestriction() {
            return IDRestriction.THIS;
        }

        public G2sMeterValue getMaxMultiWin() {
            return G2sMeterValue.ZERO;
        }

        public long getMessageDuration() {
            return DEFAULT_MESSAGE_DURATION;
        }

        public G2sMeterValue getMinMultWin() {
            return G2sMeterValue.ZERO;
        }

        public int getNumberOfGames() {
            return 0;
        }

        public boolean getOverrideEligibleTimer() {
            return false;
        }

        public BonusPayMethod getPayMethod() {
            return BonusPayMethod.PAY_CREDIT;
        }

        public String getPlayerId() {
            return player.getPlayerId();
        }

        public Calendar getStartTime() {
            // Start and stop both return the zero calendar constant.
            return DateUtil.ZERO_CALENDAR;
        }

        public Calendar getStopTime() {
            return DateUtil.ZERO_CALENDAR;
        }

        public String getTextMessage() {
            return bonusPrize.getPrizeText();
        }

        public int getTimeout() {
            return 0;
        }

        public TimeoutRule getTimeoutRule() {
            return TimeoutRule.IGNORE_TIMEOUT;
        }

        public long getTransactionId() {
            return transactionId;
        }

        public WagerRestriction getWagerRestriction() {
            return WagerRestriction.USE_CURRENT_BET;
        }

        public int getWinMultiplier() {
            return 0;
        }

        public G2sMeterValue getWMAwardAmt() {
            return G2sMeterValue.ZERO;
        }

        public boolean isAutoPlay() {
            return false;
        }

        public boolean isCardOutEnd() {
            return false;
        }

        public boolean isCashOutEnd() {
            return false;
        }

        public boolean isExpireCredits() {
            return false;
        }

        public boolean isLowCreditReject() {
            return false;
        }

        public boolean isMulticast() {
            return false;
        }
    }

    /**
     * Player override built from the device profile, with the base increment divided by the rate change
     * and lasting for a fixed number of minutes from creation.
     */
    private class PlayerDeviceSetPlayerOverrideImpl extends PlayerDeviceSetPlayerOverrideSkeleton {

        /**
         * Length of the override in minutes, counted from construction.
         */
        private static final int DEFAULT_END_TIME = 10;

        private final Calendar endTime;

        private final PlayerDevice playerDevice;

        // Amount that will be incremented on the target, prior to the next accumulation
        private final G2sMeterValue playerIncrement;

        // UTC time period during which this override will be applied.
        private final Calendar startTime;

        /**
         * Create a new instance.
         * 
         * @param playerDevice the player change request will be sent to
         * 
         * @param rateChange divisor for the base increment
         */
        PlayerDeviceSetPlayerOverrideImpl( final PlayerDevice playerDevice, final int rateChange ) {
            this.playerDevice = playerDevice;
            this.startTime = DateUtil.newInstance();
            // The end time is built from a copy of the start time, so adding minutes does not move
            // the start time. Example: a start of 12:00 gives an end of 12:10.
            this.endTime = DateUtil.newInstance( startTime );
            endTime.add( Calendar.MINUTE, DEFAULT_END_TIME );
            // A larger rateChange gives a smaller increment per accumulation. Example: a base
            // increment of 100 with rateChange 4 gives 25. A rateChange of zero goes straight into
            // divideBy.
            this.playerIncrement = playerDevice.getProfile().getBaseIncrement().divideBy( rateChange );
        }

        public long getOverrideId() {
            return 0L;
        }

        public int getPlayerAward() {
            return playerDevice.getProfile().getBaseAward();
        }

        public Calendar getPlayerEnd() {
            return endTime;
        }

        // Amount that will be incremented on the target, prior to the next accumulation
        public G2sMeterValue getPlayerIncrement() {
            return playerIncrement;
        }

        // UTC time period during which this override will be applied.
        public Calendar getPlayerStart() {
            return startTime;
        }

        public int getPlayerTarget() {
            return playerDevice.getProfile().getBaseTarget();
        }

        public long getTransactionId() {
            // A fresh clock read on every call, so repeated calls can return different ids.
            return DateUtil.getCurrentTimeMillis();
        }

    }

    private class PlayerSetPlayerMessageCommandImpl extends PlayerSetPlayerMessageCommandSkeleton {

        private final CaldaNixPlayer player;

        private final String prizeText;

        /**
         * Create a new command instance.
         * 
         * @param player the player we need to send a message to
         * 
         * @param prizeText message
         */
        PlayerSetPlayerMessageCommandImpl( final CaldaNixPlayer player, final String prizeText ) {
            this.player = player;
            this.prizeText = prizeText;
        }

        public String getIdNumber() {
            return player.getIdNumber();
        }

        public IdReaderType getIdReaderType() {
            return IdReaderType.MAGNETIC_CARD;
        }

        public IDRestriction getIdRestricts() {
            return IDRestriction.THIS;
        }

        public long getMessageDuration() {
            return DEFAULT_MESSAGE_DURATION2;
        }

        public String getPlayerId() {
            return player.getPlayerId();
        }

        public String getTextMessage() {
            return prizeText;
        }

        public long getTransactionId() {
            // Not fixed at construction; each call returns the current time in milliseconds.
            return DateUtil.getCurrentTimeMillis();
        }

    }

    /**
     * Define the services expected by this module.
     * 
     */
    public interface PrizeAwarderSource extends ModernLogger {

        /**
         * Answer the list of cabinet-based devices.
         * 
         * @return all owned cabinet-based devices
         */
        public <K extends AbstractDevice> Collection<K> getAllOwnedDevices( final Class<K> deviceType );

        /**
         * Send a request and wait for the response or timeout.
         * 
         * @param request the request to be sent
         * @param responseType expected response type
         * @param timeout timeout duration
         * 
         * @return the API call result
         */
        public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest( final long timeout, final AbstractG2SCommand request,
                                                                                     final Class<K> responseType );

    }

}
