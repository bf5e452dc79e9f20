/*
 * Provides a Swing editor panel for building or editing a smartCard.hostMsg script verb from a
 * device target, an ID number, a hint and message data. The constructors create the controls first
 * and then, if a verb was given, load its values, since loading writes into controls that
 * initComponents creates. consituteVerb reads the current control values into a new verb, and
 * validateControl limits the sizes of the hint and message text. The device target uses a combo of
 * three named choices plus a hard-coded ID, converted by getDeviceId and
 * setDeviceIdTypeAndHardCodedDeviceId.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSmartCardHostMsg;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PnlSmartCardHostMsgEditor extends PnlFrameHarness implements InterfaceDialogable,
		RshdScriptComponentGuiControl, ActionListener {

	/**
	 * The verb being edited, or null for a fresh editor; it is read only by loadCommandVerb.
	 */
	private final RshdSmartCardHostMsg commandVerb;
	private JComboBox<String> deviceIdType;
	private NumericIntegerSpinner hardCodedDeviceId;
	private JTextField hint;
	private NumericLongSpinner idNumber;
	private JTextField messageData;

	public PnlSmartCardHostMsgEditor() {
		super();
		this.commandVerb = null;
		initComponents();
		loadCommandVerb();
	}

	public PnlSmartCardHostMsgEditor(RshdSmartCardHostMsg commandVerb) {
		super();
		this.commandVerb = commandVerb;
		initComponents();
		loadCommandVerb();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public RshdScriptComponent consituteVerb() {
		DeviceId deviceId = this.getDeviceId();
		return new RshdSmartCardHostMsg(true, "Custom Script", deviceId, idNumber.getCurrentValue(),
				hint.getText(), messageData.getText(), false);
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "Apply smartCard.hostMsg";
	}

	public boolean validateControl() {
		// The hint may hold at most 64 characters; 65 or more makes the dialog input invalid.
		if (hint.getText().length() > 64)
			return false;
		// Message data is measured in bytes in the platform default charset, not in characters.
		// Example: 2100 characters that each take two bytes give 4200 bytes, which is over 4096
		// and fails.
		if (messageData.getText().getBytes().length > 4096)
			return false;
		return true;
	}

	protected JComboBox<String> getDeviceIdType() {
		return deviceIdType;
	}

	DeviceId getDeviceId() {
		// Matching is by display string, so the "Hard Coded Device ID" literal must stay the same
		// here, in initComponents and in setDeviceIdTypeAndHardCodedDeviceId.
		String selectedDeviceIdType = deviceIdType.getSelectedItem().toString();
		if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName()))
			return DeviceId.ALL_DEVICES;
		if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName()))
			return DeviceId.FIRST;
		if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName()))
			return DeviceId.PICK_A_DEVICE;
		if (selectedDeviceIdType.equals("Hard Coded Device ID"))
			return DeviceId.getInstance(hardCodedDeviceId.getCurrentValue());
		return DeviceId.FIRST;
	}

	void setDeviceIdTypeAndHardCodedDeviceId(DeviceId deviceId) {
		String tmp;
		// Device values -1, -2 and -3 select the three named choices, and any other value selects
		// the hard-coded choice; the spinner receives the value in every case.
		switch (deviceId.getValue()) {
			case -1:
				tmp = CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName();
				break;
			case -2:
				tmp = CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName();
				break;
			case -3:
				tmp = CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName();
				break;
			default:
				tmp = "Hard Coded Device ID";
		}
		// This selection fires the combo's item listener, so the spinner's visibility follows the
		// loaded device type.
		deviceIdType.setSelectedItem(tmp);
		hardCodedDeviceId.setCurrentValue(deviceId.getValue());
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		hardCodedDeviceId = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
		hardCodedDeviceId.setVisible(false);
		deviceIdType = new JComboBox<String>();
		deviceIdType.setFocusable(false);
		deviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName());
		deviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName());
		deviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName());
		deviceIdType.addItem("Hard Coded Device ID");
		deviceIdType.addItemListener(e -> hardCodedDeviceId.setVisible(deviceIdType.getSelectedItem().toString()
				.equals("Hard Coded Device ID")));
		// The spinner sits beside the combo in one row and stays hidden until the hard-coded
		// choice is selected.
		JPanel pnlDeviceId = LayoutHelper.placeInHorizontalGrid(5, 5, new Component[] { deviceIdType,
				hardCodedDeviceId });
		pnlDeviceId.setName("Device ID : ");

		idNumber = new NumericLongSpinner(-1L, -1L, Long.MAX_VALUE, 1L);
		idNumber.setName("ID Number : ");
		FontMetrics fm = idNumber.getFontMetrics(idNumber.getFont());
		// Width fits about 16 wide characters. Height comes from the spinner's own preferred
		// height.
		idNumber.setPreferredSize(new Dimension(fm.charWidth('W') * 16, idNumber.getPreferredSize().height));

		hint = new JTextField();
		hint.setName("Hint : ");
		messageData = new JTextField();
		messageData.setName("Message Data : ");

		add(new LabeledControlPanel(new Component[] { pnlDeviceId, idNumber, hint, messageData }));
	}

	private void loadCommandVerb() {
		if (commandVerb != null) {
			setDeviceIdTypeAndHardCodedDeviceId(commandVerb.getDeviceId());
			// setValue is used here rather than the setCurrentValue call used for the device
			// spinner.
			idNumber.setValue(commandVerb.getIdNumber());
			hint.setText(commandVerb.getHint());
			messageData.setText(commandVerb.getMessageData());
		}
	}
}
