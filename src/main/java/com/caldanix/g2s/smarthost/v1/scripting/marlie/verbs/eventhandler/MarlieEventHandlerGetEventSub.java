/*
 * Script verb that asks event-handler devices for their event subscriptions, narrowed by wildcard
 * filters and by two flags for forced and host subscriptions. The filters are copied into
 * RshdEvent values, either from event child elements or from given filter objects. The
 * send-command skeleton base holds the device id, ignore flags and comment. makeCommand builds an
 * EventHandlerGetEventSub for one device from the flags and the filter list. toXML writes the
 * flags and filters back under an eventHandler-getEventSubWildcard element.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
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

public class MarlieEventHandlerGetEventSub extends MarlieSendCommandVerbSkeleton<EventHandlerDevice> implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {

    /**
     * Tag that toXML writes for this verb.
     */
    public static final String ELEMENT_NAME = "eventHandler-getEventSubWildcard";
    public static final String ELEMENT_NAME1 = "event";

    /**
     * Both flags default to false when read from XML, and both are passed unchanged into every
     * command built.
     */
    private final boolean getForcedSubs;
    private final boolean getHostSubs;
    private final List<RshdEvent> events;

    @ClassUtil.NewInstanceConstructor
    public MarlieEventHandlerGetEventSub(long elementIndex, DeviceId deviceId, boolean ignoreError, boolean ignorePermission, boolean getForcedSub,
            boolean getHostSub, Collection<? extends EventHandlerEventSubFilter> events) {
        super(elementIndex, "eventHandler.getEventSub", EventHandlerDevice.class, deviceId, ignoreError, ignorePermission);
        getForcedSubs = getForcedSub;
        getHostSubs = getHostSub;
        // Each filter becomes an RshdEvent so that list equality compares values.
        this.events = new ArrayList<RshdEvent>();
        for (EventHandlerEventSubFilter event : events) {
            this.events.add(new RshdEvent(event));
        }
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieEventHandlerGetEventSub(MarlieEngineContext.MarlieMode mode, final Element root) {
        super("eventHandler.getEventSub", EventHandlerDevice.class, mode, root);
        getForcedSubs = W3CUtils.getAttribute(root, "get-forced-subs", false);
        // The attribute is named get-hosts-subs, the same name toXML writes, so a written verb
        // reads back with the same flag.
        getHostSubs = W3CUtils.getAttribute(root, "get-hosts-subs", false);
        events = new ArrayList<RshdEvent>();
        // Children named event are read in document order; with none, the list stays empty.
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
        if (!(obj instanceof MarlieEventHandlerGetEventSub)) {
            return false;
        }
        final MarlieEventHandlerGetEventSub other = (MarlieEventHandlerGetEventSub) obj;
        // Both flags and all filters must match, and filter order counts because List.equals
        // compares position by position.
        return getForcedSubs == other.getForcedSubs && getHostSubs == other.getHostSubs && events.equals(other.events);
    }

    @Override
    public Attributes getAttributes() {
        return super.getAttributes();
    }

    @Override
    public int hashCode() {
        // Only the filters feed the hash, so two verbs that differ only in their flags hash alike
        // yet are unequal, which hashCode permits; with one filter of hash h the result is 17*37+h
        // = 629+h.
        int retval = 17;
        for (RshdEvent event : events) {
            retval = retval * 37 + event.hashCode();
        }
        return retval;
    }

    @Override
    public String toNaturalString() {
        return "eventHandler.getEventSub";
    }

    /**
     * The flags and filters are written, with the base-class device-id, ignore flags and comment.
     */
    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement eventHandlerElement = root.addElement(ELEMENT_NAME);
        // Base-class output comes first, then the two flags, then one event child per filter.
        addExtraElements(eventHandlerElement);
        eventHandlerElement.addAttribute("get-forced-subs", getForcedSubs);
        eventHandlerElement.addAttribute("get-hosts-subs", getHostSubs);
        for (final EventHandlerEventSubFilter event : events) {
            final XmlContentBuilder.XElement xelement = eventHandlerElement.addElement(ELEMENT_NAME1);
            // These attribute names match the ones the element constructor reads for each filter.
            xelement.addAttribute("device-class", event.getDevice().getDeviceClass().getFacet());
            xelement.addAttribute("device-id", event.getDevice().getDeviceId().getValue());
            xelement.addAttribute("event-code", event.getEventCode());
        }
    }

    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext context, EventHandlerDevice device) {
        // The same events list instance is handed to every command built.
        return new EventHandlerGetEventSub(device, getForcedSubs, getHostSubs, events);
    }

    /**
     * Value copy of a subscription filter. Equality compares the device class, device id and
     * event code.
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

        /**
         * Reads the class, id and code once from the given filter.
         */
        RshdEvent(final EventHandlerEventSubFilter event) {
            this.deviceClass = event.getDevice().getDeviceClass();
            this.deviceId = event.getDevice().getDeviceId();
            this.eventCode = event.getEventCode();
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            // Builds a new identifier from the stored class and id on each call.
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
            // Uses the same three fields that equals compares, so equal filters give equal hashes.
            int retval = 17;
            retval = retval * 37 + deviceClass.hashCode();
            retval = retval * 37 + deviceId.hashCode();
            retval = retval * 37 + eventCode.hashCode();
            return retval;
        }
    }
}
