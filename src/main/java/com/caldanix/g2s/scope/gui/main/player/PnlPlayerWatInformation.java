/*
 * Shows a player's WAT accounts in a table with buttons to add, edit and remove them, working on a
 * private list until populateFields pushes it back to the player. makeWATList copies the player's
 * accounts into that list during construction. actionPerformed and the double-click listener open
 * PnlPlayerWatEditor dialogs against entries of the list. Adds and removes change only the list,
 * while an edit writes into the selected account object itself, and fireUpdate refreshes the table
 * after each change.
 */
package com.caldanix.g2s.scope.gui.main.player;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer.CaldaNixWatAccount;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public final class PnlPlayerWatInformation extends JPanel
    implements ActionListener
{
    private static final long serialVersionUID = 1L;
    private PnlBasicTable table;
    private final CaldaNixPlayer player;
    /**
     * Created by makeWATList during construction; actionPerformed and populateFields rely on it
     * being non-null.
     */
    private List<CaldaNixWatAccount> list;

    /**
     * .ctor
     *
     * @param player
     */
    public PnlPlayerWatInformation(final CaldaNixPlayer player)
    {
        this.player = player;
        initComponent();
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        if(ButtonFacade.isMatch(e.getSource(), 108))
        {
            // A new account gets the player's IDs and the default account ID "00000001", and joins
            // the list only after the editor validates and the user confirms.
            final CaldaNixWatAccount account = new CaldaNixWatAccount(player.getIdNumber(), player.getPlayerId(), "00000001");
            final PnlPlayerWatEditor editor = new PnlPlayerWatEditor(player, account, true, list);
            final DlgGenericDialog dlg = new DlgGenericDialog(editor);

            dlg.loadAndGo(this);
            if(dlg.isResultPositive())
            {
                editor.populateFields();
                // populateFields fills the account before it is added, so a cancelled dialog
                // leaves the list untouched.
                list.add(account);
                table.getTable().fireUpdate();
            }
        }
        else if(ButtonFacade.isMatch(e.getSource(), 110))
        {
            if(table.isSomethingSelected())
            {
                editCurrentAccount();
            }
        }
        else if(ButtonFacade.isMatch(e.getSource(), 109))
        {
            if(table.isSomethingSelected() && DialogFacade.askDeleteQuestion(this))
            {
                // remove(Object) drops the first entry equal to the selected account.
                list.remove(table.getTable().getSelectedObject());
                table.getTable().fireUpdate();
            }
        }
    }

    /**
     * Replaces the player's WAT accounts with the list contents in list order, so removals made in
     * this panel take effect on the player only once this runs.
     */
    public void populateFields()
    {
        this.player.clearWatAccounts();

        for(final CaldaNixWatAccount w : list)
        {
            this.player.add(w);
        }
    }

    protected void editCurrentAccount()
    {
        final CaldaNixWatAccount account = (CaldaNixWatAccount) table.getTable().getSelectedObject();

        // Null is passed as the account list because the editor reads it only for new accounts.
        final PnlPlayerWatEditor editor = new PnlPlayerWatEditor(player, account, false, null);
        final DlgGenericDialog dlg = new DlgGenericDialog(editor);

        dlg.loadAndGo(this);
        if(dlg.isResultPositive())
        {
            editor.populateFields();
            table.getTable().fireUpdate();
        }
    }

    private void initComponent()
    {
        setLayout(new BorderLayout());
        table = new PnlBasicTable(CaldaNixWatAccount.class, makeWATList());
        table.getTable().setMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                // A double click on a selected row opens the same editor as the edit button.
                if(e.getClickCount() == 2 && table.isSomethingSelected())
                {
                    editCurrentAccount();
                }
            }
        });

        add(LayoutHelper.makeStockButtonPanel(this, "Add Account", "Edit Account", "Remove Account"), BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
    }

    private List<CaldaNixWatAccount> makeWATList()
    {
        list = new ArrayList<>();

        for(final CaldaNixWatAccount a : player.getWatAccounts())
        {
            list.add(a);
        }

        return list;
    }
}
