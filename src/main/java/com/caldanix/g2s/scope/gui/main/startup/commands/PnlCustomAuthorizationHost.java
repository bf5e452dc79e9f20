/*
 * Swing panel that keeps an editable list of AuthStatus entries and shows them in a table under an
 * Add/Edit/Delete toolbar. All three toolbar buttons send their clicks to actionPerformed. It
 * opens a PnlCustomAuthItemEditor inside a DlgGenericDialog, changes the list on a positive result
 * and calls fireUpdate so the table shows the change. A double click on a row clicks the Edit
 * button, so it follows the same edit path. Other code reads the entries through getList or adds
 * one with addAuthItem.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.jidesoft.swing.JideButton;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdDownloadSetScript.AuthStatus;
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

public final class PnlCustomAuthorizationHost extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	private PnlBasicTable authItemTable;
	
	/**
	 * Backing list for the table; the selected row index from the table is used directly as an
	 * index into it, so rows and list order must match.
	 */
	private final List<AuthStatus> list = new ArrayList<AuthStatus>();	
	
	private JideButton jbutEdit;
	
	public PnlCustomAuthorizationHost()
	{
		initComponent();
	}

	
	/**
	 * 
	 * @param event The event triggered after the an event occurs.
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
    {
        if (CaldaNixButtonFactory.ADD.isMatched(event))
        {
            // New entries start from fixed defaults; the item joins the list only if the dialog
            // ends positively, so a cancel simply drops it.
            final AuthStatus item = new AuthStatus(HostId.ONE, TimeoutAction.ABORT, "+5 min");
            final PnlCustomAuthItemEditor editor = new PnlCustomAuthItemEditor(item);
            final DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);
            if (dlg.isResultPositive())
            {
               // populate() runs only on a positive result, and before the item is added, so the
               // list never holds an item whose dialog was cancelled.
               editor.populate();
               this.list.add(item);
               this.authItemTable.getTable().fireUpdate();
            }
        }
        else if (CaldaNixButtonFactory.EDIT.isMatched(event))
        {
            if (this.authItemTable.getTable().isSomethingSelected())
            {
                // The existing item is edited in place, so nothing is added or replaced; a table
                // refresh is all that follows.
                final AuthStatus item = this.list.get(this.authItemTable.getTable().getActualRowSelected());
                final PnlCustomAuthItemEditor editor = new PnlCustomAuthItemEditor(item);
                final DlgGenericDialog dlg = new DlgGenericDialog(editor);
                dlg.loadAndGo(this);
                if (dlg.isResultPositive())
                {
                    editor.populate();
                    this.authItemTable.getTable().fireUpdate();                    
                }
            }
        }
        else if (CaldaNixButtonFactory.DELETE.isMatched(event))
        {
        	 if (this.authItemTable.getTable().isSomethingSelected())
             {
                 // Deletion needs both a selection and a confirmed question; cancelling the
                 // question leaves the list untouched.
                 if (DialogFacade.askQuestion(this, "Confirm Delete?", "Confirm"))
                 {
                     this.list.remove(this.authItemTable.getTable().getActualRowSelected());
                     this.authItemTable.getTable().fireUpdate();
                 }
             }
        }
    }
	
	/**
	 * 
	 * @param authItem The authentication item to add.
	 */
	public void addAuthItem(final AuthStatus authItem)
	{
		list.add(authItem);
		// Every change to the list is followed by fireUpdate so the table repaints with the new
		// contents.
		authItemTable.getTable().fireUpdate();
	}
	
	/**
	 * 
	 * @return list A list of authentication values.
	 */
	public List<AuthStatus> getList()
	{
		// Returns the list field itself, not a copy; changes made through it show in the table
		// only after the next fireUpdate.
		return list;
	}
	
	/**
	 * 
	 * @return The jide button.
	 */
	JideButton getJbutEdit()
	{
		return this.jbutEdit;
	}
	
	private void initComponent()
	{
		this.setLayout(new BorderLayout());
		this.authItemTable = new PnlBasicTable(AuthStatus.class, this.list);
		this.authItemTable.getTable().setMouseListener(new MouseAdapter()
        {
            /**
             * 
             * @param event The event triggere after the mouse is clicked.
             */
            @Override
            public void mouseClicked(final MouseEvent event)
            {
                if (event.getClickCount() == 2)
                {
                    // Reuses the Edit button's handler through doClick; jbutEdit is assigned later
                    // in initComponent, but this runs only on a click after construction.
                    getJbutEdit().doClick();
                }
            }
        });

        this.jbutEdit = CaldaNixButtonFactory.EDIT.getInstance("Edit", this);
        // All three buttons use this panel as their listener, and actionPerformed tells them apart
        // with the CaldaNixButtonFactory matchers.
        final JToolBar bar = LayoutHelper.makeToolBar(new JButton[] { CaldaNixButtonFactory.ADD.getInstance("Add", this), this.jbutEdit, CaldaNixButtonFactory.DELETE.getInstance("Delete", this), });

        this.add(bar, BorderLayout.NORTH);
        this.add(this.authItemTable, BorderLayout.CENTER);
	}
}
