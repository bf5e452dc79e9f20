/*
 * Shows authorize items in a reflection-driven table with Add, Edit and Delete toolbar buttons,
 * all routed to actionPerformed. The table is built over the same list object this panel keeps,
 * and each action changes that list and then hands it back to the table. Add and Edit open
 * PnlAuthItemEditor in a generic dialog and apply changes only when Save is chosen; getList hands
 * callers the live list.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import uber.prime.utils.DateUtil;

public class PnlAuthItemTable extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;
    private PnlBasicTable authItemTable;
    private final List<G2sAuthorizeItemImpl> list = new ArrayList<G2sAuthorizeItemImpl>();
    /**
     * Minutes added to the current time for a new item's default timeout.
     */
    private static final int TEN_MINUTES = 10;

    public PnlAuthItemTable()
    {
        initComponent();
    }

    public PnlAuthItemTable(final Dimension dimentions)
    {
        this();
        setPreferredSize(dimentions);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        if (CaldaNixButtonFactory.ADD.isMatched(e))
        {

            // New items default to host one, abort on timeout, and a timeout ten minutes from now,
            // e.g. an item created at 12:00 shows 12:10.
            Calendar timeoutDate = DateUtil.newInstance();
            timeoutDate.add(Calendar.MINUTE, TEN_MINUTES);


            G2sAuthorizeItemImpl item = new G2sAuthorizeItemImpl(HostId.ONE, TimeoutAction.ABORT, timeoutDate);
            PnlAuthItemEditor editor = new PnlAuthItemEditor(item);
            DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);
            // The result is read once loadAndGo returns; on cancel the new item is dropped and the
            // list is unchanged.
            if (dlg.isResultPositive())
            {
                // The Save button was pressed
                editor.populate();
                list.add(item);
                authItemTable.setList(list);
            }
        }
        else if (CaldaNixButtonFactory.EDIT.isMatched(e))
        {
            if (authItemTable.getTable().isSomethingSelected())
            {
                // The model row from getActualRowSelected indexes the list directly, so the list
                // order must match the table rows; populate then edits the chosen item in place.
                G2sAuthorizeItemImpl item = list.get(authItemTable.getTable().getActualRowSelected());
                PnlAuthItemEditor editor = new PnlAuthItemEditor(item);
                DlgGenericDialog dlg = new DlgGenericDialog(editor);
                dlg.loadAndGo(this);
                if (dlg.isResultPositive())
                {
                    editor.populate();
                    authItemTable.setList(list);
                }
            }
        }
        else if (CaldaNixButtonFactory.DELETE.isMatched(e))
        {
            // Deleting needs both a selection and a yes to the confirmation question.
            if (authItemTable.getTable().isSomethingSelected() && DialogFacade.askQuestion(this, "Confirm Delete?", "Confirm"))
            {
                list.remove(authItemTable.getTable().getActualRowSelected());
                authItemTable.setList(list);
            }
        }
    }

    public void addAuthItem(final G2sAuthorizeItemImpl authItem)
    {
        list.add(authItem);
        // Only asks the table to refresh instead of calling setList, which relies on the table
        // already holding this same list.
        authItemTable.getTable().fireUpdate();
    }

    public List<G2sAuthorizeItemImpl> getList()
    {
        return list;
    }

    private void initComponent()
    {
        setLayout(new BorderLayout());

        authItemTable = new PnlBasicTable(G2sAuthorizeItemImpl.class, list);
        JToolBar bar = LayoutHelper.makeToolBar(new JButton[]{CaldaNixButtonFactory.ADD.getInstance("Add", this),
                CaldaNixButtonFactory.EDIT.getInstance("Edit", this), CaldaNixButtonFactory.DELETE.getInstance("Delete", this)});

        this.add(bar, BorderLayout.NORTH);
        this.add(authItemTable, BorderLayout.CENTER);

    }
}
