/*
 * Builds an event-subscription command for event handler devices, either from constructor
 * arguments or from a script element, and can write it back as XML using the same attribute names.
 * Both constructors load a subscription configuration by file name and, if loading fails, log the
 * error and substitute a new configuration named "default" at the default schema version. On
 * execution, the nested filter keeps only the configured subscriptions whose target devices exist
 * and may raise the event. One command carrying that shared list is then submitted to each
 * matching event handler device the host owns, and the count and responses are reported back.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSub;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.HostSideSupportedEvents;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * This class models the eventHandler.setEventSub device command in a marlie script.
 */
public final class MarlieEventHandlerSetEventSubVerb extends MarlieVerb implements MarlieG2sCommandVerb,
        MarlieCommandVerbInfo
{
    /**
     * Tag name that toXML writes for this verb.
     */
    public static final String ELEMENT_NAME = "eventHandler-setEventSub";
    /**
     * Mutable through setComment; copied into every command that execute builds, and defaults to
     * an empty string in both constructors.
     */
    private String comment;
    private final DeviceId deviceId;
    /**
     * Assigned either the loaded or the fallback configuration, so both constructors leave it set.
     */
    private final EventSubscriptionConfig eventSubConfig;
    private final String fileName;
    private final boolean ignoreError;

    /**
     * Normal constructor.
     *
     * @param serialNumber the serial number for this command
     * @param fileName the name of the event subscription configuration file to load.
     * @param deviceId the device id (e.g. 0)
     * @param ignoreError whether error responses should be ignored.
     */
    public MarlieEventHandlerSetEventSubVerb(final long serialNumber,final String fileName,
            final DeviceId deviceId, final boolean ignoreError)
    {
        super(serialNumber);
        // Both required values are validated before any field is assigned.
        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(deviceId);
        this.deviceId = deviceId;
        this.fileName = fileName;
        this.ignoreError = ignoreError;
        this.comment = "";
        EventSubscriptionConfig esc;
        try
        {
            // A configuration that cannot be loaded does not abort construction; the catch below
            // substitutes a fallback instead.
            esc = EventSubscriptionConfig.getInstance(fileName);
        }
        catch (final EventSubscriptionConfig.EventSubscriptionConfigException e)
        {
            LoggerFacade.errorf(e, "Unable to load Event Subscription Config file %s", this.fileName);
            // The fallback keeps the requested file name, so getAttributes and toXML still report
            // what the script asked for.
            esc = EventSubscriptionConfig.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        this.eventSubConfig = esc;
    }

    /**
     * Constructor used by parser.
     *
     * @param mode validation mode.
     * @param root XML element to parse.
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieEventHandlerSetEventSubVerb(final MarlieEngineContext.MarlieMode mode, final Element root)
    {
        super(mode, root);
        // When the device-id attribute is absent, the value of DeviceId.FIRST is used.
        this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.FIRST.getValue()));
        // ignore-error defaults to false and comment defaults to an empty string; filename below
        // is read without a default.
        this.ignoreError = W3CUtils.getAttribute(root, "ignore-error", false);
        this.comment = W3CUtils.getAttribute(root, "comment", "");
        this.fileName = W3CUtils.getAttribute(root, "filename");
        EventSubscriptionConfig esc;
        try
        {
            esc = EventSubscriptionConfig.getInstance(fileName);
        }
        catch (final EventSubscriptionConfig.EventSubscriptionConfigException e)
        {
            // Same fallback as the other constructor, so a parsed script with a bad file still
            // yields a usable verb.
            LoggerFacade.errorf(e, "Unable to load Event Subscription Config file %s", fileName);
            esc = EventSubscriptionConfig.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        this.eventSubConfig = esc;
    }

    /**
     * Equality depends only on the type: any two instances of this verb are equal whatever their
     * fields, which is consistent with the constant hashCode.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        else if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof MarlieEventHandlerSetEventSubVerb))
        {
            return false;
        }
        return true;
    }

    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context)
    {
        // Collects the event handler devices selected by the configured device id; the ownership
        // check comes later, inside the loop.
        final Collection<EventHandlerDevice> devices = context.getDevices(EventHandlerDevice.class, deviceId);
        if (devices.isEmpty())
        {
            // No matching device means nothing is sent, and the result reports zero commands.
            return new MarlieEngineResult(0);
        }
        if ((eventSubConfig != null) && !eventSubConfig.isEmpty())
        {
            // The subscriptions are filtered once and the same list is shared by every device in
            // the loop below.
            final Collection<? extends EventHandlerDeviceEventSubscription> actualSubs = toEventSubscriptions(context);
            if (actualSubs.isEmpty())
            {
                context.warnf("None of the configured event subscriptions matched the current descriptor list.  The %s command will not be sent.",
                        "eventHandler.setEventSub");
                return new MarlieEngineResult(0);
            }

            final List<MarlieEngineResult.CommandWrapper> responses = new ArrayList<MarlieEngineResult.CommandWrapper>();
            int commandsExecuted = 0;
            for (final EventHandlerDevice device : devices)
            {
                // Devices this host does not own are skipped, so with two matches of which only
                // one is owned, exactly one command is sent.
                if (!device.isOwner(context.getHostId()))
                {
                    continue;
                }
                final EventHandlerSetEventSub command = new EventHandlerSetEventSub((G2sCommandDevice) device,
                        (Collection) actualSubs);
                command.setComment(comment);

                try
                {
                    context.infof("Send command %s to device %s", command.getQualifiedCommandName(), device);
                    // The context's time-to-live is passed for both timing arguments.
                    final ResponseAPICallResult2<?> result = context.submitCommand(context.getTimeToLive(),
                            context.getTimeToLive(), command);
                    // The count includes commands whose result is an error. For example, with
                    // three owned devices where the second fails and ignoreError is false, the
                    // result reports 2 and the third device is never sent a command.
                    commandsExecuted++;
                    if (result.isError())
                    {
                        if (!ignoreError)
                        {
                            context.warnf("Failed to deliver G2S Command %s: %s", command.getQualifiedCommandName(),
                                    result.getMessage());
                            // This early return carries only the failing result; the responses
                            // gathered from earlier devices are not included.
                            return new MarlieEngineResult(commandsExecuted,
                                    (ResponseAPICallResult2<? extends AbstractG2SCommand>) result);
                        }
                        // With ignoreError set, the failure is logged and the loop moves on to the
                        // next device.
                        context.warnf("Ignored failure to deliver G2S Command %s: %s",
                                command.getQualifiedCommandName(), result.getMessage());
                    }
                    // Results without a response body add nothing, so the response list can be
                    // shorter than commandsExecuted.
                    if (result.getResponse() != null)
                    {
                        responses.add(new MarlieEngineResult.CommandWrapper(result.getResponse()));
                    }
                }
                catch (final Exception e)
                {
                    // Any exception stops the loop at once, and commands not yet sent to the
                    // remaining devices are never submitted.
                    return new MarlieEngineResult("Unable to execute command verb "
                            + "eventHandler.setEventSub" + " - "
                            + e.getMessage(), e);
                }
            }
            // This can report zero when the only matching devices are ones the host does not own.
            return new MarlieEngineResult(commandsExecuted, responses);
        }
        else
        {
            context.warnf("There are no configured event subscriptions.  The %s command will not be sent.",
                    "eventHandler.setEventSub");
            return new MarlieEngineResult(0);
        }
    }

    @Override
    public Attributes getAttributes()
    {
        // These attribute names match the ones the parsing constructor reads and toXML writes.
        final Attributes attrs = new Attributes();
        attrs.add("comment", comment);
        attrs.add("device-id", deviceId.getValue());
        attrs.add("ignore-error", ignoreError);
        attrs.add("filename", fileName);
        return attrs;
    }

    @Override
    public String getCommand()
    {
        return "eventHandler.setEventSub";
    }

    public String getComment()
    {
        return comment;
    }

    @Override
    public int hashCode()
    {
        return 17;
    }

    @Override
    public boolean isCommand(final String commandName)
    {
        return "eventHandler.setEventSub".equals(commandName);
    }

    @Override
    public void setComment(final String comment)
    {
        this.comment = comment;
    }

    @Override
    public String toNaturalString()
    {
        // Takes the file name from the configuration's metadata rather than from the fileName
        // field.
        return "eventHandler.setEventSub" + ": " + eventSubConfig.getMetadata().getFileName();
    }

    @Override
    public String toString()
    {
        return "MarlieEventHandlerSetEventSubVerb( " + super.toString() + ", comment=" + comment + ", filename="
                + fileName + " )";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root)
    {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        xelement.addAttribute("device-id", deviceId);
        xelement.addAttribute("ignore-error", ignoreError);
        // The third argument is the default value, the same empty string the parser falls back to
        // for comment.
        xelement.addAttribute("comment", comment, "");
        xelement.addAttribute("filename", fileName);
    }

    private Collection<? extends EventHandlerDeviceEventSubscription> toEventSubscriptions(final MarlieEngineContext context)
    {
        // A new filter is built on each execution, so matching reflects the devices known to the
        // context at that moment.
        return new EventFilter(context, eventSubConfig).filter();
    }

    /*
     * Given the configured events subscriptions return a filtered list.
     */
    private static class EventFilter
    {
        private final MarlieEngineContext context;
        private final EventSubscriptionConfig eventSubConfig;

        EventFilter(final MarlieEngineContext context, final EventSubscriptionConfig eventSubConfig)
        {
            this.context = context;
            this.eventSubConfig = eventSubConfig;
        }

        /*
         * Keeps only the configured subscriptions that match an existing device.
         */
        Collection<? extends EventHandlerDeviceEventSubscription> filter()
        {
            // Configuration order is kept, and every subscription that passes is added.
            final List<EventHandlerDeviceEventSubscription> subs = new ArrayList<EventHandlerDeviceEventSubscription>();
            for (final EventHandlerDeviceEventSubscription eventSub : eventSubConfig.getEventSubscriptions())
            {
                if (matchingDevices(eventSub))
                {
                    subs.add(eventSub);
                }
            }
            return subs;
        }

        /*
         * Given a single event subscription object determine if the event subscription matches this devices capability.
         */
        private boolean matchingDevices(final EventHandlerDeviceEventSubscription eventSub)
        {
            LoggerFacade.debugf("XXX consider %s", eventSub);
            // Looks up the event handler device whose id equals the host id; its host-side
            // supported events are used below to judge every candidate device.
            final EventHandlerDevice eventHandlerDevice = context.getDevice(EventHandlerDevice.class, context.getHostId());
            if (eventHandlerDevice == null)
            {
                return false;
            }
            // Candidate devices come from the device class and device id named in the subscription
            // itself.
            final Collection<AbstractDevice> devices = context.getDevices(eventSub.getDevice().getDeviceClass(), eventSub
                    .getDevice().getDeviceId());
            if (devices.isEmpty())
            {
                return false;
            }
            final HostSideSupportedEvents supportedEvents = eventHandlerDevice.getHostSideSupportedEvents();
            for (final AbstractDevice device : devices)
            {
                // A device is skipped only when the event is unsupported and its class is known. A
                // device whose class is not known therefore goes on to the ownership checks
                // whatever its event code.
                if (!supportedEvents.isEventSupported(device, eventSub.getEventCode())
                        && supportedEvents.isDeviceClassKnown(device.getDeviceClass()))
                {
                    LoggerFacade.debugf("    isEventSupported  : %s",
                            supportedEvents.isEventSupported(device, eventSub.getEventCode()));
                    LoggerFacade.debugf("    isDeviceClassKnown: %s",
                            supportedEvents.isDeviceClassKnown(device.getDeviceClass()));
                    continue;
                }
                // The first candidate that the host owns, or of which it is a guest, is enough to
                // keep the subscription.
                if (device.isOwner(context.getHostId()))
                {
                    LoggerFacade.debugf("       matched owner %s", device);
                    return true;
                }
                if (device.isDeviceGuest(context.getHostId()))
                {
                    LoggerFacade.debugf("       matched guest %s", device);
                    return true;
                }
            }
            // Reached when every candidate was skipped or the host is neither owner nor guest of
            // any of them, so the subscription is dropped.
            return false;
        }
    }
}
