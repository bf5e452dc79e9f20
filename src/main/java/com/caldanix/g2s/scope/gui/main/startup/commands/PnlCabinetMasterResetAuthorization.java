/*
 * Shows a table of master-reset authorization items and lets the user add, edit or delete them
 * with toolbar buttons. All three buttons send their events to actionPerformed, which tells them
 * apart with the CaldaNixButtonFactory matchers. The table is built over the same list object that
 * getList returns, so every change to that list is followed by fireUpdate to redraw the rows. Add
 * and Edit open a PnlCabinetlMasterResetAuthItemEditor in a DlgGenericDialog. The item is written
 * back only when the dialog ends positively, and a double-click on a row triggers the Edit button.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.jidesoft.swing.JideButton;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetMasterReset.RshdMasterResetAuthorizeItem;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Custom configuration for Authorization item table.
 */
public final class PnlCabinetMasterResetAuthorization extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private PnlBasicTable     authItemTable;
    /**
     * Kept as a field so that the double-click handler can fire this button through doClick.
     */
    private JideButton        jbutEdit;
    // Data core
    private final List<RshdMasterResetAuthorizeItem> list = new ArrayList<>();

    /**
     * Field initializers run before this body, so the list already exists when initComponent binds
     * the table to it.
     */
    public PnlCabinetMasterResetAuthorization() {
        initComponent();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Add works on a new item that is not yet in the list. If the dialog is cancelled, the
        // item is simply dropped and the table is unchanged.
        if (CaldaNixButtonFactory.ADD.isMatched(e)) {
            // Starting values for a new row: host 1, the ABORT action and the timeout text "+5
            // min".
            RshdMasterResetAuthorizeItem item = new RshdMasterResetAuthorizeItem(HostId.ONE, TimeoutAction.ABORT, "+5 min");
            PnlCabinetlMasterResetAuthItemEditor editor = new PnlCabinetlMasterResetAuthItemEditor(item);
            DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);
            if (dlg.isResultPositive()) {
                // The editor's controls exist only after the dialog has built them, so populate
                // must run after loadAndGo and before the item is added.
                editor.populate();
                list.add(item);
                authItemTable.getTable().fireUpdate();
            }
            return;
        }

        if (CaldaNixButtonFactory.EDIT.isMatched(e)) {
            if (authItemTable.getTable().isSomethingSelected()) {
                // The selected row position is used directly as a list index, so the table rows
                // must stay in the same order as the list.
                RshdMasterResetAuthorizeItem item = list.get(authItemTable.getTable().getActualRowSelected());
                PnlCabinetlMasterResetAuthItemEditor editor = new PnlCabinetlMasterResetAuthItemEditor(item);
                DlgGenericDialog dlg = new DlgGenericDialog(editor);
                dlg.loadAndGo(this);
                if (dlg.isResultPositive()) {
                    editor.populate();
                    // The item was changed in place by populate, so the list needs no write here;
                    // only the view is refreshed.
                    authItemTable.getTable().fireUpdate();
                }
            }
            return;
        }

        if (CaldaNixButtonFactory.DELETE.isMatched(e)) {
            if (authItemTable.getTable().isSomethingSelected()) {
                // The delete happens only if the user confirms the question, and then only the
                // entry at the selected row position is removed.
                if (DialogFacade.askQuestion(this, "Confirm Delete?", "Confirm")) {
                    list.remove(authItemTable.getTable().getActualRowSelected());
                    authItemTable.getTable().fireUpdate();
                }
            }
            return;
        }

    }

    /**
     * Appends without opening a dialog. The master-reset editor uses this to preload the items of
     * an existing verb.
     */
    public void addAuthItem(final RshdMasterResetAuthorizeItem authItem) {
        list.add(authItem);
        authItemTable.getTable().fireUpdate();
    }

    /**
     * Returns the backing list itself, not a copy, so a caller's changes show up in the table at
     * its next refresh.
     */
    public List<RshdMasterResetAuthorizeItem> getList() {
        return list;
    }

    JideButton getJbutEdit() {
        return jbutEdit;
    }

    private void initComponent() {
        setLayout(new BorderLayout());

        // The table reads its rows from the same list instance that the button handlers change.
        authItemTable = new PnlBasicTable(RshdMasterResetAuthorizeItem.class, list);
        authItemTable.getTable().setMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // The Edit button is looked up at click time, so it does not matter that it is
                    // created after this listener is registered.
                    getJbutEdit().doClick();
                }
            }
        });

        jbutEdit = CaldaNixButtonFactory.EDIT.getInstance("Edit", this);
        // The Add and Delete buttons are not kept as fields, because actionPerformed tells the
        // buttons apart by matching the event, not by the button object.
        JToolBar bar = LayoutHelper.makeToolBar(new JButton[] { CaldaNixButtonFactory.ADD.getInstance("Add", this), jbutEdit,
                CaldaNixButtonFactory.DELETE.getInstance("Delete", this) });
        add(bar, BorderLayout.NORTH);
        add(authItemTable, BorderLayout.CENTER);
    }
}
