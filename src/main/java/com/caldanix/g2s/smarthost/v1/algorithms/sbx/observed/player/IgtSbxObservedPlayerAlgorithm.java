/*
 * Plugs observed-mode player handling into the generic player algorithm: initialization is
 * delegated to a player initializer built around this instance, and one player command handler is
 * registered with the player service API obtained from the base class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.player;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;

import uber.prime.utils.ClassUtil;

public class IgtSbxObservedPlayerAlgorithm extends PlayerAlgorithm {

	@ClassUtil.NewInstanceConstructor
	public IgtSbxObservedPlayerAlgorithm(PlayerAlgorithmConfig config, CoreSmartHostEgm egm) {
		// The two-argument form passes null for the player service API, so the handler registered
		// later receives whatever the base class holds for it.
		this(config, egm, null);
	}

	public IgtSbxObservedPlayerAlgorithm(PlayerAlgorithmConfig config, CoreSmartHostEgm egm, PlayerServiceApi playerServiceApi) {
		super(config, egm, playerServiceApi);
	}

	@Override
	public BusinessLogic<PlayerAlgorithmConfig> getBusinessLogicMain() {
		return null;
	}

	@Override
	public boolean initAlgorithm() {
		return new IgtSbxObservedPlayerAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxObservedPlayerAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler( new IgtSbxObservedPlayerCommandHandler(this, getPlayerServiceApi()) );
	}
}
