/*
 * Specializes the ID reader algorithm for the observed SBX setup, with an optional player service
 * API. Initialization is handed to a fresh initializer built around this instance. The single
 * command handler receives the same player service API the parent holds.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;

public class IgtSbxObservedIdReaderAlgorithm extends IdReaderAlgorithm {
	
	public IgtSbxObservedIdReaderAlgorithm(IgtSbxObservedIdReaderAlgorithmConfig config, CoreSmartHostEgm egm) {
		// Passes null as the player service API, so the handler registered later receives whatever
		// the parent keeps for that null.
		this(config, egm, null);
	}
	
	public IgtSbxObservedIdReaderAlgorithm(IgtSbxObservedIdReaderAlgorithmConfig config, CoreSmartHostEgm egm, PlayerServiceApi playerServiceApi) {
		super(config, egm, playerServiceApi);
	}

	@Override
	public boolean initAlgorithm() {
		// A new initializer is built on each call, so nothing carries over between calls, and its
		// boolean result is returned as is.
		return new IgtSbxObservedIdReaderAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxObservedIdIdReaderAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected void registerCommandHandlers() {
		// The player service API is read from the parent here, so the handler shares the instance
		// given at construction.
		registerCommandHandler(new IgtSbxObservedIdReaderCommandHandler(this, this.getPlayerServiceApi()));
	}
	
}
