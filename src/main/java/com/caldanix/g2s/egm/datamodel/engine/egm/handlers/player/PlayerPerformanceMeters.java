package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerPerformanceMeterDelta;

import java.util.Collection;
import java.util.Set;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;

/**
 * <p>
 * Handles meter delta calculations for performance meters. Calling
 * {@link #calculateMeterDeltas(Collection, boolean)} will calculate the
 * meter deltas (difference from last reading of current meter value) and then
 * the individual get delta methods can be called for how much the increment
 * will be.
 * </p>
 */
public class PlayerPerformanceMeters implements PlayerPerformanceMeterDelta {
    /**
     * Each meter has a baseline field holding the reading taken at the start of the session and a
     * matching Delta field holding the increase of the most recent reading over that baseline.
     */
    private G2sMeterValue egmPaidBonusWonAmt;
    private G2sMeterValue egmPaidBonusWonAmtDelta;
    private G2sMeterValue egmPaidGameWonAmt;
    private G2sMeterValue egmPaidGameWonAmtDelta;
    private G2sMeterValue egmPaidProgWonAmt;
    private G2sMeterValue egmPaidProgWonAmtDelta;
    private G2sMeterValue handPaidBonusWonAmt;
    private G2sMeterValue handPaidBonusWonAmtDelta;
    private G2sMeterValue handPaidGameWonAmt;
    private G2sMeterValue handPaidGameWonAmtDelta;
    private G2sMeterValue handPaidProgWonAmt;
    private G2sMeterValue handPaidProgWonAmtDelta;
    private final ModernLogger logger;
    private G2sMeterValue lostCnt;
    private G2sMeterValue lostCntDelta;
    private G2sMeterValue theoHoldAmtDelta;
    private G2sMeterValue theoPaybackAmt;
    private G2sMeterValue theoPaybackAmtDelta;
    private G2sMeterValue tiedCnt;
    private G2sMeterValue tiedCntDelta;
    private G2sMeterValue wageredCashableAmt;

    private G2sMeterValue wageredCashableAmtDelta;
    private G2sMeterValue wageredNonCashAmt;
    private G2sMeterValue wageredNonCashAmtDelta;
    private G2sMeterValue wageredPromoAmt;
    private G2sMeterValue wageredPromoAmtDelta;
    private G2sMeterValue wonCnt;
    private G2sMeterValue wonCntDelta;

    /**
     * The instance starts with all meters at ZERO; the first calculateMeterDeltas call should
     * normally pass isNewSession as true so that baselines come from real readings instead of
     * zero.
     */
    public PlayerPerformanceMeters(final ModernLogger logger) {
        this.logger = logger;
        resetMeters();
    }

    /**
     * Iterates over the given collection of meter readings and then delegates
     * to the required methods to calculate the meter delta for each required
     * meter read.
     *
     * @param cabinetDeviceMeter    The cabinet device meter
     * @param isNewSession Flag stating if the play session in progress is a new play
     *                     session
     */
    public void calculateCabinetMeterDeltas(final MeterDeviceMeter cabinetDeviceMeter, final boolean isNewSession) {
        // Meter names are matched exactly; unrecognised names are skipped and leave their deltas
        // unchanged. The cabinet supplies the wagered and paid-won amounts, while win, loss, tie
        // counts and theoretical payback come from the game play device.
        for (SimpleMeter simpleMeter : cabinetDeviceMeter.getSimpleMeters(null)) {
            if (simpleMeter.getMeterName().equals("G2S_wageredCashableAmt")) {
                setWageredCashableAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_wageredPromoAmt")) {
                setWageredPromoAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_wageredNonCashAmt")) {
                setWageredNonCashableAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_egmPaidGameWonAmt")) {
                setEgmPaidGameWonAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_handPaidGameWonAmt")) {
                setHandPaidGameWonAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_egmPaidProgWonAmt")) {
                setEgmPaidProgWonAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_handPaidProgWonAmt")) {
                setHandPaidProgWonAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_egmPaidBonusWonAmt")) {
                setEgmPaidBonusWonAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_handPaidBonusWonAmt")) {
                setHandPaidBonusWonAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }
        }

    }

    /**
     * Iterates over the given collection of meter readings and then delegates
     * to the required methods to calculate the meter delta for each required
     * meter read.
     *
     * @param gamePlayDeviceMeter    The game play device meter
     * @param isNewSession Flag stating if the play session in progress is a new play
     *                     session
     */
    public void calculateGamePlayMeterDeltas(final MeterDeviceMeter gamePlayDeviceMeter, final boolean isNewSession) {
        for (SimpleMeter simpleMeter : gamePlayDeviceMeter.getSimpleMeters(null)) {
            if (simpleMeter.getMeterName().equals("G2S_wonCnt")) {
                setWonCntDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_lostCnt")) {
                setLostCntDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_tiedCnt")) {
                setTiedCntDelta(simpleMeter.getMeterValue(), isNewSession);
            }
            else if (simpleMeter.getMeterName().equals("G2S_theoPaybackAmt")) {
                setTheoPaybackAmtDelta(simpleMeter.getMeterValue(), isNewSession);
            }

        }
    }

