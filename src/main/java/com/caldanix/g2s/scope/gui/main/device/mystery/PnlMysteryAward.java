/*
 * Collects the fields of a mystery award command for one device and turns them into a
 * MysteryMysteryAward. initComponents builds the spinners, combo boxes, text fields and date
 * pickers. It restores the credit type, pay method and expiry date from saved parameters, and
 * links the credit type to the enabled state of the expiry controls. convertControlToPojo writes
 * each control's value into a named parameter and saves them. It then wraps the controls in an
 * anonymous MysteryAwardInfo whose getters read the controls each time they are called, not a copy
 * taken at conversion.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.jidesoft.combobox.DateComboBox;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryAward;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.MysteryPayMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryAwardInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlMysteryAward extends CommandTilePanel implements ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private controls that the adapter in convertControlToPojo reads directly.
	 */
	DateComboBox awardDateTime;
	BooleanComboBox consolation;
	JComboBox<CreditType> creditType;
	BooleanComboBox expireCredits;
	DateComboBox expireDateTime;
	NumericLongSpinner jackpotId;
	NumericIntegerSpinner levelId;
	NumericIntegerSpinner msgDuration;
	G2SMeterValueTextField mysteryAwardAmt;
	NumericLongSpinner mysteryAwardSeq;
	JTextField mysteryAwardText;
	NumericIntegerSpinner mysteryId;
	JComboBox<MysteryPayMethod> payMethod;
	JTextField textMessage;

	@ClassUtil.NewInstanceConstructor
	public PnlMysteryAward(final AbstractDevice targetDevice) {
		// Binds the panel to the target device and to the MysteryMysteryAward command class.
		super(targetDevice, MysteryMysteryAward.class);
		initComponents();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		setParamValue("Mystery ID", this.mysteryId.getCurrentValue());
		setParamValue("Level ID", this.levelId.getCurrentValue());
		setParamValue("Jackpot ID", this.jackpotId.getCurrentValue());
		// The Credit Type, Pay Method and Expire Date/Time keys are the ones initComponents reads
		// back with getParamValue, so renaming a key on one side breaks the restore on the next
		// build.
		setParamValue("Credit Type", (CreditType) this.creditType.getSelectedItem());
		setParamValue("Expire Credits", this.expireCredits.getCurrentValue());
		// Stored as an XML date string; initComponents parses it back with DateUtil.parseXML.
		setParamValue("Expire Date/Time", DateUtil.formatXML(this.expireDateTime.getCalendar()));
		setParamValue("Consolation", this.consolation.getCurrentValue());
		setParamValue("Mystery Award Amt", this.mysteryAwardAmt.getMeterValue());
		setParamValue("Mystery Award Seq", this.mysteryAwardSeq.getCurrentValue());
		setParamValue("Pay Method", (MysteryPayMethod) this.payMethod.getSelectedItem());
		setParamValue("Text Message", this.textMessage.getText());
		setParamValue("Msg Duration", this.msgDuration.getCurrentValue());
		setParamValue("Award Date/Time", DateUtil.formatXML(this.awardDateTime.getCalendar()));
		// Called after every setParamValue, so the saved set includes all the values written
		// above.
		this.saveParams();

		// this section is just an adapter...
		final MysteryAwardInfo award = new MysteryAwardInfo() {
			@Override
			public Calendar getAwardDateTime() {
				return PnlMysteryAward.this.awardDateTime.getCalendar();
			}

			@Override
			public CreditType getCreditType() {
				return (CreditType) PnlMysteryAward.this.creditType.getSelectedItem();
			}

			@Override
			public Calendar getExpireDateTime() {
				return PnlMysteryAward.this.expireDateTime.getCalendar();
			}

			@Override
			public long getJackpotId() {
				return PnlMysteryAward.this.jackpotId.getCurrentValue();
			}

			@Override
			public int getLevelId() {
				return PnlMysteryAward.this.levelId.getCurrentValue();
			}

			@Override
			public int getMsgDuration() {
				return PnlMysteryAward.this.msgDuration.getCurrentValue();
			}

			@Override
			public G2sMeterValue getMysteryAwardAmt() {
				// Builds a new G2sMeterValue from the field's raw meter value on every call.
				return G2sMeterValue.getInstance(PnlMysteryAward.this.mysteryAwardAmt.getMeterValue());
			}

			@Override
			public long getMysteryAwardSeq() {
				return PnlMysteryAward.this.mysteryAwardSeq.getCurrentValue();
			}

			@Override
			public String getMysteryAwardText() {
				return PnlMysteryAward.this.mysteryAwardText.getText();
			}

			@Override
			public int getMysteryId() {
				return PnlMysteryAward.this.mysteryId.getCurrentValue();
			}

			@Override
			public MysteryPayMethod getPayMethod() {
				return (MysteryPayMethod) PnlMysteryAward.this.payMethod.getSelectedItem();
			}

			@Override
			public String getTextMessage() {
				return PnlMysteryAward.this.textMessage.getText();
			}

			@Override
			public boolean isConsolation() {
				return PnlMysteryAward.this.consolation.getCurrentValue();
			}

			@Override
			public boolean isExpireCredits() {
				return PnlMysteryAward.this.expireCredits.getCurrentValue();
			}

		};

		return new MysteryMysteryAward(targetDevice, award);
	}

	private void initComponents() {

		this.setLayout(new BorderLayout(5, 5));
		// jackpot
		final long jackpotIdValue = SequenceGenerator.getNextSequenceNumberAsLong("jackpotId");
		setParamValue("Jackpot ID", jackpotIdValue);

		this.mysteryId =
				createNumericIntegerSpinner("Mystery ID : ", 0, 0, Integer.MAX_VALUE, 1, "Mystery ID");
		this.levelId =
				createNumericIntegerSpinner("Level ID : ", 0, 0, Integer.MAX_VALUE, 1, "Level ID");
		this.jackpotId =
				createNumericLongSpinner("Jackpot ID : ", 0L, 0L, Long.MAX_VALUE, 1L, "Jackpot ID");

		this.creditType = new JComboBox<>(CreditType.values());
		this.creditType.setName("Credit Type : ");
		this.expireCredits = createBooleanComboBox(false, "Expire Credits : ", "Expire Credits");

		// Defaults to the formatted ZERO_CALENDAR when no expiry date was saved, then parses the
		// string back into a Calendar for the picker.
		final Calendar expireDateTimeValue = DateUtil.parseXML(
				getParamValue("Expire Date/Time", DateUtil.formatXML(DateUtil.ZERO_CALENDAR)));
		this.expireDateTime =
				createDateComboBox("Expire Date/Time ", Calendar.DAY_OF_MONTH, 1);
		this.expireDateTime.setCalendar(expireDateTimeValue);

		// Only NON_CASHABLE enables the expiry controls; for example, choosing CASHABLE disables
		// both Expire Credits and Expire Date/Time.
		this.creditType.addActionListener(e -> {
			final boolean nonCash = PnlMysteryAward.this.creditType.getSelectedItem() == CreditType.NON_CASHABLE;
			this.expireCredits.setEnabled(nonCash);
			this.expireDateTime.setEnabled(nonCash);
		});

		// The saved facet string, defaulting to the CASHABLE facet, is mapped back to a
		// CreditType.
		final CreditType creditTypeValue = CreditType
				.getInstance(getParamValue("Credit Type", CreditType.CASHABLE.getFacet()));
		final boolean enabled = creditTypeValue == CreditType.NON_CASHABLE;
		this.creditType.setSelectedItem(creditTypeValue);
		// Sets the starting enabled state directly, so it is correct whether or not the listener
		// fires for the initial selection.
		this.expireCredits.setEnabled(enabled);
		this.expireDateTime.setEnabled(enabled);

		this.consolation = createBooleanComboBox(false, "Is Consolation : ", "Consolation");
		this.mysteryAwardAmt = createG2SMeterValueTextField("Mystery Award Amt :", 0L, 0L, G2sMeterValue.MAX_VALUE.getValue(),
				"G2SMeterValueAmount", "Mystery Amount", "Mystery Award Amt");
		this.mysteryAwardText = createJTextField("Mystery Award Text : ", "", "Mystery Award Text");
		this.mysteryAwardSeq =
				createNumericLongSpinner("Mystery Award Seq : ", 0L, 0L, Long.MAX_VALUE, 1L, "Mystery Award Seq");

		// Restores the saved pay method, defaulting to PAY_ANY when none is saved.
		final MysteryPayMethod payMethodValue = MysteryPayMethod
				.getInstance(getParamValue("Pay Method", MysteryPayMethod.PAY_ANY.getFacet()));

		this.payMethod = new JComboBox<>(MysteryPayMethod.values());
		this.payMethod.setSelectedItem(payMethodValue);
		this.payMethod.setName("Pay Method : ");

		this.textMessage = createJTextField("Text Message : ", "", "Text Message");
		this.msgDuration =
				createNumericIntegerSpinner("Msg Duration : ", 0, 0, Integer.MAX_VALUE, 1, "Msg Duration");
		this.awardDateTime =
				createDateComboBox("Award Date/Time ", Calendar.MINUTE, 1);

		// The labeled panel shows the rows in this array order.
		final LabeledControlPanel lcp =
				new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[] { this.mysteryId, this.levelId,
						this.jackpotId, this.creditType, this.expireCredits, this.expireDateTime, this.consolation,
						this.mysteryAwardAmt, this.mysteryAwardText, this.mysteryAwardSeq, this.payMethod, this.textMessage,
						this.msgDuration, this.awardDateTime });
		this.add(lcp, BorderLayout.CENTER);
	}

}
