/*
 * Holds game-play algorithm settings on top of the shared host configuration and adds a
 * high-performance flag that the command handler checks to skip per-game logging. The public
 * constructors funnel into the protected six-argument one, filling in the algorithm class and the
 * titles "Game Play" and "game-play". The protected forms let a subclass supply its own algorithm
 * class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class GamePlayAlgorithmConfig extends HostAlgorithmConfig
{
	private final boolean highPerformance;

	public GamePlayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
	{
		// Defaults to normal mode, so per-game logging stays on.
		this(schemaVersion, hostId, false);
	}

	public GamePlayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean highPerformance)
	{
		this(schemaVersion, GamePlayAlgorithm.class, hostId, highPerformance);
	}

	/**
	 * Intended to be used by dependency injection.
	 *
	 * @param config 	Configuration provided by dependency injector
	 * @throws HostAlgorithmConfig.HostAlgorithmConfigException	if the configuration element is invalid or incomplete
	 */
	@ClassUtil.NewInstanceConstructor
	public GamePlayAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException
	{
		super(config);

		// A missing high-performance attribute leaves the flag false, the same as the two-argument
		// constructor.
		highPerformance = W3CUtils.getAttribute(config.getAlgorithmElement(), "high-performance", false);
	}

	protected GamePlayAlgorithmConfig(
		final G2SSchemaVersion schemaVersion,
		final Class<? extends GamePlayAlgorithm> algorithmConfig,
		final HostId hostId,
		final boolean highPerformance
	)
	{
		this(schemaVersion, algorithmConfig, "Game Play", "game-play", hostId, highPerformance);
	}

	protected GamePlayAlgorithmConfig(
		final G2SSchemaVersion schemaVersion,
		final Class<? extends GamePlayAlgorithm> algorithmConfig,
		final String title,
		final String loggerTitle,
		final HostId hostId,
		final boolean highPerformance
	)
	{
		super(schemaVersion, algorithmConfig, title, loggerTitle, hostId);

		this.highPerformance = highPerformance;
	}

	@ClassUtil.InvokedByReflection
	public boolean isHighPerformance()
	{
		return highPerformance;
	}
}
