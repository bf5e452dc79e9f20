package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * eventHandler.eventSubList: the event subscriptions of the host (eventHostSubscription) and those the EGM forces
 * (forcedSubscription).
 */
@AnnotationGSACommand(frameKey = EventHandlerEventSubList.COMMAND_NAME, summary = EventHandlerEventSubList.SUMMARY,
        commandTag = EventHandlerEventSubList.COMMAND_NAME)
public class EventHandlerEventSubList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "eventSubList";
    public static final String SUMMARY = "eventHandler.eventSubList";

    private final List<EventHandlerDeviceEventSubscription> eventSubscriptions = new ArrayList<>();

    /**
     * Identity-based, so only the exact objects parsed from forcedSubscription elements are
     * marked; an equal host subscription is not.
     */
    private final Set<EventHandlerDeviceEventSubscription> parsedForced = Collections.newSetFromMap(new IdentityHashMap<>());

    public EventHandlerEventSubList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "eventHostSubscription")) {
            // Host subscriptions are added first, then the forced ones, and writeCommand keeps
            // that order.
            this.eventSubscriptions.add(new EventHandlerSetEventSub.EventSubscriptionImpl(child));
        }
        for (final Element child : G2sXml.children(node, "forcedSubscription")) {
            final EventHandlerDeviceEventSubscription forcedSubscription = new EventHandlerSetEventSub.EventSubscriptionImpl(child);
            this.eventSubscriptions.add(forcedSubscription);
            // Remembered so a forced subscription whose force flags are all false is still written
            // back as forcedSubscription.
            this.parsedForced.add(forcedSubscription);
        }
    }

    /** An empty list, as a placeholder until the EGM reports one. */
    public EventHandlerEventSubList(final G2SSchemaVersion schemaVersion) {
        super(schemaVersion, new DeviceIdentifierImpl(DeviceClass.EVENT_HANDLER, DeviceId.ZERO));
    }

    /** The subscriptions the request asked for. */
    public EventHandlerEventSubList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends EventHandlerDeviceEventSubscription> eventSubscriptions) {
        super(schemaVersion, request, destination, device);
        // parsedForced stays empty here, so for a list built by the EGM only the force flags
        // decide the element name.
        this.eventSubscriptions.addAll(eventSubscriptions);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The host subscriptions and the forced ones. */
    public List<EventHandlerDeviceEventSubscription> getEventSubscriptions() {
        // A read-only view of the live list, not a snapshot.
        return Collections.unmodifiableList(this.eventSubscriptions);
    }

    private static boolean isForced(final EventHandlerDeviceEventSubscription subscription) {
        // Any single force flag is enough for the subscription to count as forced.
        return subscription.isForcePersist() || subscription.isForceClassMeters() || subscription.isForceDeviceMeters()
                || subscription.isForceDeviceStatus() || subscription.isForceUpdatableMeters();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final EventHandlerDeviceEventSubscription subscription : this.eventSubscriptions) {
            // Forced if it was parsed as forced or if any force flag is set; every other
            // subscription is written as eventHostSubscription.
            final boolean forced = this.parsedForced.contains(subscription) || isForced(subscription);
            EventHandlerSetEventSub.EventSubscriptionImpl.write(commandElement,
                    forced ? "forcedSubscription" : "eventHostSubscription", subscription, forced);
        }
    }
}
