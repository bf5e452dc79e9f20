/*
 * Shows one form of labeled controls for the player's basic fields. initComponent preloads each
 * control from the player, and populateFields copies every control back into that same player. The
 * ID number and reader type controls are enabled only when isNew is true. The editor reads the
 * live ID number and Player ID through the two package getters for its duplicate checks before
 * anything is written back.
 */
package com.caldanix.g2s.scope.gui.main.player;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the "Basic" part of the Player record. Easy stuff like ID, Name and so forth.
 */
public final class PnlPlayerInformation extends JPanel {
	/**
	 * Lower and upper bounds passed to the age spinner, which moves by 1 per step.
	 */
	private static final int AGE_MAX = 200;
	private static final int AGE_MIN = 0;
	private static final long serialVersionUID = 1L;
	private NumericIntegerSpinner age;
	private BooleanComboBox anniversary;
	private BooleanComboBox banned;
	private BooleanComboBox birthday;
	private JTextField fullName;
	private JComboBox<IDGender> gender;
	private JTextField idClass;
	private JTextField idNumber;
	private NumericIntegerSpinner idRank;
	private JComboBox<IdReaderType> idReaderType;
	private JComboBox<IdStatus> idState;
	private JComboBox<IdType> idType;
	/**
	 * Decides whether the ID number and reader type controls are enabled.
	 */
	private final boolean isNew;
	private JTextField localeId;
	private G2SMeterValueTextField lossLimit;
	private JTextField lossLimitEnd;
	private JTextField password;
	private final CaldaNixPlayer player;
	private JTextField playerId;
	private JTextField preferredName;
	private BooleanComboBox privacy;
	private JTextField validationDateTime;
	private JComboBox<IdSource> validationSource;
	private BooleanComboBox vip;

	/**
	 * class constructor.
	 *
	 * @param player
	 * @param isNew
	 */
	public PnlPlayerInformation(final CaldaNixPlayer player, final boolean isNew) {
		this.player = player;
		this.isNew = isNew;

		initComponent();
	}

	/**
	 * Copies fields from the control back to the Player object.
	 */
	public void populateFields() {
		// Every control is written back, including the disabled ID number and reader type, which
		// still hold the values loaded from the player.
		player.setIdNumber(idNumber.getText());
		player.setIdReaderType((IdReaderType) idReaderType.getSelectedItem());
		player.setIdType((IdType) idType.getSelectedItem());
		player.setIdRank(idRank.getCurrentValue());
		player.setPlayerId(playerId.getText());
		player.setPassword(password.getText());
		player.setIdState((IdStatus) idState.getSelectedItem());
		player.setValidationSource((IdSource) validationSource.getSelectedItem());
		player.setIdClass(idClass.getText());
		player.setFullName(fullName.getText());
		player.setPreferredName(preferredName.getText());
		player.setGender((IDGender) gender.getSelectedItem());
		player.setAge(age.getCurrentValue());
		player.setLocaleId(localeId.getText());
		player.setVip(vip.getCurrentValue());
		player.setAnniversary(anniversary.getCurrentValue());
		player.setBirthday(birthday.getCurrentValue());
		player.setBanned(banned.getCurrentValue());
		player.setPrivacy(privacy.getCurrentValue());
		// Loss limit round-trips through a raw value: initComponent unwraps
		// getLossLimit().getValue() into the field, and this wraps the field's getMeterValue back
		// with G2sMeterValue.getInstance.
		player.setLossLimit(G2sMeterValue.getInstance(lossLimit.getMeterValue()));
		// Loss limit end and validation date/time are stored exactly as typed; nothing here parses
		// or checks them.
		player.setLossLimitEnd(lossLimitEnd.getText());
		player.setValidationDateTime(validationDateTime.getText());
	}

	/**
	 * Reads the live text, not the player, so the editor's duplicate check sees the user's unsaved
	 * entry.
	 */
	String getIdNumber() {
		return idNumber.getText();
	}

	String getPlayerId() {
		return playerId.getText();
	}

