/*
 * Runs a host's startup exchange with an EGM, sending every request through a shared
 * EgmDataModelThread that also logs each result and supplies the filters, algorithms, devices and
 * settings. The top-level execute fetches a descriptor list per filter and processes them, then
 * looks up the event handler and meters devices under the communications device's id. Unless the
 * source says to skip them, it hands each device to a nested configurator, and it ends by setting
 * the keep-alive interval. The event configurator reads supported events, clears, sets and reads
 * back subscriptions; the meters configurator clears, sets and reads EOD and periodic meter
 * subscriptions. A failed request ends only the step it belongs to, and startup goes on.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.EventSubscriptionSet;
import com.caldanix.g2s.smarthost.v1.egm.MeterSubscriptionSet;
import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsDescriptorList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetDescriptor;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAliveAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetSupportedEvents;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSupportedEvents;
import com.caldanix.gsa.g2s.commands.meters.MetersClearMeterSub;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterSub;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterSubList;
import com.caldanix.gsa.g2s.commands.meters.MetersSetMeterSub;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilterImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEvent;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import uber.prime.logger.LoggerProvider;
import uber.prime.utils.CollectionUtil;

public class EgmStartupAlgorithm extends LoggerProvider
{
    /**
     * Built fresh by configureEventHandlerDevice for each run; it logs through the source it is
     * given, and each of its steps does nothing when the device is null.
     */
    protected static class EventHandlerDeviceConfigurator extends
            LoggerProvider
    // begin-class EventHandlerDeviceConfigurator
    {

        private final EventHandlerDevice eventHandlerDevice;
        private final EgmDataModelThread source;

        protected EventHandlerDeviceConfigurator(
                final EgmDataModelThread source,
                final EventHandlerDevice eventHandlerDevice)
        // begin constructor
        {
            super(source);
            this.source = source;
            this.eventHandlerDevice = eventHandlerDevice;
        } // end constructor

        /**
         * Supported events are read first, so devices have their event lists replaced before
         * subscriptions change; then old subscriptions are cleared before new ones are set, and
         * the final read asks the EGM for what it now holds.
         */
        public void execute()
        // begin-method execute
        {
            sendEventHandlerGetSupportedEvents();
            sendEventHandlerClearEventSubs();
            sendEventHandlerSetEventSub();
            sendEventHandlerGetEventSub();
        } // end method execute

        /**
         * Adds each subscription the algorithm reports into the set shared across all algorithms,
         * so sendEventHandlerSetEventSub can send them in one request.
         */
        private void mapEventSubscriptions(final EventSubscriptionSet eventSet,
                final HostAlgorithm<? extends HostAlgorithmConfig> algorithm)
        // begin method mapEventSubscriptions
        {
            final Collection<? extends EventHandlerDeviceEventSubscription> subs = algorithm
                    .getSubscriptions();
            for (final EventHandlerDeviceEventSubscription sub : subs)
            {
                eventSet.add(sub);
            }
        }

        private void sendEventHandlerClearEventSubs()
        // begin method sendEventHandlerClearEventSubs
        {

            if (eventHandlerDevice == null)
            {
                return;
            }
            // Clearing comes before setting, so the later set request is not added on top of
            // subscriptions left over from an earlier session.
            final EventHandlerClearEventSub request = new EventHandlerClearEventSub(
                    eventHandlerDevice);

            final ResponseAPICallResult2<EventHandlerClearEventSubAck> result = source
                    .sendRequest(request,EventHandlerClearEventSubAck.class);

            source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result.isError())
            {
                return;
            }
        } // end method sendEventHandlerClearEventSubs

        private void sendEventHandlerGetEventSub()
        // begin method sendEventHandlerGetEventSub
        {
            if (eventHandlerDevice == null)
            {
                return;
            }

            // One filter per descriptor filter, so the read-back covers the same devices the
            // descriptors were fetched for.
            final List<EventHandlerEventSubFilter> filters = toEventSubFilters();
            final EventHandlerGetEventSub request = new EventHandlerGetEventSub(
                    eventHandlerDevice, true, true, filters);
            final ResponseAPICallResult2<EventHandlerEventSubList> result = source
                    .sendRequest(request, EventHandlerEventSubList.class);

            source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result.isError())
            {
                return;
            }
            // TODO: Process EventHandlerEventSubList
        } // end method sendEventHandlerGetEventSub

        private void sendEventHandlerGetSupportedEvents()
        // begin method sendEventHandlerGetSupportedEvents
        {

            if (eventHandlerDevice == null)
            {
                return;
            }

            // Collects one response per filter, in filter order; devices are only updated after
            // every filter has answered.
            final List<EventHandlerSupportedEvents> supportedEvents = new ArrayList<EventHandlerSupportedEvents>();

            for (final CommunicationsGetDescriptorCommand filter : source
                    .getFilters())
            {
                infof("Send Get Supported Events [filter=%s]", filter);

                // The filter's device class and id become the identifier of the device whose
                // supported events are asked for.
                final EventHandlerGetSupportedEvents request = new EventHandlerGetSupportedEvents(
                        eventHandlerDevice, new DeviceIdentifierImpl(filter));
                final ResponseAPICallResult2<EventHandlerSupportedEvents> result = source
                        .sendRequest(request, EventHandlerSupportedEvents.class);
                source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                        .getQualifiedCommandName());

                if (result.isError())
                {
                    // A failure on any filter returns at once, so no device gets its supported
                    // events replaced, even for filters that were already answered.
                    return;
                }

                supportedEvents.add(result.getResponse());
            }

            for (final EventHandlerSupportedEvents response : supportedEvents)
            {

                // Deduplicates the devices named in one response. For example, events A on dev1, B
                // on dev2 and C on dev1 give the set {dev1, dev2}.
                final Set<G2sDeviceIdentifier> devices = CollectionUtil
                        .newSet("devices", G2sDeviceIdentifier.class);
                for (final EventHandlerSupportedEvent supportedEvent : response
                        .getSupportedEvents())
                {
                    devices.add(supportedEvent.getDevice());
                    debugf("Supported Event: %s", supportedEvent);
                }

                for (final G2sDeviceIdentifier deviceIdentifier : devices)
                {
                    final AbstractDevice theDevice = source
                            .getDevice(deviceIdentifier);

                    // A device the source does not know is skipped, and its events are dropped.
                    if (theDevice == null)
                    {
                        continue;
                    }

                    // Rescans the whole response for each device; in the example above, dev1 gets
                    // [A, C] and dev2 gets [B].
                    final List<EventHandlerSupportedEvent> supportedEventsForDevice = new ArrayList<EventHandlerSupportedEvent>();
                    for (final EventHandlerSupportedEvent supportedEvent : response
                            .getSupportedEvents())
                    {
                        if (G2sDeviceIdentifier.Utils.equals(theDevice,
                                supportedEvent.getDevice()))
                        {
                            supportedEventsForDevice.add(supportedEvent);
                        }                        
                    }
                    // The list replaces the device's events for this response; if two responses
                    // name the same device, the one handled later wins.
                    theDevice.replaceSupportedEvents(supportedEventsForDevice);
                }
            }
        } // end method sendEventHandlerGetSupportedEvents

        private void sendEventHandlerSetEventSub()
        // begin method sendEventHandlerSetEventSub
        {
            if (eventHandlerDevice == null)
            {
                return;
            }
            final EventSubscriptionSet eventSet = new EventSubscriptionSet();

            // Each algorithm must compute its event subscriptions before they are read, or
            // mapEventSubscriptions would see whatever it held before.
            for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : source
                    .getAlgorithms())
            {
                algorithm.computeEventSubscriptions();
                mapEventSubscriptions(eventSet, algorithm);
            }

            // With no algorithms, or none that subscribe, nothing is sent and only a warning is
            // logged.
            if (eventSet.isEmpty())
            {
                warnf("The configured algorithm(s) set no event subscriptions");
                return;
            }
            // All algorithms' subscriptions go to the EGM in a single request.
            final EventHandlerSetEventSub request = new EventHandlerSetEventSub(
                    eventHandlerDevice, eventSet.getSubscriptions());
            final ResponseAPICallResult2<EventHandlerSetEventSubAck> result = source
                    .sendRequest(request, EventHandlerSetEventSubAck.class);

            source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result.isError())
            {
                return;
            }

            /*
             * TODO: Update "dispatcher"/"algorithm" with IDs for each event
             * subscription. TODO: Update device with
             * "supported event" notification.
             */
        } // end method sendEventHandlerSetEventSub

        private List<EventHandlerEventSubFilter> toEventSubFilters()
        // begin-method toEventSubFilters
        {
            // The result has one entry per filter, in filter order, and is empty when the source
            // has no filters.
            final List<EventHandlerEventSubFilter> filters = new ArrayList<EventHandlerEventSubFilter>();

            for (final CommunicationsGetDescriptorCommand filter : source
                    .getFilters())
            {
                // Each filter keeps the descriptor filter's device class and id and passes
                // "G2S_all" as its third argument.
                filters.add(new EventHandlerEventSubFilterImpl(filter.getDeviceClass(),filter
                        .getDeviceId(),"G2S_all"));
            }
            return filters;
        } // end-method toEventSubFilters
    } // end-class EventHandlerDeviceConfigurator

    /**
     * Unlike the event configurator it does not extend LoggerProvider, so it forwards its warnings
     * to the source through its own warnf.
     */
    private static class MetersDeviceConfigurator
    // begin-class MetersDeviceConfigurator
    {

        private final MetersDevice metersDevice;
        private final EgmDataModelThread source;

        public MetersDeviceConfigurator(final EgmDataModelThread source,
                final MetersDevice metersDevice)
        // begin constructor
        {
            this.source = source;
            this.metersDevice = metersDevice;
        } // end constructor

        /**
         * The order is clear, then set, then get, so the final read reflects the subscriptions
         * this run set.
         */
        public void execute()
        // begin-method execute
        {

            sendMetersClearMeterSubs();

            sendMetersSetMeterSubs();

            sendMetersGetMeterSubs();
        } // end method execute

        /**
         * Sends warnings to the source's logger, since this class has none of its own.
         */
        protected void warnf(final String msg, final Object... args)
        // begin-method warnf
        {
            source.warnf(msg, args);
        } // end method warnf

        private void sendMetersClearMeterSubs()
        // begin method sendMetersClearMeterSubs
        {
            if (metersDevice == null)
            {
                return;
            }
            // Clears the EOD subscriptions first; if that fails, the method returns and the
            // periodic clear is never sent.
            MetersClearMeterSub request = new MetersClearMeterSub(
                    metersDevice,MeterSubType.ON_EOD);
            ResponseAPICallResult2<MetersMeterSubList> result = source
                    .sendRequest(request, MetersMeterSubList.class);

            source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result.isError())
            {
                return;
            }

            //
            // TODO: Gain access to the algorithm's
            // subscribedMeters value
            // and issue commands with those values
            //
            request = new MetersClearMeterSub(metersDevice,
                    MeterSubType.ON_PERIODIC);
            // Gets its own result variable because the first one is final; the request variable is
            // reused for the second command.
            final ResponseAPICallResult2<MetersMeterSubList> result2 = source
                    .sendRequest(request, MetersMeterSubList.class);

            source.logIt(result2, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result2.isError())
            {
                return;
            }

            //
            // TODO: Gain access to the algorithm's
            // subscribedMeters value
            // and issue commands with those values
            //
        } // end method sendMetersClearMeterSubs

        private void sendMetersGetMeterSubs()
        // begin method sendMetersGetMeterSubs
        {
            if (metersDevice == null)
            {
                return;
            }
            // Reads EOD subscriptions, then periodic; if the EOD read fails, the periodic read is
            // skipped.
            MetersGetMeterSub request = new MetersGetMeterSub(metersDevice,
                    MeterSubType.ON_EOD);
            final ResponseAPICallResult2<MetersMeterSubList> result = source
                    .sendRequest(request,
                            com.caldanix.gsa.g2s.commands.meters.MetersMeterSubList.class);

            source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result.isError())
            {
                return;
            }
            //
            // TODO: Gain access to the algorithm's
            // subscribedMeters value
            // and issue commands with those values
            //
            request = new MetersGetMeterSub(metersDevice,
                    MeterSubType.ON_PERIODIC);
            final ResponseAPICallResult2<MetersMeterSubList> result2 = source
                    .sendRequest(request,
                            com.caldanix.gsa.g2s.commands.meters.MetersMeterSubList.class);

            source.logIt(result2, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result2.isError())
            {
                return;
            }
            //
            // TODO: Gain access to the algorithm's
            // subscribedMeters value
            // and issue commands with those values
            //
        } // end method sendMetersGetMeterSubs

        private void sendMetersSetMeterSubs()
        // begin method sendMetersSetMeterSubs
        {
            if (metersDevice == null)
            {
                return;
            }
            // EOD and periodic are set separately, so a failure or empty set for one does not stop
            // the other.
            setEodMeters();
            setPeriodicMeters();
        } // end method sendMetersSetMeterSubs

        private void setEodMeters()
        // begin method setEodMeters
        {

            MeterSubscriptionSet meterSet = null;

            for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : source
                    .getAlgorithms())
            {
                // The algorithm computes its EOD subscriptions before they are fetched, so it is
                // asked for freshly computed values.
                algorithm.computeMeterEodSubscriptions();
                meterSet = algorithm.getMeterEodSubscriptions();
            }

            // The set stays null when the source lists no algorithms; then only a warning is
            // logged and no request is sent.
            if (meterSet == null)
            {
                warnf(
                        "The configured algorithm(s) set no EOD meter subscriptions");
                return;
            }
            // Only the EOD part of the set is sent here; setPeriodicMeters sends the periodic
            // part.
            final MetersSetMeterSub request = new MetersSetMeterSub(
                    metersDevice, meterSet.getEodMeterSub());
            final ResponseAPICallResult2<MetersMeterSubList> result = source
                    .sendRequest(request, MetersMeterSubList.class);

            source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result.isError())
            {
                return;
            }
            //
            // TODO: Gain access to the algorithm's
            // subscribedMeters value
            // and issue commands with those values
            //
            // TODO: Notify algorithm of meter IDs
            // assigned by EGM
        } // end method setEodMeters

        private void setPeriodicMeters()
        // begin method setPeriodicMeters
        {
            MeterSubscriptionSet meterSet = null;
            for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : source
                    .getAlgorithms())
            {
                // Works the same way as setEodMeters, but uses the periodic compute and get calls.
                algorithm.computeMeterPeriodicSubscriptions();
                meterSet = algorithm.getMeterPeriodicSubscriptions();
            }

            if (meterSet == null)
            {
                warnf(
                        "The configured algorithm(s) set no periodic meter subscriptions");
                return;
            }

            // Sends the set's periodic subscription, taken from getPeriodMeterSub.
            final MetersSetMeterSub request = new MetersSetMeterSub(
                    metersDevice, meterSet.getPeriodMeterSub());
            final ResponseAPICallResult2<MetersMeterSubList> result = source
                    .sendRequest(request, MetersMeterSubList.class);

            source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                    .getQualifiedCommandName());

            if (result.isError())
            {
                return;
            }

            //
            // TODO: Gain access to the algorithm's
            // subscribedMeters value
            // and issue commands with those values
            // TODO: Notify algorithm of meter IDs
            // assigned by EGM
        } // end method setPeriodicMeters
    } // end-class MetersDeviceConfigurator

    /**
     * Looked up once in the constructor; its device id is the key used to find the event handler
     * and meters devices.
     */
    private final CommunicationsDevice commsDevice;
    /**
     * Set by execute and left null until then; configureEventHandlerDevice passes whatever it
     * holds at call time.
     */
    private EventHandlerDevice eventHandlerDevice;
    /**
     * Filled by sendCommsGetDescriptor with the request message id of each successful descriptor
     * response, at most one per filter, and cleared at the start of each call.
     */
    private final List<MessageIdType> getDescriptorListMessageIds;

    /**
     * Like eventHandlerDevice, it is assigned only in execute and may stay null if the source has
     * no such device.
     */
    private MetersDevice metersDevice;
    private final EgmDataModelThread source;

    /**
     * Shared by both nested configurators; its %s takes the qualified command name passed to
     * source.logIt.
     */
    private static final String FAILED_TO_DELIVER_STRING_FORMAT = "Failed to deliver %s";

    public EgmStartupAlgorithm(final EgmDataModelThread source,
            final G2sDeviceIdentifier deviceIdent)
    // begin constructor
    {
        // Passes the source to LoggerProvider, so infof and warnf here log through it.
        super(source);

        this.source = source;
        this.getDescriptorListMessageIds = new ArrayList<MessageIdType>();

        // Resolves the communications device by class and by the id of the given identifier.
        this.commsDevice = source.getDevice(
                CommunicationsDevice.class,deviceIdent.getDeviceId());
    } // end constructor

    public void execute()
    // begin-method execute
    {

        // Descriptors are fetched and processed before the device lookups below, and keep-alive is
        // sent last, after both devices are configured.
        sendCommsGetDescriptor();

        eventHandlerDevice = source.getDevice(EventHandlerDevice.class,
                commsDevice.getDeviceId());

        // A missing device only logs a warning; its configurator still runs and returns without
        // sending anything.
        if (eventHandlerDevice == null)
        {
            warnf("The EGM did not report an Event Handler Device");
        }

        metersDevice = source.getDevice(MetersDevice.class,commsDevice
                .getDeviceId());

        if (metersDevice == null)
        {
            warnf("The EGM did not report a Meters Device");

        }

        // Event handler configuration always runs before meters configuration, and each can be
        // turned off on its own by the source.
        configureEventHandlerDevice();

        configureMetersDevice();

        sendCommsSetKeepAlive();
    } // end-method execute

    @Override
    public String toString()
    // begin-method toString
    {
        StringBuilder sb = new StringBuilder();
        sb.append("EgmStartupAlgorithm( egmId=");
        // Shows the EGM id from the communications device in displayable form.
        sb.append(getCommsDevice().getEgmId().toDisplayable());
        sb.append(" )");
        return sb.toString();
    }

    protected void configureEventHandlerDevice()
    // begin-method configureEventHandlerDevice
    {
        // When the source asks to skip event handler commands, no event handler request is sent at
        // all, not even the supported events query.
        if (source.isSkipEventHandlerDeviceCommands())
        {
            return;
        }
        // Must be called after execute has looked up the device; called earlier, it passes null,
        // and the configurator does nothing.
        new EventHandlerDeviceConfigurator(source,eventHandlerDevice).execute();
    } // end-method configureEventHandlerDevice

    protected void configureMetersDevice()
    // begin-method configureMetersDevice
    {
        if (source.isSkipMetersDeviceCommands())
        {
            return;
        }
        // A new configurator each time, holding the current meters device, which may be null.
        new MetersDeviceConfigurator(source,metersDevice).execute();
    } // end-method configureMetersDevice

    protected CommunicationsDevice getCommsDevice()
    // begin-accessor getCommsDevice
    {
        return commsDevice;
    } // end-accessor getCommsDevice

    protected CoreSmartHostEgm getEgm()
    // begin-accessor getEgm
    {
        return source.getEgm();
    } // end-accessor getEgm

    /**
     * Returns the live list, not a copy; it reflects the last sendCommsGetDescriptor call and is
     * emptied when the next one starts.
     */
    protected Collection<MessageIdType> getGetDesriptorListMessageIds()
    // begin-method getGetDesriptorListMessageIds
    {
        return getDescriptorListMessageIds;
    } // end-method getGetDesriptorListMessageIds

    protected EgmDataModelThread getSource()
    // begin-accessor getSource
    {
        return source;
    } // end-accessor getSource

    protected void processDescriptorLists(
            final Collection<CommunicationsDescriptorList> descriptorLists)
    // begin-method processDescriptorLists
    {
        // Receives only successful responses, in filter order, and may get an empty collection
        // when there are no filters or every attempt failed.
        new PrivateDescriptorListHandler(source,descriptorLists).execute();
    } // end-method processDescriptorLists

    protected final void sendCommsGetDescriptor()
    // begin method sendCommsGetDescriptor
    {
        // Collects at most one descriptor list per filter.
        final List<CommunicationsDescriptorList> descriptorLists = new ArrayList<CommunicationsDescriptorList>();

        // Cleared first so the ids match only this call's responses.
        getDescriptorListMessageIds.clear();

        // An empty filter list only logs a warning; the loop then does nothing and
        // processDescriptorLists gets an empty collection.
        if (source.getFilters().isEmpty())
        {
            warnf(
                    "For some reason source.getFilters() returns nothing.  This is normally a really bad thing.");
        }
        for (final CommunicationsGetDescriptorCommand filter : source
                .getFilters())
        {
            infof("Send Get Descriptor [filter=%s]",filter);

            int attemptCount = 0;

            // Up to two attempts per filter; stop at the first successful response
            while (attemptCount++ < 2)
            {
                // A new request is built for each attempt, so a retry does not resend the earlier
                // request object.
                final CommunicationsGetDescriptor request = new CommunicationsGetDescriptor.Builder(
                        commsDevice,filter).build();

                request.setComment("EgmStartupAlgorithm");

                final ResponseAPICallResult2<CommunicationsDescriptorList> result = source
                        .sendRequest(request,
                                CommunicationsDescriptorList.class);

                source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                        .getQualifiedCommandName());

                if (!result.isError())
                {
                    // The message id is recorded together with its response, so the ids and the
                    // lists stay in the same order.
                    getDescriptorListMessageIds
                            .add(result.getRequestMessageId());
                    final CommunicationsDescriptorList descriptorList = result
                            .getResponse();
                    descriptorLists.add(descriptorList);
                    break;
                }

            }
        }

        processDescriptorLists(descriptorLists);

    } // end method sendCommsGetDescriptor

    protected void sendCommsSetKeepAlive()
    // begin-method sendCommsSetKeepAlive
    {

        // The interval comes from the source, and the request is sent even when earlier steps
        // failed or found no devices.
        final CommunicationsSetKeepAlive request = new CommunicationsSetKeepAlive(
                commsDevice, source.getKeepAliveInterval());
        final ResponseAPICallResult2<CommunicationsSetKeepAliveAck> result = source
                .sendRequest(request, CommunicationsSetKeepAliveAck.class);

        source.logIt(result, FAILED_TO_DELIVER_STRING_FORMAT, request
                .getQualifiedCommandName());

        if (result.isError())
        {
            return;
        }
    } // end-method sendCommsSetKeepAlive
} // end class EgmStartupAlgorithm
