/*
 * Script verb that hands a set of snapshot events to the engine context, together with a compare
 * flag and a starting snapshot name. execute only calls registerEventSnapshot with those three
 * values, so what a snapshot means is decided there. Events are held in a Set, so duplicates
 * supplied by either constructor are kept once.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;

import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

/**
 * Add/Change a list of snapshot events.
 */

public class MarlieEventSnapshots extends MarlieVerb {

    public static final String                  ELEMENT_NAME = "event-snapshots";

    private final boolean                       compare;
    private final String                        startingSnapshot;
    private final Set<EventToWaitFor>           events;

    public MarlieEventSnapshots(final long serialNumber,
                                final boolean compare,
                                final String startingSnapshot,
                                final Collection<EventToWaitFor> events) {
        super(serialNumber);

        this.compare = compare;
        this.startingSnapshot = this.compare ? startingSnapshot : "";    // no point saying which baseline to compare to if we're not remembering previous list.

        this.events = CollectionUtil.newTreeSet("events", EventToWaitFor.class);
        this.events.addAll(events);
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieEventSnapshots(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);

        // compare defaults to false and snapshot to the empty string. Unlike the other
        // constructor, the snapshot value is kept even when compare is false.
        this.compare = W3CUtils.getAttribute(root, "compare", false);
        this.startingSnapshot = W3CUtils.getAttribute(root, "snapshot", "");
        this.events = CollectionUtil.newTreeSet("events", EventToWaitFor.class);

        // Each "event" child element becomes one EventToWaitFor.
        for (Element element : W3CUtils.toElementIterator(root, "event")) {
            this.events.add(new EventToWaitFor(element));
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;

        } else if (obj == this) {
            return true;

        } else if (!(obj instanceof MarlieEventSnapshots verb)) {
            return false;

        } else {
            if (this.compare != verb.compare) {
                return false;
            }

            if (!this.startingSnapshot.equals(verb.startingSnapshot)) {
                return false;
            }

            // Equality needs the same compare flag, the same snapshot name and equal event sets;
            // hashCode mixes the same three values.
            return this.events.equals(verb.events);
        }
    }

    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        context.registerEventSnapshot(this.compare, this.startingSnapshot, this.events);

        // The verb returns the default result whatever the context does with the registration.
        return new MarlieEngineResult();
    }

    @Override
    public int hashCode() {
        int retval = 17;

        retval = (retval * 37) + Boolean.valueOf(this.compare).hashCode();
        retval = (retval * 37) + this.startingSnapshot.hashCode();
        retval = (retval * 37) + this.events.hashCode();

        return retval;
    }

    @Override
    public String toNaturalString() {
        // Example: three events give "Event Snapshots: 3 event(s)", and no events give just "Event
        // Snapshots".
        if (!this.events.isEmpty()) {
            return "Event Snapshots: " + this.events.size() + " event(s)";
        } else {
            return "Event Snapshots";
        }
    }

    @Override
    public String toString() {
        return "MarlieEventSnapshots( " + super.toString() + ", compare=" + this.compare + " startingSnapshot=" + this.startingSnapshot + " )";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement    verb = root.addElement(ELEMENT_NAME);

        verb.addAttribute("compare", this.compare);
        // The snapshot attribute is written only when compare is true. A verb read from XML with
        // compare false and a snapshot name therefore loses that name when written back.
        if (this.compare) {
            verb.addAttribute("snapshot", this.startingSnapshot);
        }

        for (EventToWaitFor event: this.events) {
            event.toXml(verb);
        }
    }
}
