/*
 * Processes queued commands while the EGM data model is IDLE. The response manager check comes
 * first, then the command dispatcher, then routing to algorithms. An eventHandler.eventReport goes
 * to every algorithm whose wantsEvent accepts it, and any other command goes to every algorithm
 * that supports its qualified name. Walks the thread's live algorithm list, and a
 * communications.commsClosing command moves the thread back to STARTUP.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.dispatch.G2sCommandHandler;

import uber.prime.logger.LoggerFacade;

public class EgmIdleState extends StateLogicSkeleton {

	private final G2sCommandDispatcher<G2sCommandHandler> commandDispatcher;
	private final EgmDataModelThread source;

	public EgmIdleState(final EgmDataModelThread source, final G2sCommandDispatcher<G2sCommandHandler> commandDispatcher) {
		super(source);
		this.source = source;
		this.commandDispatcher = commandDispatcher;
	}

	@Override
	public void execute(final QueueEntry queueEntry) {
		if (queueEntry.getCommand() == null) {
			return;
		}

		// An error result ends processing unless it also asks for forwarding; a result without an
		// error always continues to the dispatcher.
		final ResponseManager.ResponseManagerCallResult result = handledByResponseManager(queueEntry);
		if (result.isError()) {
			if (!result.isForward()) {
				return;
			}
		}

		// This only logs a warning; the entry still goes through dispatch and algorithm routing.
		if (!queueEntry.getCommand().isRequest() &&
				!queueEntry.getCommand().isNotification()) {
			warnf("Big Trouble in EgmIdleState.  Command %s is not a REQUEST nor is it a NOTIFICATION.  Please tell Dana.", queueEntry.getQualifiedCommandName());
		}
		// hand the command to the command dispatcher first; it decides
		// whether the command is forwarded.
		final boolean forward = dispatchRequest(queueEntry);
		// forward all REQUESTS on to the algorithms if appropriate
		// forward all NOTIFICATIONS to the proper algorithm
		forwardRequestToAlgorithms(forward, queueEntry);
		// Checked after routing, so algorithms still receive commsClosing before the thread
		// returns to STARTUP.
		checkForCommsClosing(queueEntry);
	}

	public G2SSchemaVersion getSchemaVersion() {
		return this.source.getSchemaVersion();
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void shutdown() {
		super.shutdown();
	}

	@Override
	public String toString() {
		return "EgmIdleState()";
	}

	protected EgmDataModelThread getSource() {
		return this.source;
	}

	private void checkForCommsClosing(final QueueEntry queueEntry) {
		if (queueEntry.isCommand("communications.commsClosing")) {
			infof("Comms Channel is shutdown.");
			this.source.setState(EgmDataModelState.STARTUP);
		}
	}

	/**
	 * Forwarding defaults to true. Only a Boolean result can turn it off, so a non-Boolean result,
	 * a null result, an unsupported command or an exception in dispatch all leave the command
	 * forwarded.
	 */
	private boolean dispatchRequest(final QueueEntry queueEntry) {
		boolean forward = true;
		if (this.commandDispatcher.supportsCommand(queueEntry.getQualifiedCommandName())) {
			try {
				final Object result = this.commandDispatcher.dispatch(queueEntry.getCommsManager(), queueEntry.getCommand());
				if (result instanceof Boolean) { //false indicates dispatcher does not want forward
					forward = (boolean) result;
				}
			} catch (Exception e) {
				LoggerFacade.errorf(e, "Unable to dispatch: %s", e.getMessage());
			}
		}
		return forward;
	}

	private void dispatchRequestToAlgorithm(final QueueEntry queueEntry, final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
		algorithm.dispatch(queueEntry);
	}

	private void forwardRequestToAlgorithms(final boolean forward, final QueueEntry queueEntry) {
		if (forward) {
			final String commandName = queueEntry.getQualifiedCommandName();
			if (isEventReport(commandName)) {
				processEvent(queueEntry);
			} else {
				processRequest(queueEntry, commandName);
			}
		}
	}

	private boolean isEventReport(final String commandName) {
		return commandName.equals("eventHandler.eventReport");
	}

	private void processEvent(final QueueEntry queueEntry) {
		boolean processed = false;
		// The cast assumes that an entry named eventHandler.eventReport carries an
		// EventHandlerEventReport.
		final EventHandlerEventReport eventReport = (EventHandlerEventReport) (Object) queueEntry.getCommand();
		// Every interested algorithm receives the event, not just the first. Only when none
		// accepts it is the event code logged as ignored.
		for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : this.source.getAlgorithms()) {
			if (algorithm.wantsEvent(eventReport)) {
				dispatchRequestToAlgorithm(queueEntry, algorithm);
				processed = true;
			}
		}
		if (!processed) {
			warnf("Event %s was ignored", eventReport.getEventCode());
		}
	}

	private void processRequest(final QueueEntry queueEntry, final String commandName) {

		boolean handled = false;
		// Every algorithm supporting the name receives the entry, in load order.
		for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : this.source.getAlgorithms()) {
			if (algorithm.supportsCommand(commandName)) {
				dispatchRequestToAlgorithm(queueEntry, algorithm);
				handled = true;
			}
		}
		// Unhandled commands whose names start with communications produce no warning.
		if (!handled && !commandName.startsWith("communications")) {
			warnf("The Idle State failed to find a command handler willing to handle command %s.  This should not happen.", commandName);
		}
	}
}
