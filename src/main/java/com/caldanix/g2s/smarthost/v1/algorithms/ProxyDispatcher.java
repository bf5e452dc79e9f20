package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.logger.LoggerProvider;

/**
 * Dispatch a command to the proxy.
 *
 */
public class ProxyDispatcher extends LoggerProvider
{
   private final HostAlgorithmConfig config;

   /**
    * Construct a new instance of <code>ProxyDispatcher</code>.
    *
    * @param config The configuration for the algorithm.
    */
   public ProxyDispatcher(final HostAlgorithmConfig config)
   {
      super(ProxyDispatcher.class, "proxy-dispatcher");
      this.config = config;
   }

   /**
    * Dispatch a command to the proxy channel.
    * <p>This implementation only logs the command; nothing is proxied.</p>
    *
    * @param commsManager      Comms manager that received the command.
    * @param command           The command.
    *
    * @return <code>true</code> if the command is proxied.
    */
   public boolean dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command)
   {
      infof("Time to proxy command %s", command.getQualifiedCommandName());
      // Always returns false, so callers always see the command as not proxied, even when
      // isInterestedInCommand says yes.
      return false;
   }

   /**
    * Are we interested in handling the command.
    *
    * @param command Command to check.
    *
    * @return Return interested in handling the command.
    */
   public boolean isInterestedInCommand(final AbstractG2SCommand command)
   {
      // Interest is decided entirely by the config, not by anything this dispatcher holds.
      return this.config.isProxyInterestedInCommand(command);
   }

}
