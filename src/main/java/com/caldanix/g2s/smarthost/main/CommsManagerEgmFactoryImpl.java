/*
 * Builds one virtual EGM per EGM ID on first request and caches it, so later calls with that ID
 * get the same instance. Both methods are synchronized on the factory, so concurrent callers
 * cannot build two EGMs for one ID. Lookup by host and EGM ID always throws.
 */
package com.caldanix.g2s.smarthost.main;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactorySkeleton;

import java.util.Map;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

@Deprecated
public final class CommsManagerEgmFactoryImpl extends CommsManagerEgmFactorySkeleton {

	//
	// FIELD(S)
	//
	//
	private final Map<EgmId, CommsManagerEGM> egmMap /*     */ = CollectionUtil.newMap(EgmId.class);

	//
	// CONSTRUCTOR(S)
	//
	//
	@ClassUtil.NewInstanceConstructor
	@Deprecated
	public CommsManagerEgmFactoryImpl() {
	}

	//
	// PUBLIC METHOD(S)
	//
	//
	@Override
	public synchronized CommsManagerEGM createEGM(//
			final CommsManagerEgmFactory.CommsManagerEGMConfig config, final String remoteUrl/**/) {
		// A cached EGM is returned as is, and the config and remote URL of later calls are
		// ignored.
		CommsManagerEGM egm = egmMap.get(config.getEgmId());
		if (egm == null) {
			try {
				//
				// Create the EGM
				//
				egm = new VirtualSmartHostEgmImpl((VirtualEgmConfig) config, remoteUrl);

				//
				// SAVE THE NEW EGM
				//
				egmMap.put(config.getEgmId(), egm);

				//
				// REPORT THE NEW EGM
				//
				reportNewEgm(egm);

			} catch (final Throwable t) {
				// Failures are logged, not thrown: if construction fails (for example, the config
				// is not a VirtualEgmConfig), nothing is cached and null is returned.
				LoggerFacade.errorf(t, "CommsManagerEgmFactoryImpl.createEGM threw an exception");
			}
		}
		return egm;
	}

	@Override
	public synchronized CommsManagerEGM getEGM(final HostId hostId, final EgmId egmId) {
		throw new UberRuntimeException("This method should never be called");
	}

}
