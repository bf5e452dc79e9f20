package com.caldanix.g2s.smarthost.v1.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusMessageAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessage;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.TimeoutRule;
import com.caldanix.gsa.g2s.core.enums.WagerRestriction;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoSkeleton;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.utils.DateUtil;

/**
 * Implements the main flow for this algorithm's interactions.
 *
 */
public class BonusBusinessLogic extends BusinessLogic<BonusAlgorithmConfig> {

    /**
     * Seeded with the current time in milliseconds so that bonus IDs start at a different value on
     * each run; getAndIncrement then gives successive IDs.
     */
    private final AtomicLong nextBonusId;

    /**
     * Counter for message text numbering; it is incremented without synchronization.
     */
    private int count;

    /**
     * Creates a new instance.
     * @param algorithm algorithm
     */
    public BonusBusinessLogic(final HostAlgorithm<BonusAlgorithmConfig> algorithm) {
        super("bonus-business-logic", algorithm);
        this.nextBonusId = new AtomicLong(DateUtil.getCurrentTimeMillis());
    }

	/**
	 * Each call sleeps for the configured interval (default 30000 ms), then sends one message and
	 * one award to every owned bonus device.
	 */
	@Override
    public void execute() throws BusinessLogicException {
        try {
            // Only send commands at the specified interval
            Thread.sleep(this.getConfig().getInterval());
        } catch (InterruptedException e) {
            // An interrupted sleep ends this pass without sending anything.
            return;
        }

        CommunicationsDevice commsDevice = this.getCommsDevice();

        // The communications device must be online to process bonus devices
        if (!commsDevice.isChannelUp()) {
        	return;
        }

        for (BonusDevice bonusDevice: this.getAllOwnedDevices(BonusDevice.class)) {
        	this.infof("Process Bonus Device %s", bonusDevice);
            // For each device the message is sent before the award.
            sendSetBonusMessage(bonusDevice);
            sendSetBonusAward(bonusDevice);
        }
    }

    /**
     * Generates an award and sends it to a bonus device
     *
     * @param bonusDevice the bonus device
     */
    protected void sendSetBonusAward(final BonusDevice bonusDevice) {
        this.infof("Send setBonusAward");
        BonusSetBonusAward request = new BonusSetBonusAward(bonusDevice, createBonusAward());
        this.sendRequest(request, BonusBonusAwardAck.class);
    }

    /**
     * Generates a message and sends it to a bonus device
     *
     * @param bonusDevice the bonus device
     */
    protected void sendSetBonusMessage(final BonusDevice bonusDevice) {
        this.infof("Send setBonusMessage");
        // Pre-increment numbers messages from 1; the 3000 duration is fixed here and does not come
        // from the configured message duration.
        BonusSetBonusMessage request =
        		new BonusSetBonusMessage(bonusDevice, "", IdReaderType.NONE, IDRestriction.NONE, 3000, "", "The Bonus Message #" + ++this.count);
        this.sendRequest(request, BonusBonusMessageAck.class);
    }

    /**
     * @return a single bonus award object to be sent to a single egm
     */
    private BonusSetBonusAwardInfo createBonusAward() {
        // Each award takes a new ID, so no two awards from this instance share one.
        long bonusId = this.nextBonusId.getAndIncrement();
        Calendar now = DateUtil.newInstance();
        return new BonusSetBonusAwardInfoImpl(bonusId, now);
    }

    /**
     * Amount, credit type, ID reader type, ID restriction, message duration, pay method and text
     * are read from the config on every call; the rest are fixed values.
     */
    private class BonusSetBonusAwardInfoImpl extends BonusSetBonusAwardInfoSkeleton {

        private final long bonusId;
        private final Calendar now;

        /**
         * Constructs this instance based on specified values.
         */
        BonusSetBonusAwardInfoImpl(final long bonusId, final Calendar now) {
            this.bonusId = bonusId;
            this.now = now;
        }

