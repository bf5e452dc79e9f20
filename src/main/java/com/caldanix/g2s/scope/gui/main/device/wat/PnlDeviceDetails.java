/*
 * Shows a device's detail rows in a table inside a dialog panel that offers no positive button and
 * always validates. The title names the device through toDisplayable. The table is built once in
 * the constructor from a new ArrayList copied from details.getDeviceDetails(). Rows added to that
 * collection later do not appear until a new panel is built.
 */
package com.caldanix.g2s.scope.gui.main.device.wat;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.device.DeviceDetails;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

//-----------------------------------------------------------------------------

public class PnlDeviceDetails
		extends JPanel
		implements InterfaceDialogable
{
		//-------------------------------------------------------------------------
		//
		// Private Static CLASS Variables
		//
		//-------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

		//-------------------------------------------------------------------------
		//
		// Private Instance INSTANCE Variables
		//
		//-------------------------------------------------------------------------

	private final DeviceDetails details;

		//-------------------------------------------------------------------------
		//
		// Public Constructor
		//
		//-------------------------------------------------------------------------
	public PnlDeviceDetails(DeviceDetails details)
		{
		// Must be assigned before initComponents, which reads it to fill the table.
		this.details = details;
		initComponents();
		}

		//-------------------------------------------------------------------------
		//
		// Public Instance INSTANCE methods
		//
		//-------------------------------------------------------------------------

		//-------------------------------------------------------------------------

	public JComponent getMainControl()
		{
		// The panel itself is the dialog's content.
		return this;
		}

		//-------------------------------------------------------------------------

	@Override
	public String getPositiveButtonText()
		{
		// No positive button text is supplied for this read-only view.
		return null;
		}

		//-------------------------------------------------------------------------

	public String getTitle()
		{
		// Resolved on each call, so it reflects the device's current displayable form.
		return "Details For Device " + details.getDevice().toDisplayable();
		}

		//-------------------------------------------------------------------------

	public boolean validateControl()
		{
		return true;
		}

		//-------------------------------------------------------------------------
		//
		// Private Instance Methods
		//
		//-------------------------------------------------------------------------
	private void initComponents()
		{
		this.setLayout(new BorderLayout());
		// The ArrayList constructor copies the detail rows, so the table holds its own list.
		final PnlBasicTable table = new PnlBasicTable(AbstractDevice.DeviceDetail.class, new ArrayList<AbstractDevice.DeviceDetail>(details.getDeviceDetails()));
		this.add(table, BorderLayout.CENTER);
		}
} // end class PnlDeviceDetails
//-----------------------------------------------------------------------------
