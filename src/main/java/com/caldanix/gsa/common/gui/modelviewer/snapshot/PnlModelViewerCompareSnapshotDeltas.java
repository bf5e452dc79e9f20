package com.caldanix.gsa.common.gui.modelviewer.snapshot;

import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The differences between two data model snapshots: one row per notation added, removed or changed.
 */
public class PnlModelViewerCompareSnapshotDeltas extends JPanel {

    private static final long serialVersionUID = 1L;

    private final transient DMVCompareSnapshotsResult result;

    private final JLabel title = new JLabel();

    private final GenericFilterEntryTable<DMVCompareSnapshotsResult.Delta> table;

    /**
     * Builds the panel.
     *
     * @param result the comparison
     */
    public PnlModelViewerCompareSnapshotDeltas(final DMVCompareSnapshotsResult result) {
        super(new BorderLayout());
        this.result = result;
        // The constructor of the table reads the result's deltas, so the result must not be null.
        this.table = new GenericFilterEntryTable<>(DMVCompareSnapshotsResult.Delta.class, result.getDeltas(),
                new int[] {0, 2, 3}, "*", false);
        this.table.setFilterHintText("Type here to filter the differences");
        // This runs after the result is stored, since the title is built from it; it shows the
        // title with no script name until one is set.
        setScriptName(null);
        add(this.title, BorderLayout.NORTH);
        add(this.table, BorderLayout.CENTER);
    }

    /**
     * Names the script that made the comparison, in the title.
     *
     * @param scriptName the script, or null
     */
    public void setScriptName(final String scriptName) {
        // A null or empty name leaves out the prefix; for example, script "run1" with 3 deltas
        // gives "run1: A compared with B (3 differences)".
        this.title.setText(((scriptName == null || scriptName.isEmpty()) ? "" : scriptName + ": ") + this.result.getFirstName()
                + " compared with " + this.result.getSecondName() + " (" + this.result.getDeltas().size() + " differences)");
    }

    /** The table of differences. */
    public GenericFilterEntryTable<DMVCompareSnapshotsResult.Delta> getTable() {
        return this.table;
    }
}
