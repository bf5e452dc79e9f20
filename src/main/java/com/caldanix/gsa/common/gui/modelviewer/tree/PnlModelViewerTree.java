package com.caldanix.gsa.common.gui.modelviewer.tree;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.dmv.DmvServiceApi;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewListener;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import uber.prime.utils.UberOptional;

/**
 * The data model as a tree: each dotted notation of the repository ({@code <egm>.<device>...}) is a
 * path, its value shown at the leaf. It follows the repository's changes; its Snapshot button keeps
 * a snapshot of the selected EGM's model in the DMV service.
 */
public class PnlModelViewerTree extends JPanel implements ModelViewListener {

    private static final long serialVersionUID = 1L;

    /** The delay that gathers a burst of changes into one redraw, in milliseconds. */
    private static final int REDRAW_DELAY = 250;

    private final transient ModelRepository repository;

    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Data Model");

    private final DefaultTreeModel model = new DefaultTreeModel(this.root);

    private final JTree tree = new JTree(this.model);

    private final JToolBar toolBar = new JToolBar();

    private final JButton snapshot = new JButton("Snapshot...");

    /**
     * The timer does not repeat, and each change restarts it. A burst of changes therefore gives
     * one rebuild, REDRAW_DELAY ms after the last change.
     */
    private final Timer redraw;

    /**
     * Builds the tree and starts following the repository.
     *
     * @param repository the model
     */
    public PnlModelViewerTree(final ModelRepository repository) {
        super(new BorderLayout());
        this.repository = repository;
        this.toolBar.setFloatable(false);
        this.snapshot.addActionListener(e -> takeSnapshot());
        this.toolBar.add(this.snapshot);
        // With the root hidden, the EGM nodes are the top level, at index 1 of a selection path;
        // takeSnapshot relies on this.
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        this.redraw = new Timer(REDRAW_DELAY, e -> forcePopulation());
        this.redraw.setRepeats(false);
        add(this.toolBar, BorderLayout.NORTH);
        add(new JScrollPane(this.tree), BorderLayout.CENTER);
        // The tree is built once before listening. Changes made after addListener schedule a
        // redraw.
        forcePopulation();
        repository.addListener(this);
    }

    /** The repository shown. */
    public ModelRepository getRepository() {
        return this.repository;
    }

    /** The tree control. */
    public JTree getTree() {
        return this.tree;
    }

    /**
     * Adds a component to the tool bar.
     *
     * @param component the component
     */
    public void addToolBarComponent(final JPanel component) {
        this.toolBar.add(component);
    }

    /** Shows or hides the Snapshot button. */
    public void showSnapshotButton(final boolean show) {
        this.snapshot.setVisible(show);
    }

    /** Builds the tree again from the repository, keeping the open branches; call on the event thread. */
    public void forcePopulation() {
        // The open branches and the selection are taken before the children are removed, because
        // these paths point at the old nodes; they are found again by name below.
        final Enumeration<TreePath> expanded = this.tree.getExpandedDescendants(new TreePath(this.root));
        final TreePath[] selected = this.tree.getSelectionPaths();
        this.root.removeAllChildren();
        for (final ModelNotation notation : this.repository.getAllModelNotations()) {
            final ModelViewEntry entry = this.repository.get(notation);
            // A notation with no entry in the repository gets no node.
            if (entry == null) {
                continue;
            }
            // The dot is escaped because split takes a regex. "egm1.dev.x" gives branches egm1 and
            // dev and the leaf "x = value"; a notation with no dot gives a leaf directly under the
            // root.
            final String[] parts = notation.getNotation().split("\\.");
            DefaultMutableTreeNode node = this.root;
            for (int i = 0; i < parts.length - 1; i++) {
                node = child(node, parts[i]);
            }
            // A leaf allows no children. This is how selectedNotation and existingChild tell
            // leaves from branches.
            node.add(new DefaultMutableTreeNode(parts[parts.length - 1] + " = " + entry.getValue(), false));
        }
        // The reload tells the JTree that the whole structure changed before paths are expanded
        // again.
        this.model.reload();
        if (expanded != null) {
            while (expanded.hasMoreElements()) {
                // find returns the deepest branch that still exists, so a branch that vanished
                // opens its nearest remaining parent instead.
                this.tree.expandPath(find(expanded.nextElement()));
            }
        }
        if (selected != null) {
            for (int i = 0; i < selected.length; i++) {
                // Leaves never match in find, so a selected leaf comes back as its parent branch
                // after a redraw.
                selected[i] = find(selected[i]);
            }
            this.tree.setSelectionPaths(selected);
        }
    }

    private static DefaultMutableTreeNode child(final DefaultMutableTreeNode parent, final String name) {
        final DefaultMutableTreeNode existing = existingChild(parent, name);
        if (existing != null) {
            return existing;
        }
        final DefaultMutableTreeNode child = new DefaultMutableTreeNode(name, true);
        parent.add(child);
        return child;
    }

    /** The branch under the parent with this name, or null. */
    private static DefaultMutableTreeNode existingChild(final DefaultMutableTreeNode parent, final Object name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            // Only branches match. Leaf labels carry the value, so a leaf and a branch with the
            // same name never clash.
            if (child.getAllowsChildren() && name.equals(child.getUserObject())) {
                return child;
            }
        }
        return null;
    }

    /** The path of the new tree with the names of an old path (as far as it still exists). */
    private TreePath find(final TreePath old) {
        DefaultMutableTreeNode node = this.root;
        for (int i = 1; i < old.getPathCount(); i++) {
            final DefaultMutableTreeNode next = existingChild(node,
                    ((DefaultMutableTreeNode) old.getPathComponent(i)).getUserObject());
            if (next == null) {
                break;
            }
            node = next;
        }
        // If not even the first name matches, this is the path of the root alone.
        return new TreePath(node.getPath());
    }

    private void takeSnapshot() {
        final TreePath path = this.tree.getSelectionPath();
        // Fewer than two components means nothing or only the root is selected, and then there is
        // no EGM to take.
        if (path == null || path.getPathCount() < 2) {
            DialogFacade.showInformational(this, "Select a node of the EGM to take a snapshot of.", "Snapshot");
            return;
        }
        // Any node below an EGM works, because component 1 is always the EGM branch.
        final String egm = ((DefaultMutableTreeNode) path.getPathComponent(1)).getUserObject().toString();
        final UberOptional<DmvServiceApi> api = PlatformServicesManagerFactoryImpl.getServiceApi(DmvServiceApi.class, true);
        if (api.isMissing()) {
            DialogFacade.alertError(this, "The data model viewer service is not running.", "Snapshot");
            return;
        }
        final String name = DialogFacade.showInputTextField(this, "Name of the snapshot of " + egm + ":", "Snapshot", 64,
                null, null, egm + "-snapshot");
        // Cancel or a blank name takes no snapshot; the name is trimmed both when it is stored and
        // when it is shown.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        api.get().captureSnapshot(this.repository, EgmId.getInstance(egm), name.trim());
        DialogFacade.showInformational(this, "Snapshot '" + name.trim() + "' of " + egm + " taken.", "Snapshot");
    }

    @Override
    public void entryAdded(final ModelViewEntry entry) {
        changed();
    }

    @Override
    public void entryUpdated(final ModelViewEntry entry) {
        changed();
    }

    @Override
    public void entryRemoved(final ModelViewEntry entry) {
        changed();
    }

    private void changed() {
        // Whatever thread the repository calls from, the restart runs on the event thread. The
        // Swing timer fires there too, as forcePopulation requires.
        SwingUtilities.invokeLater(this.redraw::restart);
    }
}
