/*
 * Script verb that sends an eventHandler.clearEventSub G2S command to each matching event-handler
 * device that this host owns, selected by one device id. The subscriptions to clear come from an
 * EventSubscriptionConfig looked up by file name. When that lookup fails, a config named "default"
 * for the default schema version is created instead. The verb can be built from values or from a
 * script element. It executes against a MarlieEngineContext, which supplies devices, host id,
 * time-to-live and logging, and it writes itself back as an eventHandler-clearEventSub element.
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
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSub;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilterImpl;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.W3CUtils;

public final class MarlieEventHandlerClearEventSubVerb extends MarlieVerb implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {

    /**
     * Tag that toXML writes for this verb.
     */
    public static final String ELEMENT_NAME = "eventHandler-clearEventSub";

    private final DeviceId deviceId;
    private final boolean ignoreError;
    /**
     * Resolved once, in the constructor, so every execution reuses this config object.
     */
    private final EventSubscriptionConfig eventSubConfig;
    /**
     * Not final because setComment may replace it after construction; it starts empty in both
     * constructors and is stamped onto every command sent.
     */
    private String comment;
    private final String fileName;

    /**
     * Builds the verb from values; unlike the element constructor, it neither prints a failed
     * lookup nor rejects an empty config.
     */
    public MarlieEventHandlerClearEventSubVerb(long elementIndex, String fileName, DeviceId deviceId, boolean ignoreError) {
        super(elementIndex);
        this.deviceId = deviceId;
        this.ignoreError = ignoreError;
        this.fileName = fileName;
        comment = "";
        EventSubscriptionConfig config;
        // If the lookup throws, a config named "default" for the default schema version is created
        // under the same file name, so the constructor goes on with that config.
        try {
            config = EventSubscriptionConfig.getInstance(fileName);
        } catch (EventSubscriptionConfig.EventSubscriptionConfigException e) {
            config = EventSubscriptionConfig.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        this.eventSubConfig = config;
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieEventHandlerClearEventSubVerb(MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);

        // A missing device-id attribute falls back to DeviceId.FIRST.
        deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.FIRST.getValue()));
        ignoreError = W3CUtils.getAttribute(root, "ignore-error", false);
        fileName = W3CUtils.getAttribute(root, "filename");
        comment = "";

        EventSubscriptionConfig config;
        try {
            config = EventSubscriptionConfig.getInstance(fileName);
        } catch (EventSubscriptionConfig.EventSubscriptionConfigException e) {
            // The failure is only printed; the fallback config below takes its place.
            SystemUtil.printStackTrace(e);
            config = EventSubscriptionConfig.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        eventSubConfig = config;

        // A verb read from a script must resolve to at least one subscription, otherwise parsing
        // ends with an unchecked exception.
        if (eventSubConfig.isEmpty()) {
            throw new UberRuntimeException(
                    "The eventHandler.clearEventSub requires at least one event-sub child element"
            );
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarlieEventHandlerClearEventSubVerb)) {
            return false;
        }
        return true;
    }

    @Override
    public MarlieEngineResult execute(MarlieEngineContext context) {
        // Get a list of all Devices that match the filter
        Collection<EventHandlerDevice> devices =
                context.getDevices(EventHandlerDevice.class, deviceId);
        // An empty match returns a zero-count result built without a response list.
        if (devices.isEmpty()) {
            // Nothing to do
            return new MarlieEngineResult(0);
        }
        List<MarlieEngineResult.CommandWrapper> responses = new ArrayList<MarlieEngineResult.CommandWrapper>();
        int commandsExecuted = 0;
        for (EventHandlerDevice device : devices) {
            // Devices owned by another host are skipped without logging, so a match with no owned
            // device ends with a zero count and an empty response list.
            if (!device.isOwner(context.getHostId())) {
                continue;
            }
            // For each such Device create and execute the command
            EventHandlerClearEventSub command = new EventHandlerClearEventSub(
                    device,
                    toEventSubscriptions()
            );
            // The same comment goes on every command, and the filter list passed above is rebuilt
            // from the shared config for each device.
            command.setComment(comment);
            try {
                // Both time arguments are the context's time-to-live.
                ResponseAPICallResult2<?> result = context.submitCommand(
                        context.getTimeToLive(),
                        context.getTimeToLive(),
                        command
                );
                // The count rises as soon as the submit returns, even when the result reports an
                // error.
                commandsExecuted++;
                if (result.isError()) {
                    // With ignore-error false the first failing device ends the loop: with three
                    // owned devices and a failure on the second, the result carries a count of 2
                    // and that failed result, and the third device is never sent the command.
                    if (!ignoreError) {
                        context.warnf("Failed to deliver G2S Command %s: %s", command.getQualifiedCommandName(), result.getMessage());
                        return new MarlieEngineResult(commandsExecuted,
                                (ResponseAPICallResult2<? extends AbstractG2SCommand>) result);
                    }
                    // With ignore-error true the failure is only logged at info level, and any
                    // response it carries is still collected below.
                    context.infof("Ignored failure to deliver G2S Command %s: %s", command.getQualifiedCommandName(), result.getMessage());
                }
                // Collate the response if any
                if (result.getResponse() != null) {
                    responses.add(new MarlieEngineResult.CommandWrapper(result.getResponse()));
                }
            } catch (Exception e) {
                // An exception while building or submitting ends the loop and returns an error
                // result with the message; the count and responses gathered so far are not part of
                // it.
                return new MarlieEngineResult("Unable to execute command verb eventHandler.clearEventSub - " + e.getMessage(), e);
            }
        }
        return new MarlieEngineResult(
                commandsExecuted,
                responses
        );
    }

    @Override
    public Attributes getAttributes() {
        Attributes attrs = new Attributes();
        // Unlike toXML, the attribute list includes the comment.
        attrs.add("comment", comment);
        attrs.add("device-id", deviceId.getValue());
        attrs.add("ignore-error", ignoreError);
        attrs.add("filename", fileName);
        return attrs;
    }

    @Override
    public String getCommand() {
        return "eventHandler.clearEventSub";
    }

    public String getComment() {
        return comment;
    }

    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public boolean isCommand(String commandName) {
        return "eventHandler.clearEventSub".equals(commandName);
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toNaturalString() {
        return "eventHandler.clearEventSub";
    }

    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        // The comment is not written, so a verb read back through the element constructor starts
        // with an empty comment.
        xelement.addAttribute("device-id", deviceId);
        xelement.addAttribute("ignore-error", ignoreError);
        xelement.addAttribute("filename", fileName);
    }

    /**
     * Wraps each subscription in the config as a filter object; a new list is built on each call.
     */
    private Collection<? extends EventHandlerEventSubFilter> toEventSubscriptions() {
        final List<EventHandlerEventSubFilter> subs = new ArrayList<>();
        for (EventHandlerDeviceEventSubscription eventSub : eventSubConfig.getEventSubscriptions()) {
            subs.add(new EventHandlerEventSubFilterImpl(eventSub));
        }
        return subs;
    }
}
