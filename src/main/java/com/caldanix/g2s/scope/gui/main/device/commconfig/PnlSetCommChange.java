/*
 * Builds a G2S comm-config setCommChange command from a Swing form: scalar controls for the id,
 * conditions, time window and restart flag, plus tabs for hosts, devices and authorizing hosts
 * taken from the device's most recent comm host list. The constructor casts the device, takes its
 * host list and then lays out the controls, so the host list must exist before initComponent runs.
 * convertControlToPojo reads every control, wraps the values in a private data holder and hands it
 * to a CommConfigSetCommChange. getCommand then adds the session header fields. actionPerformed
 * uses getCommand to save the command's XML as a reusable component file.
 */
package com.caldanix.g2s.scope.gui.main.device.commconfig;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.MultilineLabel;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.device.G2sAuthorizeItemImpl;
import com.caldanix.g2s.scope.gui.main.device.PnlAuthItemTable;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponent;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.common.gui.transcript2.common.PnlGetFileDetails;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeData;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeDataSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigCommHostList;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.devices.host.RgsCommHostDataModel;
import com.caldanix.gsa.g2s.devices.host.RgsHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/**
 * The control panel for building the set comm change.
 * 
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetCommChange extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel,
		ActionListener, ConvertedToUseFilingCabinet, InterfaceSetCommChange {
	/**
	 * Button id used both when PnlSaveToComponent creates the save button and when actionPerformed
	 * matches the event source, so the two uses must stay the same value.
	 */
	private final static int BUTTON_SAVE_TO_COMPONENTS = 185;
	/**
	 * Fixed command id that getCommand puts on every command it builds.
	 */
	private static final int DEFAULT_COMMAND_ID = 100000;
	private static final Dimension DEFAULT_PREFERRED_SIZE1 = new Dimension(600, 500);
	private static final Dimension DEFAULT_PREFERRED_SIZE2 = new Dimension(200, 60);
	/**
	 * Minutes added to the current time for the default end; with START_DATE at 0, a panel opened
	 * at 10:00 defaults to a 10:00–10:10 window.
	 */
	private static final int END_DATE = 10;
	/**
	 * Height of the harness window that main opens; WIDTH2 is its width.
	 */
	private final static int HEIGHT2 = 700;
	private static final long serialVersionUID = 1L;
	private static final int START_DATE = 0;
	private final static int WIDTH2 = 600;

	/**
	 * Test method for exercising this tile panel type.
	 * 
	 * @param args
	 *            Command line arguments.
	 */
	public static void main(final String[] args) {
		// initialize the CommonGuiFacade
		CommonGuiFacade.init();

		// install the default L&F from JIDE
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

		// add the package to the CaldanixImageFactory for searching
		CaldanixImageFactory.registerSearchLocation(ImageMarker.class);

		// show the tile panel as a harness
		new PnlSetCommChange(null).executeHarness("Set Comm Change", WIDTH2, HEIGHT2);
	}

	/**
	 * Authorizing-host rows; getList supplies the authorize items of the built command.
	 */
	private PnlAuthItemTable authItemTable;
	/**
	 * Host-list snapshot taken from the device at construction; initComponent reads its data model
	 * once to fill the host and device tables.
	 */
	private final RgsCommConfigCommHostList commHostList;

	private JComboBox<ApplyCondition> ctlApplyCondition;
	private NumericLongSpinner ctlConfigurationId;
	private JComboBox<DisableCondition> ctlDisableCondition;
	private DateComboBox ctlEndDateTime;
	/**
	 * Boolean choice for restart-after, created with FALSE selected.
	 */
	private JComboBox<Boolean> ctlRestartAfter;

	private DateComboBox ctlStartDateTime;
	/**
	 * Device rows; together with the host rows they form the data model used to convert each host.
	 */
	private PnlDeviceTable deviceTable;

	private PnlHostTable hostTable;

	/**
	 * Create a new panel for the given comm config device.
	 */
	@ClassUtil.NewInstanceConstructor
	public PnlSetCommChange(final AbstractDevice device) {
		// Registers CommConfigSetCommChange as the command class this tile produces.
		super(device, CommConfigSetCommChange.class);

		// Throws ClassCastException for any device that is not an RgsCommConfigDevice.
		RgsCommConfigDevice commConfigDevice = (RgsCommConfigDevice) device;
		this.commHostList = commConfigDevice.getCommHostList2();

		initComponent();
	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Responds only to the save-to-components button; events from any other source do nothing
		// here.
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_SAVE_TO_COMPONENTS)) {
			try {
				AbstractG2SCommand command = getCommand();

				// Replaces the schema version that getCommand took from the configuration with the
				// current schema version, so the saved file always carries the current version.
				command.setSchemaVersion(G2SSchemaVersion.getCurrentSchemaVersion());

				PnlGetFileDetails fileDetails = new PnlGetFileDetails("Save File Details", "Save");
				DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);

				dlg.loadAndGo(this);

				// The save goes ahead only when the details dialog ends with a positive result;
				// otherwise nothing is written.
				if (dlg.isResultPositive()) {
					// create the file name
					String fileName = fileDetails.getFileName().endsWith(".xml") ? fileDetails.getFileName() : fileDetails
							.getFileName()
							+ ".xml";
					SetCommChangeComponent comp = SetCommChangeComponent.newInstance(fileName,
							fileDetails.getDescription(), G2SSchemaVersion.getCurrentSchemaVersion());

					// set the command and description
					comp.setCommChangeCommand(command.toXML());
					comp.getMetadata().setDescription(fileDetails.getDescription());
					comp.save();

					DialogFacade.showInformational(this, "Set Comm Change saved to Tester Toolkit Components.",
							"Set Comm Change Saved");
				}
			} catch (Exception exp) {
				DialogFacade.alertError(this, "Error while saving set comm change " + exp.getMessage(),
						"Failed to save setCommChange");
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void update() {
		// Reloads the host and device tables; the authorizing-host table is not refreshed here.
		this.hostTable.updateList();
		this.deviceTable.updateList();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		// Records each control's current value under its parameter label, then saveParams is
		// called with all six recorded.
		setParamValue("Configuration ID", this.ctlConfigurationId);
		setParamValue("Apply Condition", this.ctlApplyCondition);
		setParamValue("Disable Condition", this.ctlDisableCondition);
		setParamValue("Start Date/Time", this.ctlStartDateTime);
		setParamValue("End Date/Time", this.ctlEndDateTime);
		setParamValue("Restart After", this.ctlRestartAfter);

		saveParams();

		long configurationId = this.ctlConfigurationId.getCurrentValue();
		ApplyCondition applyCondition = (ApplyCondition) this.ctlApplyCondition.getSelectedItem();
		DisableCondition didsableCondition = (DisableCondition) this.ctlDisableCondition.getSelectedItem();
		// An empty date picker gives a null Calendar, which is passed through to the data holder
		// as is.
		Calendar startDateTime = this.ctlStartDateTime.getDate() == null ? null : DateUtil
				.newInstance(this.ctlStartDateTime.getDate());
		Calendar endDateTime = this.ctlEndDateTime.getDate() == null ? null : DateUtil.newInstance(this.ctlEndDateTime
				.getDate());
		boolean restartAfter = (Boolean) this.ctlRestartAfter.getSelectedItem();
		Collection<G2sAuthorizeItemImpl> authorizationItems = this.authItemTable.getList();
		// Joins the current host rows with the device rows so that each host can later be
		// converted against the full device list.
		RgsCommHostDataModel dataModel = new RgsCommHostDataModel(this.hostTable.getList(), this.deviceTable.getList());
		// Same host rows that went into the data model; getHosts in the data holder converts each
		// one.
		Collection<RgsHost> hosts = this.hostTable.getList();

		return new CommConfigSetCommChange(targetDevice, toSetCommChange(configurationId, applyCondition,
				didsableCondition, startDateTime, endDateTime, restartAfter, authorizationItems, hosts, dataModel));
	}

	/**
	 * Assemble a CommSetChange command from the gui info.
	 * 
	 * @return CommSetChange command.
	 */
	protected AbstractG2SCommand getCommand() throws Exception {
		AbstractG2SCommand command = convertControlToPojo(getDevice());

		// If conversion gives no command, the user gets an error dialog and callers receive null.
		if (command == null) {
			DialogFacade
					.alertErrorWithFormating(
							this,
							"Unable to convert GUI information to a command.  Usually this means some required data is missing or is invalid.  Try correcting or supply the proper data and trying again. ["
									+ getClass().getSimpleName() + "]", "Error sending command");
			return null;
		}

		// Schema version, host id and session fields come from the application configuration and
		// the clock, while the EGM id and command id are fixed values.
		G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig().getSchemaVersion());
		command.setSchemaVersion(schemaVersion);
		command.setEgmId(EgmId.getInstance("RBG_1234"));
		command.setCommandId(DEFAULT_COMMAND_ID);
		command.setHostId(ConfigOptions.getConfig().getHostId());
		// The session id is the current time in milliseconds, so two commands built within the
		// same millisecond get the same id.
		command.setSessionId(DateUtil.getCurrentTimeMillis());
		command.setSessionType(G2sSessionType.REQUEST);

		return command;
	}

	/**
	 * Set up the components.
	 */
	private void initComponent() {
		setLayout(new BorderLayout());

		// Takes the next value of the "configurationId" sequence, so each new panel proposes a new
		// id; the spinner allows 1 to Long.MAX_VALUE in steps of 1.
		long configurationId = SequenceGenerator.getNextSequenceNumberAsLong("configurationId");
		this.ctlConfigurationId = createNumericLongSpinner("Configuration Id : ", configurationId, Long
				.valueOf(1L), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1L));

		this.ctlStartDateTime = new DateComboBox();
		this.ctlStartDateTime.setTimeDisplayed(true);
		this.ctlStartDateTime.setFormat(DateFormat.getDateTimeInstance());
		this.ctlStartDateTime.setName("Start Date Time : ");

		Calendar startDate = DateUtil.newInstance();
		// Adds START_DATE minutes, which is zero, so the start defaults to the moment the panel is
		// built.
		startDate.add(Calendar.MINUTE, START_DATE);
		this.ctlStartDateTime.setDate(startDate.getTime());

		this.ctlEndDateTime = new DateComboBox();
		this.ctlEndDateTime.setTimeDisplayed(true);
		this.ctlEndDateTime.setFormat(DateFormat.getDateTimeInstance());
		this.ctlEndDateTime.setName("End Date Time : ");

		Calendar endDate = DateUtil.newInstance();
		endDate.add(Calendar.MINUTE, END_DATE);
		this.ctlEndDateTime.setDate(endDate.getTime());

		// Builds the restart-after choice with FALSE as its default; the two strings are its label
		// text and parameter name.
		this.ctlRestartAfter = createJComboBox(Boolean.FALSE, "Restart After ? : ", "Restart After");

		this.ctlApplyCondition = createJComboBox(ApplyCondition.class, ApplyCondition.IMMEDIATE,
				"Apply Condition : ", "Apply Condition");

		this.ctlDisableCondition = createJComboBox(DisableCondition.class, DisableCondition.NONE,
				"Disable Condition : ", "Disable Condition");

		JideTabbedPane tabs = new JideTabbedPane();
		// Puts the save button panel beside the tabs, with this panel as its listener so clicks
		// reach actionPerformed.
		tabs.setTabTrailingComponent(new PnlSaveToComponent(this));

		List<RgsHost> rgsHosts = this.commHostList.getDataModel().getHosts();
		// The device list is copied once and that copy is handed to both the host and device
		// tables, so they hold the same list; the host list is passed without copying.
		List<RgsCommHostDataModel.RgsCommConfigDevice> rgsDeviceList = new ArrayList<RgsCommHostDataModel.RgsCommConfigDevice>(
				this.commHostList.getDataModel().getDevices());

		this.authItemTable = new PnlAuthItemTable();
		this.hostTable = new PnlHostTable(rgsDeviceList, rgsHosts, this);
		this.deviceTable = new PnlDeviceTable(rgsDeviceList, rgsHosts);

		tabs.add("Hosts", this.hostTable);
		tabs.add("Devices", this.deviceTable);
		tabs.add("Authorizing Host", this.authItemTable);

		// Fields appear top to bottom in the order of this array.
		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
				new Component[] { this.ctlConfigurationId, this.ctlApplyCondition,
						this.ctlDisableCondition, this.ctlStartDateTime, this.ctlEndDateTime, this.ctlRestartAfter });

		MultilineLabel mlInfo = new MultilineLabel(
				"\nThe current data is from the most recent commHostList response. "
						+ "To update the information, send a \"Comm Config - Get Comm Config Host List\" "
						+ "command.\n");

		mlInfo.setPreferredSize(DEFAULT_PREFERRED_SIZE2);
		mlInfo.setFont(FontFacade.STANDARD_ITALIC);
		mlInfo.setForeground(ColorPalette.FIREBRICK3);

		// Add the components to the panel
		add(lcp, BorderLayout.NORTH);
		// The notice is pinned above the tabs, which take the remaining space.
		add(LayoutHelper.pinToTheNorthAndCenter(mlInfo, tabs), BorderLayout.CENTER);
		setPreferredSize(DEFAULT_PREFERRED_SIZE1);
	}

	/**
	 * Only wraps its arguments in a CommConfigSetCommChangeDataImpl; nothing is checked or
	 * converted here.
	 */
	private CommConfigSetCommChangeData toSetCommChange(final long configurationId,
			final ApplyCondition applyCondition, final DisableCondition disableCondition,
			final Calendar startDateTIme, final Calendar endDateTime, final boolean restartAfter,
			final Collection<G2sAuthorizeItemImpl> authorizationItems, final Collection<RgsHost> hosts,
			final RgsCommHostDataModel dataModel) {
		return new CommConfigSetCommChangeDataImpl(configurationId, applyCondition, disableCondition, startDateTIme,
				endDateTime, restartAfter, authorizationItems, hosts, dataModel);
	}

	/**
	 * A panel to add the button for saving the component to the Tester Toolkit.
	 */
	class PnlSaveToComponent extends JPanel implements UIResource {
		private static final long serialVersionUID = 1L;

		/**
		 * Create a new instance.
		 * 
		 * @param l
		 *            listener for the save button.
		 */
		public PnlSaveToComponent(final ActionListener l) {
			initComponents(l);
		}

		private void initComponents(final ActionListener l) {
			setLayout(new BorderLayout());

			// Reads the license the application holds, to decide whether saving to components is
			// offered.
			LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager()
					.getLicense();
			boolean marlieScripting = license.isFeatureEnabled("marlieScripting");
			boolean testerToolkit = license.isFeatureEnabled("testerToolkit");

			JButton jbutExportToTT = ButtonFacade.getStockJideButtonById(BUTTON_SAVE_TO_COMPONENTS, l,
					"Save to Components");
			// The button is always added but shown only when either the marlieScripting or the
			// testerToolkit feature is enabled.
			jbutExportToTT.setVisible(marlieScripting || testerToolkit);
			add(jbutExportToTT);
		}
	}

	/**
	 * Holds the values read from the form; collections are kept as given and converted only when a
	 * getter is called.
	 */
	private static class CommConfigSetCommChangeDataImpl extends CommConfigSetCommChangeDataSkeleton {
		private final ApplyCondition applyCondition;
		private final Collection<G2sAuthorizeItemImpl> authorizationItems;
		private final long configurationId;
		private final RgsCommHostDataModel dataModel;
		private final DisableCondition disableCondition;
		private final Calendar endDateTime;
		private final Collection<RgsHost> hosts;
		private final boolean restartAfter;
		private final Calendar startDateTIme;

		CommConfigSetCommChangeDataImpl(final long configurationId, final ApplyCondition applyCondition,
				final DisableCondition disableCondition, final Calendar startDateTIme, final Calendar endDateTime,
				final boolean restartAfter, final Collection<G2sAuthorizeItemImpl> authorizationItems,
				final Collection<RgsHost> hosts, final RgsCommHostDataModel dataModel) {
			super();

			this.configurationId = configurationId;
			this.applyCondition = applyCondition;
			this.disableCondition = disableCondition;
			this.startDateTIme = startDateTIme;
			this.endDateTime = endDateTime;
			this.restartAfter = restartAfter;
			this.authorizationItems = authorizationItems;
			this.hosts = hosts;
			this.dataModel = dataModel;
		}

		/** {@inheritDoc} */
		public ApplyCondition getApplyCondition() {
			return this.applyCondition;
		}

		/** {@inheritDoc} */
		public Collection<? extends G2sAuthorizeItem> getAuthorizeItems() {
			// Builds a new list typed to the G2sAuthorizeItem interface on every call, containing
			// the same item objects as the table list.
			List<G2sAuthorizeItem> result = new ArrayList<G2sAuthorizeItem>();
			for (G2sAuthorizeItemImpl authorizationItem : this.authorizationItems) {
				result.add(authorizationItem);
			}
			return result;
		}

		/** {@inheritDoc} */
		public long getConfigurationId() {
			return this.configurationId;
		}

		/** {@inheritDoc} */
		public DisableCondition getDisableCondition() {
			return this.disableCondition;
		}

		/** {@inheritDoc} */
		public Calendar getEndDateTime() {
			return this.endDateTime;
		}

		/** {@inheritDoc} */
		public Collection<? extends CommConfigDeviceCommConfigHost> getHosts() {
			// Each call builds a new list, converting every stored host with toCommConfigHost
			// against the host/device data model captured at construction.
			List<CommConfigDeviceCommConfigHost> result = new ArrayList<CommConfigDeviceCommConfigHost>();
			for (RgsHost host : hosts) {
				CommConfigDeviceCommConfigHost newHost = host.toCommConfigHost(this.dataModel);
				result.add(newHost);
			}
			return result;
		}

		/** {@inheritDoc} */
		public Calendar getStartDateTime() {
			return this.startDateTIme;
		}

		/** {@inheritDoc} */
		public boolean isAuthorizationRequired() {
			// Always returns false, whatever rows the authorizing-host table holds; those rows are
			// still returned by getAuthorizeItems.
			return false;
		}

		/** {@inheritDoc} */
		public boolean isRestartAfter() {
			// Carries the restart-after flag exactly as chosen in the form.
			return this.restartAfter;
		}
	}

}
