/*
 * Implements S2sTransportCommand through its Builder, which holds the command, remote system and
 * parameters and picks a session type from the command's class. Construction reduces the session
 * type to a notification flag and creates a semaphore with no permits. setTransportResult stores
 * the result and releases one permit, so a thread waiting on getLock() resumes once a result is
 * available. The response and transport result are the only fields that change after construction.
 */
package com.caldanix.gsa.s2s.transport;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sSessionType;

import java.util.concurrent.Semaphore;

public final class S2sTransportCommandImpl implements S2sTransportCommand
{
	public static class Builder
	{
		private final S2sCommand command;
		private CommandParams commandParameters;
		private final S2sSystem remoteSystem;
		private GsaSendParameters sendParameters;
		private S2sSessionType sessionType;

		public Builder(final S2sSystem remoteSystem, S2sCommand command)
		{
			this.remoteSystem = remoteSystem;
			this.command = command;
			commandParameters = new CommandParams();
			sendParameters = new GsaSendParameters();
			// The order of these tests matters: a response command always maps to RESPONSE. A
			// command that is both a notification and a request maps to REQUEST, as does any other
			// command.
			if( command instanceof S2sResponseCommand )
				sessionType = S2sSessionType.RESPONSE;
			else if( command instanceof S2sNotificationCommand && !(command instanceof S2sRequestCommand) )
				sessionType = S2sSessionType.NOTIFICATION;
			else
				sessionType = S2sSessionType.REQUEST;
		}

		public S2sTransportCommandImpl build()
		{
			return new S2sTransportCommandImpl( this );
		}

		/**
		 * A null argument keeps the default empty CommandParams, so this setter never leaves the
		 * parameters null.
		 */
		public Builder commandParameters(final CommandParams val)
		{
			if( val != null )
				commandParameters = val;
			return this;
		}
		
		public Builder sendParameters(final GsaSendParameters val)
		{
			// Unlike commandParameters, a null value is stored as given.
			sendParameters = val;
			return this;
		}
		
		/**
		 * Overrides the type chosen in the constructor; the value must not be null, because the
		 * constructor of the built object calls equals on it.
		 */
		public Builder sessionType(final S2sSessionType val)
		{
			sessionType = val;
			return this;
		}
		
		S2sCommand getCommand()
		{
			return command;
		}
		
		CommandParams getCommandParameters()
		{
			return commandParameters;
		}

		S2sSystem getRemoteSystem()
		{
			return remoteSystem;
		}
		
		GsaSendParameters getSendParameters()
		{
			return sendParameters;
		}
		
		S2sSessionType getSessionType()
		{
			return sessionType;
		}
	}
	
	private final S2sCommand command;
	private final CommandParams commandParameters;
	private final Semaphore lock;
	private final boolean notification;
	private final S2sSystem remoteSystem;
	private S2sCommand response;
	private final GsaSendParameters sendParameters;
	private S2sTransportCallResult transportResult;
	
	S2sTransportCommandImpl(Builder builder)
	{
		remoteSystem = builder.getRemoteSystem();
		command = builder.getCommand();
		commandParameters = builder.getCommandParameters();
		sendParameters = builder.getSendParameters();
		// Only the notification flag survives from the session type; RESPONSE and REQUEST both
		// give false.
		notification = builder.getSessionType().equals(S2sSessionType.NOTIFICATION);
		// With zero permits, an acquire on getLock() blocks until setTransportResult has been
		// called.
		lock = new Semaphore( 0 );
	}

	public S2sCommand getCommand()
	{
		return command;
	}

	public CommandParams getCommandParameters()
	{
		return commandParameters;
	}

	public Semaphore getLock()
	{
		return lock;
	}

	public S2sSystem getRemoteSystem() 
	{
		return remoteSystem;
	}

	public S2sCommand getResponse()
	{
		return response;
	}

	public GsaSendParameters getSendParameters()
	{
		return sendParameters;
	}

	public S2sTransportCallResult getTransportResult()
	{
		return transportResult;
	}

	public boolean isNotification() 
	{
		return notification;
	}

	public void setResponse(S2sCommand response)
	{
		this.response = response; 
	}

	public void setTransportResult(S2sTransportCallResult transportResult)
	{
		this.transportResult = transportResult;
		// The permit is released after the result is stored, so a thread that acquires it sees the
		// result; each call adds one permit.
		lock.release();
	}
}