        /**
         * Default config amount is 25000.
         */
        @Override
        public G2sMeterValue getBonusAwardAmount() {
            return BonusBusinessLogic.this.getConfig().getBonusAwardAmount();
        }

        @Override
        public Calendar getBonusDateTime() {
            return this.now;
        }

        @Override
        public long getBonusId() {
            return this.bonusId;
        }

        @Override
        public BonusModes getBonusMode() {
            return BonusModes.STANDARD_MODE;
        }

        @Override
        public CreditType getCreditType() {
            return BonusBusinessLogic.this.getConfig().getCreditType();
        }

        @Override
        public Calendar getExpireDateTime() {
            return null; // optional parameter
        }

        @Override
        public String getIdNumber() {
            // TODO: need to create code to generate live id number values
            return "";
        }

        @Override
        public IdReaderType getIdReaderType() {
            return BonusBusinessLogic.this.getConfig().getIdReaderType();
        }

        @Override
        public IDRestriction getIdRestriction() {
            return BonusBusinessLogic.this.getConfig().getIdRestriciton();
        }

        @Override
        public G2sMeterValue getMaxMultiWin() {
            // TODO: need to create code to generate live values
            return G2sMeterValue.ZERO;
        }

        @Override
        public long getMessageDuration() {
            return BonusBusinessLogic.this.getConfig().getMessageDuration();
        }

        @Override
        public G2sMeterValue getMinMultWin() {
            // TODO: need to create code to generate live values
            return G2sMeterValue.ZERO;
        }

        @Override
        public int getNumberOfGames() {
            // TODO: need to create code to generate live values
            return 0;
        }

        @Override
        public boolean getOverrideEligibleTimer() {
            return false;
        }

        @Override
        public BonusPayMethod getPayMethod() {
            return BonusBusinessLogic.this.getConfig().getPayMethod();
        }

        @Override
        public String getPlayerId() {
            // TODO: need to create code to generate live values
            return "";
        }

        @Override
        public Calendar getStartTime() {
            // TODO: need to create code to generate live values
            return DateUtil.ZERO_CALENDAR;
        }

        @Override
        public Calendar getStopTime() {
            // TODO: need to create code to generate live values
            return DateUtil.ZERO_CALENDAR;
        }

        @Override
        public String getTextMessage() {
            return BonusBusinessLogic.this.getConfig().getTextMessage();
        }

        @Override
        public int getTimeout() {
            // TODO: need to create code to generate live values
            return 0;
        }

        @Override
        public TimeoutRule getTimeoutRule() {
            // TODO: need to create code to generate live values
            return TimeoutRule.IGNORE_TIMEOUT;
        }

        @Override
        public long getTransactionId() {
            // TODO: need to create code to generate live values
            return 0;
        }

        @Override
        public WagerRestriction getWagerRestriction() {
            // TODO: need to create code to generate live values
            return WagerRestriction.USE_CURRENT_BET;
        }

        @Override
        public int getWinMultiplier() {
            // TODO: need to create code to generate live values
            return 0;
        }

        @Override
        public G2sMeterValue getWMAwardAmt() {
            // TODO: need to create code to generate live values
            return G2sMeterValue.ZERO;
        }

        @Override
        public boolean isAutoPlay() {
            // TODO: need to create code to generate live values
            return false;
        }

        @Override
        public boolean isCardOutEnd() {
            // TODO: need to create code to generate live values
            return false;
        }

        @Override
        public boolean isCashOutEnd() {
            // TODO: need to create code to generate live values
            return false;
        }

        @Override
        public boolean isExpireCredits() {
            // TODO: need to create code to generate live values
            return false;
        }

        @Override
        public boolean isLowCreditReject() {
            // TODO: need to create code to generate live values
            return false;
        }

        @Override
        public boolean isMulticast() {
            // TODO: need to create code to generate live values
            return false;
        }

    }


}
