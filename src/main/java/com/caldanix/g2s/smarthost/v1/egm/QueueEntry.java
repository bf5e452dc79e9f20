package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

/**
 * Queue entry holding an optional command and the comms manager it belongs to.
 * 
 */
public class QueueEntry {

	private final AbstractG2SCommand command;

	private final G2sCommsManager commsManager;

	/**
	 * Creates an immutable G2S Command queue entry.
	 */
	public QueueEntry(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
		this.commsManager = commsManager;
		this.command = command;
	}

	/**
	 * @return the command
	 */
	public AbstractG2SCommand getCommand() {
		return this.command;
	}

	/**
	 * @return the commsManager
	 */
	public G2sCommsManager getCommsManager() {
		return this.commsManager;
	}

	public String getQualifiedCommandName() {
		// A null command is allowed; it is reported as "unknown.unknown" instead of throwing.
		if ( this.command == null ) {
			return "unknown.unknown";
		} else {
			return this.command.getQualifiedCommandName();
		}
	}

	public boolean isCommand(final String commandName) {
		// An entry with no command never matches any command name.
		if ( this.command == null ) {
			return false;
		} else {
			return this.command.isCommand( commandName );
		}
	}

	@Override
	public String toString() {
		return "QueueEntry( " + "command=" + getQualifiedCommandName() + " )";
	}
}
