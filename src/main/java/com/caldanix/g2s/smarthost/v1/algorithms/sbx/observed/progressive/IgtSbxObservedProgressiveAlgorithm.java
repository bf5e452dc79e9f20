/*
 * Plugs observed-mode progressive handling into the generic progressive algorithm: a progressive
 * initializer does initialization, one command handler is registered with the base class's
 * progressive service API, and event reports are all accepted.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

public class IgtSbxObservedProgressiveAlgorithm extends ProgressiveAlgorithm {

	public IgtSbxObservedProgressiveAlgorithm(IgtSbxObservedProgressiveAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}



	@Override
	public boolean initAlgorithm() {
		return new IgtSbxObservedProgressiveAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxObservedProgressiveAlgorithm( " + super.toString() + " )";
	}

	@Override
	public boolean wantsEvent(EventHandlerEventReport eventHandlerEventReport) {
		// Returns true without inspecting the report, so each event report offered is accepted.
		return true;
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler( new IgtSbxObservedProgressiveCommandHandler(this, getProgressiveServiceApi()) );
	}


}
