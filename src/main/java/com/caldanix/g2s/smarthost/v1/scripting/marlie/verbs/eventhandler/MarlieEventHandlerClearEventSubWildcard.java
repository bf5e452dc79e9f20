/*
 * Script verb that clears event subscriptions on event-handler devices according to wildcard
 * filters. The filters are held as RshdEvent values, read from event child elements or taken from
 * given filter objects. The send-command skeleton base holds the device id, ignore flags and
 * comment. makeCommand builds an EventHandlerClearEventSub for one device from the filter list.
 * toXML writes the verb as an eventHandler-clearEventSubWildcard element with one event child per
 * filter.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSub;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieEventHandlerClearEventSubWildcard extends MarlieSendCommandVerbSkeleton<EventHandlerDevice> implements MarlieG2sCommandVerb,
        MarlieCommandVerbInfo {

    public static final String ELEMENT_NAME = "eventHandler-clearEventSubWildcard";
    /**
     * Tag of each filter child, used both when reading and when writing.
     */
    public static final String ELEMENT_NAME1 = "event";

    /**
     * Kept in document or argument order; equals and hashCode both depend on that order.
     */
    private final List<RshdEvent> events;

    public MarlieEventHandlerClearEventSubWildcard(
            long elementIndex, DeviceId deviceId, boolean ignoreError, boolean ignorePermission, Collection<? extends EventHandlerEventSubFilter> events
    ) {
        super(elementIndex, "eventHandler.getEventSub", EventHandlerDevice.class, deviceId, ignoreError, ignorePermission);
        // Each filter is turned into an RshdEvent so that list equality compares values.
        this.events = new ArrayList<>();
        for (EventHandlerEventSubFilter event : events) {
            this.events.add(new RshdEvent(event));
        }
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieEventHandlerClearEventSubWildcard(MarlieEngineContext.MarlieMode mode, final Element root) {
        super("eventHandler.getEventSub", EventHandlerDevice.class, mode, root);
        events = new ArrayList<RshdEvent>();
        // Only children named event are read; with none, the list stays empty, and this
        // constructor does not reject that.
        for (final Element element : W3CUtils.toElementIterator(root, ELEMENT_NAME1)) {
            events.add(new RshdEvent(element));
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
        if (!(obj instanceof MarlieEventHandlerClearEventSubWildcard)) {
            return false;
        }
        // Two instances compare equal when their events are equal, in line with hashCode.
        final MarlieEventHandlerClearEventSubWildcard other = (MarlieEventHandlerClearEventSubWildcard) obj;
        return events.equals(other.events);
    }

    @Override
    public Attributes getAttributes() {
        // Adds nothing to the base attributes, so the filters are not among them.
        return super.getAttributes();
    }

    @Override
    public int hashCode() {
        // Order-sensitive: for filters with hashes a and b the result is (17*37+a)*37+b =
        // (629+a)*37+b, so swapping them changes the value, just as List.equals tells the two
        // orders apart.
        int retval = 17;
        for (RshdEvent event : events) {
            retval = retval * 37 + event.hashCode();
        }
        return retval;
    }

    @Override
    public String toNaturalString() {
        return "eventHandler.clearEventSub";
    }

    /**
     * The event filters are written, with the device-id, ignore flags and comment held by the base
     * class.
     */
    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement eventHandlerElement = root.addElement(ELEMENT_NAME);
        // Base-class output comes first, ahead of the event children.
        addExtraElements(eventHandlerElement);
        for (final EventHandlerEventSubFilter event : events) {
            final XmlContentBuilder.XElement xelement = eventHandlerElement.addElement(ELEMENT_NAME1);
            // These attribute names match the ones the element constructor reads, so written
            // filters read back under the same keys.
            xelement.addAttribute("device-class", event.getDevice().getDeviceClass().getFacet());
            xelement.addAttribute("device-id", event.getDevice().getDeviceId().getValue());
            xelement.addAttribute("event-code", event.getEventCode());
        }
    }

    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext context, EventHandlerDevice device) {
        // The same events list instance is handed to every command built.
        return new EventHandlerClearEventSub(device, events);
    }

    /**
     * Filter that captures class, id and event code as values. Its equals and hashCode both use
     * these values, and they take part in the outer equals and hashCode.
     */
    private class RshdEvent implements EventHandlerEventSubFilter {

        private final DeviceClass deviceClass;
        private final DeviceId deviceId;
        private final String eventCode;

        /**
         * Missing attributes take defaults: G2S_all for the class and the event code, -1 for the
         * id.
         */
        RshdEvent(final Element element) {
            this.deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(element, "device-class", "G2S_all"));
            this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(element, "device-id", -1));
            this.eventCode = W3CUtils.getAttribute(element, "event-code", "G2S_all");
        }

        RshdEvent(final EventHandlerEventSubFilter event) {
            // Class, id and code are read once here; getDevice later builds a new identifier from
            // them.
            this.deviceClass = event.getDevice().getDeviceClass();
            this.deviceId = event.getDevice().getDeviceId();
            this.eventCode = event.getEventCode();
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            // A new identifier object is made on every call.
            return new DeviceIdentifierImpl(deviceClass, deviceId);
        }

        @Override
        public String getEventCode() {
            return eventCode;
        }

        @Override
        public boolean equals(final Object obj) {
            // instanceof also rejects null, so no separate null check is needed.
            if (!(obj instanceof RshdEvent)) {
                return false;
            }
            final RshdEvent other = (RshdEvent) obj;
            return deviceClass.equals(other.deviceClass) && deviceId.equals(other.deviceId) && eventCode.equals(other.eventCode);
        }

        @Override
        public int hashCode() {
            int retval = 17;
            // Uses the same three fields that equals compares, so equal filters hash alike.
            retval = retval * 37 + deviceClass.hashCode();
            retval = retval * 37 + deviceId.hashCode();
            retval = retval * 37 + eventCode.hashCode();
            return retval;
        }
    }
}
