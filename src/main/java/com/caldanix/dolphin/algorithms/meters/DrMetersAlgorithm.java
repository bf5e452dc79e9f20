package com.caldanix.dolphin.algorithms.meters;

import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import uber.prime.utils.ClassUtil;

/**
 * DR Meters Algorithm. Registers a meters command handler that can relay
 * meters updates to the DR service.
 *
 */
public class DrMetersAlgorithm extends MetersAlgorithm {
	/** Reference to the DR service. */
	private volatile DrServiceApi serviceApi;

	/**
	 * Create a new DR Meters algorithm.
	 *
	 * @param config
	 *            The algorithm configuration.
	 * @param egm
	 *            The EGM that this algorithm is assigned to.
	 */
	@ClassUtil.NewInstanceConstructor
	public DrMetersAlgorithm(final DrMetersAlgorithmConfig config, final CoreSmartHostEgm egm) {
		// A null service is looked up from the platform services manager in init.
		this(config, egm, null);
	}

	/**
	 * Create a new DR Meters algorithm.
	 *
	 * @param config
	 *            The algorithm configuration.
	 * @param egm
	 *            The EGM that this algorithm is assigned to.
	 * @param serviceApi
	 *            The DR service reference.
	 */
	public DrMetersAlgorithm(final DrMetersAlgorithmConfig config, final CoreSmartHostEgm egm, final DrServiceApi serviceApi) {
		super(config, egm);
		this.serviceApi = serviceApi;
	}

	@Override
	public synchronized BusinessLogic<MetersAlgorithmConfig> getBusinessLogicMain() {
		// Returns no main business logic; this algorithm only relays meter info through its
		// command handler.
		return null;
	}

	/**
	 * Initialize this algorithm.
	 *
	 * @throws HostAlgorithm.HostAlgorithmException
	 *             Unable to find the DR service.
	 */
	@Override
	public void init() throws HostAlgorithm.HostAlgorithmException {
		// The base init runs first; the DR service lookup happens only when the constructor was
		// given no service.
		super.init();
		if (serviceApi == null) {
			serviceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
					.getServiceApi(DrServiceApi.class).get();
		}
	}

	@Override
	protected void registerCommandHandlers() {
		// The handler rejects a null service, so init must have resolved serviceApi before
		// handlers are registered.
		registerCommandHandler(new DrMetersCommandHandler(this, serviceApi));
	}
}
