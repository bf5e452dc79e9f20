/*
 * Platform service that hands out outcome facades. Its API forwards each request to an outcome
 * factory that is built once, at construction, from the configured database name and an outcome id
 * generator. The one-argument constructor uses a generator that draws ids from the sequence
 * generator, while the two-argument constructor accepts any generator. createOutcomeFactory is
 * protected and is called from the constructor, so a subclass override runs before that subclass's
 * own fields are initialized.
 */
package com.caldanix.g2s.smarthost.v1.services.centraloutcomedb;

import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.common.outcome.OutcomeFacade;
import com.caldanix.gsa.g2s.common.outcome.OutcomeFactory;
import com.caldanix.gsa.g2s.common.outcome.OutcomeIdGenerator;
import com.caldanix.gsa.g2s.common.outcome.rbggenerator.RbgOutcomeFactoryImpl;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import uber.prime.utils.ClassUtil;

public final class CentralOutcomeDbService extends G2sPlatformService<CentralOutcomeDbServiceConfig, CentralOutcomeDbServiceApi> {

	private final CentralOutcomeDbServiceApiImpl api;
	private final OutcomeFactory outcomeFactory;
	private final OutcomeIdGenerator outcomeIdGenerator;

	@ClassUtil.NewInstanceConstructor
	public CentralOutcomeDbService(CentralOutcomeDbServiceConfig config) {
		this(config, new OutcomeIdGeneratorImpl());
	}

	public CentralOutcomeDbService(CentralOutcomeDbServiceConfig config, OutcomeIdGenerator outcomeIdGenerator) {
		super(config);
		this.outcomeIdGenerator = outcomeIdGenerator;
		// Must come after the id generator is assigned, because createOutcomeFactory reads
		// outcomeIdGenerator; reversing the two would hand the factory null.
		this.outcomeFactory = createOutcomeFactory();
		this.api = new CentralOutcomeDbServiceApiImpl();
		this.infof("Outcome Factory: %s", outcomeFactory);
	}

	@Override
	public CentralOutcomeDbServiceApi getApi() {
		return api;
	}

	protected OutcomeFactory createOutcomeFactory() {
		// getConfig can be used here because super(config) has already run.
		return new RbgOutcomeFactoryImpl(getConfig().getDatabaseName(), outcomeIdGenerator);
	}

	protected OutcomeFactory getOutcomeFactory() {
		return outcomeFactory;
	}

	private class CentralOutcomeDbServiceApiImpl extends PlatformServiceApiSkeleton implements CentralOutcomeDbServiceApi {

		CentralOutcomeDbServiceApiImpl() {
		}

		@Override
		public OutcomeFacade getOutcomeFacade(final long deviceId, String themeId, String payTableId, long denomId) {
			// Goes through the protected getter, so a subclass that overrides getOutcomeFactory
			// changes which factory serves requests.
			return getOutcomeFactory().getOutcomeFacade(deviceId, themeId, payTableId, denomId);
		}

	}

}
