/*
 * Builds the form body of a dialog that edits one RgsHost, loading the host's current values into
 * the controls. On save it copies them back, either straight into the host (populate) or through
 * retrieveFields, which also rewrites the shared comm-config device list when the automate check
 * box is set. getMainControl must run first, because populate, retrieveFields, validateControl and
 * isAutomateHostDevices all read controls it creates. The Host Registered combo drives the
 * automate check box through the item listener. How the device list changes depends on how the
 * host id moved: from one nonzero id to another, from zero to nonzero, from nonzero to zero, or
 * not at all.
 */
package com.caldanix.g2s.scope.gui.main.device.commconfig;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.host.RgsCommHostDataModel.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.devices.host.RgsHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Class for editing host fields in a SetCommChange editor table
 */
public final class PnlHostEditor implements InterfaceDialogable, ItemListener {
	/**
	 * Starting values for the two formatted spinners; the host's own millisecond values replace
	 * them right after each spinner is built.
	 */
	private static final Calendar			DEFAULT_NO_RESPONSE_TIMER	= DateUtil.newInstance(0, 5, 0, 0);

	/**
	 * Preferred size of the whole editor panel in pixels.
	 */
	private static final Dimension			DEFAULT_PREFERRED_SIZE		= new Dimension(500, 300);

	private static final Calendar			DEFAULT_TIME_TO_LIVE		= DateUtil.newInstance(0, 0, 30, 0);

	/**
	 * All control fields below stay null until getMainControl builds them.
	 */
	private JComboBox<Boolean>				allowMulticast;

	private JComboBox<Boolean>				displayCommFault;

	private NumericIntegerSpinner			hostId;

	private NumericIntegerSpinner			hostIndex;

	private JTextField						hostLocation;

	private JComboBox<Boolean>				hostRegistered;

	private JCheckBox						jcbAutomateHostDevices;

	private FormattedDateSpinner			noResponseTimer;

	/**
	 * Owning table, used as the parent of the validation question and asked by processAddNewHost
	 * whether the EGM host can be modified remotely.
	 */
	private final PnlHostTable				parent;

	/**
	 * Host whose values fill the controls; populate writes back to it, while retrieveFields writes
	 * to the host it is given.
	 */
	private final RgsHost					item;

	private JComboBox<Boolean>				requiredForPlay;

	private FormattedDateSpinner			timeToLive;

	private JComboBox<Boolean>				useDefaultConfig;

	public PnlHostEditor(final RgsHost item, final PnlHostTable parent) {
		this.item = item;
		this.parent = parent;
	}

