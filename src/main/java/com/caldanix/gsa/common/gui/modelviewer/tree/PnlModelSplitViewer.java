package com.caldanix.gsa.common.gui.modelviewer.tree;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.gsa.common.gui.modelviewer.common.TabbedPaneSource;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The data model viewer: the model tree on the left, and on the right the notations and values
 * under the node selected; with a tabbed pane, the values of a node open in a tab of their own, and a
 * source that listens for actions gets the export button (stock button {@value #EXPORT_BUTTON}).
 */
public class PnlModelSplitViewer extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The stock button (save) that exports the model; its events go to the source. */
    public static final int EXPORT_BUTTON = 137;

    private final PnlModelViewerTree tree;

    private final DefaultTableModel values = new DefaultTableModel(new Object[] {"Notation", "Value"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(final int row, final int column) {
            return false;
        }
    };

    private final transient TabbedPaneSource source;

    /**
     * Builds the viewer.
     *
     * @param repository the model
     */
    public PnlModelSplitViewer(final ModelRepository repository) {
        // With no source there are no Open in Tab or Export buttons.
        this(repository, null);
    }

    /**
     * Builds the viewer.
     *
     * @param repository the model
     * @param source the tabbed pane the values of a node open in (and, when it is an action listener, the
     *        handler of the export button), or null
     */
    public PnlModelSplitViewer(final ModelRepository repository, final TabbedPaneSource source) {
        super(new BorderLayout());
        this.source = source;
        this.tree = new PnlModelViewerTree(repository);
        this.tree.getTree().addTreeSelectionListener(e -> showValues());
        // The Open in Tab button needs the source, so the buttons are only added when one is
        // given.
        if (source != null) {
            final JButton open = new JButton("Open in Tab");
            open.addActionListener(e -> openInTab());
            final JPanel buttons = new JPanel();
            buttons.add(open);
            // The export button's events go straight to the source, so it is only added when the
            // source can take them.
            if (source instanceof ActionListener) {
                buttons.add(ButtonFacade.getStockButtonById(EXPORT_BUTTON, (ActionListener) source, "Export...",
                        "Export the data model as a SmartEgm config file"));
            }
            this.tree.addToolBarComponent(buttons);
        }
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.tree, new JScrollPane(new JTable(this.values))),
                BorderLayout.CENTER);
    }

    /** The notation of the selected node, or null. */
    private String selectedNotation() {
        final TreePath path = this.tree.getTree().getSelectionPath();
        if (path == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        // The walk starts at 1 to skip the hidden root. It stops at the first leaf, whose label is
        // "name = value". For example, root > egm1 > dev > "x = 5" gives "egm1.dev". A selection
        // of the root alone gives "".
        for (int i = 1; i < path.getPathCount(); i++) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPathComponent(i);
            if (!node.getAllowsChildren()) {
                break;
            }
            // The dot is put only between names, never before the first one.
            sb.append(sb.length() == 0 ? "" : ".").append(node.getUserObject());
        }
        return sb.toString();
    }

    /** Adds a row for each entry under the notation to the table model (none for a null or empty notation). */
    private void fill(final DefaultTableModel model, final String notation) {
        if (notation == null || notation.isEmpty()) {
            return;
        }
        for (final ModelViewEntry entry : this.tree.getRepository().getEntries(new ModelNotation(notation))) {
            model.addRow(new Object[] {entry.getNotation().getNotation(), entry.getValue()});
        }
    }

    private void showValues() {
        // The rows of the previous selection are removed before the new ones are added.
        this.values.setRowCount(0);
        fill(this.values, selectedNotation());
    }

    private void openInTab() {
        final String notation = selectedNotation();
        if (notation == null || notation.isEmpty()) {
            return;
        }
        // A model of its own keeps the tab's rows fixed when the tree selection changes later; the
        // tab is titled with the notation.
        final DefaultTableModel table = new DefaultTableModel(new Object[] {"Notation", "Value"}, 0);
        fill(table, notation);
        this.source.addTab(notation, new JScrollPane(new JTable(table)), true);
    }
}
