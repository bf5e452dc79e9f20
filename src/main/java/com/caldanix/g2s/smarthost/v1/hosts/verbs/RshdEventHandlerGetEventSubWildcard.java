/*
 * Builds a request for event subscriptions from a set of device-class, device-id and event-code
 * filters plus two flags, one for forced subscriptions and one for host subscriptions. The data
 * can come from constructor arguments or from an XML element. toXml writes the data back as XML,
 * and toScript produces a Marlie get-event-sub verb. Filters are copied into the private RshdEvent
 * type whether they come from the caller, from XML or from another verb, so the verb owns its own
 * filter objects. duplicate goes through the package-private copy constructor. The script verb
 * always targets DeviceId.FIRST.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler.MarlieEventHandlerGetEventSub;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdEventHandlerGetEventSubWildcard extends RshdSendCommandVerb {
    public static final String ELEMENT_NAME = "eventHandler-getEventSubWildcard";
    public static final String ELEMENT_NAME1 = "event";

    /**
     * Holds the copied filters in input order. Duplicates are not removed.
     */
    private final List<RshdEvent> events;

    /**
     * Passed unchanged to the script verb. It is stored in XML as "get-forced-subs".
     */
    private final boolean getForcedSubs;

    /**
     * Stored in XML as "get-hosts-subs", with an "s" after "host". The reader and toXml spell it
     * the same way, so the two must stay in step.
     */
    private final boolean getHostSubs;

    /**
     * The parameter names are singular while the fields are plural. The events collection and each
     * filter's getDevice() must be non-null, because both are dereferenced during the copy.
     */
    public RshdEventHandlerGetEventSubWildcard(final boolean ignoreError,
                final String comment,
                final boolean getForcedSub,
                final boolean getHostSub,
                final Collection<? extends EventHandlerEventSubFilter> events,
                final boolean ignorePermission) {
        super(ignoreError,
                    comment,
                    ignorePermission);

        this.getForcedSubs = getForcedSub;
        this.getHostSubs = getHostSub;
        this.events = new ArrayList<RshdEvent>();

        for (final EventHandlerEventSubFilter event : events) {
            this.events.add(new RshdEvent(event));
        }
    }

    @ClassUtil.NewInstanceConstructor
    public RshdEventHandlerGetEventSubWildcard(final Element root) {
        super(ELEMENT_NAME,
                    root);

        // Both flags default to false when their attribute is missing. An element with neither
        // attribute therefore asks for neither forced nor host subscriptions.
        this.getForcedSubs =
                    W3CUtils.getAttribute(root,
                                "get-forced-subs",
                                false);
        this.getHostSubs =
                    W3CUtils.getAttribute(root,
                                "get-hosts-subs",
                                false);
        this.events = new ArrayList<RshdEvent>();

        // Adds one RshdEvent for each child "event" element. If there are none, the filter list is
        // empty but still sent.
        for (final Element event : W3CUtils.toElementIterator(root,
                    ELEMENT_NAME1)) {
            this.events.add(new RshdEvent(event));
        }
    }

    /**
     * Copies the flags and rebuilds every filter into a fresh list, so the duplicate does not
     * share its list with the source.
     */
    RshdEventHandlerGetEventSubWildcard(final RshdEventHandlerGetEventSubWildcard verb) {
        super(verb);

        this.getForcedSubs = verb.getForcedSubs;
        this.getHostSubs = verb.getHostSubs;
        this.events = new ArrayList<RshdEvent>();

        for (final EventHandlerEventSubFilter event : verb.getEvents()) {
            this.events.add(new RshdEvent(event));
        }
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdEventHandlerGetEventSubWildcard(this);
    }

    @ClassUtil.InvokedByReflection
    public Collection<? extends EventHandlerEventSubFilter> getEvents() {
        // Returns the internal list rather than a copy.
        return events;
    }

    @ClassUtil.InvokedByReflection
    public boolean isGetForcedSubs() {
        return getForcedSubs;
    }

    @ClassUtil.InvokedByReflection
    public boolean isGetHostSubs() {
        return getHostSubs;
    }

    @Override
    public String toDisplayable() {
        return "Get Event Sub by Wildcard";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript,
                final MarlieScript script,
                final G2SSchemaVersion schemaVersion,
                final boolean verbose) throws Exception {
        // The flags and the internal filter list go straight into the script verb. hostScript,
        // schemaVersion and verbose are not used.
        final MarlieEventHandlerGetEventSub verb =
                    new MarlieEventHandlerGetEventSub(getSerialNumber(),
                                DeviceId.FIRST,
                                isIgnoreError(),
                                isIgnorePermission(),
                                getForcedSubs,
                                getHostSubs,
                                events);
        // The comment is set on the built verb after construction, not passed to its constructor.
        verb.setComment(getComment());
        script.add(verb);
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement handler = root.addElement(ELEMENT_NAME);
        addComponentAttributes(handler);
        addCommandAttributes(handler);
        // The flag attributes are written under the same names the Element constructor reads.
        // Without them, a reparse would fall back to false.
        handler.addAttribute("get-forced-subs",
                    getForcedSubs);
        handler.addAttribute("get-hosts-subs",
                    getHostSubs);

        // The attribute names here are literals repeated from RshdEvent(Element), not shared
        // constants. Renaming one side only would break round-tripping through XML.
        for (final EventHandlerEventSubFilter event : events) {
            final XmlContentBuilder.XElement xelement = handler.addElement(ELEMENT_NAME1);
            xelement.addAttribute("device-class",
                        event.getDevice().getDeviceClass().getFacet());
            xelement.addAttribute("device-id",
                        event.getDevice().getDeviceId().getValue());
            xelement.addAttribute("event-code",
                        event.getEventCode());
        }
    }

    /**
     * A non-static inner class that stores the three filter values. It creates the device
     * identifier only when asked.
     */
    private class RshdEvent implements EventHandlerEventSubFilter {
        private final DeviceClass deviceClass;
        private final DeviceId deviceId;

        private final String eventCode;

        RshdEvent(final Element element) {
            // Missing attributes default to class "G2S_all", id -1 and code "G2S_all". A bare
            // <event/> therefore yields those three values.
            this.deviceClass =
                        DeviceClass.getInstance(W3CUtils.getAttribute(element,
                                    "device-class",
                                    "G2S_all"));
            this.deviceId =
                        DeviceId.getInstance(W3CUtils.getAttribute(element,
                                    "device-id",
                                    -1));
            this.eventCode =
                        W3CUtils.getAttribute(element,
                                    "event-code",
                                    "G2S_all");
        }

        RshdEvent(final EventHandlerEventSubFilter event) {
            this.deviceClass = event.getDevice().getDeviceClass();
            this.deviceId = event.getDevice().getDeviceId();
            this.eventCode = event.getEventCode();
        }

        @ClassUtil.InvokedByReflection
        @Override
        public G2sDeviceIdentifier getDevice() {
            // Returns a new DeviceIdentifierImpl on every call.
            return new DeviceIdentifierImpl(this.deviceClass,
                        this.deviceId);
        }

        @ClassUtil.InvokedByReflection
        @Override
        public String getEventCode() {
            return eventCode;
        }
    }
}