	/**
	 * Should return an instance of the editor
	 * 
	 * @return
	 */
	@Override
	public JComponent getMainControl() {
		// Each control gets a label-like name and is then handed to LabeledControlPanel, in the
		// order given there; every true/false combo preselects the host's current value.
		final JPanel main = new JPanel(new BorderLayout());

		// Basically created a row per line..
		allowMulticast = new JComboBox<Boolean>(new Boolean[] { true, false });
		allowMulticast.setName("Allow Multicast? ");
		allowMulticast.setSelectedItem(item.isAllowMulticast());

		// canModLocal and canModRemote are local and disabled, so they are shown read-only and
		// neither save path reads them.
		final JComboBox<Boolean> canModLocal = new JComboBox<Boolean>(new Boolean[] { true, false });
		canModLocal.setName("Can Mod Local? ");
		canModLocal.setSelectedItem(item.isCanModLocal());
		canModLocal.setEnabled(false);

		final JComboBox<Boolean> canModRemote = new JComboBox<Boolean>(new Boolean[] { true, false });
		canModRemote.setName("Can Mod Remote? ");
		canModRemote.setSelectedItem(item.isCanModRemote());
		canModRemote.setEnabled(false);

		displayCommFault = new JComboBox<Boolean>(new Boolean[] { true, false });
		displayCommFault.setName("Display Comm Fault? ");
		displayCommFault.setSelectedItem(item.isDisplayCommFault());

		hostId = new NumericIntegerSpinner(0, 0, Integer.MAX_VALUE, 1);
		hostId.setName(" Host Id : ");
		hostId.setCurrentValue(item.getHostId());

		hostIndex = new NumericIntegerSpinner(0, 0, Integer.MAX_VALUE, 1);
		hostIndex.setName("Host Index : ");
		hostIndex.setCurrentValue(item.getHostIndex());
		// Host index is shown disabled; populate still writes it back, but retrieveFields does
		// not.
		hostIndex.setEnabled(false);

		hostLocation = new JTextField();
		hostLocation.setName("Host Location : ");
		hostLocation.setText(item.getHostLocation());

		hostRegistered = new JComboBox<Boolean>(new Boolean[] { true, false });
		hostRegistered.setName("Host Registered? ");
		hostRegistered.setSelectedItem(item.isHostRegistered());
		// Every change of Host Registered re-runs setEnableAutomateHostDevices, keeping the check
		// box in step with the combo.
		hostRegistered.addItemListener(this);

		// One format string serves both time spinners and the bracketed labels beside them.
		String format = TimeConfig.getFormat();

		final JLabel jlbFormat1 = new JLabel("[ " + format + " ]");
		jlbFormat1.setHorizontalAlignment(SwingConstants.RIGHT);
		jlbFormat1.setName("");

		// Upper bound shared by both spinners, taken from the TimeFormat that matches the
		// configured format.
		long maxValue = TimeFormat.getTimeFormat(format).getMaxValue();
		noResponseTimer = new FormattedDateSpinner(format, DEFAULT_NO_RESPONSE_TIMER, 0, maxValue);
		noResponseTimer.setValueInMilliseconds(item.getNoResponseTimer());

		final JPanel pnlNoResponseTimer = LayoutHelper.pinToCenterAndEast(noResponseTimer, jlbFormat1, 5, 5);
		pnlNoResponseTimer.setName("No Response Timer : ");

		requiredForPlay = new JComboBox<Boolean>(new Boolean[] { true, false });
		requiredForPlay.setName("Required For Play? ");
		requiredForPlay.setSelectedItem(item.isRequiredForPlay());

		final JLabel jlbFormat2 = new JLabel("[ " + format + " ]");
		jlbFormat2.setHorizontalAlignment(SwingConstants.RIGHT);
		jlbFormat2.setName("");

		timeToLive = new FormattedDateSpinner(format, DEFAULT_TIME_TO_LIVE, 0, maxValue);
		timeToLive.setValueInMilliseconds(item.getTimeToLive());

		final JPanel pnlTimeToLive = LayoutHelper.pinToCenterAndEast(timeToLive, jlbFormat2, 5, 5);
		pnlTimeToLive.setName("Time to Live : ");

		useDefaultConfig = new JComboBox<Boolean>(new Boolean[] { true, false });
		useDefaultConfig.setName(" Use Default Config? ");
		useDefaultConfig.setSelectedItem(item.isUseDefaultConfig());

		// This initial checked state is overwritten at the end of getMainControl from Host
		// Registered.
		jcbAutomateHostDevices = new JCheckBox("", true);
		jcbAutomateHostDevices.setName("Automate Host Devices? ");

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, hostIndex, hostId, hostLocation, hostRegistered,
				jcbAutomateHostDevices, allowMulticast, displayCommFault, pnlNoResponseTimer, requiredForPlay, pnlTimeToLive, useDefaultConfig,
				canModLocal, canModRemote);

		main.add(lcp, BorderLayout.CENTER);
		main.setPreferredSize(DEFAULT_PREFERRED_SIZE);

		// Runs after hostRegistered and the check box both exist to set their initial link: an
		// unregistered host leaves the box disabled and unchecked, so retrieveFields will not
		// touch devices.
		setEnableAutomateHostDevices();

