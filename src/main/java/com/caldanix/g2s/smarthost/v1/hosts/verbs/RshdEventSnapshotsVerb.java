/*
 * A script step that records events in snapshots, optionally comparing them against a named
 * starting snapshot. It holds a compare flag, a snapshot name and a set of EventToWaitFor entries.
 * These are read from XML by the Element constructor and written back by toXml. toScript sends
 * them to a Marlie event-snapshots verb as freshly built copies. equals and hashCode let two steps
 * be compared by value.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieEventSnapshots;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

public final class RshdEventSnapshotsVerb extends RshdScriptComponent {
    public static final String ELEMENT_NAME = "event-snapshots";

    private final boolean compare;
    /**
     * Built through CollectionUtil.newTreeSet. Because it is a set, entries the set treats as
     * equal collapse into one.
     */
    private final Set<EventToWaitFor> events;

    private final String startingSnapshot;

    public RshdEventSnapshotsVerb(final boolean compare,
                final String startingSnapshot,
                final Collection<EventToWaitFor> events) {
        this.compare = compare;
        // The snapshot name is kept only when compare is true. With compare false it is always "",
        // whatever was passed.
        this.startingSnapshot = compare ? startingSnapshot : "";
        this.events = CollectionUtil.newTreeSet("events",
                    EventToWaitFor.class);
        this.events.addAll(events);
    }

    @ClassUtil.NewInstanceConstructor
    public RshdEventSnapshotsVerb(final Element root) {
        super(ELEMENT_NAME,
                    root);

        // Both attributes default when missing: compare to false and snapshot to "". Unlike the
        // public constructor, this path keeps a snapshot attribute even when compare is false.
        this.compare =
                    W3CUtils.getAttribute(root,
                                "compare",
                                false);
        this.startingSnapshot =
                    W3CUtils.getAttribute(root,
                                "snapshot",
                                "");
        this.events = CollectionUtil.newTreeSet("events",
                    EventToWaitFor.class);

        // Each child "event" element becomes an EventToWaitFor and goes into the set, so
        // duplicates among the children collapse.
        for (final Element event : W3CUtils.toElementIterator(root,
                    "event")) {
            this.events.add(new EventToWaitFor(event));
        }
    }

    private RshdEventSnapshotsVerb(final RshdEventSnapshotsVerb verb) {
        this.compare = verb.compare;
        this.startingSnapshot = verb.startingSnapshot;
        this.events = CollectionUtil.newTreeSet("events",
                    EventToWaitFor.class);
        // Copies the entries into a new set, so the duplicate's set is separate from the source's
        // while the entry objects are shared.
        this.events.addAll(verb.events);
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdEventSnapshotsVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof final RshdEventSnapshotsVerb verb)) {
            return false;
        }

        if (this.compare != verb.compare) {
            return false;
        }

        // The snapshot name is compared only when compare is true. Two steps with compare false
        // and different names are equal here.
        if (this.compare && !this.startingSnapshot.equals(verb.startingSnapshot)) {
            return false;
        }

        if (!this.events.equals(verb.events)) {
            return false;
        }

        return true;
    }

    @ClassUtil.InvokedByReflection
    public Set<EventToWaitFor> getEvents() {
        return events;
    }

    @ClassUtil.InvokedByReflection
    public String getStartingSnapshot() {
        return startingSnapshot;
    }

    @Override
    public int hashCode() {
        // Combines the flag, the snapshot name and the event set with the 17/37 multiply-add
        // pattern. The snapshot name always contributes, whether or not compare is set.
        int retval = 17;
        retval = retval * 37 + Boolean.valueOf(this.compare).hashCode();
        retval = retval * 37 + this.startingSnapshot.hashCode();
        retval = retval * 37 + this.events.hashCode();
        return retval;
    }

    @ClassUtil.InvokedByReflection
    public boolean isCompare() {
        return compare;
    }

    @Override
    public String toDisplayable() {
        // For example, three events give "Event Snapshots [3 total event(s)]". An empty set shows
        // only the title.
        if (!this.events.isEmpty()) {
            return "Event Snapshots [" + this.events.size() + " total event(s)]";
        }

        return "Event Snapshots";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript,
                final MarlieScript script,
                final G2SSchemaVersion schemaVersion,
                final boolean verbose) throws Exception {
        // No comment or ignore flags are passed, because this class extends RshdScriptComponent
        // and not the send-command base. The events go through convert().
        final MarlieEventSnapshots verb =
                    new MarlieEventSnapshots(getSerialNumber(),
                                compare,
                                startingSnapshot,
                                convert());

        script.add(verb);
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        verb.addAttribute("compare",
                    compare);

        // The snapshot attribute is written only when compare is true, so a step with compare
        // false reparses with snapshot "".
        if (compare) {
            verb.addAttribute("snapshot",
                        this.startingSnapshot);
        }

        for (final EventToWaitFor event : events) {
            event.toXml(verb);
        }
    }

    /**
     * Rebuilds each event from only its device class and event code, in the set's iteration order.
     * The script therefore receives new objects that carry just those two values.
     */
    private Collection<EventToWaitFor> convert() {
        final List<EventToWaitFor> result = new ArrayList<EventToWaitFor>();

        for (final EventToWaitFor event : events) {
            result.add(new EventToWaitFor(event.getDeviceClass(),
                        event.getEventCode()));
        }

        return result;
    }
}