    /**
     * Iterates over the given collection of meter readings and then delegates
     * to the required methods to calculate the meter delta for each required
     * meter read.
     * 
     * @param deviceMeters
     *            The Performance Metering Device information to calculate
     *            deltas
     * @param isNewSession
     *            Flag stating if the play session in progress is a new play
     *            session
     */
    public void calculateMeterDeltas(final Collection<MeterDeviceMeter> deviceMeters, final boolean isNewSession) {
        // Resetting clears every baseline and delta to ZERO before the readings are applied, so a
        // meter absent from a new session's readings reports zero rather than a value carried over
        // from the prior session.
        if (isNewSession == true) {
            resetMeters();
        }

        // A null collection leaves all deltas untouched; with isNewSession set they stay at the
        // ZERO values from the reset above.
        if (deviceMeters != null) {
            logger.debugf("Number of Performance Meter Devices : %d", deviceMeters.size());
            for (MeterDeviceMeter deviceMeter : deviceMeters) {
                // Only GAME_PLAY and CABINET devices contribute; readings from any other device
                // class are ignored. If two devices of the same class are given, the later one in
                // iteration order overwrites the deltas set by the earlier.
                if (deviceMeter.getDevice().getDeviceClass() == DeviceClass.GAME_PLAY) {
                    calculateGamePlayMeterDeltas(deviceMeter, isNewSession);
                }
                else if (deviceMeter.getDevice().getDeviceClass() == DeviceClass.CABINET) {
                    calculateCabinetMeterDeltas(deviceMeter, isNewSession);
                }
            }
        }
    }

    /**
     * @return The Electronic Gaming Machine paid bonus won incremental delta
     *         amount
     */
    public G2sMeterValue getEgmPaidBonusWonAmountDelta() {
        return egmPaidBonusWonAmtDelta;
    }

    /**
     * @return The Electronic Gaming Machine paid game won incremental delta
     *         amount
     */
    public G2sMeterValue getEgmPaidGameWonAmountDelta() {
        return egmPaidGameWonAmtDelta;
    }

    /**
     * @return The Electronic Gaming Machine paid progressive won incremental
     *         delta amount
     */
    public G2sMeterValue getEgmPaidProgWonAmountDelta() {
        return egmPaidProgWonAmtDelta;
    }

    /**
     * @return The set of game play meters relating to performance information
     */
    public Set<String> getGamePlayMeterSet() {
        // The names here must stay in step with the names matched in calculateGamePlayMeterDeltas,
        // otherwise a requested meter would never produce a delta, or a matched one would never be
        // requested. A new set is built on each call.
        Set<String> meterNames = CollectionUtil.newSet("meterNames", String.class);
        meterNames.add("G2S_wonCnt");
        meterNames.add("G2S_lostCnt");
        meterNames.add("G2S_tiedCnt");
        meterNames.add("G2S_theoPaybackAmt");
        return meterNames;
    }

    /**
     * @return The hand paid bonus won incremental delta amount
     */
    public G2sMeterValue getHandPaidBonusWonAmountDelta() {
        return handPaidBonusWonAmtDelta;
    }

    /**
     * @return The hand paid game won incremental delta amount
     */
    public G2sMeterValue getHandPaidGameWonAmountDelta() {
        return handPaidGameWonAmtDelta;
    }

    /**
     * @return The hand paid progressive won incremental delta amount
     */
    public G2sMeterValue getHandPaidProgWonAmountDelta() {
        return handPaidProgWonAmtDelta;
    }

    /**
     * @return The increments lost meter count delta
     */
    public G2sMeterValue getLostCountDelta() {
        return lostCntDelta;
    }

    /**
     * @return The difference between total amount wagered and theoretical
     *         payback amount, never below zero
     */
    public G2sMeterValue getTheoHoldAmountDelta() {
        // The theoretical hold is the total wagered minus the theoretical
        // payback
        this.theoHoldAmtDelta = getTotalWageredAmountDeltas().subtractBy(
                theoPaybackAmtDelta.getValue());

        // A payback delta larger than the wagered total is clamped to ZERO so the hold is never
        // reported as negative.
        if (theoHoldAmtDelta.getValue() < 0) {
            theoHoldAmtDelta = G2sMeterValue.ZERO;
        }

        return theoHoldAmtDelta;
    }

