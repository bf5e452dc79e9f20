/*
 * Virtual EGM that keeps commsOnLine and commsDisabled away from the normal flow and hands their
 * release to the startup stepper. advise first runs each command through the response manager, and
 * an error result decides the action on its own. Otherwise the two comms commands get WAIT and all
 * others go to the superclass. waitForAuthorization then posts a stepper message for those two
 * commands. It evaluates a placeholder verb with the caller's timeout and maps the answer to
 * FORWARD or SUPPRESS. createDataModelThread plugs in RgsEgmDataModelThread, and with it the
 * logging-only startup state.
 */
package com.caldanix.g2s.scope.engine.datamodel.egm;

import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmInitializer;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelThread;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.GsaVirtualEgm;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.concurrent.TimeUnit;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public class RgsGsaVirtualEgm extends GsaVirtualEgm {

	/**
	 * Passes its own class token; subclasses such as RgsIgtSbxVirtualEgm use the protected
	 * constructor to pass theirs.
	 */
	public RgsGsaVirtualEgm(final SmartHostEgmConfig config, final String remoteUrl) {
		this (RgsGsaVirtualEgm.class, config, remoteUrl);
	}
	
	protected RgsGsaVirtualEgm(final Class<? extends GsaVirtualEgm> clazz, final SmartHostEgmConfig config, final String remoteUrl) {
		super ((Class) clazz, config, remoteUrl);	
	}

	
	
	@Override
	public final CommsManagerEGM.AdviseResult advise(final G2sCommsManager commsManager, final AbstractG2SCommand command) 
	{
		// The entry is built with this EGM's own comms manager from getCommsManager(), not the
		// commsManager argument.
		final QueueEntry queueEntry = new QueueEntry(getCommsManager(), command);
		final ResponseManager.ResponseManagerCallResult result = getResponseManager().execute(queueEntry);
		// On error, isForward picks FORWARD and anything else picks HANDLED, so the command-name
		// checks below run only for results without an error.
		if (result.isError()) {
			if (result.isForward()) {
				return (new CommsManagerEGM.AdviseResult(CommsManagerEGM.ProcessAction.FORWARD));
			}
			else {
				return (new CommsManagerEGM.AdviseResult(CommsManagerEGM.ProcessAction.HANDLED));
			}
		}
		
		// For the RGS, we don't want to forward these commands on to the engine, we hold them instead
		// so they won't make it to the engine.....
		if (command.isCommand("communications.commsOnLine"))
		{
			// Both comms commands get WAIT here instead of the superclass decision;
			// waitForAuthorization treats the same two commands specially.
			return (new CommsManagerEGM.AdviseResult(CommsManagerEGM.ProcessAction.WAIT));		
		}
		else if (command.isCommand("communications.commsDisabled"))
		{
			return (new CommsManagerEGM.AdviseResult(CommsManagerEGM.ProcessAction.WAIT));
		}
		
		// Every other command keeps the superclass behaviour.
		return (super.advise(commsManager, command));
	}
	
	
	
	@Override
	public String toString()
	{
		return "RgsGsaVirtualEgm( " + super.toString() + " )";
	}
	
	
	@Override
	public final CommsManagerEGM.AuthorizationAction waitForAuthorization(final AbstractG2SCommand command, final long timeout, final TimeUnit timeUnit) 
	{
		// Only commsOnLine also tells the stepper aboutToStart for this EGM before the message is
		// posted.
		if (command.isCommand("communications.commsOnLine"))
		{
			// Basically we'll take the comms online and the startup algorithm will just wait for the ACK's 
			// That it sent to start doing stuff....
			StartupAlgorithmInitializer.getStepper().aboutToStart(getEgmId());
			StartupAlgorithmInitializer.getStepper().postMessage(getEgmId(), "Got the inbound communications.commsOnLine");
			// The stepper answers for this EGM within the given timeout, and the answer is mapped
			// to FORWARD or SUPPRESS.
			final MarlieEngineApi.MarlieNextStep nextStep = StartupAlgorithmInitializer.getStepper().evaluateVerb(getEgmId(), new RgsGsaVirtualEgmMarlieVerb(command), timeout, timeUnit);
			return mapToAuthorizationAction(nextStep);			
		}
		else if (command.isCommand("communications.commsDisabled"))
		{
			StartupAlgorithmInitializer.getStepper().postMessage(getEgmId(), "Got the inbound communications.commsDisabled");
			final MarlieEngineApi.MarlieNextStep nextStep = StartupAlgorithmInitializer.getStepper().evaluateVerb(getEgmId(), new RgsGsaVirtualEgmMarlieVerb(command), timeout, timeUnit);
			return (mapToAuthorizationAction(nextStep));
		}
		
		
		// Authorization for all other commands is left to the superclass.
		return (super.waitForAuthorization(command, timeout, timeUnit));
	}	
	
	@Override
	protected EgmDataModelThread createDataModelThread(final CoreSmartHostEgm theEgm, final SmartHostEgmConfig theConfig) 
	{
		return (new RgsEgmDataModelThread(theEgm, theConfig));
	}
	
	/**
	 * SUPPRESS is the default, so only NEXT forwards; any other step, or null, suppresses the
	 * command.
	 */
	private CommsManagerEGM.AuthorizationAction mapToAuthorizationAction(final MarlieEngineApi.MarlieNextStep nextStep)
	{
		CommsManagerEGM.AuthorizationAction action = CommsManagerEGM.AuthorizationAction.SUPPRESS;
		if (nextStep == MarlieEngineApi.MarlieNextStep.NEXT)
		{
			action = CommsManagerEGM.AuthorizationAction.FORWARD;
		}
		return (action);
	}
	
	/**
	 * Verb that only carries the command so the stepper can name it; it neither runs anything nor
	 * writes XML.
	 */
	private class RgsGsaVirtualEgmMarlieVerb extends MarlieVerb
	{
		private final AbstractG2SCommand			command;
		
		RgsGsaVirtualEgmMarlieVerb(final AbstractG2SCommand command) {
			// The verb is stamped with the current time at creation.
			super (DateUtil.getCurrentTimeMillis());
			// The command is checked with notNull here because toString and toNaturalString both
			// read it.
			ValidateUtils.notNull(command);
			this.command = command;
		}

		@Override
		public MarlieEngineResult execute(final MarlieEngineContext context) 
		{
			// The returned result carries only a message, so the verb has no effect when executed.
			return (new MarlieEngineResult("Can't execute RgsGsaVirtualEgmMarlieVerb"));
		}

		@Override
		public String toNaturalString() 
		{
			// I use Util.getExpectedResponse because if the verb was an ack, then it would fail the test to ack the ack, so
			// Just spit out the full name, and if for whatever reason it errors (which it shouldn't because an ack would find the
			// command) it will just spit out Unknown
			return AbstractG2SCommand.Util.getExpectedResponse(command, "Unknown");
		}
		
		@Override
		public String toString() 
		{
			return ("RgsGsaVirtualEgmMarlieVerb( command=" + command.getQualifiedCommandName() + " )");
		}

		/**
		 * Adds nothing to the given root element.
		 */
		@Override
		public void toXML(final XmlContentBuilder.XElement root) {			
			// Do nothing
		}
		
	}



}
