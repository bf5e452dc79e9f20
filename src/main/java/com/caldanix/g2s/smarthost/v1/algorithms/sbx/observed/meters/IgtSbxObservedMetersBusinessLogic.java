/*
 * Sends a meter query to the EGM. Each execute call first waits one minute, then sends only if the
 * host's communications device exists with its channel up and the host's meters device exists;
 * otherwise it returns without error. The request asks for a fixed set of currency and device
 * meters built by the inner GetMeters class. The reply is not kept, and only the delivery outcome
 * is logged.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelectsSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSelectMeters;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IgtSbxObservedMetersBusinessLogic extends BusinessLogic<MetersAlgorithmConfig>
{
	/**
	 * Milliseconds: 1000 * 60 = 60,000, one minute.
	 */
	private static final long SLEEP_INTERVAL = 1000 * 60;

	public IgtSbxObservedMetersBusinessLogic(final IgtSbxObservedMetersAlgorithm algorithm)
	{
		super("sbx-obs-meters", algorithm);
	}

	@Override
	public void execute() throws BusinessLogicException
	{
		try
		{
			// The wait comes before the checks, so each call spends a minute idle even when
			// nothing will be sent.
			Thread.sleep(SLEEP_INTERVAL);
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the call as a BusinessLogicException instead of going on to send.
			throw new BusinessLogicException(e);
		}

		//
		// Verify that we are communicating with the EGM and that the channel is up.
		//
		final CommunicationsDevice	commsDevice = getDevice(CommunicationsDevice.class, getConfig().getHostId());

		// A missing device or a down channel ends the call quietly, with nothing sent and no
		// exception.
		if (commsDevice == null)
			return;

		if (!commsDevice.isChannelUp())
			return;

		//
		// The meter request is addressed to the meters device owned by this host.
		//
		final MetersDevice			metersDevice = getDevice(MetersDevice.class, getConfig().getHostId());

		if (metersDevice == null)
			return;

		final MetersGetMeterInfo    request = makeGetMeterInfoCommand(metersDevice);
		final ResponseAPICallResult2<MetersMeterInfo> result = sendRequest(request, MetersMeterInfo.class);

		// The meter response itself is not stored or used; only the delivery result is logged.
		this.logIt(result, "Unable to deliver command " + request.getQualifiedCommandName());
	}

	private MetersGetMeterInfo makeGetMeterInfoCommand(final MetersDevice metersDevice)
	{
		// A fresh GetMeters is made per request, and its getters rebuild their lists each time
		// they are called.
		return new MetersGetMeterInfo(metersDevice, new GetMeters());
	}

	/**
	 * Chooses which meters the request asks for by overriding the two subscription getters of
	 * MetersGetMeterSelectsSkeleton.
	 */
	private final class GetMeters extends MetersGetMeterSelectsSkeleton
	{
		GetMeters()
		{
		}

		/**
		 * Currency meters are asked for on one device only, the note acceptor with DeviceId.ZERO.
		 */
		public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions()
		{
			List<G2sMeterSubscription> result = new ArrayList<G2sMeterSubscription>();

			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.NOTE_ACCEPTOR, DeviceId.ZERO)));
			return(result);
		}

		/**
		 * Returns nine selections over eight device classes; game play appears twice, once with
		 * DeviceId.ZERO and once with DeviceId.ALL_DEVICES, and the note acceptor is also in the
		 * currency list.
		 */
		public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions()
		{
			List<G2sMeterSubscription> result = new ArrayList<G2sMeterSubscription>();

			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.BONUS,         DeviceId.ZERO)));
			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.CABINET,       DeviceId.ZERO)));
			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.COIN_ACCEPTOR, DeviceId.ZERO)));
			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.GAME_PLAY,     DeviceId.ZERO)));
			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.GAME_PLAY,     DeviceId.ALL_DEVICES)));
			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.HOPPER,        DeviceId.ZERO)));
			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.NOTE_ACCEPTOR, DeviceId.ZERO)));
			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.VOUCHER,       DeviceId.ZERO)));
			result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.WAT,           DeviceId.ZERO)));

			return(result);
		}
	};
}
