/*
 * Keeps the latest cabinet meter values reported by the EGM and exposes them through the
 * management interface. update receives event reports from the command handler and ignores all but
 * one event code. For that code it copies recognized cabinet meter values into atomic fields. The
 * getters read those fields and format the money amounts as dollars. Each field is overwritten
 * rather than added to, so a getter shows the last reported value, or 0 until a matching report
 * arrives.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmMXBeanSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;

import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;

public class CabinetAlgorithmStatsMXBeanImpl extends HostAlgorithmMXBeanSkeleton<CabinetAlgorithm> implements CabinetAlgorithmStatsMXBean {

    /**
     * Atomic holders let update and the getters run on different threads without locks or torn
     * long values.
     */
    private final AtomicLong egmPaidGameWonAmount;
    private final AtomicLong gamesSinceDoorClosedCnt;
    private final AtomicLong gamesSinceInitCnt;
    private final AtomicLong gamesSincePowerResetCnt;
    private final ModernLogger logger = LoggerFacade.getInstanceByClassName(CabinetAlgorithmStatsMXBeanImpl.class);
    private final AtomicLong playerCashableAmt;
    private final AtomicLong playerNonCashableAmt;
    private final AtomicLong playerPromoAmt;

    /**
     * All seven meters start at 0, which is what the getters return before the first matching
     * report.
     */
    public CabinetAlgorithmStatsMXBeanImpl(final CabinetAlgorithm algorithm) {
        super(algorithm);
        gamesSinceInitCnt = new AtomicLong(0);
        playerCashableAmt = new AtomicLong(0);
        gamesSinceDoorClosedCnt = new AtomicLong(0);
        gamesSincePowerResetCnt = new AtomicLong(0);
        playerNonCashableAmt = new AtomicLong(0);
        playerPromoAmt = new AtomicLong(0);
        egmPaidGameWonAmount = new AtomicLong(0);
    }

    @Override
    public String getCashableCreditMeter() {
        // The field holds the raw meter number, and G2sMeterValue turns it into a dollar string;
        // the other three money getters work the same way.
        return G2sMeterValue.getInstance(playerCashableAmt.get()).formatAsDollars();
    }

    @Override
    public String getEgmPaidGameWonAmount() {
        return G2sMeterValue.getInstance(egmPaidGameWonAmount.get()).formatAsDollars();
    }

    @Override
    public long getGamesSinceDoorClosed() {
        return gamesSinceDoorClosedCnt.get();
    }

    @Override
    public long getGamesSinceInit() {
        return gamesSinceInitCnt.get();
    }

    @Override
    public long getGamesSincePowerReset() {
        return gamesSincePowerResetCnt.get();
    }

    @Override
    public String getNonCashableCreditMeter() {
        return G2sMeterValue.getInstance(playerNonCashableAmt.get()).formatAsDollars();
    }

    @Override
    public String getPromoCreditMeter() {
        return G2sMeterValue.getInstance(playerPromoAmt.get()).formatAsDollars();
    }

    @Override
    public String toDisplayable() {
        return "CabinetAlgorithmStatsMXBeanImpl";
    }

    public void update(final EventHandlerEventReport request) {
        // Any report whose event code is not G2S_GPE112 returns here with no meter changed.
        if (!request.getEventCode().equals("G2S_GPE112")) {
            return;
        }

        try {
            // Walks the report's nesting: device meter groups, then meter info blocks, then
            // per-device meters, then simple meters.
            for (final EventHandlerDeviceEventReportPayload.DeviceMeters deviceMeters : request.getEventReport().getMeterInfo()) {
                for (final MeterInfo meterInfo : deviceMeters.getMeterInfo()) {
                    for (final MeterDeviceMeter meterDeviceMeter : meterInfo.getDeviceMeters()) {
                        // Only cabinet-class devices with a non-zero device id are read; meters
                        // for other classes, or for id zero, are skipped.
                        if (meterDeviceMeter.getDevice().getDeviceClass().equals(DeviceClass.CABINET) && !meterDeviceMeter.getDevice().getDeviceId().isZero()) {
                            // Null is passed as the argument, and each returned meter is matched
                            // by its name below.
                            for (final SimpleMeter simpleMeter : meterDeviceMeter.getSimpleMeters(null)) {
                                // Names must match exactly; an unknown name falls to default and
                                // is dropped. If several cabinet devices report the same meter in
                                // one event, the last one visited wins. For example,
                                // G2S_gamesSinceInitCnt values of 10 and then 25 leave the counter
                                // at 25.
                                switch (simpleMeter.getMeterName()) {
                                    case "G2S_gamesSinceInitCnt":
                                        gamesSinceInitCnt.set(simpleMeter.getMeterValue().getValue());
                                        break;
                                    case "G2S_playerCashableAmt":
                                        playerCashableAmt.set(simpleMeter.getMeterValue().getValue());
                                        break;
                                    case "G2S_gamesSinceDoorClosedCnt":
                                        gamesSinceDoorClosedCnt.set(simpleMeter.getMeterValue().getValue());
                                        break;
                                    case "G2S_gamesSincePowerResetCnt":
                                        gamesSincePowerResetCnt.set(simpleMeter.getMeterValue().getValue());
                                        break;
                                    // The reported name is G2S_playerNonCashAmt, which is shorter
                                    // than the field and getter names.
                                    case "G2S_playerNonCashAmt":
                                        playerNonCashableAmt.set(simpleMeter.getMeterValue().getValue());
                                        break;
                                    case "G2S_playerPromoAmt":
                                        playerPromoAmt.set(simpleMeter.getMeterValue().getValue());
                                        break;
                                    case "G2S_egmPaidGameWonAmt":
                                        egmPaidGameWonAmount.set(simpleMeter.getMeterValue().getValue());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (EventHandlerDeviceEventReportPayload.EventHandlerDeviceEventReportPayloadException e) {
            // The exception stops the walk, but meters already set from this report keep their new
            // values.
            logger.errorf(e, "Unable to process event - %s", request.getEventCode());
        }
    }
}
