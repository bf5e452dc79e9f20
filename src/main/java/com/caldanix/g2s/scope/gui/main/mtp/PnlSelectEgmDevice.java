/*
 * Dialog panel that offers the current EGMs in one combo box and, for the selected EGM, its
 * devices of the given device class in a second combo box. Choosing an EGM fires a listener that
 * clears and refills the device combo box. The owning dialog reads the choices through
 * getSelectedEgm and getSelectedDevice, and validation always passes.
 */
package com.caldanix.g2s.scope.gui.main.mtp;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Dialog panel for choosing an EGM and one of its devices of a given device class.
 */
public final class PnlSelectEgmDevice extends JPanel implements InterfaceDialogable
{

	private static final long serialVersionUID = 1L;

	private final DeviceClass deviceClass;

	private JComboBox<AbstractDevice> deviceId;
	private JComboBox<CoreSmartHostEgm> egms;

	/**
	 * @param deviceClass the class of devices offered for selection
	 */
	public PnlSelectEgmDevice(DeviceClass deviceClass)
	{
		// Assigned before initComponent, which reads it for the label and for the device lookup.
		this.deviceClass = deviceClass;
		initComponent();
	}

	@Override
	public JComponent getMainControl()
	{
		return this;
	}

	@Override
	public String getPositiveButtonText()
	{
		return "Apply";
	}

	public AbstractDevice getSelectedDevice()
	{
		return (AbstractDevice)deviceId.getSelectedItem();
	}

	public CoreSmartHostEgm getSelectedEgm()
	{
		return (CoreSmartHostEgm) egms.getSelectedItem();
	}

	@Override
	public String getTitle()
	{
		return "Select EGM & Device";
	}

	@Override
	public boolean validateControl()
	{
		// Accepts even when nothing is selected, so either getter can return null, for example
		// when there are no EGMs.
		return true;
	}

	DeviceClass getDeviceClass()
	{
		return deviceClass;
	}

	JComboBox<AbstractDevice> getDeviceId()
	{
		return deviceId;
	}

	private void initComponent()
	{
		this.setLayout(new BorderLayout());

		JLabel deviceC = new JLabel(deviceClass.toDisplayable());
		deviceC.setName("Device Class : ");

		deviceId = new JComboBox<AbstractDevice>();
		deviceId.setName("Device Id :");
		deviceId.setRenderer(new MyListCellRenderer());

		// A snapshot of the EGMs at construction; the list is not refreshed later.
		egms = new JComboBox<CoreSmartHostEgm>(GuiDataModelFacade.getCurrentEgms().toArray(new CoreSmartHostEgm[0]));
		egms.setName("Egm : ");
		egms.setRenderer(new MyListCellRenderer());
		// The listener is added before setSelectedIndex(0) because JComboBox fires an action event
		// on every setSelectedItem call, even when the item is already selected, and that event
		// fills the device list for the first EGM.
		egms.addActionListener(new ActionListenerImpl());

		// With no EGMs the device combo box stays empty.
		if (egms.getItemCount() > 0)
		{
			egms.setSelectedIndex(0);
		}

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { deviceC, egms, deviceId });
		this.add(lcp, BorderLayout.CENTER);
	}

	public class MyListCellRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public MyListCellRenderer()
		{
			super();
		}

		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus)
		{
			final JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Null values (an empty combo box) and types other than these two keep the default
			// rendering.
			if (value != null)
			{
				if (value instanceof CoreSmartHostEgm)
				{
					label.setText(((CoreSmartHostEgm)value).toDisplayable());
				} // if
				else
				if (value instanceof AbstractDevice)
				{
					label.setText(((AbstractDevice)value).toDisplayable());
				} // else
			} // if

			return label;
		} // getListCellRendererComponent(...)
	}

	private class ActionListenerImpl implements ActionListener
	{

		ActionListenerImpl()
		{

		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			CoreSmartHostEgm egm = (CoreSmartHostEgm) ((JComboBox<?>)e.getSource()).getSelectedItem();

			// Cleared first so that devices of the EGM chosen before do not stay in the list.
			getDeviceId().removeAllItems();
			for (AbstractDevice d : egm.getAllDevices(getDeviceClass()))
			{
				getDeviceId().addItem(d);
			}
		}
	}
}
