/*
 * Holds a list of event subscription filters, each a device class, a device id and an event code,
 * and converts them between three forms. The Element constructor reads them from XML, toXml writes
 * them back, and toScript turns them into a Marlie script verb. Every filter, whatever its source,
 * is copied into the private RshdEvent type, so the verb owns its own filter objects rather than
 * the caller's. duplicate uses the package-private copy constructor, which rebuilds the list in
 * the same way. toScript always targets DeviceId.FIRST.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler.MarlieEventHandlerClearEventSubWildcard;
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

public final class RshdEventHandlerClearEventSubWildcard extends RshdSendCommandVerb {
    public static final String ELEMENT_NAME = "eventHandler-clearEventSubWildcard";

    /**
     * Name of the child element that holds one filter. The reading constructor and toXml both use
     * it, so a change here also changes which existing XML can be read.
     */
    public static final String ELEMENT_NAME1 = "event";

    /**
     * Kept in input order, and duplicates are kept because this is a plain list. It is filled only
     * by the constructors.
     */
    private final List<RshdEvent> events = new ArrayList<RshdEvent>();

    /**
     * The events collection must not be null, and neither may any filter's getDevice(), because
     * both are dereferenced while copying. An empty collection gives a verb with no filters.
     */
    public RshdEventHandlerClearEventSubWildcard(final boolean ignoreError,
                final String comment,
                final Collection<EventHandlerEventSubFilter> events,
                final boolean ignorePermission) {
        super(ignoreError,
                    comment,
                    ignorePermission);

        for (final EventHandlerEventSubFilter event : events) {
            this.events.add(new RshdEvent(event));
        }
    }

    @ClassUtil.NewInstanceConstructor
    public RshdEventHandlerClearEventSubWildcard(final Element root) {
        super(ELEMENT_NAME,
                    root);

        // Adds one RshdEvent for each child "event" element, in document order. A root with no
        // such children yields an empty list.
        for (final Element element : W3CUtils.toElementIterator(root,
                    ELEMENT_NAME1)) {
            this.events.add(new RshdEvent(element));
        }
    }

    /**
     * Copies each filter into a new RshdEvent and a new list, so adding to or clearing the
     * duplicate's list leaves the source verb unchanged.
     */
    RshdEventHandlerClearEventSubWildcard(final RshdEventHandlerClearEventSubWildcard verb) {
        super(verb);

        for (final EventHandlerEventSubFilter event : verb.getEvents()) {
            this.events.add(new RshdEvent(event));
        }
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdEventHandlerClearEventSubWildcard(this);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    @ClassUtil.InvokedByReflection
    public Collection<? extends EventHandlerEventSubFilter> getEvents() {
        return events;
    }

    @Override
    public String toDisplayable() {
        return "Clear Event Sub by Wildcard";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript,
                final MarlieScript script,
                final G2SSchemaVersion schemaVersion,
                final boolean verbose) throws Exception {
        // The device id is fixed at DeviceId.FIRST whatever the filters hold. hostScript,
        // schemaVersion and verbose are not used. The internal list is handed over directly.
        final MarlieEventHandlerClearEventSubWildcard verb =
                    new MarlieEventHandlerClearEventSubWildcard(getSerialNumber(),
                                DeviceId.FIRST,
                                isIgnoreError(),
                                isIgnorePermission(),
                                events);
        verb.setComment(getComment());
        script.add(verb);
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        // Writes the common component and command attributes first, then one child per filter. The
        // child uses the same three attribute names that RshdEvent(Element) reads, so the output
        // can be parsed by the Element constructor.
        final XmlContentBuilder.XElement handler = root.addElement(ELEMENT_NAME);
        addComponentAttributes(handler);
        addCommandAttributes(handler);

        for (final EventHandlerEventSubFilter event : events) {
            final XmlContentBuilder.XElement xelement = handler.addElement(ELEMENT_NAME1);
            xelement.addAttribute(RshdEvent.DEVICE_CLASS_ATTRIBUTE,
                        event.getDevice().getDeviceClass().getFacet());
            xelement.addAttribute(RshdEvent.DEVICE_ID_ATTRIBUTE,
                        event.getDevice().getDeviceId().getValue());
            xelement.addAttribute(RshdEvent.EVENT_CODE_ATTRIBUTE,
                        event.getEventCode());
        }
    }

    /**
     * A non-static inner class, so each instance also holds a reference to its outer verb. It
     * stores the three filter values and builds the device identifier on demand.
     */
    private class RshdEvent implements EventHandlerEventSubFilter {
        static final String DEVICE_CLASS_ATTRIBUTE = "device-class";
        static final String DEVICE_ID_ATTRIBUTE = "device-id";
        static final String EVENT_CODE_ATTRIBUTE = "event-code";

        private final DeviceClass deviceClass;
        private final DeviceId deviceId;
        private final String eventCode;

        RshdEvent(final Element element) {
            // Any missing attribute falls back to a default. An event element with no attributes
            // becomes class "G2S_all", id -1 and code "G2S_all".
            this.deviceClass =
                        DeviceClass.getInstance(W3CUtils.getAttribute(element,
                                    DEVICE_CLASS_ATTRIBUTE,
                                    "G2S_all"));
            this.deviceId =
                        DeviceId.getInstance(W3CUtils.getAttribute(element,
                                    DEVICE_ID_ATTRIBUTE,
                                    -1));
            this.eventCode =
                        W3CUtils.getAttribute(element,
                                    EVENT_CODE_ATTRIBUTE,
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
            // Builds a new DeviceIdentifierImpl on every call, so two calls never return the same
            // object.
            return new DeviceIdentifierImpl(this.deviceClass,
                        this.deviceId);
        }

        @ClassUtil.InvokedByReflection
        @Override
        public String getEventCode() {
            return this.eventCode;
        }
    }
}
