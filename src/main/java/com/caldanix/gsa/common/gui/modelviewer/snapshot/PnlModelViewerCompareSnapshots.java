package com.caldanix.gsa.common.gui.modelviewer.snapshot;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.common.gui.modelviewer.common.TabbedPaneSource;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.dmv.DmvServiceApi;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.DMVSnapshotSummary;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;

/**
 * The data model snapshots kept by the DMV service, of all EGMs or of one: two selected ones are
 * compared in a new tab; selected ones can be deleted.
 */
public class PnlModelViewerCompareSnapshots extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The EGM filter that lists the snapshots of all EGMs. */
    public static final String ALL = "All";

    private final transient TabbedPaneSource source;

    /**
     * Entry i is the snapshot shown in model row i. Both are filled together in
     * loadEgmSnapshotData, so a view row must go through convertRowIndexToModel before it indexes
     * this list.
     */
    private final List<DMVSnapshotSummary> snapshots = new ArrayList<>();

    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Id", "Name", "EGM", "Taken On"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(final int row, final int column) {
            return false;
        }
    };

    private final JTable table = new JTable(this.model);

    /**
     * This is the last filter asked for, used again by Refresh and after a delete.
     */
    private String egmFilter = ALL;

    /**
     * Builds the panel.
     *
     * @param source the tabbed pane the comparisons open in
     */
    public PnlModelViewerCompareSnapshots(final TabbedPaneSource source) {
        super(new BorderLayout());
        this.source = source;
        final JButton compare = new JButton("Compare");
        compare.addActionListener(e -> compareSelected());
        final JButton delete = new JButton("Delete");
        delete.addActionListener(e -> deleteSelected());
        final JButton refresh = new JButton("Refresh");
        refresh.addActionListener(e -> loadEgmSnapshotData(this.egmFilter));
        add(LayoutHelper.makeToolBar(compare, delete, refresh), BorderLayout.NORTH);
        add(new JScrollPane(this.table), BorderLayout.CENTER);
    }

    private static UberOptional<DmvServiceApi> api() {
        return PlatformServicesManagerFactoryImpl.getServiceApi(DmvServiceApi.class, true);
    }

    /**
     * Lists the snapshots of an EGM, or of all ({@link #ALL}).
     *
     * @param egm the EGM id, or All
     */
    public void loadEgmSnapshotData(final String egm) {
        // A null EGM lists all snapshots.
        this.egmFilter = (egm == null) ? ALL : egm;
        // The list and the rows are cleared before the service is looked up, so a missing service
        // leaves an empty table rather than old rows.
        this.snapshots.clear();
        this.model.setRowCount(0);
        final UberOptional<DmvServiceApi> api = api();
        if (api.isMissing()) {
            return;
        }
        for (final DMVSnapshotSummary snapshot : api.get().getSnapshotList()) {
            // The EGM id is compared in its String.valueOf form, so the filter must be written
            // exactly that way.
            if (ALL.equals(this.egmFilter) || String.valueOf(snapshot.getEgmId()).equals(this.egmFilter)) {
                this.snapshots.add(snapshot);
                this.model.addRow(new Object[] {snapshot.getSnapshotId(), snapshot.getSnapshotName(), snapshot.getEgmId(),
                    DateUtil.format(snapshot.getTakenOn(), "yyyy-MM-dd HH:mm:ss")});
            }
        }
    }

    private void compareSelected() {
        final int[] rows = this.table.getSelectedRows();
        final UberOptional<DmvServiceApi> api = api();
        // Exactly two rows are needed; a missing service gives the same hint rather than an error.
        if (rows.length != 2 || api.isMissing()) {
            DialogFacade.showInformational(this, "Select the two snapshots to compare.", "Compare Snapshots");
            return;
        }
        // The snapshots are compared by name, not id. The selected rows come in ascending view
        // order, so the upper row is the first snapshot.
        final DMVCompareSnapshotsResult result = api.get().compareSnapshots(
                this.snapshots.get(this.table.convertRowIndexToModel(rows[0])).getSnapshotName(),
                this.snapshots.get(this.table.convertRowIndexToModel(rows[1])).getSnapshotName());
        this.source.addTab("Compare Snapshot Deltas", new PnlModelViewerCompareSnapshotDeltas(result), true);
    }

    private void deleteSelected() {
        final int[] rows = this.table.getSelectedRows();
        final UberOptional<DmvServiceApi> api = api();
        // The question is asked last, only when there is something to delete and the service is
        // there.
        if (rows.length == 0 || api.isMissing() || !DialogFacade.askDeleteQuestion(this, rows.length)) {
            return;
        }
        // The ids are taken before the reload below, because the reload clears the list they come
        // from.
        final int[] ids = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            ids[i] = this.snapshots.get(this.table.convertRowIndexToModel(rows[i])).getSnapshotId();
        }
        api.get().deleteSnapshots(ids);
        // The list is read again with the same filter, so the deleted rows go away.
        loadEgmSnapshotData(this.egmFilter);
    }
}
