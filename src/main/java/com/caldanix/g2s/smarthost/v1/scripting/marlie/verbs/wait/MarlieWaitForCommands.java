/*
 * Waits for one of a set of named G2S commands to arrive, as a wait verb built on MarlieWaitVerb.
 * The wanted names sit in a sorted set of CommandToWaitFor entries. The listener made by
 * createLocalListener wraps each incoming command as a ReceivedCommand holding its qualified name,
 * and isAMatch reports a match when that name equals any wanted name. The timeout comes from the
 * superclass, and getRemainingItems gives it the wanted names as text.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;

import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieWaitForCommands
	extends MarlieWaitVerb<MarlieWaitForCommands.ReceivedCommand>
{
	public static final String ELEMENT_NAME = "wait-for-commands";
	private static final String ATTRIBUTE_COMMAND = "command";
	private static final String ELEMENT_COMMAND = "command";
	/**
	 * A tree set ordered by CommandToWaitFor.compareTo, so duplicate command names collapse into
	 * one entry and iteration runs in name order.
	 */
	private final Set<CommandToWaitFor> commands = CollectionUtil.newTreeSet( "commands", CommandToWaitFor.class );

	public MarlieWaitForCommands( final long serialNumber, final long timeout, final Collection<CommandToWaitFor> commands )
	{
		super( ELEMENT_NAME, serialNumber, timeout );
		this.commands.addAll( commands );
	}


	@ClassUtil.NewInstanceConstructor
	public MarlieWaitForCommands( final MarlieEngineContext.MarlieMode mode, final Element root )
	{
		super( mode, ELEMENT_NAME, root );

		// Each child command element adds one entry taken from its command attribute.
		for ( Element element : W3CUtils.toElementIterator( root, ELEMENT_COMMAND ) )
		{
			this.commands.add( new CommandToWaitFor( element ) );
		}
	}


	@Override
	public boolean equals( final Object obj )
	{
		if ( obj == null )
			return false;
		if ( obj == this )
			return true;
		if ( (obj instanceof MarlieWaitForCommands) == false )
			return false;

		MarlieWaitForCommands verb = (MarlieWaitForCommands)obj;
		// Two verbs are equal only with the same timeout and the same set of command names; the
		// serial number plays no part.
		if ( getTimeout() != verb.getTimeout() )
			return false;

		return this.commands.equals( verb.commands );
	}


	@Override
	public int hashCode()
	{
		int retval = 17;

		retval = retval * 37 + HashUtil.calculate( getTimeout() );
		retval = retval * 37 + this.commands.hashCode();

		return retval;
	}


	@Override
	public String toNaturalString()
	{
		if ( this.commands.isEmpty() == false )
		{
			// For three wanted commands this gives "Wait for Commands: 3 command(s)".
			return "Wait for Commands: " + this.commands.size() + " command(s)";
		}

		return "Wait for Commands";
	}


	@Override
	public String toString()
	{
		return "MarlieWaitForCommands( " + super.toString() + ", timeout=" + getTimeout() + " )";
	}


	@Override
	public void toXML( final XmlContentBuilder.XElement root )
	{
		XmlContentBuilder.XElement verb = root.addElement( ELEMENT_NAME );

		verb.addAttribute( "timeout", getTimeout() );

		// One command child per entry, in sorted order, matching the shape the element constructor
		// reads.
		for ( CommandToWaitFor command : this.commands )
		{
			command.toXml( verb );
		}
	}


	@Override
	protected CommsChannelListenerSkeleton<ReceivedCommand> createLocalListener( final MarlieEngineContext context )
	{
		return new WaitForCommandsCommsChannelListenerImpl();
	}


	@Override
	protected String getRemainingItems()
	{
		UberStringBuilder buffer = new UberStringBuilder();

		for ( CommandToWaitFor command : this.commands )
		{
			// The separator goes before every name but the first, so wanted names a and b give "a,
			// b".
			if ( buffer.isEmpty() == false )
			{
				buffer.append( ", " );
			}

			buffer.append( command.getCommand() );
		}

		return buffer.toString();
	}


	@Override
	protected boolean isAMatch( final ReceivedCommand receivedCommand )
	{
		for ( CommandToWaitFor command : this.commands )
		{
			// An exact, case-sensitive comparison against the qualified command name; the first
			// wanted name that matches ends the search.
			if ( command.getCommand().equals( receivedCommand.getCommand() ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * One wanted command name; its ordering, equals and hashCode all use only that name, which
	 * keeps it consistent inside the tree set.
	 */
	public static class CommandToWaitFor
		extends ThingToWaitFor
		implements Comparable<CommandToWaitFor>
	{
		private final String command;


		public CommandToWaitFor( final String command )
		{
			this.command = command;
		}


		CommandToWaitFor( final Element root )
		{
			this.command = W3CUtils.getAttribute( root, ATTRIBUTE_COMMAND );
		}


		@Override
		public int compareTo( final CommandToWaitFor obj )
		{
			if ( obj == null )
				return 0;

			// String.compareTo orders by UTF-16 code unit, so uppercase names sort before
			// lowercase ones.
			return this.command.compareTo( obj.command );
		}


		@Override
		public boolean equals( final Object obj )
		{
			if ( obj == null )
				return false;
			if ( obj == this )
				return true;
			if ( (obj instanceof CommandToWaitFor) == false )
				return false;

			CommandToWaitFor verb = (CommandToWaitFor)obj;

			return this.command.equals( verb.command );
		}


		public String getCommand()
		{
			return command;
		}


		@Override
		public int hashCode()
		{
			int retval = 17;

			retval = retval * 37 + this.command.hashCode();

			return retval;
		}


		@Override
		public String toString()
		{
			return "CommandToWaitFor( command=" + this.command + " )";
		}


		void toXml( final XmlContentBuilder.XElement root )
		{
			XmlContentBuilder.XElement commandElement = root.addElement( ELEMENT_COMMAND );

			commandElement.addAttribute( ATTRIBUTE_COMMAND, this.command );
		}
	}

	static class ReceivedCommand
		extends QueueObject
	{
		private final String command;


		ReceivedCommand( final AbstractG2SCommand command )
		{
			// The entry keeps only the qualified command name, which is the value isAMatch
			// compares.
			this.command = command.getQualifiedCommandName();
		}


		@Override
		public String toString()
		{
			return "ReceivedCommand( command=" + this.command + " )";
		}


		protected final String getCommand()
		{
			return this.command;
		}

	}

	/**
	 * Adds to the skeleton only the conversion of each incoming command into a ReceivedCommand
	 * queue entry.
	 */
	static class WaitForCommandsCommsChannelListenerImpl
		extends CommsChannelListenerSkeleton<ReceivedCommand>
	{
		@Override
		public String toString()
		{
			return "MarlieWaitForCommands.WaitForCommandsCommsChannelListenerImpl( #" + getSerialNumber() + ")";
		}


		@Override
		protected ReceivedCommand createQueueEntry( final AbstractG2SCommand command )
		{
			return new ReceivedCommand( command );
		}

	}

}
