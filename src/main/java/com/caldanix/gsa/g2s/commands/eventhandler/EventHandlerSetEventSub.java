package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionSkeleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * eventHandler.setEventSub: the host subscribes to events: for each, what the EGM sends with it and whether it keeps it
 * until acknowledged.
 */
@AnnotationGSACommand(frameKey = EventHandlerSetEventSub.COMMAND_NAME, summary = EventHandlerSetEventSub.SUMMARY,
        commandTag = EventHandlerSetEventSub.COMMAND_NAME)
public class EventHandlerSetEventSub extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setEventSub";
    public static final String SUMMARY = "eventHandler.setEventSub";
    public static final String EXPECTED_RESPONSE = "eventHandler.setEventSubAck";
    public static final Class<EventHandlerSetEventSubAck> EXPECTED_RESPONSE_CLASS = EventHandlerSetEventSubAck.class;

    /**
     * Kept in the order received or given, and written in that order.
     */
    private final List<EventHandlerDeviceEventSubscription> eventSubscriptions = new ArrayList<>();

    public EventHandlerSetEventSub(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Only eventHostSubscription children are read; any other child of the command is ignored.
        for (final Element child : G2sXml.children(node, "eventHostSubscription")) {
            this.eventSubscriptions.add(new EventSubscriptionImpl(child));
        }
    }

    public EventHandlerSetEventSub(final G2sDeviceIdentifier device,
            final Collection<? extends EventHandlerDeviceEventSubscription> eventSubscriptions) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The elements are copied, so later changes to the caller's collection do not affect this
        // command.
        this.eventSubscriptions.addAll(eventSubscriptions);
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public EventHandlerSetEventSub(final G2sCommandDevice device, final CommandParams params) {
        // With an empty list, writeCommand writes a command element with no children.
        this(device, Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A subscription as an {@code eventHostSubscription} (or {@code forcedSubscription}) element carries it.
     */
    public static class EventSubscriptionImpl extends EventHandlerDeviceEventSubscriptionSkeleton {

        private final boolean eventPersist;
        private final boolean sendClassMeters;
        private final boolean sendDeviceMeters;
        private final boolean sendDeviceStatus;
        private final boolean sendTransaction;
        private final boolean sendUpdatableMeters;
        private final boolean forcePersist;
        private final boolean forceClassMeters;
        private final boolean forceDeviceMeters;
        private final boolean forceDeviceStatus;
        private final boolean forceUpdatableMeters;

        /** The subscription an element carries. */
        public EventSubscriptionImpl(final Element element) {
            // Device class, device ID and event code are passed to the skeleton, which holds them.
            super(G2sXml.readEnum(element, "deviceClass", DeviceClass::getInstance), G2sXml.readDeviceId(element,
                    "deviceId"),
                    G2sXml.readString(element, "eventCode"));
            this.eventPersist = G2sXml.readBoolean(element, "eventPersist");
            this.sendClassMeters = G2sXml.readBoolean(element, "sendClassMeters");
            this.sendDeviceMeters = G2sXml.readBoolean(element, "sendDeviceMeters");
            this.sendDeviceStatus = G2sXml.readBoolean(element, "sendDeviceStatus");
            this.sendTransaction = G2sXml.readBoolean(element, "sendTransaction");
            this.sendUpdatableMeters = G2sXml.readBoolean(element, "sendUpdatableMeters");
            // The force flags are read from every element, though write emits them only when
            // forced is true.
            this.forcePersist = G2sXml.readBoolean(element, "forcePersist");
            this.forceClassMeters = G2sXml.readBoolean(element, "forceClassMeters");
            this.forceDeviceMeters = G2sXml.readBoolean(element, "forceDeviceMeters");
            this.forceDeviceStatus = G2sXml.readBoolean(element, "forceDeviceStatus");
            this.forceUpdatableMeters = G2sXml.readBoolean(element, "forceUpdatableMeters");
        }

        @Override
        public boolean isEventPersist() {
            return this.eventPersist;
        }

        @Override
        public boolean isForceClassMeters() {
            return this.forceClassMeters;
        }

        @Override
        public boolean isForceDeviceMeters() {
            return this.forceDeviceMeters;
        }

        @Override
        public boolean isForceDeviceStatus() {
            return this.forceDeviceStatus;
        }

        @Override
        public boolean isForcePersist() {
            return this.forcePersist;
        }

        @Override
        public boolean isForceUpdatableMeters() {
            return this.forceUpdatableMeters;
        }

        @Override
        public boolean isSendClassMeters() {
            return this.sendClassMeters;
        }

        @Override
        public boolean isSendDeviceMeters() {
            return this.sendDeviceMeters;
        }

        @Override
        public boolean isSendDeviceStatus() {
            return this.sendDeviceStatus;
        }

        @Override
        public boolean isSendTransaction() {
            return this.sendTransaction;
        }

        @Override
        public boolean isSendUpdatableMeters() {
            return this.sendUpdatableMeters;
        }

        /** Writes a subscription as a child element of this name (with its forced flags when asked). */
        static void write(final Element parent, final String name,
                final EventHandlerDeviceEventSubscription subscription,
                final boolean forced) {
            // A new child is appended on every call, so writing the same subscription twice gives
            // two siblings.
            final Element child = G2sXml.addChild(parent, name);
            G2sXml.write(child, "deviceClass", subscription.getDevice().getDeviceClass());
            G2sXml.write(child, "deviceId", subscription.getDevice().getDeviceId());
            G2sXml.write(child, "eventCode", subscription.getEventCode());
            G2sXml.write(child, "eventPersist", subscription.isEventPersist());
            G2sXml.write(child, "sendClassMeters", subscription.isSendClassMeters());
            G2sXml.write(child, "sendDeviceMeters", subscription.isSendDeviceMeters());
            G2sXml.write(child, "sendDeviceStatus", subscription.isSendDeviceStatus());
            G2sXml.write(child, "sendTransaction", subscription.isSendTransaction());
            G2sXml.write(child, "sendUpdatableMeters", subscription.isSendUpdatableMeters());
            // With forced false, the five force attributes are left out entirely, not written as
            // false.
            if (forced) {
                G2sXml.write(child, "forcePersist", subscription.isForcePersist());
                G2sXml.write(child, "forceClassMeters", subscription.isForceClassMeters());
                G2sXml.write(child, "forceDeviceMeters", subscription.isForceDeviceMeters());
                G2sXml.write(child, "forceDeviceStatus", subscription.isForceDeviceStatus());
                G2sXml.write(child, "forceUpdatableMeters", subscription.isForceUpdatableMeters());
            }
        }
    }

    /**
     * A read-only view of the live list.
     */
    public List<EventHandlerDeviceEventSubscription> getEventSubscriptions() {
        return Collections.unmodifiableList(this.eventSubscriptions);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final EventHandlerDeviceEventSubscription subscription : this.eventSubscriptions) {
            // Host subscriptions are written without their force flags.
            EventSubscriptionImpl.write(commandElement, "eventHostSubscription", subscription, false);
        }
    }
}
