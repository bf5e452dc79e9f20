/*
 * A configuration dialog that tracks edits per option page. Each action, item-change, state-change
 * or typed-key event enables Apply and marks the currently selected page dirty. Apply checks the
 * dirty pages first and saves pages only if none of those checks fails. Cancel notifies every page
 * in turn, and the pages come from the inherited model, since loadPages adds none here.
 */
package com.caldanix.rge.gui.configure;

import com.caldanix.common.gui.configsupport.AbstractDlgConfiguration;
import com.caldanix.common.gui.configsupport.InterfaceFirebirdOptionPage;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;

public class RgrDlgConfigure extends AbstractDlgConfiguration
{
	private static final long serialVersionUID = 1L;

	public RgrDlgConfigure(final JFrame parent, final String title)
	{
		super(parent, title, 700, 560);
	}

	@Override
	public void actionPerformed(final ActionEvent evt)
	{
		enableApplyButton();
		// The selected page is marked dirty after the inherited handler has run, so it is
		// whichever page is selected when that handler returns.
		super.actionPerformed(evt);
		((InterfaceFirebirdOptionPage) getModel().getSelectedItem()).setDirty(
				true);
	}

	@Override
	public boolean applyButtonHit()
	{
		// Every dirty page is verified before any page saves, so one failure returns false with
		// nothing saved. Clean pages are not verified, but the second loop still asks them to
		// save.
		for (int ii = 0; ii < getModel().getSize(); ii++)
		{
			final InterfaceFirebirdOptionPage page = (InterfaceFirebirdOptionPage) (getModel().getPage(
					ii));
			if (page.isDirty())
			{
				if (!page.verifyData())
				{
					return false;
				}
			}
		}
		for (int ii = 0; ii < getModel().getSize(); ii++)
		{
			final InterfaceFirebirdOptionPage page = (InterfaceFirebirdOptionPage) (getModel().getPage(
					ii));
			page.saveChanges();
		}
		return true;
	}

	@Override
	public void cancelButtonHit()
	{
		for (int ii = 0; ii < getModel().getSize(); ii++)
		{
			((InterfaceFirebirdOptionPage) (getModel().getPage(ii))).
					operationCancelled();
		}

	}

	@Override
	public void enableApplyButton()
	{
		setApplyState(true);
	}

	@Override
	public void itemStateChanged(final ItemEvent e)
	{
		enableApplyButton();
		((InterfaceFirebirdOptionPage) getModel().getSelectedItem()).setDirty(
				true);
	}

	/**
	 * Only keyTyped counts as an edit; the press and release events do nothing.
	 */
	@Override
	public void keyPressed(final KeyEvent keyevent)
	{

	}

	@Override
	public void keyReleased(final KeyEvent keyevent)
	{

	}

	@Override
	public void keyTyped(final KeyEvent keyevent)
	{
		enableApplyButton();
		((InterfaceFirebirdOptionPage) getModel().getSelectedItem()).setDirty(
				true);
	}

	@Override
	public void loadPages()
	{
	}

	@Override
	public void stateChanged(final ChangeEvent event)
	{
		enableApplyButton();
		((InterfaceFirebirdOptionPage) getModel().getSelectedItem()).setDirty(
				true);
	}

	@Override
	public boolean takeOverOkButton()
	{
		return true;
	}

}
