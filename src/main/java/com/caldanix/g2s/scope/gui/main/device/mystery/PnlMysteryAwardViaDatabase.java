/*
 * Builds a mystery award command from a mystery level that the user picks in a table, plus credit,
 * expiry, pay method and message controls. The table rows come from every level of every
 * controller that the mystery service reports. Nothing is built in the constructor: getMainControl
 * creates all the controls and the table, so validateControl and convertControlToPojo depend on it
 * having run first. convertControlToPojo stores the control values as parameters. It then wraps
 * the selected row and the controls in a MysteryAwardInfo adapter and updates the service-side
 * level before it returns the command.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.grid.SortableTable;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceApi;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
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
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlMysteryAwardViaDatabase extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel, ActionListener,
ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;
	JComboBox<CreditType> creditType;
	BooleanComboBox expireCredits;
	DateComboBox expireDateTime;
	NumericIntegerSpinner msgDuration;
	JComboBox<MysteryPayMethod> payMethod;
	JTextField textMessage;
	/**
	 * Table rows, one per mystery level of each controller, sorted before the table is built.
	 */
	private final List<PnlSetMysteryValue.MysteryDeviceLevelValueImpl> list = CollectionUtil.newArrayList("list");
	private PnlBasicTable table;

	@ClassUtil.NewInstanceConstructor
	public PnlMysteryAwardViaDatabase(final AbstractDevice targetDevice) {
		// Leaves all controls null; getMainControl creates them.
		super(targetDevice, MysteryMysteryAward.class);
	}

	@Override
	public JComponent getMainControl() {
		final JPanel main = new JPanel(new BorderLayout());

		// When the optional is empty, the list gets no rows and the table is shown empty.
		final UberOptional<MysteryServiceApi> optional = PlatformServicesManagerFactoryImpl.getServiceApi(MysteryServiceApi.class, true);
		optional.ifPresent(api -> {
			api.getMysteryControllers().forEach(controller -> {
				controller.getMysteryLevels().forEach(level -> {
					list.add(new PnlSetMysteryValue.MysteryDeviceLevelValueImpl(level));
				});
			});
		});

		this.creditType = new JComboBox<>(CreditType.values());
		this.creditType.setName("Credit Type : ");
		this.expireCredits = createBooleanComboBox(false, "Expire Credits : ", "Expire Credits");

		// Defaults to the formatted ZERO_CALENDAR when no expiry date was saved, then parses the
		// string back into a Calendar.
		final Calendar expireDateTimeValue = DateUtil.parseXML(
				getParamValue("Expire Date/Time", DateUtil.formatXML(DateUtil.ZERO_CALENDAR)));
		this.expireDateTime =
				createDateComboBox("Expire Date/Time ", Calendar.DAY_OF_MONTH, 1);
		this.expireDateTime.setCalendar(expireDateTimeValue);

		// Only NON_CASHABLE enables the expiry controls; any other credit type disables both.
		this.creditType.addActionListener(e -> {
			final boolean nonCash = PnlMysteryAwardViaDatabase.this.creditType.getSelectedItem() == CreditType.NON_CASHABLE;
			this.expireCredits.setEnabled(nonCash);
			this.expireDateTime.setEnabled(nonCash);
		});

		final CreditType creditTypeValue = CreditType
				.getInstance(getParamValue("Credit Type", CreditType.CASHABLE.getFacet()));
		// Sets the starting enabled state from the saved credit type, defaulting to CASHABLE,
		// without depending on the listener.
		final boolean enabled = creditTypeValue == CreditType.NON_CASHABLE;
		this.creditType.setSelectedItem(creditTypeValue);
		this.expireCredits.setEnabled(enabled);
		this.expireDateTime.setEnabled(enabled);

		final MysteryPayMethod payMethodValue = MysteryPayMethod
				.getInstance(getParamValue("Pay Method", MysteryPayMethod.PAY_ANY.getFacet()));

		this.payMethod = new JComboBox<>(MysteryPayMethod.values());
		this.payMethod.setSelectedItem(payMethodValue);
		this.payMethod.setName("Pay Method : ");

		this.textMessage = createJTextField("Text Message : ", "", "Text Message");
		this.msgDuration =
				createNumericIntegerSpinner("Msg Duration : ", 0, 0, Integer.MAX_VALUE, 1, "Msg Duration");

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[] { this.creditType,
				this.expireCredits, this.expireDateTime, this.payMethod, this.textMessage, this.msgDuration });

		// Sorts by the natural ordering of the row class.
		Collections.sort(list);
		this.table = new PnlBasicTable(PnlSetMysteryValue.MysteryDeviceLevelValueImpl.class, list);
		table.getTable().setMouseListener(new MouseAdapter() {
		});

		main.add(lcp, BorderLayout.NORTH);
		main.add(LayoutHelper.addTitledBorderTo("Select mystery level to award.", this.table), BorderLayout.CENTER);

		final SortableTable t = table.getTable().getTable();
		// Preselects the first row so that validateControl passes without a click.
		t.getSelectionModel().setSelectionInterval(0, 0);

		return main;
	}

	@Override
	public boolean validateControl() {
		// The command can only be built while a table row is selected.
		return table.isSomethingSelected();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		final MysteryServiceApi api = PlatformServicesManagerFactoryImpl.getServiceApi(MysteryServiceApi.class).get();

		// The selected row supplies the mystery id, level id, value amount, sequence and text for
		// the award.
		final PnlSetMysteryValue.MysteryDeviceLevelValueImpl level =
				(PnlSetMysteryValue.MysteryDeviceLevelValueImpl) this.table.getTable().getSelectedObject();

		setParamValue("Credit Type", (CreditType) this.creditType.getSelectedItem());
		setParamValue("Expire Credits", this.expireCredits.getCurrentValue());
		setParamValue("Expire Date/Time", DateUtil.formatXML(this.expireDateTime.getCalendar()));
		setParamValue("Pay Method", (MysteryPayMethod) this.payMethod.getSelectedItem());
		setParamValue("Text Message", this.textMessage.getText());
		setParamValue("Msg Duration", this.msgDuration.getCurrentValue());

		// this section is just an adapter...
		final MysteryAwardInfo award = new MysteryAwardInfo() {
			@Override
			public Calendar getAwardDateTime() {
				return DateUtil.newInstance();
			}

			@Override
			public CreditType getCreditType() {
				return (CreditType) PnlMysteryAwardViaDatabase.this.creditType.getSelectedItem();
			}

			@Override
			public Calendar getExpireDateTime() {
				return PnlMysteryAwardViaDatabase.this.expireDateTime.getCalendar();
			}

			@Override
			public long getJackpotId() {
				// Draws a new jackpotId sequence number on every call, so two calls return
				// different ids.
				return SequenceGenerator.getNextSequenceNumberAsLong("jackpotId");
			}

			@Override
			public int getLevelId() {
				return level.getLevelId();
			}

			@Override
			public int getMsgDuration() {
				return PnlMysteryAwardViaDatabase.this.msgDuration.getCurrentValue();
			}

			@Override
			public G2sMeterValue getMysteryAwardAmt() {
				return level.getMysteryValueAmt();
			}

			@Override
			public long getMysteryAwardSeq() {
				return level.getMysteryValueSequence();
			}

			@Override
			public String getMysteryAwardText() {
				return level.getMysteryValueText();
			}

			@Override
			public int getMysteryId() {
				return level.getMysteryId();
			}

			@Override
			public MysteryPayMethod getPayMethod() {
				return (MysteryPayMethod) PnlMysteryAwardViaDatabase.this.payMethod.getSelectedItem();
			}

			@Override
			public String getTextMessage() {
				return PnlMysteryAwardViaDatabase.this.textMessage.getText();
			}

			@Override
			public boolean isConsolation() {
				return false;
			}

			@Override
			public boolean isExpireCredits() {
				return PnlMysteryAwardViaDatabase.this.expireCredits.getCurrentValue();
			}

		};

		// Before returning the command, looks up the service-side controller and level by the
		// selected row's mystery and level ids and sets that level's value amount to ONE_DOLLAR.
		api.getMysteryController(level.getMysteryId()).getMysteryLevel(level.getLevelId()).setMysteryValueAmt(G2sMeterValue.ONE_DOLLAR);

		return new MysteryMysteryAward(targetDevice, award);
	}

	@Override
	protected CommandTilePanelParams fetchCommandTileParams(final FilingCabinetServiceApi fileCabinet, final FilingCabinetId id) {
		return null;
	}

}
