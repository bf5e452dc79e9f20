package com.caldanix.gsa.common.gui.mystery;

import com.caldanix.gsa.common.gui.progressives.InterfaceModelChanged;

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
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The mystery awards database tile: lists the mystery controllers and the levels of the one selected,
 * adds and removes controllers and levels, and edits the settings of the mystery service.
 */
public class PnlMysteryAwardsDatabaseManagement extends JPanel implements InterfaceModelChanged {

    private static final long serialVersionUID = 1L;

    private final transient MysteryAwardsDatabaseManagement management;

    private final DefaultListModel<GroupItem> groups = new DefaultListModel<>();

    private final JList<GroupItem> groupList = new JList<>(this.groups);

    /**
     * This list backs the level table. It is refilled in place by showLevels and must not be
     * replaced by another list.
     */
    private final List<MysteryAwardsDatabaseManagement.MysteryLevel> levels = new ArrayList<>();

    private final GenericFilterEntryTable<MysteryAwardsDatabaseManagement.MysteryLevel> levelTable;

    /**
     * The bounds are ints, so the value is an Integer, which the cast in applySettings relies on.
     */
    private final JSpinner updateInterval = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 100));

    private final JCheckBox useMulticast = new JCheckBox("Use multicast");

    /** A controller as the list shows it. */
    private static final class GroupItem {

        private final MysteryAwardsDatabaseManagement.MysteryController group;

        GroupItem(final MysteryAwardsDatabaseManagement.MysteryController group) {
            this.group = group;
        }

        @Override
        public String toString() {
            return this.group.getMysteryId() + " - " + this.group.getName();
        }
    }

    /**
     * Builds the tile.
     *
     * @param management the database
     */
    public PnlMysteryAwardsDatabaseManagement(final MysteryAwardsDatabaseManagement management) {
        super(new BorderLayout());
        this.management = management;
        // A single selection, because the level table shows the levels of one controller.
        this.groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.groupList.addListSelectionListener(e -> showLevels());
        this.levelTable = new GenericFilterEntryTable<>(MysteryAwardsDatabaseManagement.MysteryLevel.class, this.levels,
                new int[] {0}, "*", false);
        final JButton addGroup = new JButton("Add Controller...");
        addGroup.addActionListener(e -> addGroup());
        final JButton removeGroup = new JButton("Remove Controller");
        removeGroup.addActionListener(e -> {
            final GroupItem item = this.groupList.getSelectedValue();
            // A controller is removed only after the user confirms.
            if (item != null && DialogFacade.askDeleteQuestion(this)) {
                run(() -> this.management.removeMysteryController(item.group));
            }
        });
        final JButton addLevel = new JButton("Add Level");
        addLevel.addActionListener(e -> {
            final GroupItem item = this.groupList.getSelectedValue();
            if (item != null) {
                // The new level is added to the controller in place; run then saves and reloads.
                run(() -> item.group.addMysteryLevelToGroup(item.group.getMysteryLevelInstance()));
            }
        });
        final JButton removeLevel = new JButton("Remove Level");
        removeLevel.addActionListener(e -> {
            final GroupItem item = this.groupList.getSelectedValue();
            // Both a controller and a level must be selected; otherwise nothing happens.
            final MysteryAwardsDatabaseManagement.MysteryLevel level = this.levelTable.getSelectedObject();
            if (item != null && level != null) {
                run(() -> item.group.removeMysteryLevelFromGroup(level));
            }
        });
        final JButton apply = new JButton("Apply Settings");
        apply.addActionListener(e -> applySettings());
        add(LayoutHelper.makeToolBar(addGroup, removeGroup, addLevel, removeLevel), BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.groupList), this.levelTable), BorderLayout.CENTER);
        add(LayoutHelper.placeInHorizontalGrid(LayoutHelper.labelComponent("Update Interval (ms):", this.updateInterval),
                this.useMulticast, apply), BorderLayout.SOUTH);
        // The listener is added before the first load, so no change made between the two is
        // missed.
        this.management.addListener(this);
        // The settings are read only here; a notifyChange reloads the controllers but not the
        // settings.
        loadSettings();
        reload();
    }

    /** The database changed: the controllers are read again. */
    @Override
    public void notifyChange() {
        // The reload is moved onto the event thread, since the database may call from any thread.
        SwingUtilities.invokeLater(this::reload);
    }

    /** Reads the controllers again, keeping the selected one; call on the event thread. */
    public void reload() {
        // The index is read before clearing. No selection (-1) becomes 0, so the first controller
        // is selected.
        final int selected = Math.max(this.groupList.getSelectedIndex(), 0);
        this.groups.clear();
        for (final MysteryAwardsDatabaseManagement.MysteryController group : this.management.getMysteryControllers()) {
            this.groups.addElement(new GroupItem(group));
        }
        if (!this.groups.isEmpty()) {
            // The index is clamped to the last one when the list shrank; for example, index 4 with
            // 3 controllers left becomes 2.
            this.groupList.setSelectedIndex(Math.min(selected, this.groups.size() - 1));
        }
        // This also runs when no controllers are left, so the level table is emptied.
        showLevels();
    }

    /** The controllers listed. */
    public List<MysteryAwardsDatabaseManagement.MysteryController> getGroups() {
        final List<MysteryAwardsDatabaseManagement.MysteryController> result = new ArrayList<>();
        for (int i = 0; i < this.groups.size(); i++) {
            result.add(this.groups.get(i).group);
        }
        return result;
    }

    private void showLevels() {
        this.levels.clear();
        final GroupItem item = this.groupList.getSelectedValue();
        if (item != null) {
            this.levels.addAll(item.group.getMysteryLevelsForController());
        }
        this.levelTable.fireUpdate();
    }

    private void addGroup() {
        final String name = DialogFacade.showInputTextField(this, "Name of the new mystery controller:", "Add Controller", 64,
                null, null, "Mystery Controller");
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        // The new id is the highest listed id plus one, and at least 1: ids 3 and 7 give 8, and no
        // controllers give 1. A listed id of Integer.MAX_VALUE wraps the sum to Integer.MIN_VALUE.
        int id = 1;
        for (final MysteryAwardsDatabaseManagement.MysteryController group : getGroups()) {
            id = Math.max(id, group.getMysteryId() + 1);
        }
        // This is an effectively final copy so the lambda can use it.
        final int newId = id;
        run(() -> {
            final MysteryAwardsDatabaseManagement.MysteryController group = this.management.getMysteryControllerInstance();
            group.setMysteryId(newId);
            group.setName(name.trim());
            this.management.addMysteryController(group);
        });
    }

    private void loadSettings() {
        this.updateInterval.setValue(this.management.getMysteryUpdateInterval());
        this.useMulticast.setSelected(this.management.isMysteryUseMulticast());
    }

    private void applySettings() {
        this.management.setMysteryUpdateInterval((Integer) this.updateInterval.getValue());
        this.management.setMysteryUseMulticast(this.useMulticast.isSelected());
        // The settings go to the service without a flush, unlike changes made through run.
        this.management.notifyMysteryService();
    }

    /** Runs a change, saves the database, tells the service and lists the controllers again. */
    private void run(final Runnable change) {
        // If the change throws, flush and notify are skipped and the message is shown. Only
        // RuntimeException is caught.
        try {
            change.run();
            this.management.flush();
            this.management.notifyMysteryService();
        } catch (final RuntimeException e) {
            DialogFacade.alertError(this, "The mystery awards database could not be changed: " + e.getMessage(),
                    "Mystery Awards Database");
        }
        // The reload runs whether or not the change succeeded, so the list shows what the database
        // holds.
        reload();
    }
}
