/*
 * Runs the S2S point-to-point transport: it owns a SOAP server bound to the configured URL and
 * hands notifications, requests and responses to the command processor taken from the config.
 * Before a notification or request is sent, its command is checked against the remote system's
 * channel state. A comms-online command on a closed channel, or a closing or off-line command on
 * an opening or online channel, starts or stops that channel and is not forwarded. The processor
 * is initialized before the server starts, and shut down before the server stops.
 */
package com.caldanix.gsa.s2s.transport;

import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl.S2SMessagePostPortType;
import com.caldanix.gsa.common.cxf.SoapServerCxf;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsClosing;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOffLine;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLineEx;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.transport.channel.S2sChannel;
import com.caldanix.gsa.s2s.transport.commandprocessor.S2sCommandProcessor;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ValidateUtils;

public final class S2sTransportImpl implements S2sTransport {

	private final S2sTransportConfig config;
	private final SoapServerCxf server;
	private final ModernLogger logger;

	public S2sTransportImpl(final S2sTransportConfig config) {
		// Only the SOAP service and bind URL are checked here; the server below is built from them
		// but does not listen until start is called.
		ValidateUtils.notNull(config.getSoapService(), "Soap Service cannot be null.");
		ValidateUtils.notNull(config.getBindUrl(), "Bind URL cannot be null.");

		this.config = config;

		// The logger is tagged with the fixed title "TP", the same string toString returns.
		this.logger = LoggerFacade.getInstanceByClassName(S2sTransportImpl.class, getTitle());
		this.server = new SoapServerCxf(config.getBindUrl(), S2SMessagePostPortType.class, config.getSoapService());
	}

	@Override
	public S2sChannelState getChannelState(final S2sSystem remoteSystem) {
		return getChannel(remoteSystem).getChannelState();
	}

	@Override
	public String getTitle() {
		return "TP";
	}

	@Override
	public boolean isS2s15Compatible(final S2sSystem remoteSystem) {
		return config.getChannelFactory().getChannel(S2sChannelType.POINT_TO_POINT, remoteSystem).isS2s15Compatible();
	}

	@Override
	public void post(final S2sTransportCommand command) {
		// The engine is optional: without one the command is not posted anywhere and only an info
		// line is logged.
		if (config.getEngine() != null) {
			config.getEngine().postS2sCommand(command);
		}
		else {
			logger.infof("The S2S Engine is not configured.");
		}
	}

	@Override
	public S2sTransportCallResult sendNotification(final S2sTransportCommand notification) {
		S2sTransportCallResult retval;

		// Only notification commands are accepted here; requests and responses go through their
		// own methods below.
		ValidateUtils.isTrue(notification.getCommand() instanceof S2sNotificationCommand);

		final S2sCommandProcessor processor = config.getCommandProcessor();
		if (processor == null) {
			// A missing processor gives a result carrying a message instead of an exception.
			retval = new S2sTransportCallResult(true, "Point-to-point command processor does not exist");
		}
		else {
			// The start check runs first and the stop check only if it declined. For example, with
			// the channel CLOSED, a CommunicationsCommsOnLineEx marks the channel S2S 1.5
			// compatible, starts it and returns an empty result without going to the processor.
			if (checkToStartChannel(notification) || checkToStopChannel(notification)) {
				//Do nothing. The type was covered in one of the check methods.
				retval = new S2sTransportCallResult();
			}
			else {
				retval = processor.sendNotification(notification);
			}
		}

		return retval;
	}

	@Override
	public S2sTransportCallResult sendRequest(final S2sTransportCommand message, final String expectedResponse) {
		S2sTransportCallResult retval;

		ValidateUtils.isTrue(message.getCommand() instanceof S2sRequestCommand);

		final S2sCommandProcessor processor = config.getCommandProcessor();
		if (processor == null) {
			retval = new S2sTransportCallResult(true, "Point-to-point command processor does not exist");
		}
		else {
			// Same channel interception as for notifications: a channel-changing command opens or
			// closes the channel and is consumed here.
			if (checkToStartChannel(message) || checkToStopChannel(message)) {
				retval = new S2sTransportCallResult();
			}
			else {
				retval = processor.sendRequest(message, expectedResponse);
			}
		}

		return retval;
	}

