/*
 * Provides a Swing editor panel for building or editing a wat.initiateRequest script verb. It
 * builds the controls in initComponents and, when an existing RshdWatInitiateRequest is passed in,
 * copies its values into them in loadCommandVerb. consituteVerb wraps the panel in a new verb
 * whose transfer info is an inner class that reads the controls on every getter call. Listeners
 * keep the pay method enabled only for TO_EGM transfers, the expiry editor enabled only while
 * Expire Credits is ticked, and the device spinner visible only for the hard-coded device choice.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlCustomDateTimeEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWatInitiateRequest;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfoRelative;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.DateUtil;

public final class PnlWatInitiateRequestEditor extends PnlFrameHarness
		implements InterfaceDialogable, RshdScriptComponentGuiControl, ActionListener {
	/**
	 * Initial meter value of the cashable amount field; the promo and non-cashable fields start at
	 * 0.
	 */
	private static final int DEFAULT_REQUEST_CASHABLE_AMOUNT = 100000;

	private static final long serialVersionUID = 1L;

	private JTextField accountId;
	private JCheckBox expireCredits;
	private PnlCustomDateTimeEditor expireDateTime;
	private JTextField idNumber;
	private JComboBox<IdReaderType> idReaderType;
	private JComboBox<String> jcbDeviceIdType;
	private NumericIntegerSpinner nisDeviceId;
	private JComboBox<WATPaymentMethod> payMethod;
	private JTextField playerId;
	private JCheckBox reduceAmounts;
	private G2SMeterValueTextField requestCashableAmount;
	private NumericLongSpinner requestId;
	private G2SMeterValueTextField requestNonCashableAmount;
	private G2SMeterValueTextField requestPromoAmount;
	/**
	 * Verb being edited; null means the panel starts from the control defaults and loadCommandVerb
	 * copies nothing.
	 */
	private final RshdWatInitiateRequest verb;
	private JComboBox<WATDirection> watDirection;

	/**
	 * Opens the editor on defaults, with no existing verb to load.
	 */
	public PnlWatInitiateRequestEditor() {
		this(null);
	}

	public PnlWatInitiateRequestEditor(final RshdWatInitiateRequest verb) {
		super();
		this.verb = verb;
		// Controls must exist before loadCommandVerb writes the verb's values into them.
		initComponents();
		loadCommandVerb();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == this.watDirection) {
			updatePayMethodState();
			return;
		}
		if (e.getSource() == this.expireCredits) {
			updateExpireDateTimeState();
			return;
		}
	}

	@Override
	public RshdScriptComponent consituteVerb() {
		// The transfer info is not a snapshot: each of its getters reads the panel's controls when
		// called, so later edits show through the returned verb.
		return new RshdWatInitiateRequest(true, "Custom Script", getDeviceId(), new WatInitiateTransferInfoImpl(), true);
	}

	/**
	 * @return the deviceId value.
	 */
	public DeviceId getDeviceId() {
		// The combo is filled with four items in initComponents before it is shown, so
		// getSelectedItem is expected to be non-null here.
		String selectedDeviceIdType = jcbDeviceIdType.getSelectedItem().toString();

		if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName())) {
			return DeviceId.ALL_DEVICES;
		} else if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName())) {
			return DeviceId.FIRST;
		} else if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName())) {
			return DeviceId.PICK_A_DEVICE;
		}

		else if (selectedDeviceIdType.equals("Hard Coded Device ID")) {
			return DeviceId.getInstance(nisDeviceId.getCurrentValue());
		}

		// any other selection falls back to the first device
		return DeviceId.FIRST;
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "Apply wat.initiateRequest";
	}

	/**
	 * Accepts every input; range limits are set on the spinners and meter fields in
	 * initComponents.
	 */
	public boolean validateControl() {

		return true;
	}

	/**
	 * @return the accountID
	 */
	protected JTextField getAccountId() {
		return this.accountId;
	}

	/**
	 * @return the expireCredits
	 */
	protected JCheckBox getExpireCredits() {
		return this.expireCredits;
	}

	/**
	 * @return the expireDateTime
	 */
	protected PnlCustomDateTimeEditor getExpireDateTime() {
		return this.expireDateTime;
	}

	/**
	 * @return the idNumber
	 */
	protected JTextField getIdNumber() {
		return this.idNumber;
	}

	/**
	 * @return the idReaderType
	 */
	protected JComboBox<IdReaderType> getIdReaderType() {
		return this.idReaderType;
	}

	protected JComboBox<String> getJcbDeviceIdType() {
		return jcbDeviceIdType;
	}

	protected NumericIntegerSpinner getNisDeviceId() {
		return nisDeviceId;
	}

	/**
	 * @return the payMethod
	 */
	protected JComboBox<WATPaymentMethod> getPayMethod() {
		return this.payMethod;
	}

	/**
	 * @return the playerId
	 */
	protected JTextField getPlayerId() {
		return this.playerId;
	}

	/**
	 * @return the reduceAmounts
	 */
	protected JCheckBox getReduceAmounts() {
		return this.reduceAmounts;
	}

	/**
	 * @return the requestCashableAmount
	 */
	protected G2SMeterValueTextField getRequestCashableAmount() {
		return this.requestCashableAmount;
	}

	/**
	 * @return the requestId
	 */
	protected NumericLongSpinner getRequestId() {
		return this.requestId;
	}

	/**
	 * @return the requestNonCashableAmount
	 */
	protected G2SMeterValueTextField getRequestNonCashableAmount() {
		return this.requestNonCashableAmount;
	}

	/**
	 * @return the requestPromoAmount
	 */
	protected G2SMeterValueTextField getRequestPromoAmount() {
		return this.requestPromoAmount;
	}

	/**
	 * @return the watDirection
	 */
	protected JComboBox<WATDirection> getWatDirection() {
		return this.watDirection;
	}

	/**
	 * Maps the values -3, -2 and -1 to the pick-a-device, first-device and all-devices names. Any
	 * other value is treated as hard coded: as a side effect it is written into the spinner before
	 * the hard-coded label is returned, so the caller's selection change shows the spinner already
	 * holding that id.
	 */
	private String getDeviceIdType(final DeviceId deviceId) {
		switch (deviceId.getValue()) {
		case -3:
			return CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName();
		case -2:
			return CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName();
		case -1:
			return CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName();
		}
		nisDeviceId.setCurrentValue(deviceId.getValue());
		return "Hard Coded Device ID";
	}

	private void initComponents() {
		jcbDeviceIdType = new JComboBox<>();
		jcbDeviceIdType.setFocusable(false);
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName());
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName());
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName());
		jcbDeviceIdType.addItem("Hard Coded Device ID");
		// Registered after the four items are added, because adding the first item to an empty
		// combo selects it and fires an item event; firing then would reach nisDeviceId while it
		// is still null.
		jcbDeviceIdType.addItemListener(e -> getNisDeviceId()
				.setVisible(getJcbDeviceIdType().getSelectedItem().toString().equals("Hard Coded Device ID")));

		// Starts at 1 with a range of 1 to Integer.MAX_VALUE in steps of 1, so a hard-coded id
		// below 1 cannot be entered here.
		nisDeviceId = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
		// Hidden because the default selection is the all-devices entry; the item listener shows
		// it only for the hard-coded choice.
		nisDeviceId.setVisible(false);

		JPanel pnlDeviceId = LayoutHelper.placeInHorizontalGrid(5, 5, new Component[] { jcbDeviceIdType, nisDeviceId });

		pnlDeviceId.setName("Device ID : ");

		long requestIdValue = 1L;
		// Request ids start at 1 and may go up to Long.MAX_VALUE.
		requestId = new NumericLongSpinner(requestIdValue, 1, Long.MAX_VALUE, 1);
		requestId.setName("Request Id : ");

		playerId = new javax.swing.JTextField();
		playerId.setName("Player ID : ");

		idNumber = new javax.swing.JTextField();
		idNumber.setName("ID Number : ");

		accountId = new javax.swing.JTextField();
		accountId.setName("Account ID : ");

		idReaderType = new javax.swing.JComboBox<>();
		for (final IdReaderType type : IdReaderType.values()) {
			idReaderType.addItem(type);
		}
		// All enum constants are listed, with IdReaderType.getDefault() preselected.
		idReaderType.setSelectedItem(IdReaderType.getDefault());
		idReaderType.setName("ID Reader Type");

		expireCredits = new javax.swing.JCheckBox("Expire Credits");
		expireCredits.setName("");
		// Clicking the box toggles the expiry editor through actionPerformed.
		expireCredits.addActionListener(this);

		reduceAmounts = new javax.swing.JCheckBox("Reduce Amounts");
		reduceAmounts.setName("");

		watDirection = new javax.swing.JComboBox<>(WATDirection.values());
		watDirection.setName("WAT Direction : ");
		// Each change of direction re-evaluates whether the pay method may be edited.
		watDirection.addActionListener(this);

		payMethod = new javax.swing.JComboBox<>(WATPaymentMethod.values());
		payMethod.setSelectedItem(WATPaymentMethod.PAY_CREDIT);
		payMethod.setName("WAT Pay Method : ");

		requestCashableAmount = new G2SMeterValueTextField(DEFAULT_REQUEST_CASHABLE_AMOUNT, 0L, Long.MAX_VALUE,
				"G2SMeterValueAmount", "");
		requestCashableAmount.setName("Request Cashable Amount : ");

		requestPromoAmount = new G2SMeterValueTextField(0L, 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "");
		requestPromoAmount.setName("Request Promo Amount : ");

		requestNonCashableAmount = new G2SMeterValueTextField(0L, 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "");
		requestNonCashableAmount.setName("Request Non-Cashable Amount : ");

		expireDateTime = new PnlCustomDateTimeEditor();
		expireDateTime.setName("Expire Date/Time : ");
		// Uses a relative expiry text, which the transfer info returns through
		// getRelativeExpireDateTime.
		expireDateTime.setValue("+1 months");

		// Controls appear in this array order, with the device id row first and Reduce Amounts
		// last.
		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
				new Component[] { pnlDeviceId, requestId, idReaderType, idNumber, playerId, accountId, watDirection, payMethod,
						expireCredits, expireDateTime, requestCashableAmount, requestPromoAmount,
						requestNonCashableAmount, reduceAmounts });

		add(lcp, BorderLayout.NORTH);

		// Sets the enabled state to match the default selections, since no action event has fired
		// yet.
		updatePayMethodState();
		updateExpireDateTimeState();
	}

	private void loadCommandVerb() {
		if (verb != null) {
			// getDeviceIdType may set the spinner's value first; selecting the string then fires
			// the item listener, which sets the spinner's visibility.
			jcbDeviceIdType.setSelectedItem(getDeviceIdType(verb.getDeviceID()));
			requestId.setCurrentValue(verb.getWatInitiateTransferInfo().getRequestId());
			idReaderType.setSelectedItem(verb.getWatInitiateTransferInfo().getIdReaderType());
			idNumber.setText(verb.getWatInitiateTransferInfo().getIdNumber());
			playerId.setText(verb.getWatInitiateTransferInfo().getPlayerId());
			accountId.setText(verb.getWatInitiateTransferInfo().getAccountId());
			watDirection.setSelectedItem(verb.getWatInitiateTransferInfo().getWatDirection());
			payMethod.setSelectedItem(verb.getWatInitiateTransferInfo().getPayMethod());
			expireCredits.setSelected(verb.getWatInitiateTransferInfo().isExpireCredits());
			expireDateTime.setValue(verb.getWatInitiateTransferInfo().getRelativeExpireDateTime());
			// Each stored G2sMeterValue is unwrapped to its raw value for the text field; the
			// getters wrap it back with G2sMeterValue.getInstance.
			requestCashableAmount
					.setMeterValue(verb.getWatInitiateTransferInfo().getRequestCashableAmount().getValue());
			requestPromoAmount.setMeterValue(verb.getWatInitiateTransferInfo().getRequestPromoAmount().getValue());
			requestNonCashableAmount
					.setMeterValue(verb.getWatInitiateTransferInfo().getRequestNonCashableAmount().getValue());
			reduceAmounts.setSelected(verb.getWatInitiateTransferInfo().isReduceAmounts());
			// setSelected on a check box does not fire an ActionEvent, so the dependent enabled
			// states are refreshed explicitly after loading.
			updatePayMethodState();
			updateExpireDateTimeState();
		}
	}

	private void updateExpireDateTimeState() {
		// While Expire Credits is unticked the expiry editor is disabled but keeps its text, which
		// getRelativeExpireDateTime still returns.
		expireDateTime.setEnabled(expireCredits.isSelected());
	}

	private void updatePayMethodState() {
		// Enabled only when the direction is TO_EGM; for any other direction the selected pay
		// method is still reported by getPayMethod.
		payMethod.setEnabled(watDirection.getSelectedItem().equals(WATDirection.TO_EGM));
	}

	/**
	 * Non-static inner class so each getter can reach the enclosing panel's controls through
	 * PnlWatInitiateRequestEditor.this.
	 */
	private class WatInitiateTransferInfoImpl implements WatInitiateTransferInfoRelative {

		WatInitiateTransferInfoImpl() {
			super();
		}

		@Override
		public String getAccountId() {
			return PnlWatInitiateRequestEditor.this.getAccountId().getText();
		}

		/**
		 * Ignores the expiry editor and returns the current time plus one day from
		 * DateUtil.newInstance; the editor's text is only exposed through
		 * getRelativeExpireDateTime.
		 */
		public Calendar getExpireDateTime() {
			final Calendar theDate = uber.prime.utils.DateUtil.newInstance();
			theDate.add(Calendar.DAY_OF_MONTH, 1);
			return theDate;
		}

		@Override
		public String getIdNumber() {
			return PnlWatInitiateRequestEditor.this.getIdNumber().getText();
		}

		@Override
		public IdReaderType getIdReaderType() {
			// The casts hold because these combos are filled only with values of the matching enum
			// types.
			return (IdReaderType) PnlWatInitiateRequestEditor.this.getIdReaderType().getSelectedItem();
		}

		@Override
		public WATPaymentMethod getPayMethod() {
			return (WATPaymentMethod) PnlWatInitiateRequestEditor.this.getPayMethod().getSelectedItem();
		}

		@Override
		public String getPlayerId() {
			return PnlWatInitiateRequestEditor.this.getPlayerId().getText();
		}

		@Override
		public String getRelativeExpireDateTime() {
			return PnlWatInitiateRequestEditor.this.getExpireDateTime().getValue();
		}

		@Override
		public G2sMeterValue getRequestCashableAmount() {
			// Converts the field's raw meter value into a G2sMeterValue on each call, so two calls
			// may return separate instances.
			return G2sMeterValue
					.getInstance(PnlWatInitiateRequestEditor.this.getRequestCashableAmount().getMeterValue());
		}

		@Override
		public long getRequestId() {
			return PnlWatInitiateRequestEditor.this.getRequestId().getCurrentValue();
		}

		@Override
		public G2sMeterValue getRequestNonCashableAmount() {
			return G2sMeterValue
					.getInstance(PnlWatInitiateRequestEditor.this.getRequestNonCashableAmount().getMeterValue());
		}

		@Override
		public G2sMeterValue getRequestPromoAmount() {
			return G2sMeterValue
					.getInstance(PnlWatInitiateRequestEditor.this.getRequestPromoAmount().getMeterValue());
		}

		/**
		 * Returns 0 whatever the controls hold.
		 */
		public long getTransactionId() {
			return 0;
		}

		@Override
		public WATDirection getWatDirection() {
			return (WATDirection) PnlWatInitiateRequestEditor.this.getWatDirection().getSelectedItem();
		}

		@Override
		public boolean isExpireCredits() {
			return PnlWatInitiateRequestEditor.this.getExpireCredits().isSelected();
		}

		@Override
		public boolean isReduceAmounts() {
			return PnlWatInitiateRequestEditor.this.getReduceAmounts().isSelected();
		}

	}
}