    /**
     * @return The theoretical payback amount delta
     */
    public G2sMeterValue getTheoPaybackAmountDelta() {
        return theoPaybackAmtDelta;
    }

    /**
     * @return The increments tied meter count delta
     */
    public G2sMeterValue getTiedCountDelta() {
        return tiedCntDelta;
    }

    /**
     * @return The sum of the cashable, promotional and non-cashable meter
     *         increment deltas
     */
    public G2sMeterValue getTotalWageredAmountDeltas() {

        // All three deltas start at ZERO after a reset, so this sum is always defined even when
        // some wagered meters were never reported.
        return wageredCashableAmtDelta.addTo(wageredNonCashAmtDelta).addTo(
                wageredPromoAmtDelta);
    }

    /**
     * @return The cashable meter increment delta amount
     */
    public G2sMeterValue getWageredCashableAmountDelta() {
        return wageredCashableAmtDelta;
    }

    /**
     * @return The non-cashable meter increment delta amount wagered
     */
    public G2sMeterValue getWageredNonCashAmountDelta() {
        return wageredNonCashAmtDelta;
    }

    /**
     * @return The promotional meter increment delta amount wagered
     */
    public G2sMeterValue getWageredPromoAmountDelta() {
        return wageredPromoAmtDelta;
    }

    /**
     * @return The increments won meter count delta amount
     */
    public G2sMeterValue getWonCountDelta() {
        return wonCntDelta;
    }

    /**
     * Returns current minus initial, or ZERO when the current reading is below the baseline, so a
     * meter that rolled over or was cleared yields no increment instead of a negative one.
     * Example: baseline 120, current 150 gives 30; baseline 120, current 40 gives 0.
     */
    private G2sMeterValue getDelta(final G2sMeterValue initialMeter,
            final G2sMeterValue currentMeter) {
        G2sMeterValue meterDelta = G2sMeterValue.ZERO;

        // Only return delta if current meter is LARGER than or EQUAL to initial
        // value i.e. if CurrentMeter is 5 and InitialMeter is 5, Delta is 0 ...
        if (currentMeter.getValue() >= initialMeter.getValue()) {
            meterDelta = currentMeter.subtractBy(initialMeter.getValue());
        }

        return meterDelta;
    }

    /**
     * Every baseline and delta is set to ZERO, so none of the getters ever return null; the
     * constructor relies on this for a freshly created instance.
     */
    private void resetMeters() {
        egmPaidBonusWonAmt = G2sMeterValue.ZERO;
        egmPaidBonusWonAmtDelta = G2sMeterValue.ZERO;
        egmPaidGameWonAmt = G2sMeterValue.ZERO;
        egmPaidGameWonAmtDelta = G2sMeterValue.ZERO;
        egmPaidProgWonAmt = G2sMeterValue.ZERO;
        egmPaidProgWonAmtDelta = G2sMeterValue.ZERO;
        handPaidBonusWonAmt = G2sMeterValue.ZERO;
        handPaidBonusWonAmtDelta = G2sMeterValue.ZERO;
        handPaidGameWonAmt = G2sMeterValue.ZERO;
        handPaidGameWonAmtDelta = G2sMeterValue.ZERO;
        handPaidProgWonAmt = G2sMeterValue.ZERO;
        handPaidProgWonAmtDelta = G2sMeterValue.ZERO;
        lostCnt = G2sMeterValue.ZERO;
        lostCntDelta = G2sMeterValue.ZERO;
        // theoHoldAmtDelta is reset only for consistency; its value is always recomputed by
        // getTheoHoldAmountDelta before it is returned.
        theoHoldAmtDelta = G2sMeterValue.ZERO;
        theoPaybackAmt = G2sMeterValue.ZERO;
        theoPaybackAmtDelta = G2sMeterValue.ZERO;
        tiedCnt = G2sMeterValue.ZERO;
        tiedCntDelta = G2sMeterValue.ZERO;
        wageredCashableAmt = G2sMeterValue.ZERO;
        wageredCashableAmtDelta = G2sMeterValue.ZERO;
        wageredNonCashAmt = G2sMeterValue.ZERO;
        wageredNonCashAmtDelta = G2sMeterValue.ZERO;
        wageredPromoAmt = G2sMeterValue.ZERO;
        wageredPromoAmtDelta = G2sMeterValue.ZERO;
        wonCnt = G2sMeterValue.ZERO;
        wonCntDelta = G2sMeterValue.ZERO;
    }

