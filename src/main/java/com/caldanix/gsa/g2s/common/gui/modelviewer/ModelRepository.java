package com.caldanix.gsa.g2s.common.gui.modelviewer;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.DateUtil;

/**
 * The data model the viewer shows: entries keyed by notation, kept in sort-notation order, each holding its value
 * as text. The first segment of a notation is the EGM id, so a repository can be cut down to one EGM. Listeners
 * are told of additions, updates and removals while enabled.
 */
public final class ModelRepository {

    /**
     * Keys are compared by compareTo, so a lookup must use a notation built with the same sort
     * notation it was registered with.
     */
    private final ConcurrentSkipListMap<ModelNotation, ModelViewEntry> entries = new ConcurrentSkipListMap<>();
    /**
     * A copy-on-write list lets fire iterate while listeners are added or removed from other
     * threads.
     */
    private final List<ModelViewListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean listenersEnabled = true;

    public void addListener(final ModelViewListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(final ModelViewListener listener) {
        this.listeners.remove(listener);
    }

    /** Turns the telling of listeners on or off (e.g. during a bulk load). */
    public void setListenersEnabled(final boolean enabled) {
        this.listenersEnabled = enabled;
    }

    /** The entry of the notation, or null. */
    public ModelViewEntry get(final ModelNotation notation) {
        return this.entries.get(notation);
    }

    /** Every notation, in sort order. */
    public ModelNotation[] getAllModelNotations() {
        // A copy of the keys, so callers such as removeAll can remove entries while walking it.
        return this.entries.keySet().toArray(new ModelNotation[0]);
    }

    /** The entries at or below the root, in sort order. */
    public Collection<ModelViewEntry> getEntries(final ModelNotation root) {
        // Scans every entry, not just a range of the sorted map.
        final List<ModelViewEntry> result = new ArrayList<>();
        for (final ModelViewEntry entry : this.entries.values()) {
            if (entry.getNotation().isUnder(root)) {
                result.add(entry);
            }
        }
        return result;
    }

    public int getSize() {
        return this.entries.size();
    }

    /** Adds the entry or updates its value; listeners hear of an addition or a change. */
    public ModelViewEntry registerOrUpdate(final ModelNotation notation, final Object value) {
        final String text = toText(value);
        final ModelViewEntry added = new ModelViewEntry(notation, text);
        // putIfAbsent makes the addition atomic: two threads registering one notation produce one
        // ADDED event, and the other updates the entry already there.
        final ModelViewEntry existing = this.entries.putIfAbsent(notation, added);
        if (existing == null) {
            fire(added, Change.ADDED);
            return added;
        }
        // UPDATED fires only when setValue reports true.
        if (existing.setValue(text)) {
            fire(existing, Change.UPDATED);
        }
        return existing;
    }

    /** Removes the entry of the notation and every entry below it. */
    public void remove(final ModelNotation root) {
        for (final ModelViewEntry entry : getEntries(root)) {
            // A null result means the entry is already gone, so REMOVED fires once per entry.
            if (this.entries.remove(entry.getNotation()) != null) {
                fire(entry, Change.REMOVED);
            }
        }
    }

    /** Removes the entries strictly below the root, keeping the root's own entry. */
    public void removeLeafNodes(final ModelNotation root) {
        for (final ModelViewEntry entry : getEntries(root)) {
            // Keeps the root by notation equality, even when its sort notation differs.
            if (!entry.getNotation().equals(root) && this.entries.remove(entry.getNotation()) != null) {
                fire(entry, Change.REMOVED);
            }
        }
    }

    public void removeAll() {
        for (final ModelNotation notation : getAllModelNotations()) {
            final ModelViewEntry entry = this.entries.remove(notation);
            if (entry != null) {
                fire(entry, Change.REMOVED);
            }
        }
    }

    /** A detached copy holding only the entries of the EGM (no listeners). */
    public ModelRepository cloneForEgm(final EgmId egmId) {
        final ModelRepository copy = new ModelRepository();
        // The trailing dot keeps EGM 12 from taking the entries of EGM 123.
        final String prefix = egmId.getValue() + ".";
        for (final ModelViewEntry entry : this.entries.values()) {
            if (entry.getNotation().getNotation().startsWith(prefix)) {
                // New entry objects, so later updates to this repository do not reach the copy.
                copy.entries.put(entry.getNotation(), new ModelViewEntry(entry.getNotation(), entry.getValue()));
            }
        }
        return copy;
    }

    /** The EGM's entries as XML: {@code <dmv-snapshot egm-id name generated-on>} with one {@code <entry>} each. */
    public XmlContent toXml(final EgmId egmId, final String name) {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("dmv-snapshot");
        root.addAttribute("egm-id", egmId.getValue());
        root.addAttribute("name", name);
        // The time of this call, not of when the values were registered.
        root.addAttribute("generated-on", DateUtil.newInstance());
        final String prefix = egmId.getValue() + ".";
        for (final ModelViewEntry entry : this.entries.values()) {
            if (entry.getNotation().getNotation().startsWith(prefix)) {
                root.addElement("entry").addAttribute("notation", entry.getNotation().getNotation())
                        .addAttribute("value", entry.getValue());
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return "ModelRepository( size=" + this.entries.size() + " )";
    }

    /** The display text of a value: a calendar as xs:dateTime, a displayable by its display text. */
    static String toText(final Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Calendar) {
            return DateUtil.formatXML((Calendar) value);
        }
        if (value instanceof Displayable) {
            return ((Displayable) value).toDisplayable();
        }
        return String.valueOf(value);
    }

    private void fire(final ModelViewEntry entry, final Change change) {
        // Changes made while listeners are disabled are dropped, not queued; enabling them again
        // replays nothing.
        if (!this.listenersEnabled) {
            return;
        }
        for (final ModelViewListener listener : this.listeners) {
            switch (change) {
                case ADDED:
                    listener.entryAdded(entry);
                    break;
                case UPDATED:
                    listener.entryUpdated(entry);
                    break;
                // Covers REMOVED, the only other change.
                default:
                    listener.entryRemoved(entry);
                    break;
            }
        }
    }

    /** What happened to an entry. */
    private enum Change {
        ADDED, UPDATED, REMOVED
    }
}
