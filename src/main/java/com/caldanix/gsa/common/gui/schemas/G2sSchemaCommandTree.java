package com.caldanix.gsa.common.gui.schemas;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree of the commands of a schema version, grouped by device class; the mode decides which
 * commands it offers.
 */
public class G2sSchemaCommandTree extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Which commands a command tree offers. */
    public enum CheckboxTreeMode {
        /** Every command. */
        ALL,
        /** The commands an EGM sends: its requests, notifications and responses. */
        EGM_ORIGINATED_COMMANDS,
        /** The requests an EGM sends. */
        EGM_REQUESTS;

        /** True when the mode offers this command. */
        public boolean accepts(final G2sCommandInfo command) {
            // EGM_REQUESTS accepts a subset of EGM_ORIGINATED_COMMANDS. ALL reaches the default
            // and accepts every command.
            switch (this) {
                case EGM_REQUESTS:
                    return command.isEgmRequest();
                case EGM_ORIGINATED_COMMANDS:
                    return command.isEgmRequest() || command.isEgmNotification() || command.isEgmResponse();
                default:
                    return true;
            }
        }
    }

    private final JTree tree;

    private final DefaultMutableTreeNode root;

    private G2sSchemaCommandTree(final G2SSchemaVersion schemaVersion, final G2sCommandInfo[] selected,
            final CheckboxTreeMode mode) {
        super(new BorderLayout());
        this.root = buildRoot(schemaVersion, mode);
        this.tree = new JTree(this.root);
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        // selected must not be null, because Arrays.asList then throws NullPointerException; pass
        // an empty array for none.
        final List<G2sCommandInfo> wanted = Arrays.asList(selected);
        for (final DefaultMutableTreeNode leaf : SchemaTrees.leaves(this.root)) {
            // Matching uses G2sCommandInfo equality. A selected command that the mode does not
            // offer has no leaf and is dropped without notice.
            if (leaf.getUserObject() instanceof G2sCommandInfo && wanted.contains(leaf.getUserObject())) {
                this.tree.addSelectionPath(new TreePath(leaf.getPath()));
            }
        }
        add(new JScrollPane(this.tree), BorderLayout.CENTER);
    }

    /**
     * Builds a tree.
     *
     * @param parent the component the tree is shown in
     * @param schemaVersion the schema version
     * @param selected the commands selected at first
     * @param mode which commands it offers
     * @return the tree
     */
    public static G2sSchemaCommandTree getInstance(final Component parent, final G2SSchemaVersion schemaVersion,
            final G2sCommandInfo[] selected, final CheckboxTreeMode mode) {
        return new G2sSchemaCommandTree(schemaVersion, selected, mode);
    }

    /**
     * The tree nodes of the commands a mode offers: one node per device class, one leaf (holding
     * the {@link G2sCommandInfo}) per command.
     */
    static DefaultMutableTreeNode buildRoot(final G2SSchemaVersion schemaVersion, final CheckboxTreeMode mode) {
        // The LinkedHashMap finds a class node again when commands of one class are not adjacent.
        // It also keeps the classes in the order their first command appears.
        final Map<String, DefaultMutableTreeNode> classes = new LinkedHashMap<>();
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Commands");
        for (final G2sCommandInfo command : schemaVersion.getCommandSet().getCommands(DeviceClass.ALL)) {
            if (!mode.accepts(command)) {
                continue;
            }
            final String className = command.getClassName();
            DefaultMutableTreeNode classNode = classes.get(className);
            // A class gets a node only with its first accepted command, so a class whose commands
            // the mode rejects does not appear at all.
            if (classNode == null) {
                classNode = new DefaultMutableTreeNode(className);
                classes.put(className, classNode);
                root.add(classNode);
            }
            // false forbids children, so a command node stays a leaf; adding a child to it throws
            // IllegalStateException.
            classNode.add(new DefaultMutableTreeNode(command, false));
        }
        return root;
    }

    /** The tree control. */
    public JTree getTree() {
        return this.tree;
    }

    /** True when the (lead) selected node is a command. */
    public boolean isCommandNodeSelected() {
        return getSelectedCommand() != null;
    }

    /** The (lead) selected command, or null. */
    public G2sCommandInfo getSelectedCommand() {
        // JTree returns null when nothing is selected, and otherwise the first selected path.
        final TreePath path = this.tree.getSelectionPath();
        if (path == null) {
            return null;
        }
        final Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        // A device-class node holds a String, so selecting one gives null here.
        return (value instanceof G2sCommandInfo) ? (G2sCommandInfo) value : null;
    }

    /** The selected commands. */
    public G2sCommandInfo[] getSelectedCommands() {
        final List<G2sCommandInfo> result = new ArrayList<>();
        // JTree returns null rather than an empty array when nothing is selected.
        final TreePath[] paths = this.tree.getSelectionPaths();
        if (paths != null) {
            for (final TreePath path : paths) {
                final Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (value instanceof G2sCommandInfo) {
                    result.add((G2sCommandInfo) value);
                }
            }
        }
        // This is never null; the array is empty when no command node is selected.
        return result.toArray(new G2sCommandInfo[0]);
    }
}
