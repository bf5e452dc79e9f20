package com.caldanix.gsa.common.gui.voucher;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The voucher database tile: lists the vouchers, allocates, edits, unassigns and deletes them, and
 * edits the settings of the voucher service.
 */
public class PnlVoucherDatabaseManagement extends JPanel implements VoucherDatabaseModelChanged {

    private static final long serialVersionUID = 1L;

    private final G2SSchemaVersion schemaVersion;

    private final transient VoucherDatabaseManagement management;

    private final List<VoucherDatabaseManagement.VoucherDbEntry> vouchers = new ArrayList<>();

    private final GenericFilterEntryTable<VoucherDatabaseManagement.VoucherDbEntry> table;

    private final JTextField pattern = new JTextField(20);

    private final JCheckBox deleteCurrent = new JCheckBox("Delete current vouchers");

    private final JCheckBox redemptionPersistent = new JCheckBox("Redemption persistent");

    /**
     * Builds the tile.
     *
     * @param schemaVersion the schema version of the host
     * @param management the database
     */
    public PnlVoucherDatabaseManagement(final G2SSchemaVersion schemaVersion, final VoucherDatabaseManagement management) {
        super(new BorderLayout());
        this.schemaVersion = schemaVersion;
        this.management = management;
        // The table is given the vouchers list itself; reload refills that same list in place, so
        // the field must never be replaced by another list.
        this.table = new GenericFilterEntryTable<>(VoucherDatabaseManagement.VoucherDbEntry.class, this.vouchers,
                new int[] {0, 4, 6}, "*", true);
        this.table.setFilterHintText("Type here to filter vouchers");
        final JButton allocate = new JButton("Allocate");
        allocate.addActionListener(e -> run(this.management::allocateVouchers));
        final JButton edit = new JButton("Edit...");
        edit.addActionListener(e -> editSelected());
        final JButton unassign = new JButton("Unassign");
        unassign.addActionListener(e -> run(() -> {
            for (final VoucherDatabaseManagement.VoucherDbEntry v : this.table.getSelectedObjects()) {
                this.management.unassignVoucher(v.getValidationId());
            }
        }));
        final JButton delete = new JButton("Delete");
        delete.addActionListener(e -> {
            // The selection is taken before the question, so the vouchers counted in the question
            // are the ones deleted.
            final VoucherDatabaseManagement.VoucherDbEntry[] selected = this.table.getSelectedObjects();
            // With nothing selected no question is asked and nothing is deleted.
            if (selected.length > 0 && DialogFacade.askDeleteQuestion(this, selected.length)) {
                run(() -> {
                    for (final VoucherDatabaseManagement.VoucherDbEntry v : selected) {
                        this.management.delete(v.getValidationId());
                    }
                });
            }
        });
        final JButton deleteAll = new JButton("Delete All");
        deleteAll.addActionListener(e -> {
            if (DialogFacade.askQuestion(this, "Delete all vouchers?", "Voucher Database")) {
                run(this.management::deleteAllVouchers);
            }
        });
        final JButton apply = new JButton("Apply Settings");
        apply.addActionListener(e -> applySettings());
        add(LayoutHelper.makeToolBar(allocate, edit, unassign, delete, deleteAll), BorderLayout.NORTH);
        add(this.table, BorderLayout.CENTER);
        add(LayoutHelper.placeInHorizontalGrid(LayoutHelper.labelComponent("Validation Id Pattern:", this.pattern),
                this.deleteCurrent, this.redemptionPersistent, apply), BorderLayout.SOUTH);
        // notifyChange posts reload to the event thread, so the database may report changes from
        // any thread.
        this.management.addListener(this);
        // Settings are loaded before the first listing.
        loadSettings();
        reload();
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /** Unassigns every assigned voucher (as after a master reset). */
    public void unassignTheVouchers() {
        // Each assigned voucher is unassigned in turn, then run saves once and reloads.
        run(() -> {
            for (final VoucherDatabaseManagement.VoucherDbEntry v : this.management.getAllVouchers()) {
                if (v.isAssigned()) {
                    this.management.unassignVoucher(v.getValidationId());
                }
            }
        });
    }

    /** The database changed: the list is read again. */
    @Override
    public void notifyChange() {
        SwingUtilities.invokeLater(this::reload);
    }

    /** Reads the vouchers again; call on the event thread. */
    public void reload() {
        // Cleared and refilled in place because the table holds this list.
        this.vouchers.clear();
        this.vouchers.addAll(this.management.getAllVouchers());
        this.table.fireUpdate();
    }

    /** The vouchers listed. */
    public List<VoucherDatabaseManagement.VoucherDbEntry> getVouchers() {
        // A copy, so callers cannot change the list the table shows.
        return new ArrayList<>(this.vouchers);
    }

    private void loadSettings() {
        this.pattern.setText(this.management.getVoucherValidationIdPattern());
        this.deleteCurrent.setSelected(this.management.isVoucherDeleteCurrent());
        this.redemptionPersistent.setSelected(this.management.isVoucherRedemptionPersistent());
    }

    private void applySettings() {
        // Settings go straight to the database rather than through run; the service is told once,
        // after all three are set.
        this.management.setVoucherValidationIdPattern(this.pattern.getText().trim());
        this.management.setVoucherDeleteCurrent(this.deleteCurrent.isSelected());
        this.management.setVoucherRedemptionPersistent(this.redemptionPersistent.isSelected());
        this.management.notifyVoucherService();
    }

    /** Runs a change, saves the database and lists the vouchers again; a failure is shown. */
    private void run(final Runnable change) {
        // If the change throws, flush is skipped and the message is shown; changes made before the
        // throw in a loop over several vouchers stay in place.
        try {
            change.run();
            this.management.flush();
        } catch (final RuntimeException e) {
            DialogFacade.alertError(this, "The voucher database could not be changed: " + e.getMessage(), "Voucher Database");
        }
        // Reloads on success and failure alike, so the table shows the database as it now is.
        reload();
    }

    private void editSelected() {
        // Editing needs exactly one selected voucher.
        if (this.table.getSelectionCount() != 1) {
            DialogFacade.showInformational(this, "Select one voucher to edit.", "Voucher Database");
            return;
        }
        final VoucherDatabaseManagement.VoucherDbEntry voucher = this.table.getSelectedObject();
        final VoucherEditor editor = new VoucherEditor(voucher);
        final DlgGenericDialog dlg = new DlgGenericDialog(editor);
        dlg.loadAndGo(this);
        // Only a positive result applies the edit, inside run so it is saved; cancelling leaves
        // the voucher untouched.
        if (dlg.isResultPositive()) {
            run(() -> editor.apply(voucher));
        }
    }

    /** The editor of one voucher's amount, types and expiry. */
    private final class VoucherEditor extends JPanel implements InterfaceDialogable {

        private static final long serialVersionUID = 1L;

        private final JTextField amount = new JTextField(12);

        /**
         * Non-editable combos keep their first entry selected when setSelectedItem gets a value
         * not in the list, and apply then writes that entry.
         */
        private final JComboBox<String> creditType = new JComboBox<>(PnlVoucherDatabaseManagement.this.management.getCreditTypes());

        private final JComboBox<String> hostAction = new JComboBox<>(PnlVoucherDatabaseManagement.this.management.getHostActions());

        private final JComboBox<String> source = new JComboBox<>(PnlVoucherDatabaseManagement.this.management.getVoucherSources());

        private final JSpinner expireDays;

        private final JCheckBox largeWin = new JCheckBox("Large win");

        private final JCheckBox expireCredits = new JCheckBox("Expire credits");

        VoucherEditor(final VoucherDatabaseManagement.VoucherDbEntry voucher) {
            super(new BorderLayout());
            // The meter value holds the amount with five implied decimals: 2500000 shows as
            // "25.00000".
            this.amount.setText(new BigDecimal(voucher.getVoucherAmount().getValue()).movePointLeft(5).toPlainString());
            this.creditType.setSelectedItem(voucher.getCreditTypeFacet());
            this.hostAction.setSelectedItem(voucher.getHostActionFacet());
            this.source.setSelectedItem(voucher.getVoucherSourceFacet());
            // SpinnerNumberModel throws IllegalArgumentException when the stored expire days lie
            // outside 0 to 9999.
            this.expireDays = new JSpinner(new SpinnerNumberModel(voucher.getExpireDays(), 0, 9999, 1));
            this.largeWin.setSelected(voucher.isLargeWin());
            this.expireCredits.setSelected(voucher.isExpireCredits());
            add(LayoutHelper.placeInVerticalGrid(LayoutHelper.labelComponent("Amount ($):", this.amount),
                    LayoutHelper.labelComponent("Credit Type:", this.creditType),
                    LayoutHelper.labelComponent("Host Action:", this.hostAction),
                    LayoutHelper.labelComponent("Voucher Source:", this.source),
                    LayoutHelper.labelComponent("Expire Days:", this.expireDays), this.largeWin, this.expireCredits),
                    BorderLayout.NORTH);
        }

        void apply(final VoucherDatabaseManagement.VoucherDbEntry voucher) {
            // The inverse of the constructor: "12.5" becomes 1250000; validateControl has already
            // parsed the text.
            voucher.setVoucherAmount(G2sMeterValue.getInstance(new BigDecimal(this.amount.getText().trim()).movePointRight(5)));
            voucher.setCreditType((String) this.creditType.getSelectedItem());
            voucher.setHostAction((String) this.hostAction.getSelectedItem());
            voucher.setVoucherSource((String) this.source.getSelectedItem());
            // The model was built from ints, so the value is an Integer in 0 to 9999.
            voucher.setExpireDays((Integer) this.expireDays.getValue());
            voucher.setLargeWin(this.largeWin.isSelected());
            voucher.setExpireCredits(this.expireCredits.isSelected());
        }

        @Override
        public JComponent getMainControl() {
            return this;
        }

        @Override
        public String getTitle() {
            return "Edit Voucher";
        }

        @Override
        public boolean validateControl() {
            try {
                // A negative amount joins the parse failure in the catch; zero passes.
                if (new BigDecimal(this.amount.getText().trim()).signum() < 0) {
                    throw new NumberFormatException();
                }
                return true;
            } catch (final NumberFormatException e) {
                DialogFacade.alertError(this, "The amount must be a positive number of dollars.", "Edit Voucher");
                return false;
            }
        }

        @Override
        public String getPositiveButtonText() {
            return "Save";
        }
    }
}
