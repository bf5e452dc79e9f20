package com.caldanix.dolphin.services.dr;

import com.caldanix.dolphin.apis.types.AwardBonus;
import com.caldanix.dolphin.apis.types.BonusState;
import com.caldanix.dolphin.apis.types.CancelBonus;
import com.caldanix.dolphin.apis.types.EgmState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;
import com.caldanix.rge.platform.services.rge.RgeServiceApi;

import java.util.Calendar;
import java.util.Collection;

/**
 * The API for retrieving the DR EGM data.
 *
 */
public interface DrServiceApi extends RgeServiceApi {

    /**
     * Adds an EGM state changed listener.
     *
     * @param listener The listener.
     */
    void addDrListener(final DrEgmStateChangedListener listener);

    /**
     * DrRgeEndpointServiceImpl calls this for each award request from the system, after the
     * monitor has been marked up.
     */
    void awardBonus(final AwardBonus awardBonus);

    /**
     * DrRgeEndpointServiceImpl calls this for each cancel request from the system, after the
     * monitor has been marked up.
     */
    void cancelBonus(final CancelBonus cancelBonus);

    /**
     * Gets the MX Bean associated with this service.
     *
     * @return The MX Bean.
     */
    DrServiceMXBeanImpl getApiMBean();

    /**
     * Gets the service configuration.
     *
     * @return THe configuration.
     */
    DrServiceConfig getConfig();

    /**
     * Gets the EGM associated with the given EGM ID.
     *
     * @param egmId The EGM ID to retrieve.
     * @return The EGM or <code>null</code> if no EGM with the EGM ID exists.
     */
    DrSmartHostEgm getDrEgm(final EgmId egmId);

    /**
     * Gets the list of DR EGM objects.
     *
     * @return The list of EGMs.
     */
    Collection<DrSmartHostEgm> getDrEgms();

    /**
     * Removes an EGM state changed listener.
     *
     * @param listener The listener to remove.
     */
    void removeDrListener(final DrEgmStateChangedListener listener);

    /**
     * Carries both the credit count and a preformatted amount for the bonus identified by bonusId
     * on the given EGM.
     */
    void sendBonusResult(final EgmId egmId,
                         final long bonusId,
                         final BonusState state,
                         final int creditsPayed,
                         final String amountFormatted);

    /**
     * This overload takes the event fields one by one. The overload below takes them as an event
     * handler report.
     */
    void sendEgmEvent(final EgmId egmId,
                      final DeviceClass deviceClass,
                      final DeviceId deviceId,
                      final String eventCode,
                      final String eventText,
                      final long deviceSequence,
                      final Calendar hostTime);

    void sendEgmEvent(final EgmId egmId, final EventHandlerEventReport report);

    void sendEgmStateChanged(final EgmId egmId, final EgmState egmState);

    void sendGameWonEvent(final EgmId egmId,
                          final long casino,
                          final long payoutAmount,
                          final Calendar hostTime);

    void sendMetersUpdate(final EgmId egmId, final MeterInfo meterInfo, final Calendar hostTime);

    /**
     * Unlike the session-start call, this also carries the amount and the sessionId.
     */
    void sendPlayerSessionEnded(final EgmId egmId,
                                final IdReaderType idReaderType,
                                final String playerId,
                                final Calendar hostTime,
                                final long amount,
                                final long sessionId);

    void sendPlayerSessionStarted(final EgmId egmId,
                                  final IdReaderType idReaderType,
                                  final String playerId,
                                  final Calendar hostTime);

    /**
     * The state is passed as a numeric id, with a flag for immediate handling.
     */
    void sendServiceLampEvent(final EgmId egmId,
                              final long lanterStateId,
                              final boolean asap,
                              final Calendar hostTime);
}
