/*
 * Player algorithm that forwards player session starts and ends to the DR service through its own
 * command handler. init finds the DR service when none was supplied, then builds a
 * DrPlayerCommandHandler with the player service, the DR service and the send-player-session flag.
 * registerCommandHandlers registers that handler, and the JMX bean reads its session counters, so
 * the handler exists only after init has run.
 */
package com.caldanix.dolphin.algorithms.player;

import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmMXBeanSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import uber.prime.utils.ClassUtil;

public class DrPlayerAlgorithm extends PlayerAlgorithm {
    private volatile DrPlayerCommandHandler commandHandler;
	/**
	 * Null when built through the reflective constructor; init then looks it up from the platform
	 * services manager.
	 */
	private volatile DrServiceApi serviceApi;

	@ClassUtil.NewInstanceConstructor
	public DrPlayerAlgorithm(final DrPlayerAlgorithmConfig config, final CoreSmartHostEgm egm) {
		this(config, egm, null, null);
	}

	public DrPlayerAlgorithm(final DrPlayerAlgorithmConfig config, final CoreSmartHostEgm egm,
			final PlayerServiceApi playerServiceApi, final DrServiceApi serviceApi) {
		super(config, egm, playerServiceApi);
		this.serviceApi = serviceApi;
	}

	@Override
	public void init() throws HostAlgorithm.HostAlgorithmException {
	    super.init();

		if (serviceApi == null) {
			serviceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
					.getServiceApi(DrServiceApi.class).get();
		}

		final DrPlayerAlgorithmConfig config = (DrPlayerAlgorithmConfig) getConfig();
		// Created here rather than in the constructor because it needs the DR service resolved
		// just above.
		commandHandler = new DrPlayerCommandHandler(this, getPlayerServiceApi(), serviceApi, config.isSendPlayerSesion());
	}

	@Override
	public String toString() {
		return "DrPlayerAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected DrPlayerAlgorithmMXBeanImpl createMBean() {
		return new DrPlayerAlgorithmMXBeanImpl(this);
	}

	protected DrPlayerCommandHandler getCommandHandler() {
	    return commandHandler;
	}

	@Override
	protected void registerCommandHandlers() {
		// Relies on init having built the handler; before that the field is null and null is what
		// gets registered.
		registerCommandHandler(commandHandler);
	}

	private class DrPlayerAlgorithmMXBeanImpl extends HostAlgorithmMXBeanSkeleton<DrPlayerAlgorithm> implements DrPlayerAlgorithmMXBean {

		DrPlayerAlgorithmMXBeanImpl(final DrPlayerAlgorithm algorithm) {
			super(algorithm);
		}

		@Override
		public String getEgmId() {
			return DrPlayerAlgorithm.this.getEgm().getEgmId().getEgmId();
		}

        @Override
        public long getPlayerSessionEndedCount() {
            // Counters come from the command handler, so these getters need init to have run
            // first; otherwise getCommandHandler returns null and the call throws
            // NullPointerException.
            return DrPlayerAlgorithm.this.getCommandHandler().getPlayerSessionEndedCount();
        }

        @Override
        public long getPlayerSessionStartedCount() {
            return DrPlayerAlgorithm.this.getCommandHandler().getPlayerSessionStartedCount();
        }

        public String toDisplayable() {
            return "DrPlayerAlgorithmMXBeanImpl";
        }

	}
}
