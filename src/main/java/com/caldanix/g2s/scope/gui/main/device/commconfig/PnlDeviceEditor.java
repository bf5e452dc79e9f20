/*
 * Builds the Swing form for editing one RgsCommConfigDevice or, in template mode, the subset of
 * its fields that can be applied to several devices at once. getMainControl must run before
 * populate, validateControl or the getTemplate methods, because it creates the controls they read.
 * Each host id is checked against hostList: an id that matches no host, or a host whose
 * can-mod-remote flag is false, locks the matching control and fails validation. Guest choices
 * come only from registered hosts. populate writes the form back into the item, while the
 * getTemplate methods hand values to a caller that applies them itself.
 */
package com.caldanix.g2s.scope.gui.main.device.commconfig;

import com.jidesoft.combobox.CheckBoxListComboBox;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.host.RgsCommHostDataModel.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.devices.host.RgsHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

public final class PnlDeviceEditor implements
		InterfaceDialogable {

	/**
	 * When true, the panel leaves out the class and id controls; they are still created and
	 * loaded, so populate can still read them.
	 */
	private final boolean asTemplate;
	private NumericIntegerSpinner configHost;
	private JComboBox<Boolean> deviceActive;
	private JComboBox<DeviceClass> deviceClass;
	private NumericLongSpinner deviceId;
	private CheckBoxListComboBox guests;
	private final List<RgsHost> hostList;
	private final RgsCommConfigDevice item;

	private NumericIntegerSpinner owner;

	private final Component parent;

	public PnlDeviceEditor(
			final Component parent,
			final RgsCommConfigDevice item,
			final List<RgsHost> hostList,
			final boolean asTemplate) {
		this.parent = parent;
		this.item = item;
		this.hostList = hostList;
		this.asTemplate = asTemplate;
	}

	public JComponent getMainControl() {
		JPanel main = new JPanel(new BorderLayout());
		this.configHost = new NumericIntegerSpinner(0, 0, Integer.MAX_VALUE, 1);
		this.configHost.setName(" Config Host ID : ");
		this.configHost.setCurrentValue(this.item.getConfigHost());
		// The control is editable only while the item's current config host is a known host with
		// can-mod-remote set; an unknown id leaves it disabled.
		this.configHost.setEnabled(isCanModRemote(this.item.getConfigHost()));

		this.deviceActive = new JComboBox<Boolean>(new Boolean[] {
				Boolean.TRUE,
				Boolean.FALSE });
		this.deviceActive.setName(" Device Active? ");
		this.deviceActive.setSelectedItem(this.item.isDeviceActive());
		// Enablement is keyed on the owner host, not on the config host.
		this.deviceActive.setEnabled(isCanModRemote(this.item.getOwner()));

		this.deviceClass = new JComboBox<DeviceClass>(DeviceClass
				.valuesAsSortedArray());
		this.deviceClass.setName(" Device Class : ");
		this.deviceClass.setSelectedItem(this.item.getDeviceClass());
		// Class and id are disabled, so populate writes back the values they were loaded with.
		this.deviceClass.setEnabled(false);

		this.deviceId = new NumericLongSpinner(0, 0, Long.MAX_VALUE, 1);
		this.deviceId.setName(" Device Id : ");
		this.deviceId.setCurrentValue(this.item.getDeviceId()
				.getValue());
		this.deviceId.setEnabled(false);

		this.owner = new NumericIntegerSpinner(0, 0, Integer.MAX_VALUE, 1);
		this.owner.setName(" Owner Host ID : ");
		this.owner.setCurrentValue(this.item.getOwner());
		this.owner.setEnabled(isCanModRemote(this.item.getOwner()));

		// Only registered hosts are offered, so a stored guest id with no registered host is not
		// preselected and is dropped from the item when populate runs.
		this.guests = new CheckBoxListComboBox(getActiveHosts().toArray(
				new RgsHost[0]), RgsHost[].class);
		this.guests.setSelectedObjects(getSelectedHosts(
				this.item.getGuestHosts()).toArray(new RgsHost[0]));
		this.guests.setName("Guest Hosts : ");
		this.guests.setEditable(false);
		this.guests.setRenderer(new MyListCellRenderer());

		LabeledControlPanel lcp = null;
		// Template mode shows only the four fields that are copied onto every selected device.
		if (this.asTemplate) {
			lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC,
					Color.BLUE, new Component[] {
							this.deviceActive,
							this.owner,
							this.configHost,
							this.guests });
		} else {
			lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC,
					Color.BLUE, new Component[] {
							this.deviceClass,
							this.deviceId,
							this.deviceActive,
							this.owner,
							this.configHost,
							this.guests });
		}

		main.add(lcp, BorderLayout.CENTER);

		return main;
	}

	@Override
	public String getPositiveButtonText() {
		return "Save";
	}

	/**
	 * Maps host ids to registered host objects by nested search, keeping the order of the given
	 * ids: ids [3, 7] against active hosts 7 and 3 give [host 3, host 7]. Ids with no registered
	 * host are skipped, a repeated id yields the host twice, and the active list is rebuilt for
	 * every id.
	 */
	public List<RgsHost> getSelectedHosts(
			final Collection<Integer> selected) {
		List<RgsHost> result = new ArrayList<RgsHost>();
		for (Integer s : selected) {
			for (RgsHost h : getActiveHosts()) {
				if (h.getHostId() == s.intValue()) {
					result.add(h);
				}
			}
		}
		return result;
	}

	public int getTemplateConfigHost() {
		return this.configHost.getCurrentValue();
	}

	public boolean getTemplateDeviceActive() {
		return (Boolean) this.deviceActive.getSelectedItem();
	}

	/**
	 * Same id extraction as populate, returned instead of stored so it can be applied to many
	 * devices.
	 */
	public List<Integer> getTemplateGuestHosts() {
		List<Integer> g = new ArrayList<Integer>();
		for (Object h : this.guests.getSelectedObjects()) {
			g.add(((RgsHost) h).getHostId());
		}
		return g;
	}

	public int getTemplateOwnerHost() {
		return this.owner.getCurrentValue();
	}

	@Override
	public String getTitle() {
		return "Device Editor";
	}

	/**
	 * Overwrites every field of the item in place, including the disabled class and id; guest
	 * hosts are replaced by the checked hosts' ids.
	 */
	public void populate() {
		this.item.setDeviceId(DeviceId
				.getInstance(this.deviceId.getCurrentValue()));
		this.item.setConfigHost(this.configHost.getCurrentValue());
		this.item.setDeviceActive((Boolean) this.deviceActive.getSelectedItem());
		this.item.setDeviceClass((DeviceClass) this.deviceClass
				.getSelectedItem());
		this.item.setOwner(this.owner.getCurrentValue());
		List<Integer> g = new ArrayList<Integer>();
		for (Object h : this.guests.getSelectedObjects()) {
			g.add(((RgsHost) h).getHostId());
		}
		this.item.setGuestHosts(g);
	}

	/**
	 * Returns false at the first failure, after showing an error dialog. Owner and config host are
	 * checked only when their controls are enabled, so a value locked at load time is accepted as
	 * it is.
	 */
	public boolean validateControl() {
		if (this.owner.isEnabled()
				&& !isCanModRemote(this.owner.getCurrentValue())) {
			DialogFacade.alertError(this.parent, "Invalid Owner Host"
					+ " [ Host ID : " + this.owner.getCurrentValue() + " ]"
					+ "\nOwner Host's Can Mod Remote flag is set to false.",
					"Invalid Owner Host");
			return false;
		}

		if (this.configHost.isEnabled()
				&& !isCanModRemote(this.configHost.getCurrentValue())) {
			DialogFacade.alertError(this.parent, "Invalid Configure Host"
					+ " [ Host ID : " + this.configHost.getCurrentValue() + " ]"
					+ "\nConfigure Host's Can Mod Remote flag is set to false.",
					"Invalid Configure Host");
			return false;
		}

		// Guests are checked whether or not the control is enabled; each one must belong to a host
		// that allows remote modification.
		for (Object h : this.guests.getSelectedObjects()) {
			RgsHost host = (RgsHost) h;
			if (!isCanModRemote(host.getHostId())) {
				DialogFacade.alertError(this.parent, "Invalid Guest Host"
						+ " [ Host ID : " + host.getHostId() + " ]"
						+ "\nGuest Host's Can Mod Remote flag is set to false.",
						"Invalid Guest Host");
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds a new list on every call, keeping hostList order.
	 */
	private List<RgsHost> getActiveHosts() {
		List<RgsHost> activeHosts = new ArrayList<RgsHost>();
		for (RgsHost h : this.hostList) {
			if (h.isHostRegistered()) {
				activeHosts.add(h);
			}
		}
		return activeHosts;
	}

	/**
	 * Searches the whole hostList, registered or not, and uses the first host with a matching id.
	 * An id that matches no host gives false.
	 */
	private boolean isCanModRemote(
			final int hostId) {
		for (RgsHost host : this.hostList) {
			if (host.getHostId() == hostId) {
				return host.isCanModRemote();
			}
		}
		return false;
	}

	/**
	 * Open-list rows show a host's index and location. The closed combo receives the checked hosts
	 * as an Object array and shows their ids joined by commas, so hosts 2 and 5 show as "2,5".
	 */
	private class MyListCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		MyListCellRenderer() {
		}

		@Override
		public Component getListCellRendererComponent(
				final JList<?> list,
				final Object value,
				final int index,
				final boolean isSelected,
				final boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
			if (value instanceof RgsHost) {
				label.setText(((RgsHost) value).getHostIndex() + " "
						+ ((RgsHost) value).getHostLocation());
			} else if (value instanceof Object[]) {
				String t = "";
				for (Object h : (Object[]) value) {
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
