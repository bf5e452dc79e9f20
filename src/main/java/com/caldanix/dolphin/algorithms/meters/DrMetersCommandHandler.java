/*
 * Relays meter reports from an EGM to the DR service when the meters configuration enables it.
 * Each meters.meterInfo message is first handled by the base meters handler. If
 * send-meters-updates is true, its EGM ID, meter info and timestamp are then passed on to the
 * service.
 */
package com.caldanix.dolphin.algorithms.meters;

import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersCommandHandler;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ValidateUtils;

/**
 * DR Meters Command Handler.
 *
 */
public class DrMetersCommandHandler extends MetersCommandHandler {
	/** Service API. */
    private final DrServiceApi serviceApi;

	/**
	 * Create a new DR Meters command handler.
	 *
	 * @param algorithm
	 *            The backing algorithm.
	 * @param serviceApi
	 *            Service API.
	 */
	public DrMetersCommandHandler(final DrMetersAlgorithm algorithm, final DrServiceApi serviceApi) {
	    super(algorithm);
	    ValidateUtils.notNull(algorithm, "Algorithm cannot be null.");
	    ValidateUtils.notNull(serviceApi, "Service API cannot be null.");
	    this.serviceApi = serviceApi;
	}

	@Override
	public void metersMeterInfo(final MetersDevice device, final G2sCommsManager commsManager, final MetersMeterInfo request) {
		super.metersMeterInfo(device, commsManager, request);
        // The flag is read from the configuration on every message; the cast needs the owning
        // algorithm to carry a DrMetersAlgorithmConfig.
        final DrMetersAlgorithmConfig config = (DrMetersAlgorithmConfig) getConfig();
        if (config.isSendMetersUpdates()) {
        	serviceApi.sendMetersUpdate(device.getEgmId(), request.getMeterInfo(), request.getDateTime());
        }
	}
}