	/**
	 * Creates the UI.
	 */
	private void initComponent() {
		setLayout(new BorderLayout());

		// Starts at the player's age and is limited to AGE_MIN through AGE_MAX.
		age = new NumericIntegerSpinner(player.getAge(), AGE_MIN, AGE_MAX, 1);
		age.setName("Age : ");

		// BooleanComboBox takes its caption through its constructor, while the other controls get
		// theirs from setName.
		anniversary = new BooleanComboBox("Anniversary : ", player.isAnniversary());
		banned = new BooleanComboBox("Banned : ", player.isBanned());
		birthday = new BooleanComboBox("Birthday : ", player.isBirthday());

		fullName = new JTextField();
		fullName.setText(player.getFullName());
		fullName.setName("Full Name : ");

		gender = new JComboBox<>(IDGender.values());
		gender.setSelectedItem(player.getGender());
		gender.setName("Gender : ");

		idClass = new JTextField();
		idClass.setText(player.getIdClass());
		idClass.setName("ID Class : ");

		idNumber = new JTextField();
		idNumber.setText(player.getIdNumber());
		idNumber.setName("ID Number : ");
		// Disabled for existing players, which matches the editor checking duplicates only when
		// the player is new.
		idNumber.setEnabled(isNew);

		// IdReaderType.values() and IdType.values() return collections here, turned into arrays
		// with toArray, unlike the plain enum arrays used for gender, state and source.
		idReaderType = new JComboBox<>(IdReaderType.values().toArray(new IdReaderType[] {}));
		idReaderType.setSelectedItem(player.getIdReaderType());
		idReaderType.setName("ID Reader Type : ");
		idReaderType.setEnabled(isNew);

		idState = new JComboBox<>(IdStatus.values());
		idState.setSelectedItem(player.getIdState());
		idState.setName("ID State : ");

		idType = new JComboBox<>(IdType.values().toArray(new IdType[] {}));
		idType.setSelectedItem(player.getIdType());
		idType.setName("ID Type : ");

		// Rank accepts 0 through Integer.MAX_VALUE in steps of 1.
		idRank = new NumericIntegerSpinner(player.getIdRank(), 0, Integer.MAX_VALUE, 1);
		idRank.setName("ID Rank : ");

		localeId = new JTextField("en_US");
		localeId.setText(player.getLocaleId());
		localeId.setName("Locale ID : ");

		// Loss limit accepts 0 through Long.MAX_VALUE.
		lossLimit = new G2SMeterValueTextField(player.getLossLimit().getValue(), 0, Long.MAX_VALUE, "G2SMeterValueAmount", "");
		lossLimit.setName("Loss Limit : ");

		lossLimitEnd = new JTextField();
		lossLimitEnd.setText(player.getLossLimitEnd());
		lossLimitEnd.setName("Loss Limit End : ");

		playerId = new JTextField();
		playerId.setText(player.getPlayerId());
		playerId.setName("Player Id : ");

		password = new JTextField();
		password.setText(player.getPassword());
		password.setName("Password : ");

		preferredName = new JTextField();
		preferredName.setText(player.getPreferredName());
		preferredName.setName("Preferred Name : ");

		privacy = new BooleanComboBox("Privacy : ", player.isPrivacy());

		validationDateTime = new JTextField();
		validationDateTime.setText(player.getValidationDateTime());
		validationDateTime.setName("Validation Date/Time : ");

		validationSource = new JComboBox<>(IdSource.values());
		validationSource.setSelectedItem(player.getValidationSource());
		validationSource.setName("Validation Source : ");

		vip = new BooleanComboBox("VIP : ", player.isVip());

		// Controls are handed to LabeledControlPanel in this order: identity fields first, then
		// personal details, the yes/no flags, and the loss limit fields last.
		final LabeledControlPanel lcp =
				new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { idNumber, idReaderType, idType, idRank, playerId, password, idState,
						validationSource, idClass, fullName, preferredName, gender, age, localeId, vip, anniversary, birthday, banned, privacy, lossLimit, lossLimitEnd });

		add(lcp, BorderLayout.CENTER);
	}
}