	@Override
	public S2sTransportCallResult sendResponse(final S2sTransportCommand request, final S2sTransportCommand response) {
		S2sTransportCallResult retval;

		ValidateUtils.isTrue(request.getCommand() instanceof S2sRequestCommand, "Trying to send a response to command that is not a request %s.", request.getCommand().getCommandSummary());

		ValidateUtils.isTrue(response.getCommand() instanceof S2sResponseCommand);

		// Responses skip the channel start/stop checks and go straight to the processor once both
		// command kinds are confirmed.
		final S2sCommandProcessor processor = config.getCommandProcessor();
		if (processor == null) {
			retval = new S2sTransportCallResult(true, "Point-to-point command processor does not exist.");
		}
		else {
			retval = processor.sendResponse(request, response);
		}

		return retval;
	}

	@Override
	public void setS2s15Compatible(final S2sSystem remoteSystem, final boolean compatible) {
		config.getChannelFactory().getChannel(S2sChannelType.POINT_TO_POINT, remoteSystem).setS2s15Compatible(compatible);
	}

	@Override
	public void shutdown() {
		// Processor first, then server, the reverse of start.
		this.config.getCommandProcessor().shutdown();
		this.server.shutdown();
	}

	@Override
	public S2sTransportCallResult start() {
    	// The processor is initialized before the SOAP server starts.
    	config.getCommandProcessor().initialize();
    	server.start(true);

    	return new S2sTransportCallResult();
	}

	@Override
	public S2sTransportCallResult startChannel(final S2sSystem remoteSystem) {
		final S2sCommandProcessor processor = config.getCommandProcessor();
		// The result is always a fresh default result; nothing from the processor call is passed
		// back.
		processor.startChannel(remoteSystem);
		return new S2sTransportCallResult();
	}

	@Override
	public S2sTransportCallResult stopChannel(final S2sSystem remoteSystem, final boolean voidQueues) {
		final S2sCommandProcessor processor = config.getCommandProcessor();
		processor.stopChannel(remoteSystem, voidQueues);

		return new S2sTransportCallResult();
	}

	@Override
	public String toString() {
		return getTitle();
	}

	/**
	 * Acts only when the point-to-point channel for the command's remote system is CLOSED and the
	 * command is one of the two comms-online kinds; any other case returns false and the caller
	 * sends the command normally.
	 */
	private boolean checkToStartChannel(final S2sTransportCommand transportCommand) {
		boolean retval = false;

		final S2sSystem remoteSystem = transportCommand.getRemoteSystem();
		final S2sChannel channel = config.getChannelFactory().getChannel(S2sChannelType.POINT_TO_POINT, remoteSystem);

		if (channel.getChannelState().equals(S2sChannelState.CLOSED)) {
			final S2sCommand command = transportCommand.getCommand();

			if (command instanceof CommunicationsCommsOnLine || command instanceof CommunicationsCommsOnLineEx) {
				// The variant chooses the flag: CommunicationsCommsOnLineEx sets S2S 1.5
				// compatibility to true, plain CommunicationsCommsOnLine sets it to false.
				channel.setS2s15Compatible(command instanceof CommunicationsCommsOnLineEx);

				startChannel(remoteSystem);
				retval = true;
			}
		}

		return retval;
	}

	/**
	 * Acts only while the channel is OPENING or ONLINE. A closing command stops it with queues
	 * kept (voidQueues false), an off-line command stops it with queues voided (true).
	 */
	private boolean checkToStopChannel(final S2sTransportCommand transportCommand) {
		boolean retval = false;

		final S2sSystem remoteSystem = transportCommand.getRemoteSystem();
		final S2sChannel channel = config.getChannelFactory().getChannel(S2sChannelType.POINT_TO_POINT, remoteSystem);

		if (channel.getChannelState().equals(S2sChannelState.OPENING) || channel.getChannelState().equals(S2sChannelState.ONLINE)) {
			final S2sCommand command = transportCommand.getCommand();

			if (command instanceof CommunicationsCommsClosing) {
				stopChannel(remoteSystem, false);
				retval = true;
			}
			else if (command instanceof CommunicationsCommsOffLine) {
				stopChannel(remoteSystem, true);
				retval = true;
			}
		}


		return retval;
	}

	/**
	 * Channel state is read through the command processor here, while the compatibility methods
	 * and the start/stop checks go through the channel factory.
	 */
	private S2sChannel getChannel(final S2sSystem remoteSystem) {
		return config.getCommandProcessor().getChannel(remoteSystem);
	}
}
