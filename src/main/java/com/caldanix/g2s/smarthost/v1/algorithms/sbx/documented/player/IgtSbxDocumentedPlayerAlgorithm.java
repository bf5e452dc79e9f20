/*
 * Player-device algorithm built on PlayerAlgorithm. At start-up, initAlgorithm hands the work to
 * IgtSbxDocumentedPlayerAlgorithmInitializer. registerCommandHandlers installs an
 * IgtSbxDocumentedPlayerCommandHandler, passing it this algorithm and the value of
 * getPlayerServiceApi().
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.player;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedPlayerAlgorithm extends PlayerAlgorithm
{
	@ClassUtil.NewInstanceConstructor
	public IgtSbxDocumentedPlayerAlgorithm(final PlayerAlgorithmConfig config,final CoreSmartHostEgm egm)
	{
		// Passes null as the PlayerServiceApi; use the three-argument constructor when a service
		// should be available to the command handler built in registerCommandHandlers.
		this(config,egm,null);
	}

	public IgtSbxDocumentedPlayerAlgorithm(final PlayerAlgorithmConfig config,final CoreSmartHostEgm egm,final PlayerServiceApi playerServiceApi)
	{
		super(config,egm,playerServiceApi);
	}

	@Override
	public BusinessLogic<PlayerAlgorithmConfig> getBusinessLogicMain()
	{
		// Returns null rather than a BusinessLogic instance; this algorithm's start-up work runs
		// from initAlgorithm.
		return null;
	}

	@Override
	public boolean initAlgorithm()
	{
		// sbx initalgo
		return new IgtSbxDocumentedPlayerAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString()
	{
		return "IgtSbxDocumentedPlayerAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected void registerCommandHandlers()
	{
		registerCommandHandler(new IgtSbxDocumentedPlayerCommandHandler(this,getPlayerServiceApi()));
	}

}
