/*
 * Each public handler first asserts that the report carries its one expected event code. It then
 * extracts the cabinet's player cashable, non-cashable and promo meters and reports them to the
 * player demo service under this EGM id. The three last-known values live in volatile fields that
 * start at zero and are updated by every report, so each amount sent to the service has all three
 * parts even when the event carries only some. All handlers share that state, so the order in
 * which reports arrive decides which values are combined.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;

import java.util.Collection;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ValidateUtils;

/**
 * This class keeps the latest player meter values reported by the EGM and forwards them to the player demo service
 * 
 */
public class MeterManager extends LoggerProvider
{
    private volatile G2sMeterValue      currentPlayerCashableAmount;
    private volatile G2sMeterValue      currentPlayerNonCashableAmount;
    private volatile G2sMeterValue      currentPlayerPromoAmount;

    private final EgmId                 egmId;
    private final PlayerDemoServiceApi  playerDemoServiceApi;

    public MeterManager(final ModernLogger logger, final EgmId egmId, final PlayerDemoServiceApi playerDemoServiceApi)
    {
        super( logger );
        ValidateUtils.notNull( egmId );
        ValidateUtils.notNull( playerDemoServiceApi );

        this.egmId = egmId;
        this.playerDemoServiceApi = playerDemoServiceApi;

        currentPlayerCashableAmount = G2sMeterValue.ZERO;
        currentPlayerPromoAmount = G2sMeterValue.ZERO;
        currentPlayerNonCashableAmount = G2sMeterValue.ZERO;
    }

    public void egmDisconnected()
    {
    }

    public void handleBonusAwardPaid(final EventHandlerEventReport request)
    {
        // isTrue fails when a report with another code is routed here; the same check guards each
        // handler below.
        ValidateUtils.isTrue(request.isEvent(new String[] { "G2S_BNE104" }));
        G2sAmount meters = toMeters( request );
        playerDemoServiceApi.reportMeters( egmId, meters );
    }

    public void handleGameEnd(final EventHandlerEventReport request)
    {
        ValidateUtils.isTrue(request.isEvent(new String[] { "G2S_GPE112" }));
        G2sAmount meters = toMeters( request );
        playerDemoServiceApi.reportMeters( egmId, meters );
    }

    public void handleNoteStacked(final EventHandlerEventReport request)
    {
        ValidateUtils.isTrue(request.isEvent(new String[] { "G2S_NAE114" }));
        G2sAmount meters = toMeters( request );
        playerDemoServiceApi.reportMeters( egmId, meters );
    }

    public void handleVoucherIssued(final EventHandlerEventReport request)
    {
        ValidateUtils.isTrue( request.isEvent( new String[] { "G2S_VCE103" } ));
        G2sAmount meters = toMeters( request );
        playerDemoServiceApi.reportMeters( egmId, meters );
    }

    public void handleVoucherRedeemed(final EventHandlerEventReport request)
    {
        ValidateUtils.isTrue( request.isEvent( new String[] { "G2S_VCE108" } ));
        G2sAmount meters = toMeters( request );
        playerDemoServiceApi.reportMeters( egmId, meters );
    }

    // =============================================================================================
    // Section: Private methods
    // =============================================================================================

    private G2sMeterValue getMeterValue(final MeterDeviceMeter deviceMeter, final String meterName)
    {
        // Returns null for a meter name absent from this device meter.
        SimpleMeter meter = deviceMeter.getSimpleMeter( meterName );
        return meter != null ? meter.getMeterValue() : null;
    }

    private G2sAmount toMeters(final EventHandlerEventReport request)
    {
        G2sMeterValue aPlayerCashableAmount = null;
        G2sMeterValue aNonCashableAmount = null;
        G2sMeterValue aPromoAmount = null;

        // Any exception while walking the report ends the scan, keeps whatever values were found
        // before it, and is not logged.
        try {
            // Only meters reported for the cabinet device with id zero are used. If several match,
            // the last one seen wins, and a later match that lacks a name sets that local back to
            // null.
            DeviceIdentifierImpl cabinetClass = new DeviceIdentifierImpl( DeviceClass.CABINET, DeviceId.ZERO );
            Collection<? extends EventHandlerDeviceEventReportPayload.DeviceMeters> meters = request.getEventReport().getMeterInfo();
            for (EventHandlerDeviceEventReportPayload.DeviceMeters meter : meters) {
                for (MeterInfo meterInfo : meter.getMeterInfo()) {
                    for (MeterDeviceMeter deviceMeter : meterInfo.getDeviceMeters()) {
                        if ( cabinetClass.equals( deviceMeter.getDevice() )) {
                            aPlayerCashableAmount = getMeterValue(deviceMeter, "G2S_playerCashableAmt");
                            aNonCashableAmount = getMeterValue(deviceMeter, "G2S_playerNonCashAmt");
                            aPromoAmount = getMeterValue(deviceMeter, "G2S_playerPromoAmt");
                        }
                    }
                }
            }
        }
        catch (Exception e) { }

        // a meter missing from the report keeps its last known value
        currentPlayerCashableAmount = aPlayerCashableAmount == null ? currentPlayerCashableAmount : aPlayerCashableAmount;
        currentPlayerPromoAmount = aPromoAmount == null ? currentPlayerPromoAmount : aPromoAmount;
        currentPlayerNonCashableAmount = aNonCashableAmount == null ? currentPlayerNonCashableAmount : aNonCashableAmount;

        // Arguments go in cashable, promo, non-cashable order. Example: with stored cashable 500
        // and promo 20, a report with only cashable 700 yields 700 cashable, 20 promo and the
        // stored non-cashable value.
        return G2sAmount.getInstance( currentPlayerCashableAmount, currentPlayerPromoAmount, currentPlayerNonCashableAmount );
    }
}
