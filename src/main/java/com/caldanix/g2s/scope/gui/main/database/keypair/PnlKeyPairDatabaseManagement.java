/*
 * Shows every key pair record from the platform's KeyPairServiceApi in a table, with buttons to
 * edit one record, delete all records, delete only expired ones, and open an options dialog. The
 * constructor obtains the service API through waitForServiceApi, loads the table and registers as
 * a listener, so notifyChange reloads the table when the service reports a change. Each action
 * that can alter records reloads the table through toList afterwards. toList copies getAllRecords
 * into a new list, or returns an empty one while no service API is held. main runs the panel
 * standalone in a harness.
 */
package com.caldanix.g2s.scope.gui.main.database.keypair;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairDatabase;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

public final class PnlKeyPairDatabaseManagement extends PnlFrameHarness implements ActionListener,
        PlatformServiceListener, MouseListener {
    /**
     * Harness size used only by main.
     */
    private static final int WIDTH2 = 800;
    private static final int HEIGHT2 = 400;

    /**
     * Size of the options dialog.
     */
    private static final int WIDTH3 = 500;
    private static final int HEIGHT3 = 450;

    private static final long serialVersionUID = 1L;

    /**
     * Stock button id for Options, matched in actionPerformed.
     */
    private static final int BUTTON_OPTIONS = 141;

    private PnlBasicTable table;

    /**
     * Null means no service is available; every use is guarded by a null check.
     */
    private volatile KeyPairServiceApi keyPairServiceApi;

    public static void main(final String[] args) {
        new PnlKeyPairDatabaseManagement().executeHarness("", WIDTH2, HEIGHT2);
    }

    public PnlKeyPairDatabaseManagement() {
        this.initComponents();
        if (this.keyPairServiceApi == null) {
            // The table is filled right after this call, and toList yields an empty list if the
            // API came back null.
            this.keyPairServiceApi = PlatformServicesManagerFactoryImpl
                    .newInstance().getInstance()
                    .waitForServiceApi(KeyPairServiceApi.class).get();
            this.table.setList(this.toList());
            if (this.keyPairServiceApi != null) {
                // Registration makes notifyChange reload the table whenever the service reports a
                // change.
                this.keyPairServiceApi.addListener(this);
            }
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (ButtonFacade.isMatch(e.getSource(), PnlKeyPairDatabaseManagement.BUTTON_OPTIONS)) {
            final DlgGenericDialog dlg = new DlgGenericDialog(new PnlKeyPairDatabaseOptions(), WIDTH3, HEIGHT3);
            dlg.loadAndGo(this);
        } else if (CaldaNixButtonFactory.EDIT.isMatched(e)) {
            this.editKeyPair();
        } else if (CaldaNixButtonFactory.DELETE.isMatched(e)) {
            // Deletes every record regardless of the table selection, and only after confirmation.
            if (DialogFacade.askQuestion(this, "Are you sure you want to delete all Key Pairs from the database?", "Delete All")) {
                if (this.keyPairServiceApi != null) {
                    this.keyPairServiceApi.deleteAll();
                    this.table.setList(this.toList());
                }
            }
        } else if (CaldaNixButtonFactory.REFRESH.isMatched(e)) { // delete all
                                                                // expired key
                                                                // pairs
            if (DialogFacade.askQuestion(this, "Are you sure you want to delete only expired Key Pairs from the database?",
                    "Delete All")) {
                if (this.keyPairServiceApi != null) {
                    // The reload removes the deleted expired entries from the table.
                    this.keyPairServiceApi.deleteExpiredKeyPairs();
                    this.table.setList(this.toList());
                }
            }
        }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Only a double click opens the editor; single clicks do nothing.
        if (e.getClickCount() == 2) {
            this.editKeyPair();
        }
    }

    /**
     * The empty mouse handlers exist only to satisfy MouseListener.
     */
    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void notifyChange() {
        // Reloads the whole list from the service rather than applying the individual change.
        if (this.keyPairServiceApi != null) {
            this.table.setList(this.toList());
        }
    }

    /**
     * The editor writes into kpDef itself, and the table is reloaded afterwards whether or not the
     * dialog ended with Save.
     */
    private void editKeyPair() {
        if (this.table.isSomethingSelected()) {
            final KeyPairDatabase.KeyPairDefinition kpDef = (KeyPairDatabase.KeyPairDefinition) this.table.getTable().getSelectedObject();
            final DlgGenericDialog dlg = new DlgGenericDialog(new PnlKeyPairDatabaseEditor(kpDef));
            dlg.loadAndGo(this);
            this.table.setList(this.toList());
        }
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());
        // Starts with no list; the constructor fills it once the service API is known.
        this.table = new PnlBasicTable(KeyPairDatabase.KeyPairDefinition.class, null);
        // Several rows may be selected, but editKeyPair uses only getSelectedObject.
        this.table.getTable().allowMultiRowSelection();
        this.table.getTable().setMouseListener(this);

        this.add(LayoutHelper.pinToCenterAndEast(LayoutHelper.makeButtonPanel(
                CaldaNixButtonFactory.EDIT.getInstance("Edit Key Pair", this),
                CaldaNixButtonFactory.DELETE.getInstance("Delete All Key Pairs", this),
                CaldaNixButtonFactory.REFRESH.getInstance("Delete Only Expired Key Pairs", this)),
                ButtonFacade.getStockJideButtonById(PnlKeyPairDatabaseManagement.BUTTON_OPTIONS, this, "Options")), BorderLayout.NORTH);
        this.add(this.table, BorderLayout.CENTER);
    }

    private List<KeyPairDatabase.KeyPairDefinition> toList() {
        if (this.keyPairServiceApi == null) {
            return new ArrayList<>();
        }
        // Copies the records into a new list, so the table does not hold the service's own
        // collection.
        return new ArrayList<>(this.keyPairServiceApi.getAllRecords());
    }
}
