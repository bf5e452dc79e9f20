/*
 * Host algorithm that creates a start-up initializer when it is built, registers it as a listener
 * on the EGM's comms manager, runs it during initialization and removes it on shutdown. One
 * command handler is registered, and it logs the event reports it receives. Both the algorithm and
 * the handler accept all events. It supplies no main business logic, and its script callbacks do
 * nothing.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.utils.ClassUtil;

@SuppressWarnings("unchecked")
public class IgtSbxObservedStartupAlgorithm
	extends HostAlgorithm<IgtSbxObservedStartupAlgorithmConfig>
{
	/**
	 * Created once in the constructor and used by both initAlgorithm and shutdown. Volatile, so a
	 * thread that later runs initialization or shutdown sees the reference set during
	 * construction.
	 */
	private volatile IgtSbxObservedStartupAlgorithmInitializer initializer;
	
	
	
	@ClassUtil.NewInstanceConstructor
	public IgtSbxObservedStartupAlgorithm(IgtSbxObservedStartupAlgorithmConfig config, CoreSmartHostEgm egm)
	{
		super(config, egm);
		initializer = new IgtSbxObservedStartupAlgorithmInitializer(this, getEgm());
		// The listener is attached at construction, before initAlgorithm runs. Shutdown must
		// remove this same instance.
		getEgm().getCommsManager().addListener(initializer);
	}


	
	@Override
	public BusinessLogic<IgtSbxObservedStartupAlgorithmConfig> getBusinessLogicMain()
	{
		return null;
	}
	
	
	
	@Override
	public boolean initAlgorithm()
	{
		// The initializer runs only when the base initialization succeeded. A false from either
		// step makes the whole result false.
		boolean initialized = super.initAlgorithm();
		if(!initialized)
		{
			return false;
		}
		return initializer.execute();
	}
	
	
	
	@Override
	public void shutdown(long timeToWaitMillis)
	{
		// Remove from comms manager
		getEgm().getCommsManager().removeListener(initializer);
		
		super.shutdown(timeToWaitMillis);
	}
	
	
	
	@Override
	public String toString()
	{
		return "IgtSbxObservedStartupAlgorithm( " + super.toString()
				+ " )";
	}
	
	
	
	@Override
	protected void registerCommandHandlers()
	{
		registerCommandHandler(new IgtSbxObservedStartupCommandHandler(this));
	}
	
	

	protected void aboutToStart(EgmId egmId)
	{
		// Ignore
	}
	

	
	protected void evaluateVerb(EgmId egmId, MarlieVerb verb)
	{
		// Ignore
	}
	
	

	protected void scriptIsDone(EgmId egmId, MarlieEngineResult result)
	{
		// Ignore
	}
	
	
	
	/**
	 *  All events are wanted because we will see the events sent by the "game", rather than the other
	 * algorithms, and will echo them on the console.
	 */
	@Override	
	public boolean wantsEvent(EventHandlerEventReport eventReport)
	{
		return true;
	}
}
