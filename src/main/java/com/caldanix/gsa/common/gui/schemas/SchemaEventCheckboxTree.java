package com.caldanix.gsa.common.gui.schemas;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sEvent;
import com.caldanix.gsa.g2s.core.types.G2sEventGroup;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.jidesoft.swing.CheckBoxTree;

/**
 * A check box tree of the events of a schema version, grouped by device class: the user ticks the
 * events to wait for.
 */
public class SchemaEventCheckboxTree extends JPanel {

    private static final long serialVersionUID = 1L;

    private final CheckBoxTree tree;

    /**
     * The root is built here so the constructor can fill it before the tree is created.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Events");

    /**
     * Builds the tree.
     *
     * @param eventFile the event set file of the schema version (its folder names the version)
     * @param selected the events ticked at first, or null
     */
    public SchemaEventCheckboxTree(final String eventFile, final Collection<EventToWaitFor> selected) {
        super(new BorderLayout());
        final G2SSchemaVersion schemaVersion = SchemaFacade.getSchemaVersionOf(eventFile);
        for (final G2sEventGroup group : schemaVersion.getEventSet().getEventGroups()) {
            // The node shows the device class through its toString.
            final DefaultMutableTreeNode classNode = new DefaultMutableTreeNode(group.getDeviceClass());
            // A TreeSet sorts each class's events by code order and drops duplicates; G2sEvent
            // must be Comparable.
            for (final G2sEvent event : new TreeSet<>(group.getEvents())) {
                classNode.add(new DefaultMutableTreeNode(new EventNode(event)));
            }
            this.root.add(classNode);
        }
        this.tree = new CheckBoxTree(this.root);
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        add(new JScrollPane(this.tree), BorderLayout.CENTER);
        if (selected != null) {
            applySelected(selected);
        }
    }

    /** The events ticked. */
    public Set<EventToWaitFor> getSelectedEventToWaitFor() {
        final Set<EventToWaitFor> result = new TreeSet<>();
        for (final DefaultMutableTreeNode node : SchemaTrees.leaves(this.root)) {
            // With true, an event also counts as ticked when its whole device-class node is
            // ticked.
            if (this.tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)) {
                final G2sEvent event = ((EventNode) node.getUserObject()).event;
                // The event is identified by device class and code only; its text plays no part.
                result.add(new EventToWaitFor(event.getDeviceClass(), event.getEventCode()));
            }
        }
        return result;
    }

    /** True when an event is ticked. */
    public boolean areAnyEventsSelected() {
        return !getSelectedEventToWaitFor().isEmpty();
    }

    /**
     * Ticks these events (and leaves the others as they are).
     *
     * @param events the events
     */
    public void applySelected(final Collection<EventToWaitFor> events) {
        for (final DefaultMutableTreeNode node : SchemaTrees.leaves(this.root)) {
            final G2sEvent event = ((EventNode) node.getUserObject()).event;
            // events must not be null. Events missing from the tree are ignored.
            if (events.contains(new EventToWaitFor(event.getDeviceClass(), event.getEventCode()))) {
                this.tree.getCheckBoxTreeSelectionModel().addSelectionPath(new TreePath(node.getPath()));
            }
        }
    }

    /** A leaf: an event, shown with its code and text. */
    private static final class EventNode {

        private final G2sEvent event;

        EventNode(final G2sEvent event) {
            this.event = event;
        }

        @Override
        public String toString() {
            // For example, an event with code C and text T is shown as "C - T".
            return this.event.getEventCode() + " - " + this.event.getEventText();
        }
    }
}