    private void setEgmPaidBonusWonAmtDelta(final G2sMeterValue egmPaidBonusWonAmtCurrent,
            final boolean isNewSession) {
        // On the first reading of a new session the baseline is set to the reading itself, so the
        // delta for that reading is always zero; later readings in the same session are measured
        // against this baseline, not against the previous reading.
        if (isNewSession) {
            egmPaidBonusWonAmt = egmPaidBonusWonAmtCurrent;
        }
        egmPaidBonusWonAmtDelta = getDelta(egmPaidBonusWonAmt, egmPaidBonusWonAmtCurrent);
    }

    private void setEgmPaidGameWonAmtDelta(final G2sMeterValue egmPaidGameWonAmtCurrent,
            final boolean isNewSession) {
        if (isNewSession) {
            egmPaidGameWonAmt = egmPaidGameWonAmtCurrent;
        }
        egmPaidGameWonAmtDelta = getDelta(egmPaidGameWonAmt, egmPaidGameWonAmtCurrent);
    }

    private void setEgmPaidProgWonAmtDelta(final G2sMeterValue egmPaidProgWonAmtCurrent,
            final boolean isNewSession) {
        if (isNewSession) {
            egmPaidProgWonAmt = egmPaidProgWonAmtCurrent;
        }
        egmPaidProgWonAmtDelta = getDelta(egmPaidProgWonAmt, egmPaidProgWonAmtCurrent);
    }

    private void setHandPaidBonusWonAmtDelta(final G2sMeterValue handPaidBonusWonAmtCurrent,
            final boolean isNewSession) {
        if (isNewSession) {
            handPaidBonusWonAmt = handPaidBonusWonAmtCurrent;
        }
        handPaidBonusWonAmtDelta = getDelta(handPaidBonusWonAmt, handPaidBonusWonAmtCurrent);
    }

    private void setHandPaidGameWonAmtDelta(final G2sMeterValue handPaidGameWonAmtCurrent,
            final boolean isNewSession) {
        if (isNewSession) {
            handPaidGameWonAmt = handPaidGameWonAmtCurrent;
        }
        handPaidGameWonAmtDelta = getDelta(handPaidGameWonAmt, handPaidGameWonAmtCurrent);
    }

    private void setHandPaidProgWonAmtDelta(final G2sMeterValue handPaidProgWonAmtCurrent,
            final boolean isNewSession) {
        if (isNewSession) {
            handPaidProgWonAmt = handPaidProgWonAmtCurrent;
        }
        handPaidProgWonAmtDelta = getDelta(handPaidProgWonAmt, handPaidProgWonAmtCurrent);
    }

    private void setLostCntDelta(final G2sMeterValue lostCntCurrent, final boolean isNewSession) {
        if (isNewSession) {
            lostCnt = lostCntCurrent;
        }
        lostCntDelta = getDelta(lostCnt, lostCntCurrent);
    }

    private void setTheoPaybackAmtDelta(final G2sMeterValue theoPaybackAmtCurrent,
            final boolean isNewSession) {
        if (isNewSession) {
            theoPaybackAmt = theoPaybackAmtCurrent;
        }
        theoPaybackAmtDelta = getDelta(theoPaybackAmt, theoPaybackAmtCurrent);
    }

    private void setTiedCntDelta(final G2sMeterValue tiedCntCurrent, final boolean isNewSession) {
        if (isNewSession) {
            tiedCnt = tiedCntCurrent;
        }
        tiedCntDelta = getDelta(tiedCnt, tiedCntCurrent);
    }

    private void setWageredCashableAmtDelta(final G2sMeterValue wageredCashableAmtCurrent,
            final boolean isNewSession) {
        if (isNewSession) {
            wageredCashableAmt = wageredCashableAmtCurrent;
        }
        wageredCashableAmtDelta = getDelta(wageredCashableAmt, wageredCashableAmtCurrent);
    }

    private void setWageredNonCashableAmtDelta(
            final G2sMeterValue wageredNonCashableAmtCurrent, final boolean isNewSession) {
        if (isNewSession) {
            wageredNonCashAmt = wageredNonCashableAmtCurrent;
        }
        wageredNonCashAmtDelta = getDelta(wageredNonCashAmt, wageredNonCashableAmtCurrent);
    }

    private void setWageredPromoAmtDelta(final G2sMeterValue wageredPromoAmtCurrent,
            final boolean isNewSession) {
        if (isNewSession) {
            wageredPromoAmt = wageredPromoAmtCurrent;
        }
        wageredPromoAmtDelta = getDelta(wageredPromoAmt, wageredPromoAmtCurrent);
    }

    private void setWonCntDelta(final G2sMeterValue wonCntCurrent, final boolean isNewSession) {
        if (isNewSession) {
            wonCnt = wonCntCurrent;
        }
        wonCntDelta = getDelta(wonCnt, wonCntCurrent);
    }

}
