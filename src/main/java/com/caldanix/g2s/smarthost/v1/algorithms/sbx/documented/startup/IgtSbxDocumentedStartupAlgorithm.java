/*
 * A host algorithm for the startup phase that does its setup through a separate startup
 * initializer and routes event handling to one registered command handler. Initialization first
 * runs the base class's own initialization and, only when that succeeds, hands this algorithm and
 * its EGM to the startup initializer, whose result becomes the outcome.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedStartupAlgorithm extends HostAlgorithm<IgtSbxDocumentedStartupAlgorithmConfig> {

	@ClassUtil.NewInstanceConstructor
	public IgtSbxDocumentedStartupAlgorithm(final IgtSbxDocumentedStartupAlgorithmConfig config, final CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public BusinessLogic<IgtSbxDocumentedStartupAlgorithmConfig> getBusinessLogicMain() {
		return null;
	}

	@Override
	public boolean initAlgorithm() {
		// Returning early here means the startup initializer never runs when base setup has
		// failed.
		if (!super.initAlgorithm()) {
			return false;
		}
		return (new IgtSbxDocumentedStartupAlgorithmInitializer(this, this.getEgm())).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxDocumentedStartupAlgorithm( " + super.toString() + " )";
	}

	@Override
	public boolean wantsEvent(final EventHandlerEventReport eventReport) {
		// Accepts every event report, so no report is turned away at this level.
		return true;
	}

	protected void aboutToStart(final EgmId egmId)  {
	}

	protected void evaluateVerb(final EgmId egmId, final MarlieVerb verb) {
	}

	@Override
	protected void registerCommandHandlers() {
		// Registers a single handler, built around this algorithm.
		this.registerCommandHandler(new IgtSbxDocumentedStartupCommandHandler(this));
	}

	protected void scriptIsDone(final EgmId egmId, final MarlieEngineResult result) {
	}

}
