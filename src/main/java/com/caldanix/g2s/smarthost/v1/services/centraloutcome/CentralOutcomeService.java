/*
 * Platform service that answers central-outcome requests by asking the central outcome database
 * service for an outcome generator and then asking that generator for a result. Callers reach it
 * through the inner API object, which forwards to getCentralOutcome. The database API is either
 * injected by the two-argument constructor or, when it is null, fetched in init from the platform
 * services manager. When no database API was injected, init must run before any lookup.
 */
package com.caldanix.g2s.smarthost.v1.services.centraloutcome;

import com.caldanix.g2s.smarthost.v1.services.centraloutcomedb.CentralOutcomeDbServiceApi;
import com.caldanix.g2s.smarthost.v1.services.centraloutcomedb.CentralOutcomeDbServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.common.outcome.OutcomeFacade;
import com.caldanix.gsa.g2s.common.outcome.OutcomeResult;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import uber.prime.utils.ClassUtil;

@PlatformServiceDependency(dependentServices = { CentralOutcomeDbServiceConfig.class })
public final class CentralOutcomeService extends G2sPlatformService<CentralOutcomeServiceConfig, CentralOutcomeServiceApi> {

	private final CentralOutcomeServiceApiImpl api;

	// Volatile so that a value assigned in init is visible to threads that later call the API.
	private volatile CentralOutcomeDbServiceApi databaseApi;

	@ClassUtil.NewInstanceConstructor
	public CentralOutcomeService(CentralOutcomeServiceConfig config) {
		// On this construction path the database API stays null until init resolves it.
		this(config, null);
	}

	public CentralOutcomeService(CentralOutcomeServiceConfig config, CentralOutcomeDbServiceApi databaseApi) {
		super(config);
		this.databaseApi = databaseApi;
		this.api = new CentralOutcomeServiceApiImpl();
	}

	@Override
	public CentralOutcomeServiceApi getApi() {
		return api;
	}

	@Override
	public void init() {
		super.init();
		if (databaseApi == null) {
			// Only reached when no API was injected; it waits for the database service's API
			// through a new platform services manager instance.
			databaseApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(CentralOutcomeDbServiceApi.class).get();
		}
	}

	protected CentralOutcomeDbServiceApi getDatabaseApi() {
		return databaseApi;
	}

	OutcomeResult getCentralOutcome(CentralOutcomeServiceApi.CentralOutcomeApiArgs args) {
		// Device and denomination are passed as their numeric values and theme and paytable as
		// their displayable strings, matching the long and String parameters of getOutcomeFacade.
		OutcomeFacade centralOutcomeGenerator = getDatabaseApi().getOutcomeFacade(args.getDeviceId().getValue(), args.getThemeId().toDisplayable(), args
				.getPaytableId().toDisplayable(), args.getDenomId().getValue());
		// A null facade is passed on to the caller as a null result rather than raised as an
		// error.
		if (centralOutcomeGenerator == null) {
			return null;
		}
		// The bank balance is passed as zero and no presentation data is given to the generator.
		return centralOutcomeGenerator.getCentralOutcome(args.getTransactionId(), args.getWagerAmount(), G2sMeterValue.ZERO, null);
	}

	// A non-static inner class, so each API object delegates to the service that created it.
	private class CentralOutcomeServiceApiImpl extends PlatformServiceApiSkeleton implements CentralOutcomeServiceApi {

		CentralOutcomeServiceApiImpl() {
		}

		@Override
		public OutcomeResult getCentralOutcome(CentralOutcomeApiArgs args) {
			return CentralOutcomeService.this.getCentralOutcome(args);
		}
	}

}