		return main;
	}

	/**
	 * Should return the value of the positive button if there is one
	 * 
	 * @return the string name of the positive button
	 */
	@Override
	public String getPositiveButtonText() {
		return "Save";
	}

	/**
	 * Should return the full title for the dialog
	 * 
	 * @return the string name of the title
	 */
	@Override
	public String getTitle() {
		return "Host Editor";
	}

	/**
	 * Should return true/false on whether the check box labelled "Automate Host Devices?" is selected.
	 * 
	 * @return
	 */
	public boolean isAutomateHostDevices() {
		// Because the box is forced to match Host Registered on every change, it can only be
		// unchecked by hand while the host is registered.
		return jcbAutomateHostDevices.isSelected();
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		// Item events arrive for both the deselected and the selected entry; each recomputes the
		// same state from the current selection.
		setEnableAutomateHostDevices();
	}

	/**
	 * Occurs after you click save; copies the edited fields into the host.
	 * 
	 */
	public void populate() {
		// Writes every editable field, including host index, into the editor's own host and leaves
		// the device list alone. The Boolean casts hold because each combo only contains true and
		// false.
		item.setAllowMulticast((Boolean) allowMulticast.getSelectedItem());
		item.setDisplayCommFault((Boolean) displayCommFault.getSelectedItem());
		item.setHostRegistered((Boolean) hostRegistered.getSelectedItem());
		item.setRequiredForPlay((Boolean) requiredForPlay.getSelectedItem());
		item.setUseDefaultConfig((Boolean) useDefaultConfig.getSelectedItem());
		item.setHostId(hostId.getCurrentValue());
		item.setHostIndex(hostIndex.getCurrentValue());
		item.setNoResponseTimer(noResponseTimer.getTimeInMilliseconds());
		item.setTimeToLive(timeToLive.getTimeInMilliseconds());
		item.setHostLocation(hostLocation.getText());
	}

	/**
	 * Occurs after you click save; copies the edited fields into the host. Also updates the device list when host devices are automated.
	 * 
	 */
	public void retrieveFields(final RgsHost host, final List<RgsCommConfigDevice> deviceList) {
		// Unlike populate, this writes into the given host, skips host index, and may add, remove
		// or renumber entries of deviceList.
		host.setAllowMulticast((Boolean) allowMulticast.getSelectedItem());
		host.setDisplayCommFault((Boolean) displayCommFault.getSelectedItem());
		host.setHostRegistered((Boolean) hostRegistered.getSelectedItem());
		host.setRequiredForPlay((Boolean) requiredForPlay.getSelectedItem());
		host.setUseDefaultConfig((Boolean) useDefaultConfig.getSelectedItem());
		host.setNoResponseTimer(noResponseTimer.getTimeInMilliseconds());
		host.setTimeToLive(timeToLive.getTimeInMilliseconds());
		host.setHostLocation(hostLocation.getText());

		// The previous id must be read before setHostId overwrites it; read afterwards, both ids
		// would match and every edit would take the unchanged path.
		HostId previousHostId = HostId.getInstance(host.getHostId());
		HostId newHostId = HostId.getInstance(hostId.getCurrentValue());

		host.setHostId(hostId.getCurrentValue());

		// jcb automate host devices is checked
		if (!isAutomateHostDevices()) {
			return;
		}

		// Example: id 3 edited to 5 means both are greater than 0 and differ, so host 3's devices
		// and references are moved to 5.
		if (!previousHostId.equals(newHostId) && previousHostId.greaterThan(0) && newHostId.greaterThan(0)) {
			// So you have a nonzero host id that has changed
			processNonzeroHostIds(previousHostId, host, deviceList);
			return;
		}

		// if 0 to non zero
		if (previousHostId.isZero() && newHostId.greaterThan(0)) {
			processAddNewHost(host, deviceList);
			return;
		}

		// if nonzero to 0
		if (previousHostId.greaterThan(0) && newHostId.isZero()) {
			processRemoveHost(previousHostId, deviceList);
			host.setHostRegistered(false);
			return;
		}

		// Equal ids, including both zero, add the host's devices if it is registered or remove
		// them if not.
		if (previousHostId.equals(newHostId)) {
			// appears no host change..this might occur if registered but hostId does not change
			processHostIdDidNotChange(host, deviceList);
		}
	}

	/**
	 * Checks whether a host location can be made into a URL. Will ask a question dialog if Host Location is not a URL.
	 * 
	 * @return
	 */
	public boolean validateControl() {
		// The URL check only happens for registered hosts; the parsed object is discarded, and
		// only a thrown exception counts as invalid. If the user declines to fix it, execution
		// falls through and the location is accepted.
		if ((Boolean) hostRegistered.getSelectedItem()) {
			try {
				Object url = UrlUtil.newInstance(hostLocation.getText());
				ValidateUtils.neverUsed(url);
			} catch (Exception e) {
				LoggerFacade.errorf(e, "Invalid host location %s", e.getMessage());
				if (DialogFacade.askQuestion(parent, "Invalid host location: " + e.getMessage() + "\n\nWould you like to fix it?",
						"Invalid Host URL")) {
					hostLocation.requestFocus();
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Duplicates are judged by the list's contains, so a device equal to one already present is
	 * skipped.
	 */
	private void addIfMissing(final List<RgsCommConfigDevice> deviceList, final RgsCommConfigDevice device) {
		if (!deviceList.contains(device)) {
			deviceList.add(device);
		}
	}

	/**
	 * First scans the whole list for any METERS, GAT or OPTION_CONFIG device. COMMUNICATIONS and
	 * EVENT_HANDLER devices are added for this host every time, and each of the other three only
	 * if that class was found. The last constructor argument is 0 when the EGM host can be
	 * modified remotely, otherwise the host id. Example: id 5, a METERS device present, EGM not
	 * remotely modifiable gives three new devices with device id 5 and last argument 5.
	 */
	private void processAddNewHost(final RgsHost newHostId, final List<RgsCommConfigDevice> deviceList) {
		boolean gatSupported = false;

		boolean optionConfigSupported = false;

		boolean meterSupported = false;

		for (RgsCommConfigDevice device : deviceList) {
			if (device.getDeviceClass().equals(DeviceClass.GAT)) {
				gatSupported = true;
			}

			if (device.getDeviceClass().equals(DeviceClass.OPTION_CONFIG)) {
				optionConfigSupported = true;
			}

			if (device.getDeviceClass().equals(DeviceClass.METERS)) {
				meterSupported = true;
			}
		}

		addIfMissing(	deviceList,
						new RgsCommConfigDevice(DeviceClass.COMMUNICATIONS, DeviceId.getInstance(newHostId.getHostId()), newHostId.getHostId(),
												parent.isEgmCanModRemote() ? 0 : newHostId.getHostId()));
		addIfMissing(	deviceList,
						new RgsCommConfigDevice(DeviceClass.EVENT_HANDLER, DeviceId.getInstance(newHostId.getHostId()), newHostId.getHostId(),
												parent.isEgmCanModRemote() ? 0 : newHostId.getHostId()));

		if (meterSupported) {
			addIfMissing(	deviceList,
							new RgsCommConfigDevice(DeviceClass.METERS, DeviceId.getInstance(newHostId.getHostId()), newHostId.getHostId(),
													parent.isEgmCanModRemote() ? 0 : newHostId.getHostId()));
		}

		if (gatSupported) {
			addIfMissing(	deviceList,
							new RgsCommConfigDevice(DeviceClass.GAT, DeviceId.getInstance(newHostId.getHostId()), newHostId.getHostId(),
													parent.isEgmCanModRemote() ? 0 : newHostId.getHostId()));
		}

		if (optionConfigSupported) {
			addIfMissing(	deviceList,
							new RgsCommConfigDevice(DeviceClass.OPTION_CONFIG, DeviceId.getInstance(newHostId.getHostId()), newHostId.getHostId(),
													parent.isEgmCanModRemote() ? 0 : newHostId.getHostId()));
		}

	}

	/*
	 * When your hostId does not change: adds the host devices if registered, otherwise removes them
	 */
	private void processHostIdDidNotChange(final RgsHost host, final List<RgsCommConfigDevice> deviceList) {
		// Registration here is the value just copied from the combo in retrieveFields.
		boolean registered = host.isHostRegistered();
		if (registered) {
			processAddNewHost(host, deviceList);
		} else {
			processRemoveHost(HostId.getInstance(host.getHostId()), deviceList);
		}
	}

	private void processNonzeroHostIds(final HostId previousHostId, final RgsHost newHost, final List<RgsCommConfigDevice> deviceList) {
		// The new id's existing devices are dropped first, so renumbering host 3 to 5 does not
		// leave old host-5 devices beside the renamed ones.
		HostId newHostId = HostId.getInstance(newHost.getHostId());

		removeHostDevices(deviceList, newHostId);

		// Four independent checks repoint device id, owner, config host and guest entry from the
		// old id to the new one; afterwards processAddNewHost fills in any device the new id still
		// lacks.
		for (RgsCommConfigDevice device : deviceList) {
			if (device.isHostDevice(previousHostId.getValue())) {
				device.setDeviceId(DeviceId.getInstance(newHostId));
			}

			if (device.getOwner() == previousHostId.getValue()) {
				device.setOwner(newHostId.getValue());
			}

			if (device.isConfigHostOfDevice(previousHostId.getValue())) {
				device.setConfigHost(newHostId.getValue());
			}

			if (device.isGuestOfDevice(previousHostId.getValue())) {
				device.removeGuestOfDevice(previousHostId.getValue());
				device.addGuest(newHostId.getValue());
			}
		}

		processAddNewHost(newHost, deviceList);
	}

	/**
	 * Config-host and guest links to the removed id are cleared before the host's own devices are
	 * removed.
	 */
	private void processRemoveHost(final HostId removeHostId, final List<RgsCommConfigDevice> deviceList) {
		for (RgsCommConfigDevice device : deviceList) {
			if (device.isConfigHostOfDevice(removeHostId.getValue())) {
				device.setConfigHost(0);
			}

			if (device.isGuestOfDevice(removeHostId.getValue())) {
				device.removeGuestOfDevice(removeHostId.getValue());
			}
		}

		removeHostDevices(deviceList, removeHostId);
	}

	private void removeHostDevices(final List<RgsCommConfigDevice> deviceList, final HostId removeHostId) {
		// Matches are collected first and removed afterwards, because removing from a standard
		// java.util list while iterating it with for-each throws ConcurrentModificationException.
		List<RgsCommConfigDevice> removeHostDeviceList = new ArrayList<RgsCommConfigDevice>();

		for (RgsCommConfigDevice device : deviceList) {
			if (device.isHostDevice(removeHostId.getValue())) {
				removeHostDeviceList.add(device);
			}
		}

		for (RgsCommConfigDevice hostDevice : removeHostDeviceList) {
			deviceList.remove(hostDevice);
		}
	}

	/**
	 * The check box is both enabled and checked exactly when the host is registered, so
	 * registering a host re-checks it.
	 */
	private void setEnableAutomateHostDevices() {
		Boolean isHostRegistered = (Boolean) hostRegistered.getSelectedItem();

		jcbAutomateHostDevices.setEnabled(isHostRegistered);
		jcbAutomateHostDevices.setSelected(isHostRegistered);
	}
}
