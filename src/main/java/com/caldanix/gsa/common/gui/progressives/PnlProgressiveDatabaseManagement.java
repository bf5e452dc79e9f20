package com.caldanix.gsa.common.gui.progressives;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The progressive database tile: lists the progressive groups and the levels of the one selected,
 * adds and removes groups and levels, and edits the settings of the progressive service.
 */
public class PnlProgressiveDatabaseManagement extends JPanel implements InterfaceModelChanged {

    private static final long serialVersionUID = 1L;

    private final transient ProgressiveDatabaseManagement management;

    private final DefaultListModel<GroupItem> groups = new DefaultListModel<>();

    private final JList<GroupItem> groupList = new JList<>(this.groups);

    /**
     * This list backs the level table. It is refilled in place by showLevels and must not be
     * replaced by another list.
     */
    private final List<ProgressiveDatabaseManagement.ProgressiveLevel> levels = new ArrayList<>();

    private final GenericFilterEntryTable<ProgressiveDatabaseManagement.ProgressiveLevel> levelTable;

    /**
     * The bounds are ints, so the value is an Integer, which the cast in applySettings relies on.
     */
    private final JSpinner updateInterval = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 100));

    /**
     * The bounds are longs, so the value is a Long, which the cast in applySettings relies on.
     */
    private final JSpinner messageDuration = new JSpinner(new SpinnerNumberModel(0L, 0L, Long.MAX_VALUE, 100L));

    private final JTextField payMethod = new JTextField(12);

    private final JCheckBox useMulticast = new JCheckBox("Use multicast");

    /** A group as the list shows it. */
    private static final class GroupItem {

        private final ProgressiveDatabaseManagement.ProgressiveGroup group;

        GroupItem(final ProgressiveDatabaseManagement.ProgressiveGroup group) {
            this.group = group;
        }

        @Override
        public String toString() {
            return this.group.getProgressiveId() + " - " + this.group.getName();
        }
    }

    /**
     * Builds the tile.
     *
     * @param management the database
     */
    public PnlProgressiveDatabaseManagement(final ProgressiveDatabaseManagement management) {
        super(new BorderLayout());
        this.management = management;
        // A single selection, because the level table shows the levels of one group.
        this.groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.groupList.addListSelectionListener(e -> showLevels());
        this.levelTable = new GenericFilterEntryTable<>(ProgressiveDatabaseManagement.ProgressiveLevel.class, this.levels,
                new int[] {0}, "*", false);
        final JButton addGroup = new JButton("Add Group...");
        addGroup.addActionListener(e -> addGroup());
        final JButton removeGroup = new JButton("Remove Group");
        removeGroup.addActionListener(e -> {
            final GroupItem item = this.groupList.getSelectedValue();
            // A group is removed only after the user confirms.
            if (item != null && DialogFacade.askDeleteQuestion(this)) {
                run(() -> this.management.removeProgressiveGroup(item.group));
            }
        });
        final JButton addLevel = new JButton("Add Level");
        addLevel.addActionListener(e -> {
            final GroupItem item = this.groupList.getSelectedValue();
            if (item != null) {
                // The level goes through store so the group is removed and added again, which
                // saves it; run then flushes and reloads.
                run(() -> store(item.group, () -> item.group.addProgressiveLevelToGroup(item.group.getProgressiveLevelInstance())));
            }
        });
        final JButton removeLevel = new JButton("Remove Level");
        removeLevel.addActionListener(e -> {
            final GroupItem item = this.groupList.getSelectedValue();
            final ProgressiveDatabaseManagement.ProgressiveLevel level = this.levelTable.getSelectedObject();
            if (item == null || level == null) {
                return;
            }
            // The count comes from the group itself, not the table. A group with one level keeps
            // it.
            if (item.group.getProgressiveLevelsForGroup().size() < 2) {
                DialogFacade.alertError(this, "A progressive group keeps at least one level.", "Progressive Database");
            } else {
                // The level is removed through store, so the changed group is stored again.
                run(() -> store(item.group, () -> item.group.removeProgressiveLevelFromGroup(level)));
            }
        });
        final JButton apply = new JButton("Apply Settings");
        apply.addActionListener(e -> applySettings());
        add(LayoutHelper.makeToolBar(addGroup, removeGroup, addLevel, removeLevel), BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.groupList), this.levelTable), BorderLayout.CENTER);
        add(LayoutHelper.placeInHorizontalGrid(LayoutHelper.labelComponent("Update Interval (ms):", this.updateInterval),
                LayoutHelper.labelComponent("Message Duration (ms):", this.messageDuration),
                LayoutHelper.labelComponent("Pay Method:", this.payMethod), this.useMulticast, apply), BorderLayout.SOUTH);
        // The listener is added before the first load, so no change made between the two is
        // missed.
        this.management.addListener(this);
        // The settings are read only here; a notifyChange reloads the groups but not the settings.
        loadSettings();
        reload();
    }

    /** The database changed: the groups are read again. */
    @Override
    public void notifyChange() {
        // The reload is moved onto the event thread, since the database may call from any thread.
        SwingUtilities.invokeLater(this::reload);
    }

    /** Reads the groups again, keeping the selected one; call on the event thread. */
    public void reload() {
        // The index is read before clearing. No selection (-1) becomes 0, and the index is clamped
        // below if the list shrank.
        final int selected = Math.max(this.groupList.getSelectedIndex(), 0);
        this.groups.clear();
        for (final ProgressiveDatabaseManagement.ProgressiveGroup group : this.management.getProgressiveGroups()) {
            this.groups.addElement(new GroupItem(group));
        }
        if (!this.groups.isEmpty()) {
            this.groupList.setSelectedIndex(Math.min(selected, this.groups.size() - 1));
        }
        // This also runs when no groups are left, so the level table is emptied.
        showLevels();
    }

    /** The groups listed. */
    public List<ProgressiveDatabaseManagement.ProgressiveGroup> getGroups() {
        final List<ProgressiveDatabaseManagement.ProgressiveGroup> result = new ArrayList<>();
        for (int i = 0; i < this.groups.size(); i++) {
            result.add(this.groups.get(i).group);
        }
        return result;
    }

    private void showLevels() {
        this.levels.clear();
        final GroupItem item = this.groupList.getSelectedValue();
        if (item != null) {
            this.levels.addAll(item.group.getProgressiveLevelsForGroup());
        }
        this.levelTable.fireUpdate();
    }

    private void addGroup() {
        final String name = DialogFacade.showInputTextField(this, "Name of the new progressive group:", "Add Group", 64,
                null, null, "Progressive Group");
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        // The new id is the highest listed id plus one, and at least 1: ids 3 and 7 give 8, and no
        // groups give 1. A listed id of Integer.MAX_VALUE wraps the sum to Integer.MIN_VALUE.
        int id = 1;
        for (final ProgressiveDatabaseManagement.ProgressiveGroup group : getGroups()) {
            id = Math.max(id, group.getProgressiveId() + 1);
        }
        // This is an effectively final copy so the lambda can use it.
        final int newId = id;
        run(() -> {
            final ProgressiveDatabaseManagement.ProgressiveGroup group = this.management.getProgressiveGroupInstance();
            group.setProgressiveId(newId);
            group.setName(name.trim());
            // the database takes a group with its levels only
            group.addProgressiveLevelToGroup(group.getProgressiveLevelInstance());
            this.management.addProgressiveGroup(group);
        });
    }

    private void loadSettings() {
        this.updateInterval.setValue(this.management.getProgressiveUpdateInterval());
        this.messageDuration.setValue(this.management.getProgressiveMessageDuration());
        this.payMethod.setText(this.management.getProgressivePayMethod());
        this.useMulticast.setSelected(this.management.isProgressiveUseMulticast());
    }

    private void applySettings() {
        this.management.setProgressiveUpdateInterval((Integer) this.updateInterval.getValue());
        this.management.setProgressiveMessageDuration((Long) this.messageDuration.getValue());
        // The pay method is stored trimmed.
        this.management.setProgressivePayMethod(this.payMethod.getText().trim());
        this.management.setProgressiveUseMulticast(this.useMulticast.isSelected());
        // The settings go to the service without a flush, unlike changes made through run.
        this.management.notifyProgressiveService();
    }

    /**
     * Changes the levels of a stored group and stores the group again (the database saves a group
     * when it is added or removed).
     */
    private void store(final ProgressiveDatabaseManagement.ProgressiveGroup group, final Runnable change) {
        // The levels change first, so the group added back is the changed one. If the change
        // throws, the group is neither removed nor added.
        change.run();
        // The group is removed and added again because the database saves a group only when it is
        // added or removed.
        this.management.removeProgressiveGroup(group);
        this.management.addProgressiveGroup(group);
    }

    /** Runs a change, saves the database, tells the service and lists the groups again. */
    private void run(final Runnable change) {
        // If the change throws, flush and notify are skipped and the message is shown. Only
        // RuntimeException is caught.
        try {
            change.run();
            this.management.flush();
            this.management.notifyProgressiveService();
        } catch (final RuntimeException e) {
            DialogFacade.alertError(this, "The progressive database could not be changed: " + e.getMessage(),
                    "Progressive Database");
        }
        // The reload runs whether or not the change succeeded, so the list shows what the database
        // holds.
        reload();
    }
}
