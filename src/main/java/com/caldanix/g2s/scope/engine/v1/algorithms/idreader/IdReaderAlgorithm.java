/*
 * ID reader algorithm that can be built with or without a player service API. It does no setup of
 * its own, and registers one command handler that receives this algorithm and the service returned
 * by getPlayerServiceApi.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.idreader;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;

import uber.prime.utils.ClassUtil;

public final class IdReaderAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderAlgorithm {

	@ClassUtil.NewInstanceConstructor
	public IdReaderAlgorithm(final IdReaderAlgorithmConfig config, final CoreSmartHostEgm egm) {
		// The reflective constructor passes null for the player service API.
		this(config, egm, null);
	}

	public IdReaderAlgorithm(final IdReaderAlgorithmConfig config, final CoreSmartHostEgm egm, final PlayerServiceApi playerServiceApi) {
		super(config, egm, playerServiceApi);
	}

	@Override
	public boolean initAlgorithm() {
		return true;
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new IdReaderCommandHandler(this, getPlayerServiceApi()));
	}
}
