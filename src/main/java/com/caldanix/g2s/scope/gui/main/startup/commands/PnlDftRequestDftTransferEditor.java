/*
 * Swing form for editing a dft.requestDftTransfer script command. The constructor builds the
 * controls and then, if a verb was passed, copies that verb's settings into them. consituteVerb
 * produces a new verb whose request object is the inner RequestDftTransferRelativeImpl, which
 * answers most getters by reading the editor's controls at the time of the call. Two listeners
 * keep the pay method combo enabled only for the TO_EGM direction, and the expiry editor enabled
 * only while Expire Credits is ticked.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlCustomDateTimeEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdDftRequestDftTransfer;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferRelative;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferSkeleton;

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

public final class PnlDftRequestDftTransferEditor extends PnlFrameHarness implements InterfaceDialogable,
		RshdScriptComponentGuiControl, ActionListener {
	/**
	 * The default cashable amount comes from the NOTE_ONE denomination's value, so a new editor
	 * starts with that amount filled in.
	 */
	private static final long DEFAULT_REQUEST_CASHABLE_AMOUNT = G2sDenomId.NOTE_ONE.getValue();
	private static final long serialVersionUID = 1L;

	private JComboBox<DftDirection> direction;
	private JCheckBox expireCredits;

	private PnlCustomDateTimeEditor expireDateTime;
	private JComboBox<String> jcbDeviceIdType;
	private PnlFormattedDateSpinner msgDuration;
	private NumericIntegerSpinner nisDeviceId;
	private JComboBox<DftPaymentMethod> payMethod;
	private JTextField reason;
	private G2SMeterValueTextField requestCashableAmount;
	private G2SMeterValueTextField requestNonCashableAmount;
	private G2SMeterValueTextField requestPromoAmount;
	private JCheckBox systemWin;

	private JTextField textMessage;
	/**
	 * May be null, in which case the controls keep their defaults; loadCommandVerb is the only
	 * method that reads it.
	 */
	private final RshdDftRequestDftTransfer verb;

	/**
	 * Default constructor
	 */
	public PnlDftRequestDftTransferEditor() {
		// Passing null skips loading in loadCommandVerb, so every control keeps the default set by
		// initComponents.
		this(null);
	}

	/**
	 * Constructor with specified verb
	 * 
	 * @param verb
	 *            The command verb
	 */
	public PnlDftRequestDftTransferEditor(final RshdDftRequestDftTransfer verb) {
		this.verb = verb;
		// initComponents must run before loadCommandVerb, because loading writes straight into the
		// fields it creates.
		initComponents();
		loadCommandVerb();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Only direction and expireCredits register this listener; events from any other source
		// fall through and are ignored.
		if (e.getSource() == direction) {
			updatePayMethodState();
		} else if (e.getSource() == expireCredits) {
			updateExpireDateTimeState();
		}
	}

	@Override
	public RshdScriptComponent consituteVerb() {
		// The device ID is resolved now from the combo and spinner. The request object delegates
		// to the controls instead of holding copies of their values.
		return new RshdDftRequestDftTransfer(true, "Custom Script", getDeviceId(),
				new RequestDftTransferRelativeImpl(), true);
	}

	/**
	 * @return Device ID as value or as dynamic var
	 */
	public DeviceId getDeviceId() {
		// The combo is filled with four fixed strings and the first one added becomes selected, so
		// the selection is never empty here.
		final String selectedDeviceIdType = jcbDeviceIdType.getSelectedItem().toString();
		if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName())) {
			return DeviceId.ALL_DEVICES;
		} else if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName())) {
			return DeviceId.FIRST;
		} else if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName())) {
			return DeviceId.PICK_A_DEVICE;
		} else if (selectedDeviceIdType.equals("Hard Coded Device ID")) {
			// Only in this case is the spinner value used, and the spinner keeps it between 1 and
			// Integer.MAX_VALUE.
			return DeviceId.getInstance(nisDeviceId.getCurrentValue());
		}

		// Reached only if the selected label matches none of the four strings added in
		// initComponents.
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
		return "Apply dft.requestDftTransfer";
	}

	/**
	 * Always accepts; the only range checks are the bounds built into the spinner and the meter
	 * value fields.
	 */
	public boolean validateControl() {
		return true;
	}

	/**
	 * @return Reference to the direction combo
	 */
	protected JComboBox<DftDirection> getDirection() {
		return direction;
	}

	/**
	 * @return Reference to the expire credits checkbox
	 */
	protected JCheckBox getExpireCredits() {
		return expireCredits;
	}

	/**
	 * @return Reference to the expire date/time editor
	 */
	protected PnlCustomDateTimeEditor getExpireDateTime() {
		return expireDateTime;
	}

	/**
	 * @return Reference to the device ID type combo
	 */
	protected JComboBox<String> getJcbDeviceIdType() {
		return jcbDeviceIdType;
	}

	/**
	 * @return Reference to the msg duration timespinner
	 */
	protected PnlFormattedDateSpinner getMsgDuration() {
		return msgDuration;
	}

	/**
	 * @return Reference to the integer spinner that holds device id values
	 */
	protected NumericIntegerSpinner getNisDeviceId() {
		return nisDeviceId;
	}

	/**
	 * @return Reference to the pay method combo box
	 */
	protected JComboBox<DftPaymentMethod> getPayMethod() {
		return payMethod;
	}

	/**
	 * @return Reference to the reason text box
	 */
	protected JTextField getReason() {
		return reason;
	}

	/**
	 * @return Reference to the cashable amount text box
	 */
	protected G2SMeterValueTextField getRequestCashableAmount() {
		return requestCashableAmount;
	}

	/**
	 * @return Reference to the non-cashable amount text box
	 */
	protected G2SMeterValueTextField getRequestNonCashableAmount() {
		return requestNonCashableAmount;
	}

	/**
	 * @return Reference to the promo amount text box
	 */
	protected G2SMeterValueTextField getRequestPromoAmount() {
		return requestPromoAmount;
	}

	/**
	 * @return Reference to the system win checkbox
	 */
	protected JCheckBox getSystemWin() {
		return systemWin;
	}

	/**
	 * @return Reference to the text message text box
	 */
	protected JTextField getTextMessage() {
		return textMessage;
	}

	/**
	 * Reverses getDeviceId for a loaded verb: -3, -2 and -1 map to the three variable labels. Any
	 * other value is first written into the spinner, so a device ID of 7 leaves the spinner at 7
	 * and returns "Hard Coded Device ID".
	 */
	private String getDeviceIdType(final DeviceId deviceId) {
		switch (deviceId.getValue()) {
		case -3:
			return CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName();
		case -2:
			return CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName();
		case -1:
			return CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName();
		default:
			nisDeviceId.setCurrentValue(deviceId.getValue());
			return "Hard Coded Device ID";
		}
	}

	private void initComponents() {
		jcbDeviceIdType = new JComboBox<>();
		jcbDeviceIdType.setFocusable(false);
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName());
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName());
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName());
		jcbDeviceIdType.addItem("Hard Coded Device ID");
		// Fires on every selection change, including the setSelectedItem call in loadCommandVerb,
		// so a loaded hard-coded ID makes the spinner visible.
		jcbDeviceIdType.addItemListener(e -> {
			getNisDeviceId().setVisible(getJcbDeviceIdType().getSelectedItem().toString().equals("Hard Coded Device ID"));
		});
		nisDeviceId = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
		// Hidden until "Hard Coded Device ID" is selected, since the first item, all devices, is
		// selected by default.
		nisDeviceId.setVisible(false);

		final JPanel pnlDeviceId = LayoutHelper.placeInHorizontalGrid(5, 5, new Component[] { jcbDeviceIdType,
				nisDeviceId });
		pnlDeviceId.setName("Device ID : ");

		reason = new JTextField();
		reason.setName("Reason : ");
		direction = new JComboBox<>(DftDirection.values());
		direction.setName("DFT Direction : ");
		// Registered before loadCommandVerb runs, so selecting a loaded direction there updates
		// the pay method state.
		direction.addActionListener(this);
		payMethod = new JComboBox<>(DftPaymentMethod.values());
		// PAY_ANY is the default, overriding the combo's first enum value.
		payMethod.setSelectedItem(DftPaymentMethod.PAY_ANY);
		payMethod.setName("DFT Pay Method : ");
		systemWin = new JCheckBox("System Win");
		systemWin.setName("");
		expireCredits = new JCheckBox("Expire Credits");
		expireCredits.setName("");
		expireCredits.addActionListener(this);
		expireDateTime = new PnlCustomDateTimeEditor();
		expireDateTime.setName("Expire Date/Time : ");
		// Holds a relative expression, not a fixed date, which getRelativeExpireDateTime passes
		// through as text.
		expireDateTime.setValue("+1 months");

		// All three amounts are bounded to 0..Long.MAX_VALUE. Only cashable has a non-zero
		// default.
		requestCashableAmount = new G2SMeterValueTextField(DEFAULT_REQUEST_CASHABLE_AMOUNT, 0, Long.MAX_VALUE,
				"G2SMeterValueAmount", "");
		requestCashableAmount.setName("Request Cashable Amount : ");
		requestPromoAmount = new G2SMeterValueTextField(0, 0, Long.MAX_VALUE, "G2SMeterValueAmount", "");
		requestPromoAmount.setName("Request Promo Amount : ");
		requestNonCashableAmount = new G2SMeterValueTextField(0, 0, Long.MAX_VALUE, "G2SMeterValueAmount", "");
		requestNonCashableAmount.setName("Request Non-Cashable Amount : ");
		textMessage = new JTextField();
		textMessage.setName("Text Message : ");
		// The duration is held in milliseconds and starts at 0.
		msgDuration = new PnlFormattedDateSpinner(TimeConfig.getFormat(), DateUtil.newInstance(), 0, 99999999);
		msgDuration.setValueInMilliseconds(0);
		msgDuration.setName("Message Duration : ");

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
				new Component[] { pnlDeviceId, reason, direction, payMethod, systemWin, expireCredits, expireDateTime,
						requestCashableAmount, requestPromoAmount, requestNonCashableAmount, textMessage, msgDuration });

		add(lcp, BorderLayout.NORTH);
		// The listeners fire only on later changes, so the enabled states must be applied once for
		// the initial selections.
		updatePayMethodState();
		updateExpireDateTimeState();
	}

	/**
	 * Load settings from the script command verb, if specified
	 */
	private void loadCommandVerb() {
		if (verb != null) {
			// Must run before setSelectedItem, because getDeviceIdType writes the hard-coded value
			// into the spinner as a side effect.
			jcbDeviceIdType.setSelectedItem(getDeviceIdType(verb.getDeviceID()));
			reason.setText(verb.getRequestDftTransferRelative().getReason());
			direction.setSelectedItem(verb.getRequestDftTransferRelative().getDirection());
			payMethod.setSelectedItem(verb.getRequestDftTransferRelative().getPayMethod());
			systemWin.setSelected(verb.getRequestDftTransferRelative().isSystemWin());
			expireCredits.setSelected(verb.getRequestDftTransferRelative().isExpireCredits());
			expireDateTime.setValue(verb.getRequestDftTransferRelative().getRelativeExpireDateTime());
			// Each amount is unwrapped from its G2sMeterValue to the raw long that the text field
			// stores.
			requestCashableAmount.setMeterValue(verb.getRequestDftTransferRelative().getReqAmt().getCashableAmount()
					.getValue());
			requestPromoAmount.setMeterValue(verb.getRequestDftTransferRelative().getReqAmt().getPromoAmount()
					.getValue());
			requestNonCashableAmount.setMeterValue(verb.getRequestDftTransferRelative().getReqAmt().getNonCashAmount()
					.getValue());
			textMessage.setText(verb.getRequestDftTransferRelative().getTextMessage());
			msgDuration.setValueInMilliseconds(verb.getRequestDftTransferRelative().getMsgDuration());
			// Re-applied explicitly because setSelected on a checkbox fires no ActionEvent, so
			// actionPerformed would not update the expiry editor.
			updatePayMethodState();
			updateExpireDateTimeState();
		}
	}

	private void updateExpireDateTimeState() {
		expireDateTime.setEnabled(expireCredits.isSelected());
	}

	private void updatePayMethodState() {
		// Example: selecting TO_EGM enables the pay method combo, and any other direction disables
		// it. The selected pay method is still reported by getPayMethod either way.
		payMethod.setEnabled(direction.getSelectedItem().equals(DftDirection.TO_EGM));
	}

	/**
	 * Live adapter over the enclosing editor: values read from controls reflect whatever is on
	 * screen when a getter is called, not when the verb was built.
	 */
	private class RequestDftTransferRelativeImpl extends RequestDftTransferSkeleton implements
			RequestDftTransferRelative {

		RequestDftTransferRelativeImpl() {
		}

		@Override
		public DftDirection getDirection() {
			return (DftDirection) PnlDftRequestDftTransferEditor.this.getDirection().getSelectedItem();
		}

		public Calendar getExpireDateTime() {
			// Computed fresh on each call as the current time plus one calendar day; the expiry
			// editor's text is exposed separately through getRelativeExpireDateTime.
			final Calendar theDate = DateUtil.newInstance();
			theDate.add(Calendar.DATE, 1);
			return theDate;
		}

		@Override
		public int getMsgDuration() {
			// A constituted verb always reports a message duration of 0.
			return 0;
		}

		@Override
		public DftPaymentMethod getPayMethod() {
			// The cast is safe because the combo is only ever filled with DftPaymentMethod values.
			return (DftPaymentMethod) PnlDftRequestDftTransferEditor.this.getPayMethod().getSelectedItem();
		}

		@Override
		public String getReason() {
			return PnlDftRequestDftTransferEditor.this.getReason().getText();
		}

		@Override
		public String getRelativeExpireDateTime() {
			return PnlDftRequestDftTransferEditor.this.getExpireDateTime().getValue();
		}

		@Override
		public G2sAmount getReqAmt() {
			// Combines the three meter values in the order cashable, promo, non-cashable to build
			// the requested amount.
			final G2sMeterValue cashable = G2sMeterValue.getInstance(PnlDftRequestDftTransferEditor.this
					.getRequestCashableAmount().getMeterValue());
			final G2sMeterValue promo = G2sMeterValue.getInstance(PnlDftRequestDftTransferEditor.this
					.getRequestPromoAmount().getMeterValue());
			final G2sMeterValue nonCash = G2sMeterValue.getInstance(PnlDftRequestDftTransferEditor.this
					.getRequestNonCashableAmount().getMeterValue());
			return G2sAmount.getInstance(cashable, promo, nonCash);
		}

		public long getRequestId() {
			// A constituted verb always carries request ID 0.
			return 0;
		}

		@Override
		public String getTextMessage() {
			return PnlDftRequestDftTransferEditor.this.getTextMessage().getText();
		}

		@Override
		public boolean isExpireCredits() {
			return PnlDftRequestDftTransferEditor.this.getExpireCredits().isSelected();
		}

		@Override
		public boolean isSystemWin() {
			return PnlDftRequestDftTransferEditor.this.getSystemWin().isSelected();
		}

	}
}
