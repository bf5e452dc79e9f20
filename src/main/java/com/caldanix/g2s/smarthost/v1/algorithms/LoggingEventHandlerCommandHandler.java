package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

/**
 * Simple middleware implementation.
 * <p>Logs all events for the devices that it is interested in to the application log file.
 * By default only Event Handler events will be logged.</p>
 *
 */
public class LoggingEventHandlerCommandHandler extends HostAlgorithmCommandHandlerSkeleton<HostAlgorithmConfig>
{
   private final DeviceClass[] deviceClasses;

   /**
    * Construct a new instance of <code>LoggingEventHandlerCommandHandler</code>.
    *
    * @param algorithm The algorithm.
    * @param deviceClasses Device classes whose events are logged.
    */
   public LoggingEventHandlerCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm,
                                            final DeviceClass... deviceClasses)
   {
      super(algorithm);
      // With no varargs given, the handler falls back to event-handler events only, so it never
      // subscribes to nothing.
      if (deviceClasses.length == 0)
      {
         warnf("Algorithm invoked Logging Event Command Handler with no device class arguments");
         this.deviceClasses = new DeviceClass[]{DeviceClass.EVENT_HANDLER};
      }
      else
      {
         // The caller's array is kept as passed, not copied, so later changes to that array change
         // the subscription built afterwards.
         this.deviceClasses = deviceClasses;
      }
   }

   /**
    * Process event reports.
    * <p>This default implementation logs the request to the application log file.</p>
    *
    * @param device      Device that originated the command.
    * @param commsManager The comms manager through which this command was received.
    * @param request     The request.
    */
   @Override
   @ClassUtil.InvokedByReflection
   public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager, final EventHandlerEventReport request)
   {
      // Persisted events arrive as requests and non-persisted ones as notifications; a report that
      // is neither is dropped silently.
      if (request.isRequest())
      {
         infof("We received a persisted event: %s [%s]", request.getEventCode(), request.getEventReport().getEventText());
      }
      else if (request.isNotification())
      {
         infof("We received a non-persisted event: %s [%s]", request.getEventCode(), request.getEventReport().getEventText());
      }
   }

   /**
    * Create Event Subscription Filter Set.
    *
    * <p>Provides an event filter set to use to subscribe for events to be handled by this middleware.</p>
    *
    * @return The set of filters to be used to determine which events we want to handle.
    */
   @Override
   protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
   {
      EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
      for (DeviceClass deviceClass : this.deviceClasses)
      {
         // Each device class gets its own filter with all flags set; duplicate classes in the
         // array produce duplicate filters.
         filterSet.add(filterSet.createFilter()
                         .deviceClass(deviceClass)
                         .allFlags(true));
      }
      return filterSet;
   }
}
