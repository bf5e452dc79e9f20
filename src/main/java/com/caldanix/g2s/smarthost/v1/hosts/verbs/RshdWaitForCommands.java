/*
 * Models a step that waits, within a timeout, for a set of named commands. It is loaded from a
 * "wait-for-commands" element with nested "command" children. Three constructors fill the same two
 * fields: one from XML, one from a timeout and a collection, and one as a copy for duplicate.
 * toXml writes the element back with the timeout and each command, and toScript turns the set into
 * a MarlieWaitForCommands that carries only the command names. equals and hashCode compare both
 * the timeout and the command set.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForCommands;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.CommandToWaitfor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class RshdWaitForCommands extends RshdScriptComponent
{
  public static final String ELEMENT_NAME = "wait-for-commands";

  /**
   * Serves both as the fallback when the "timeout" attribute is missing and as the default passed
   * when the attribute is written, so reading and writing use the same value.
   */
  private static final long DEFAULT_TIMEOUT = 30000L;

  /**
   * Because this is a Set, a command equal to one already present is stored only once. Each
   * constructor builds a fresh set.
   */
  private final Set<CommandToWaitfor> commands;

  private final long timeout;

  @ClassUtil.NewInstanceConstructor
  public RshdWaitForCommands( final Element root )
  {
    super( ELEMENT_NAME, root );

    this.timeout = W3CUtils.getAttribute( root, "timeout", DEFAULT_TIMEOUT);
    this.commands = CollectionUtil.newTreeSet( "commands", CommandToWaitfor.class );

    // Each nested "command" element becomes one CommandToWaitfor.
    for ( final Element command : W3CUtils.toElementIterator( root, "command" ) )
    {
      this.commands.add( new CommandToWaitfor( command ) );
    }
  }

  public RshdWaitForCommands( final long timeout, final Collection<CommandToWaitfor> commands )
  {
    this.timeout = timeout;
    this.commands = CollectionUtil.newTreeSet( "commands", CommandToWaitfor.class );
    this.commands.addAll( commands );
  }
  
  private RshdWaitForCommands( final RshdWaitForCommands verb )
  {
    this.timeout = verb.timeout;
    // A new set is built, so adding to or removing from the copy's set leaves this one untouched;
    // the command objects themselves are shared.
    this.commands = CollectionUtil.newTreeSet( "commands", CommandToWaitfor.class );
    this.commands.addAll( verb.commands );
  }

  @Override
  public RshdWaitForCommands duplicate()
  {
    return new RshdWaitForCommands( this );
  }

  @Override
  public boolean equals( final Object obj )
  {
    if ( obj == null )
    {
      return false;
    }

    if ( obj == this )
    {
      return true;
    }

    if ( !( obj instanceof RshdWaitForCommands ) )
    {
      return false;
    }

    final RshdWaitForCommands verb = (RshdWaitForCommands) obj;

    if ( this.timeout != verb.timeout )
    {
      return false;
    }

    return this.commands.equals( verb.commands );
  }

  @ClassUtil.InvokedByReflection
  public Set<CommandToWaitfor> getCommands()
  {
    // Returns the internal set itself, not a copy.
    return this.commands;
  }

  @ClassUtil.InvokedByReflection
  public long getTimeout()
  {
    return this.timeout;
  }

  @Override
  public int hashCode()
  {
    int retval = 17;

    // Example: retval starts at 17 and becomes 629 plus the timeout hash; the next line multiplies
    // that total by 37 and adds the set's hash.
    retval = ( retval * 37 ) + HashUtil.calculate( this.timeout );
    retval = ( retval * 37 ) + this.commands.hashCode();

    return retval;
  }

  @Override
  public String toDisplayable()
  {
    // With two commands this returns "Wait For Commands [2 total commands(s)]"; with none it
    // returns the plain label.
    if ( !this.commands.isEmpty() )
    {
      return "Wait For Commands [" + this.commands.size() + " total commands(s)]";
    }
    else
    {
      return "Wait For Commands";
    }
  }

  @Override
  public void toScript( final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose ) throws Exception
  {
    MarlieWaitForCommands verb = new MarlieWaitForCommands( getSerialNumber(), timeout, convert() );
    script.add( verb );
  }

  @Override
  public void toXml( final XmlContentBuilder.XElement root )
  {
    final XmlContentBuilder.XElement verb = root.addElement( ELEMENT_NAME );

    addComponentAttributes( verb );

    verb.addAttribute( "timeout", this.timeout, DEFAULT_TIMEOUT);

    for ( final CommandToWaitfor event : this.commands )
    {
      event.toXml( verb );
    }
  }
  
  /**
   * Only the command name is passed on; no other data from CommandToWaitfor reaches the Marlie
   * verb. The list follows the set's iteration order.
   */
  private Collection<MarlieWaitForCommands.CommandToWaitFor> convert() 
  {
    List<MarlieWaitForCommands.CommandToWaitFor> result = new ArrayList<>();
    for ( final CommandToWaitfor command : this.commands )
    {
      result.add( new MarlieWaitForCommands.CommandToWaitFor( command.getCommandName() ) );
    }
    return result;
  }

}
