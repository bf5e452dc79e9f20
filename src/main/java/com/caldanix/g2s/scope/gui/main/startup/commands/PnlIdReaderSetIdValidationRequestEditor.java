/*
 * Provides a Swing editor panel for building or editing an idReader.setIdValidation script verb.
 * The constructor builds all controls in initComponents and then, when a verb was given, copies
 * its values into them in loadCommandVerb; that order matters because the loader writes into
 * controls that only exist after initComponents. The panel also implements the verb-info interface
 * itself, so consituteVerb hands the panel to a new verb, which can then read the user's choices
 * through the getters. The device target is chosen from a combo of three named choices plus a
 * hard-coded ID, mapped to and from DeviceId by getDeviceId and getDeviceIdType.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdIdReaderSetIdValidationVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.idreader.IdReaderSetIdValidationVerbInfo;
import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

public class PnlIdReaderSetIdValidationRequestEditor extends PnlFrameHarness implements

		InterfaceDialogable, RshdScriptComponentGuiControl, ActionListener, IdReaderSetIdValidationVerbInfo {

	/**
	 * nisDeviceId holds the hard-coded device number and is only visible while the device type
	 * combo shows "Hard Coded Device ID".
	 */
	private NumericIntegerSpinner idAge, idRank, nisDeviceId;
	private JCheckBox accessAuxDoor;
	private JCheckBox accessCabinetDoor;
	private JCheckBox accessCoinAcceptorDoor;
	private JCheckBox accessHopperDoor;
	private JCheckBox accessLogicDoor;
	private JCheckBox accessNoteAcceptorDoor;
	private JCheckBox accessNoteDispenserDoor;
	private JTextField idClass, idFullName, idNumber, idPreferName, idValidDateTimeText, localeId, playerId;
	private JCheckBox idAnniversary;
	private JCheckBox idBanned;
	private JCheckBox idBirthday;
	private JCheckBox idDisplayMessages;
	private JCheckBox idPrivacy;
	private JCheckBox idValidExpired;
	private JCheckBox idVip;
	private JComboBox<IdType> idType;
	private JComboBox<IDGender> idGender;
	private JComboBox<IdStatus> idState;
	private JComboBox<IdSource> idValidSource;
	private JComboBox<String> jcbDeviceIdType;
	/**
	 * The verb being edited, or null when the editor starts from default values; it is read once
	 * at construction and never replaced.
	 */
	private final RshdIdReaderSetIdValidationVerb verb;

	public PnlIdReaderSetIdValidationRequestEditor() {
		// Delegating with null makes loadCommandVerb skip loading, so every control keeps the
		// default set in initComponents.
		this(null);
	}

	public PnlIdReaderSetIdValidationRequestEditor(RshdIdReaderSetIdValidationVerb verb) {
		super();
		this.verb = verb;
		initComponents();
		loadCommandVerb();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public RshdScriptComponent consituteVerb() {

		// The panel itself is passed as the info source, so the new verb gets the values through
		// this class's getters rather than through a separate data object.
		return new RshdIdReaderSetIdValidationVerb(true, "Custom Script",
				this.getDeviceId(), this, true);
	}

	public DeviceId getDeviceId() {
		// The selection is compared by its display string, so the literal "Hard Coded Device ID"
		// here must match the one added to the combo in initComponents and returned by
		// getDeviceIdType.
		String selectedDeviceIdType = jcbDeviceIdType.getSelectedItem().toString();
		if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName()))
			return com.caldanix.gsa.g2s.core.types.DeviceId.ALL_DEVICES;
		if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName()))
			return com.caldanix.gsa.g2s.core.types.DeviceId.FIRST;
		if (selectedDeviceIdType.equals(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName()))
			return com.caldanix.gsa.g2s.core.types.DeviceId.PICK_A_DEVICE;
		// Example: with "Hard Coded Device ID" selected and the spinner at 7, the result is
		// DeviceId.getInstance(7).
		if (selectedDeviceIdType.equals("Hard Coded Device ID"))
			return com.caldanix.gsa.g2s.core.types.DeviceId.getInstance(nisDeviceId.getCurrentValue());
		// Any string not matched above falls back to the first device.
		return com.caldanix.gsa.g2s.core.types.DeviceId.FIRST;
	}

	@Override
	public int getIdAge() {
		return idAge.getCurrentValue();
	}

	@Override
	public String getIdClass() {
		return idClass.getText();
	}

	@Override
	public String getIdFullName() {
		return idFullName.getText();
	}

	@Override
	public IDGender getIdGender() {
		// The cast is valid because idGender is filled only with IDGender values by
		// createComboBox; the same holds for the other enum combo getters.
		return (IDGender) idGender.getSelectedItem();
	}

	public G2sMeterValue getIdLossLimit() {
		return null;
	}

	@Override
	public String getIdNumber() {
		return idNumber.getText();
	}

	@Override
	public String getIdPreferName() {
		return idPreferName.getText();
	}

	@Override
	public int getIdRank() {
		return idRank.getCurrentValue();
	}

	@Override
	public IdStatus getIdState() {
		return (IdStatus) idState.getSelectedItem();
	}

	public Calendar getIdTripEnd() {
		return null;
	}

	@Override
	public IdType getIdType() {
		return (IdType) idType.getSelectedItem();
	}

	public Calendar getIdValidDateTime() {
		return null;
	}

	@Override
	public String getIdValidDateTimeText() {
		// The date/time is handed on as the raw text typed, such as the default "+0 min";
		// getIdValidDateTime above returns null, so no parsed Calendar comes from this panel.
		return idValidDateTimeText.getText();
	}

	@Override
	public IdSource getIdValidSource() {
		return (IdSource) idValidSource.getSelectedItem();
	}

	@Override
	public String getLocaleId() {
		return localeId.getText();
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPlayerId() {
		return playerId.getText();
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "Apply idReader.setIdValidation";
	}

	@Override
	public boolean isAccessAuxDoor() {
		return accessAuxDoor.isSelected();
	}

	@Override
	public boolean isAccessCabinetDoor() {
		return accessCabinetDoor.isSelected();
	}

	@Override
	public boolean isAccessCoinAcceptorDoor() {
		return accessCoinAcceptorDoor.isSelected();
	}

	@Override
	public boolean isAccessHopperDoor() {
		return accessHopperDoor.isSelected();
	}

	@Override
	public boolean isAccessLogicDoor() {
		return accessLogicDoor.isSelected();
	}

	@Override
	public boolean isAccessNoteAcceptorDoor() {
		return accessNoteAcceptorDoor.isSelected();
	}

	@Override
	public boolean isAccessNoteDispenserDoor() {
		return accessNoteDispenserDoor.isSelected();
	}

	@Override
	public boolean isIdAnniversary() {
		return idAnniversary.isSelected();
	}

	@Override
	public boolean isIdBanned() {
		return idBanned.isSelected();
	}

	@Override
	public boolean isIdBirthday() {
		return idBirthday.isSelected();
	}

	@Override
	public boolean isIdDisplayMessages() {
		return idDisplayMessages.isSelected();
	}

	@Override
	public boolean isIdPrivacy() {
		return idPrivacy.isSelected();
	}

	@Override
	public boolean isIdValidExpired() {
		return idValidExpired.isSelected();
	}

	@Override
	public boolean isIdVIP() {
		return idVip.isSelected();
	}

	@Deprecated
	public void toXML(XmlContentBuilder.XElement root) {
	}

	public boolean validateControl() {
		return true;
	}

	// Fills the combo box with the values of a GsaEnumType or a plain enum, looked up reflectively
	<T> JComboBox<T> createComboBox(Class<T> clazz, Object selected) {
		JComboBox<T> result = new JComboBox<T>();
		// GsaEnumType classes are expected to return their values as a List, while plain Java
		// enums return an array, so the two branches cast the reflective result differently.
		if (ClassUtil.isAssignable(clazz, GsaEnumType.class)) {
			@SuppressWarnings("unchecked")
			List<T> values = (List<T>) ClassUtil.invokeStaticMethod(clazz, "values");
			values.forEach(result::addItem);
		} else if (ClassUtil.isEnum(clazz)) {
			@SuppressWarnings("unchecked")
			T[] values = (T[]) ClassUtil.invokeStaticMethod(clazz, "values");
			Arrays.stream(values).forEach(result::addItem);
		}
		// If the class is neither kind, the combo stays empty; setSelectedItem on a non-editable
		// combo leaves the selection unchanged when the item is not in the list.
		result.setSelectedItem(selected);
		return result;
	}

	/**
	 * Reverse of getDeviceId: device values -1, -2 and -3 map to the three named choices, and any
	 * other value selects the hard-coded choice. Example: a verb with device value 12 puts 12 into
	 * the spinner and returns "Hard Coded Device ID".
	 */
	private String getDeviceIdType(DeviceId deviceId) {

		switch (deviceId.getValue()) {
			case -1:
				return CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName();
			case -2:
				return CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName();
			case -3:
				return CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName();
			default:
				// There is no break or return here, so after storing the value the switch ends and
				// control reaches the hard-coded return below.
				nisDeviceId.setCurrentValue(deviceId.getValue());

		}
		return "Hard Coded Device ID";
	}

	private void initComponents() {
		nisDeviceId = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
		// Hidden at start because the first item added to the combo, ALL_DEVICES, becomes its
		// initial selection.
		nisDeviceId.setVisible(false);
		nisDeviceId.setName(" Device ID : ");
		jcbDeviceIdType = new JComboBox<>();
		jcbDeviceIdType.setFocusable(false);
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName());
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getName());
		jcbDeviceIdType.addItem(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE.getName());
		jcbDeviceIdType.addItem("Hard Coded Device ID");
		// The listener is attached after the items are added, so filling the combo does not fire
		// it; afterwards every selection change shows the spinner only for the hard-coded choice.
		jcbDeviceIdType.addItemListener(e -> nisDeviceId.setVisible(jcbDeviceIdType.getSelectedItem().toString()
				.equals("Hard Coded Device ID")));
		jcbDeviceIdType.setName(" Device ID Type : ");
		idNumber = new JTextField();
		idNumber.setName(" ID Number : ");
		idType = createComboBox(IdType.class, IdType.NONE);
		idType.setName(" ID Type : ");
		idValidDateTimeText = new JTextField("+0 min");
		idValidDateTimeText.setName(" ID Valid Date/Time : ");
		idValidSource = createComboBox(IdSource.class, IdSource.NONE);
		idValidSource.setName(" ID Valid Source : ");
		idState = createComboBox(IdStatus.class, IdStatus.INACTIVE);
		idState.setName(" ID State : ");
		idPreferName = new JTextField();
		idPreferName.setName(" ID Prefer Name: ");
		idFullName = new JTextField();
		idFullName.setName(" ID Full Name : ");
		idClass = new JTextField();
		idClass.setName(" ID Class : ");
		localeId = new JTextField("en");
		localeId.setName(" Locale ID : ");
		playerId = new JTextField();
		playerId.setName(" Player ID : ");
		idValidExpired = new JCheckBox("");
		idValidExpired.setName(" ID Valid Expired : ");
		// Defaults differ per control: this box starts checked, while the other checkboxes start
		// unchecked, localeId starts as "en" and the enum combos start on NONE, INACTIVE or
		// UNKNOWN.
		idValidExpired.setSelected(true);
		idVip = new JCheckBox("");
		idVip.setName(" ID VIP : ");
		idBirthday = new JCheckBox("");
		idBirthday.setName(" ID Birthday : ");
		idAnniversary = new JCheckBox("");
		idAnniversary.setName(" ID Anniversary : ");
		idBanned = new JCheckBox("");
		idBanned.setName(" ID Banned : ");
		idPrivacy = new JCheckBox("");
		idPrivacy.setName(" ID Privacy : ");
		idGender = createComboBox(IDGender.class, IDGender.UNKNOWN);
		idGender.setName(" ID Gender : ");
		idRank = new NumericIntegerSpinner(0, 0, Integer.MAX_VALUE, 1);
		idRank.setName(" ID Rank : ");
		idAge = new NumericIntegerSpinner(0, 0, 999, 1);
		idAge.setName(" ID Age : ");
		idDisplayMessages = new JCheckBox("");
		idDisplayMessages.setName(" ID Display Messages : ");
		accessLogicDoor = new JCheckBox("");
		accessLogicDoor.setName(" Access Logic Door : ");
		accessAuxDoor = new JCheckBox("");
		accessAuxDoor.setName(" Access Aux Door : ");
		accessCabinetDoor = new JCheckBox("");
		accessCabinetDoor.setName(" Access Cabinet Door : ");
		accessNoteAcceptorDoor = new JCheckBox("");
		accessNoteAcceptorDoor.setName(" Access Note Acceptor Door : ");
		accessCoinAcceptorDoor = new JCheckBox("");
		accessCoinAcceptorDoor.setName(" Access Coin Acceptor Door : ");
		accessHopperDoor = new JCheckBox("");
		accessHopperDoor.setName(" Access Hopper Door : ");
		accessNoteDispenserDoor = new JCheckBox("");
		accessNoteDispenserDoor.setName(" Access Note Dispenser Door : ");
		// The top panel holds the device choice and the core ID fields, and is kept apart from the
		// tabs so it stays visible whichever tab is open.
		LabeledControlPanel top = new LabeledControlPanel(new Component[] { jcbDeviceIdType, nisDeviceId, idNumber,
				idType, idValidDateTimeText, idValidSource, idState, idValidExpired });

		LabeledControlPanel demo = new LabeledControlPanel(new Component[] { idPreferName, idFullName, idClass,
				localeId, playerId, idGender, idRank, idAge });
		LabeledControlPanel attributes = new LabeledControlPanel(new Component[] { idVip, idBirthday, idAnniversary,
				idBanned, idPrivacy, idDisplayMessages });
		LabeledControlPanel access = new LabeledControlPanel(new Component[] { accessLogicDoor, accessAuxDoor,
				accessCabinetDoor, accessNoteAcceptorDoor, accessCoinAcceptorDoor, accessHopperDoor,
				accessNoteDispenserDoor });
		// The remaining fields are split across three tabs; each panel is pinned to the north so
		// its rows sit at the top instead of stretching to fill the tab.
		JTabbedPane center = new JideTabbedPane();
		center.add(LayoutHelper.pinToNorth(demo),"Demographics");
		center.add(LayoutHelper.pinToNorth(attributes),"Attributes");
		center.add(LayoutHelper.pinToNorth(access),"Access");

		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
		add(center, BorderLayout.CENTER);
	}

	private void loadCommandVerb() {

		if (verb != null) {
			// Selecting the combo item fires the item listener, which sets the spinner's
			// visibility to match the loaded device type.
			jcbDeviceIdType.setSelectedItem(this.getDeviceIdType(verb.getDeviceID()));
			// The raw device value is written to the spinner even for the named choices, where the
			// spinner stays hidden.
			nisDeviceId.setCurrentValue(verb.getDeviceID().getValue());
			// Each following line copies one value from the verb's info object into the matching
			// control, so a control added to the panel needs both a line here and a getter above
			// to round-trip.
			idNumber.setText(verb.getIdReaderSetIdValidationInfo().getIdNumber());
			idType.setSelectedItem(verb.getIdReaderSetIdValidationInfo().getIdType());
			idValidDateTimeText.setText(verb.getIdReaderSetIdValidationInfo().getIdValidDateTimeText());
			idValidSource.setSelectedItem(verb.getIdReaderSetIdValidationInfo().getIdValidSource());
			idState.setSelectedItem(verb.getIdReaderSetIdValidationInfo().getIdState());
			idPreferName.setText(verb.getIdReaderSetIdValidationInfo().getIdPreferName());
			idFullName.setText(verb.getIdReaderSetIdValidationInfo().getIdFullName());
			idClass.setText(verb.getIdReaderSetIdValidationInfo().getIdClass());
			localeId.setText(verb.getIdReaderSetIdValidationInfo().getLocaleId());
			playerId.setText(verb.getIdReaderSetIdValidationInfo().getPlayerId());
			idValidExpired.setSelected(verb.getIdReaderSetIdValidationInfo().isIdValidExpired());
			idVip.setSelected(verb.getIdReaderSetIdValidationInfo().isIdVIP());
			idBirthday.setSelected(verb.getIdReaderSetIdValidationInfo().isIdBirthday());
			idAnniversary.setSelected(verb.getIdReaderSetIdValidationInfo().isIdAnniversary());
			idBanned.setSelected(verb.getIdReaderSetIdValidationInfo().isIdBanned());
			idPrivacy.setSelected(verb.getIdReaderSetIdValidationInfo().isIdPrivacy());
			idGender.setSelectedItem(verb.getIdReaderSetIdValidationInfo().getIdGender());
			idRank.setCurrentValue(verb.getIdReaderSetIdValidationInfo().getIdRank());
			idAge.setCurrentValue(verb.getIdReaderSetIdValidationInfo().getIdAge());
			idDisplayMessages.setSelected(verb.getIdReaderSetIdValidationInfo().isIdDisplayMessages());
			accessLogicDoor.setSelected(verb.getIdReaderSetIdValidationInfo().isAccessLogicDoor());
			accessAuxDoor.setSelected(verb.getIdReaderSetIdValidationInfo().isAccessAuxDoor());
			accessCabinetDoor.setSelected(verb.getIdReaderSetIdValidationInfo().isAccessCabinetDoor());
			accessNoteAcceptorDoor.setSelected(verb.getIdReaderSetIdValidationInfo().isAccessNoteAcceptorDoor());
			accessCoinAcceptorDoor.setSelected(verb.getIdReaderSetIdValidationInfo().isAccessCoinAcceptorDoor());
			accessHopperDoor.setSelected(verb.getIdReaderSetIdValidationInfo().isAccessHopperDoor());
			accessNoteDispenserDoor.setSelected(verb.getIdReaderSetIdValidationInfo().isAccessNoteDispenserDoor());
		}
	}
}
