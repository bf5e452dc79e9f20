/*
 * Supplies the form for a dialog that adds a comm-config device. getMainControl creates combo
 * boxes for device class, owner host, config host and guest hosts, filled from registered hosts,
 * plus a red status label. validateControl rejects a device class and owner pair that already
 * exists in the device list. getCommConfigDevice builds the new device from the current
 * selections. Any control change clears the status message through actionPerformed. The controls
 * exist only after getMainControl has run, so it must come before the getters and validation.
 */
package com.caldanix.g2s.scope.gui.main.device.commconfig;

import com.jidesoft.combobox.CheckBoxListComboBox;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.host.RgsCommHostDataModel.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.devices.host.RgsHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import uber.prime.utils.TextUtil;

// Add Device Panel

public final class PnlAddDevice implements InterfaceDialogable, ActionListener {

	private JComboBox<RgsHost> configHost;
	private JComboBox<DeviceClass> deviceClass;
	private final List<RgsCommConfigDevice> deviceList;
	private CheckBoxListComboBox guests;
	private final List<RgsHost> hostList;

	private JLabel jlblStatus;
	private JComboBox<RgsHost> owner;

	/**
	 * Keeps the given lists as they are; the host list feeds the choices and the device list is
	 * used for the duplicate check.
	 */
	PnlAddDevice(final List<RgsHost> hostList, final List<RgsCommConfigDevice> deviceList) {
		this.hostList = hostList;
		this.deviceList = deviceList;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Each control registers this listener, so changing any selection clears an earlier
		// validation message.
		jlblStatus.setText("");
	}

	public RgsCommConfigDevice getCommConfigDevice() {
		final int ownerHostId = getOwnerHost();
		// The device ID is taken from the owner host ID, so owner host 3 gives device ID 3.
		final DeviceId deviceId = DeviceId.getInstance(ownerHostId);
		final RgsCommConfigDevice addDevice = new RgsCommConfigDevice(getDeviceClass(), deviceId, ownerHostId, getConfigHost());

		// Guest hosts are the host IDs of the ticked entries, collected when this method is
		// called.
		addDevice.setGuestHosts(getGuestHosts());

		return addDevice;
	}

	public int getConfigHost() {
		// getSelectedItem returns null for an empty combo box, which would make this throw
		// NullPointerException; the owner getter behaves the same way.
		return ((RgsHost) configHost.getSelectedItem()).getHostId();
	}

	public DeviceClass getDeviceClass() {
		return (DeviceClass) deviceClass.getSelectedItem();
	}

	// Retrieve selected guest hosts
	public List<Integer> getGuestHosts() {
		final List<Integer> g = new ArrayList<Integer>();

		// Each checked entry is cast to RgsHost and its ID is added, following the order the combo
		// box returns.
		for (final Object h : guests.getSelectedObjects()) {
			g.add(((RgsHost) h).getHostId());
		}

		return g;
	}

	public JComponent getMainControl() {
		final JPanel main = new JPanel(new BorderLayout());

		deviceClass = new JComboBox<>(DeviceClass.defaultDevicesAsSortedArray());
		deviceClass.setName(" Device Class : ");

		deviceClass.addActionListener(this);

		final List<RgsHost> activeHostList = getActiveHosts();

		// The config host list takes every registered host, including ID 0, while the owner and
		// guest lists below leave out IDs of 0 or less.
		configHost = new JComboBox<>(activeHostList.toArray(new RgsHost[] {}));
		configHost.setName(" Config Host : ");
		configHost.addActionListener(this);

		final List<RgsHost> activeNonZeroHostList = getActiveNonZeroHosts();

		owner = new JComboBox<>(activeNonZeroHostList.toArray(new RgsHost[] {}));
		owner.setName(" Owner Host : ");
		owner.addActionListener(this);

		guests = new CheckBoxListComboBox(activeNonZeroHostList.toArray(new RgsHost[] {}), RgsHost[].class);
		guests.setName("Guest Hosts : ");
		guests.setEditable(false);
		// The renderer shows list rows as index and location, and shows the combined selection as
		// a comma-separated list of host IDs.
		guests.setRenderer(new MyListCellRenderer());
		guests.addActionListener(this);

		jlblStatus = new JLabel();
		jlblStatus.setName("");
		jlblStatus.setForeground(Color.RED);

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, deviceClass, owner, configHost, guests,
				jlblStatus);
		main.add(lcp, BorderLayout.CENTER);
		return main;
	}

	public int getOwnerHost() {
		return ((RgsHost) owner.getSelectedItem()).getHostId();
	}

	@Override
	public String getPositiveButtonText() {
		return "Save";
	}

	/**
	 * For each ID in order, scans the registered hosts and adds every match. IDs with no
	 * registered host are dropped, and a repeated ID adds its host again. For example, [3, 9, 3]
	 * with hosts 1 and 3 registered gives [host 3, host 3].
	 */
	public List<RgsHost> getSelectedHosts(final Collection<Integer> selected) {
		final List<RgsHost> result = new ArrayList<RgsHost>();

		for (final Integer s : selected) {
			for (final RgsHost h : getActiveHosts()) {
				// The Integer s is unboxed for this comparison, so a null entry in the collection
				// throws NullPointerException.
				if (h.getHostId() == s) {
					result.add(h);
				}
			}
		}

		return result;
	}

	public String getTitle() {
		return "Add Device";
	}

	/**
	 * Returns false and sets the status message at the first existing device with the same class
	 * and owner host; otherwise returns true.
	 */
	public boolean validateControl() {
		final DeviceClass selectedDeviceClass = getDeviceClass();
		final int selectedHost = getOwnerHost();
		for (final RgsCommConfigDevice device : deviceList) {
			if (device.getDeviceClass() == selectedDeviceClass && selectedHost == device.getOwner()) {
				jlblStatus.setText("Selected host device already exist in device list.");
				return false;
			}
		}
		return true;
	}

	// Retrieve a list of registered hosts
	private List<RgsHost> getActiveHosts() {
		final List<RgsHost> activeHosts = new ArrayList<RgsHost>();

		for (final RgsHost h : hostList) {
			if (h.isHostRegistered()) {
				activeHosts.add(h);
			}
		}

		return activeHosts;
	}

	// Retrieve a list of registered hosts, for selecting Owner and guests
	// Owner host id cannot be zero
	private List<RgsHost> getActiveNonZeroHosts() {
		final List<RgsHost> activeHosts = new ArrayList<RgsHost>();

		for (final RgsHost h : hostList) {
			// Also filters on registered, so a host must be both registered and have a positive
			// ID.
			if (h.isHostRegistered() && h.getHostId() > 0) {
				activeHosts.add(h);
			}
		}

		return activeHosts;
	}

	private class MyListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus) {

			final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// A single host renders as its index and location, for example "2 Lobby".
			if (value instanceof RgsHost) {
				label.setText(((RgsHost) value).getHostIndex() + " " + ((RgsHost) value).getHostLocation());
			} else if (value instanceof Object[]) {
				String t = "";
				for (final Object h : ((Object[]) value)) {
					if (t.length() > 0) {
						t += ",";
					}
					t += TextUtil.newString(((RgsHost) h).getHostId());
				}

				label.setText(t);
			}

			return label;
		}
	}
}
