package com.caldanix.gsa.common.gui.schemas;

import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.devices.CommandToWaitfor;
import com.jidesoft.swing.CheckBoxTree;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A check box tree of the commands of a schema version, grouped by device class: the user ticks
 * the commands to wait for.
 */
public class G2sSchemaCommandCheckboxTree extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Which commands the tree offers (as {@link G2sSchemaCommandTree.CheckboxTreeMode}). */
    public enum CheckboxTreeMode {
        /** Every command. */
        ALL,
        /** The commands an EGM sends. */
        EGM_ORIGINATED_COMMANDS,
        /** The requests an EGM sends. */
        EGM_REQUESTS
    }

    private final CheckBoxTree tree;

    private final DefaultMutableTreeNode root;

    /**
     * Builds the tree.
     *
     * @param commandFile the command set file of the schema version (its folder names the version)
     * @param selected the commands ticked at first, or null
     * @param mode which commands it offers
     */
    public G2sSchemaCommandCheckboxTree(final String commandFile, final Collection<CommandToWaitfor> selected,
            final CheckboxTreeMode mode) {
        super(new BorderLayout());
        // buildRoot takes the other class's mode enum, and the two are matched by constant name. A
        // constant added to or renamed in one enum but not the other makes valueOf throw
        // IllegalArgumentException.
        this.root = G2sSchemaCommandTree.buildRoot(SchemaFacade.getSchemaVersionOf(commandFile),
                G2sSchemaCommandTree.CheckboxTreeMode.valueOf(mode.name()));
        this.tree = new CheckBoxTree(this.root);
        // The root is hidden and the handles are shown, so the device-class nodes appear as the
        // top level and can be expanded.
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        add(new JScrollPane(this.tree), BorderLayout.CENTER);
        // This runs after the tree exists because the ticks go into its selection model.
        if (selected != null) {
            applySelected(selected);
        }
    }

    /** The commands ticked. */
    public Set<CommandToWaitfor> getSelectedCommandsToWaitFor() {
        // A TreeSet sorts the commands and drops duplicates; CommandToWaitfor must be Comparable.
        final Set<CommandToWaitfor> result = new TreeSet<>();
        for (final DefaultMutableTreeNode leaf : SchemaTrees.leaves(this.root)) {
            // The instanceof test skips the bare root, which is a leaf when the mode offers no
            // command. With true, a leaf also counts as ticked when its device-class node is
            // ticked as a whole.
            if (leaf.getUserObject() instanceof G2sCommandInfo
                    && this.tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(leaf.getPath()), true)) {
                result.add(new CommandToWaitfor(((G2sCommandInfo) leaf.getUserObject()).getQualifiedCommandName()));
            }
        }
        return result;
    }

    /** True when a command is ticked. */
    public boolean areAnyEventsSelected() {
        return !getSelectedCommandsToWaitFor().isEmpty();
    }

    /**
     * Ticks these commands (and leaves the others as they are).
     *
     * @param commands the commands
     */
    public void applySelected(final Collection<CommandToWaitfor> commands) {
        // commands must not be null. A command matches by its qualified name, and commands missing
        // from the tree are ignored.
        for (final DefaultMutableTreeNode leaf : SchemaTrees.leaves(this.root)) {
            if (leaf.getUserObject() instanceof G2sCommandInfo && commands.contains(
                    new CommandToWaitfor(((G2sCommandInfo) leaf.getUserObject()).getQualifiedCommandName()))) {
                this.tree.getCheckBoxTreeSelectionModel().addSelectionPath(new TreePath(leaf.getPath()));
            }
        }
    }
}
