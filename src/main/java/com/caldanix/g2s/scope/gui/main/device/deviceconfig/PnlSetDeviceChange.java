/*
 * Builds a Swing panel in which a user edits the device items of a device-config device and turns
 * the edits into a set-device-change command. The constructor takes the data model from the
 * device, and initComponents lays out general option controls, an authorization host table, and
 * class and device item tables that share that model and this panel. Before sending,
 * validateControl requires at least one dirty class item. convertControlToPojo then records the
 * control values, turns every dirty device item of a dirty class item into an operation, and
 * returns a command, or null if there are none. main is a stand-alone harness that registers a
 * filing cabinet service, fills a device with sample items and shows the panel.
 */
package com.caldanix.g2s.scope.gui.main.device.deviceconfig;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.LongTextField;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.device.G2sAuthorizeItemImpl;
import com.caldanix.g2s.scope.gui.main.device.PnlAuthItemTable;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServicesManager;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetService;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceConfig;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceList;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigSetDeviceChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceCmd;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItem;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigDeviceOperation;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsClassItemDataModel;
import com.caldanix.gsa.g2s.devices.host.RgsDeviceConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetDeviceChange extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel,
		ConvertedToUseFilingCabinet {
	/**
	 * Preferred size, 300 by 200, passed to the authorization host table.
	 */
	private static final Dimension AUTH_TABLE_DIMENSIONS = new Dimension(300, 200);
	/**
	 * Starting value of the time-to-live spinner, built from 30000L; the spinner's value is later
	 * read back in milliseconds.
	 */
	private static final Calendar DEFAULT_TIME_TO_LIVE = DateUtil.newInstance(30000L);
	/**
	 * Minutes added to the current time for the initial end date; START_DATE_TIME is the same for
	 * the start date.
	 */
	private static final int END_DATE_TIME = 10;
	/**
	 * Harness window size used by main, together with WIDTH2.
	 */
	private static final int HEIGHT2 = 800;
	/**
	 * Single key shared by the spinner's creation in initComponents and the parameter recorded in
	 * convertControlToPojo, so both refer to the same parameter.
	 */
	private static final String PARAM_TIME_TO_LIVE = "Time To Live";
	private static final long serialVersionUID = 1L;
	private static final int START_DATE_TIME = 0;
	private static final int WIDTH2 = 700;

	/**
	 * Harness entry point: it starts the services, creates a device with random ids, loads sample
	 * items into it and opens the panel in a window.
	 */
	public static void main(final String[] args) {
		CommonGuiFacade.init();
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

		List<PlatformService<?, ?>> services=new ArrayList<PlatformService<?,?>>();
		// Filing cabinet storage file, given as a path relative to the working directory.
		services.add(new FilingCabinetService(new FilingCabinetServiceConfig("../tmpfiling-cabinet.xml")));
		PlatformServicesManager psm = PlatformServicesManagerFactoryImpl.newInstance().getInstance();
		for (PlatformService<?, ?> service:services) {
			psm.registerAndStart(service);
		}

		EgmId egmId = EgmId.getRandomInstance();
		final Host host = new Host("http://nowhere", HostId.getRandomInstance(), egmId);
		RgsDeviceConfigDevice device = new RgsDeviceConfigDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(),
				DeviceId.getRandomInstance(), host);
		final Collection<DeviceConfigClassItem> items = createDeviceItems();

		DeviceConfigDeviceList command = new DeviceConfigDeviceList(device, items);

		// Applies the device-list command to the device before the panel is built, because the
		// constructor reads the device's data model only once.
		device.update(command);

		new PnlSetDeviceChange(device).executeHarness("Device Config Editor", WIDTH2, HEIGHT2); //$NON-NLS-1$
	}

	/**
	 * Sample data: a bonus class with four fixed devices and a game play class with 450 devices
	 * whose two boolean flags are random.
	 */
	private static Collection<DeviceConfigClassItem> createDeviceItems() {
		final Collection<DeviceConfigClassItem> items = CollectionUtil.newArrayList("items"); //$NON-NLS-1$
		//
		// BONUS
		//
		DeviceConfigClassItemImpl bonusClassItem = new DeviceConfigClassItemImpl(DeviceClass.BONUS, true);
		// The four bonus devices, ids 1 to 4, cover every true/false pair of the two boolean
		// arguments.
		bonusClassItem.addDeviceItem(new DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl(DeviceId
				.getInstance(1), HostId.ONE, HostId.ZERO, true, true));
		bonusClassItem.addDeviceItem(new DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl(DeviceId
				.getInstance(2), HostId.ZERO, HostId.ZERO, false, true));
		bonusClassItem.addDeviceItem(new DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl(DeviceId
				.getInstance(3), HostId.getInstance(3), HostId.ZERO, true, false));
		bonusClassItem.addDeviceItem(new DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl(DeviceId
				.getInstance(4), HostId.ZERO, HostId.ZERO, false, false));
		items.add(bonusClassItem);
		//
		// GAME_PLAY
		//
		DeviceConfigClassItemImpl gamePlayClassItemImpl = new DeviceConfigClassItemImpl(DeviceClass.GAME_PLAY,
				false);
		for (int i = 1; i <= 450; i++) {
			boolean deviceActive = RandomUtil.nextBoolean();
			// The second argument is HostId.ONE exactly when the first boolean argument is true;
			// otherwise it is HostId.ZERO.
			gamePlayClassItemImpl.addDeviceItem(new DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl(
					DeviceId.getInstance(i), deviceActive ? HostId.ONE : HostId.ZERO, HostId.ZERO, deviceActive,
					RandomUtil.nextBoolean()));
		}
		items.add(gamePlayClassItemImpl);
		return items;
	}

	/**
	 * Model shared with the class item table; its dirty flags decide both isDirty and which
	 * operations convert produces.
	 */
	private final RgsClassItemDataModel dataModel;
	private PnlAuthItemTable authTable;
	private JComboBox<ApplyCondition> jcbApplyCondition;

	private JComboBox<DisableCondition> jcbDisableCondition;

	private DateComboBox jcbEndDateTime;
	private JCheckBox jcbRestartAfter;
	private DateComboBox jcbStartDateTime;
	private LongTextField jtConfigurationId;
	private PnlFormattedDateSpinner jtTimeToLive;
	private PnlClassItemTable pnlClassItemTable;

	private PnlDeviceItemTable pnlDeviceItemTable;

	@ClassUtil.NewInstanceConstructor
	public PnlSetDeviceChange(final AbstractDevice device) {
		super(device, DeviceConfigSetDeviceChange.class);
		// The device must be an RgsDeviceConfigDevice, or this cast throws ClassCastException.
		this.dataModel = ((RgsDeviceConfigDevice) device).getDataModel();
		initComponents();
	}

	/**
	 * Returns false and shows an error dialog when no class item is dirty; changes made only to
	 * the option controls do not count.
	 */
	public boolean validateControl() {
		final boolean dirty = isDirty();
		if (!dirty) {
			DialogFacade.alertError(this, "No data has changed.  Command can not be sent.", "Change Required");
		}
		return dirty;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		// Records each control's value under its parameter name before saveParams is called; the
		// command itself is built from the controls read below.
		setParamValue("Configuration ID", jtConfigurationId);
		setParamValue("Apply Condition", jcbApplyCondition);
		setParamValue("Disable Condition", jcbDisableCondition);
		setParamValue("Start Date/Time", jcbStartDateTime);
		setParamValue("End Date/Time", jcbEndDateTime);
		setParamValue("Restart After", jcbRestartAfter);
		setParamValue(PARAM_TIME_TO_LIVE, jtTimeToLive);
		saveParams();

		long configurationId = jtConfigurationId.getLongValue();

		ApplyCondition applyCondition = (ApplyCondition) jcbApplyCondition.getSelectedItem();
		DisableCondition disableCondition = (DisableCondition) jcbDisableCondition.getSelectedItem();
		// Each date is null when its combo box holds no calendar, and the null is passed on into
		// the command.
		Calendar startDateTime = jcbStartDateTime.getCalendar() == null ? null : jcbStartDateTime.getCalendar();
		Calendar endDateTime = jcbEndDateTime.getCalendar() == null ? null : jcbEndDateTime.getCalendar();
		boolean restartAfter = jcbRestartAfter.isSelected();
		long timeToLive = jtTimeToLive.getTimeInMilliseconds();

		// Only device items that are dirty and belong to a dirty class item become operations.
		final Collection<DeviceConfigDeviceOperation> modifiedClassItems = convert(dataModel.getClassItems());

		// Returns null when no operation was produced. For example, changing only the apply
		// condition gives an empty list and no command.
		if (!modifiedClassItems.isEmpty()) {
			AbstractG2SCommand command = new DeviceConfigSetDeviceChange(targetDevice, configurationId,
					applyCondition, disableCondition, startDateTime, endDateTime, restartAfter, modifiedClassItems,
					convert(authTable.getList()));
			command.setTimeToLive(timeToLive);
			return command;
		}
		return null;
	}

	/**
	 * Shows the device items of the given class item in the device item table.
	 */
	void changeClassItem(final RgsClassItemDataModel.RgsDeviceConfigClassItemImpl classItem) {
		pnlDeviceItemTable.update(classItem);
	}

	/**
	 * ORs the dirty flags of all class items, so an empty model gives false.
	 */
	boolean isDirty() {
		boolean dirty = false;
		for (RgsClassItemDataModel.RgsDeviceConfigClassItemImpl classItem : this.dataModel.getClassItems()) {
			dirty |= classItem.isDirty();
		}
		return dirty;
	}

	/**
	 * Example: a dirty class with three device items, one of them dirty, yields one operation;
	 * device items of a class that is not dirty are not examined.
	 */
	private Collection<DeviceConfigDeviceOperation> convert(
			final Collection<RgsClassItemDataModel.RgsDeviceConfigClassItemImpl> classItems) {
		Collection<DeviceConfigDeviceOperation> operations = CollectionUtil.newArrayList("operations"); //$NON-NLS-1$
		for (final RgsClassItemDataModel.RgsDeviceConfigClassItemImpl item : classItems) {
			if (item.isDirty()) {
				for (final RgsClassItemDataModel.RgsDeviceConfigDeviceItemImpl deviceItem : item.getRgsDeviceItems()) {
					if (deviceItem.isDirty()) {
						// The anonymous operation reads the class and the device command from the
						// live items each time it is called, so changes made to those items later
						// show through.
						operations.add(new DeviceConfigDeviceOperation() {
							public DeviceClass getDeviceClass() {
								return item.getDeviceClass();
							}

							public DeviceCmd getDeviceCmd() {
								return deviceItem.getDeviceCmd();
							}

							@Override
							public DeviceId getDeviceId() {
								return deviceItem.getDeviceId();
							}

							@Override
							public String toDisplayable() {
								// Operations built here have no display text.
								return ""; //$NON-NLS-1$
							}
						});
					}
				}
			}
		}
		return operations;
	}

	/**
	 * Copies the authorization items into a new list; a null input gives an empty list.
	 */
	private Collection<? extends G2sAuthorizeItem> convert(final List<G2sAuthorizeItemImpl> authItems) {
		List<G2sAuthorizeItem> result = new ArrayList<G2sAuthorizeItem>();
		if (authItems != null) {
			for (G2sAuthorizeItemImpl authItem : authItems) {
				result.add(authItem);
			}
		}
		return result;
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		// Takes the next number from the "configurationId" sequence, so each new panel starts with
		// a fresh configuration id.
		long configurationId = SequenceGenerator.getNextSequenceNumberAsLong("configurationId");
		this.jtConfigurationId = new LongTextField();
		this.jtConfigurationId.setLongValue(configurationId);
		this.jtConfigurationId.setName("Configuration Id "); //$NON-NLS-1$
		this.jcbApplyCondition = createJComboBox(ApplyCondition.class, ApplyCondition.IMMEDIATE, "Apply Condition ",
				"Apply Condition");
		this.jcbDisableCondition = createJComboBox(DisableCondition.class, DisableCondition.NONE,
				"Disable Condition ", "Disable Condition");
		this.jcbStartDateTime = new DateComboBox();
		this.jcbStartDateTime.setName("Start Date "); //$NON-NLS-1$
		this.jcbStartDateTime.setTimeDisplayed(true);
		this.jcbStartDateTime.setFormat(DateFormat.getDateTimeInstance());
		this.jcbStartDateTime.setTimeFormat("hh:mm:ss a");
		this.jcbStartDateTime.setDate(DateUtil.newInstance().getTime());

		// Update these controls to be initialized with current date
		Calendar startDate = DateUtil.newInstance();
		startDate.add(Calendar.MINUTE, START_DATE_TIME);
		this.jcbStartDateTime.setDate(startDate.getTime());
		this.jcbEndDateTime = new DateComboBox();
		this.jcbEndDateTime.setName("End Date"); //$NON-NLS-1$
		this.jcbEndDateTime.setTimeDisplayed(true);
		this.jcbEndDateTime.setFormat(DateFormat.getDateTimeInstance());
		this.jcbEndDateTime.setTimeFormat("hh:mm:ss a");
		this.jcbEndDateTime.setDate(DateUtil.newInstance().getTime());
		Calendar endDate = DateUtil.newInstance();
		endDate.add(Calendar.MINUTE, END_DATE_TIME);
		this.jcbEndDateTime.setDate(endDate.getTime());
		jtTimeToLive = createPnlFormattedDateSpinner("Time To Live ", TimeConfig.getFormat(), DEFAULT_TIME_TO_LIVE,
				PARAM_TIME_TO_LIVE);

		this.jcbRestartAfter = createJCheckBox("Restart After", " ", false, "Restart After");
		// Stacks the general option controls, each shown with its label, in standard font and
		// blue.
		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, this.jtConfigurationId,
				this.jcbApplyCondition, this.jcbDisableCondition, this.jcbStartDateTime, this.jcbEndDateTime,
				this.jcbRestartAfter, jtTimeToLive);

		authTable = new PnlAuthItemTable(AUTH_TABLE_DIMENSIONS);
		// Puts the general options and the authorization host table side by side across the top.
		JPanel opt = LayoutHelper.placeInHorizontalGrid(LayoutHelper.addTitledBorderTo("General Options", lcp),
				LayoutHelper.addTitledBorderTo("Authorization Hosts", authTable));

		add(opt, BorderLayout.NORTH);

		// Both item tables receive this panel; the class item table also receives the shared data
		// model, while the device item table is filled through changeClassItem.
		this.pnlClassItemTable = new PnlClassItemTable(this.dataModel, this);
		this.pnlDeviceItemTable = new PnlDeviceItemTable(this);
		final JPanel centerPanel = LayoutHelper.pinToTheWestAndCenter(
				LayoutHelper.addTitledBorderTo("Class Items", this.pnlClassItemTable),
				LayoutHelper.addTitledBorderTo("Device Items", this.pnlDeviceItemTable));
		add(LayoutHelper.addTitledBorderTo("Device Changes", centerPanel), BorderLayout.CENTER);
	}
}
