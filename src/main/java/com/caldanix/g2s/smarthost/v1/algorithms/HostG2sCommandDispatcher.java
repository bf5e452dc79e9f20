package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.dispatch.G2sCommandHandlerCommandKey;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerFacade;

public class HostG2sCommandDispatcher extends G2sCommandDispatcher<HostAlgorithmCommandHandlerSkeleton<? extends HostAlgorithmConfig>>
{

   public HostG2sCommandDispatcher(final DispatcherDeviceSource deviceSource)
   {
      super(deviceSource);
   }
   
   @Override
   public Object dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) throws G2sCommandDispatcherException
   {
      // Events go to every command handler that wants them
      if (command.getQualifiedCommandName().equals("eventHandler.eventReport"))
      {
         return this.dispatchEvent(commsManager, command);
      }
      return super.dispatch(commsManager, command);
   }
   
   
   /**
    * Handle events, single threaded, with <strong>ALL</strong> Command Handlers.
    * <ul>
    * <li>We only handle those Command Handlers that 'want' the event.</li>
    * <li>No consideration is given to the order that the Command Handlers are processed.</li>
    * <li>We treat one event as a single command. No live worker threads are dispatched.</li>
    * </ul>
    * @param commsManager The communications manager in use.
    * @param command The command.
    *
    * @return The result of the command invocation.
    *
    * @throws G2sCommandDispatcherException Thrown if an exception occurs.
    */
   @SuppressWarnings("unchecked")
   protected Object dispatchEvent(final G2sCommsManager commsManager, final AbstractG2SCommand command) throws G2sCommandDispatcherException
   {
      // The cast relies on the name check in dispatch; calling this directly with another command
      // type throws ClassCastException.
      EventHandlerEventReport eventReport = (EventHandlerEventReport)command;
      List<Object> result = new ArrayList<Object>();
      for (@SuppressWarnings("rawtypes")
      HostAlgorithmCommandHandlerSkeleton commandHandler: this.getCommandHandlers())
      {
         // We only dispatch this event if the originating device is known.
         if (commandHandler.wantsEvent(eventReport) && this.getDeviceSource().isDeviceKnown(command.getDevice()))
         {
            AbstractDevice device = this.getDeviceSource().getDevice(command.getDevice());
            // A device reported as known can still come back null here, and that aborts the whole
            // loop, so results from handlers already called are lost.
            if (device == null)
            {
               throw new G2sCommandDispatcherDeviceNotFoundException(G2sDeviceIdentifier.Utils.toDisplayable(command.getDevice()));
            }
            // The key is built from the device's class and the command's runtime class, the same
            // pair for every handler.
            G2sCommandHandlerCommandKey key = new G2sCommandHandlerCommandKey(command.getDevice().getDeviceClass(), command.getClass());
            // Just call the command handler method directly
            Object r = commandHandler.dispatch(key, device, commsManager, command);
            // One entry per accepting handler, in iteration order; a handler returning null still
            // adds a null entry.
            result.add(r);
         }
      }
      // An empty list is returned rather than null when no handler took the event.
      if (result.isEmpty())
      {
         LoggerFacade.warnf("Ooops, no command handler accepted the event %s", eventReport.getEventCode());
         LoggerFacade.warnf("Command Handlers: %s", new Object[]{this.getCommandHandlers()});
      }
      return result;
   }

}
