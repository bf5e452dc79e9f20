/*
 * Builds the engine options page of the configuration dialog and writes its settings back.
 * getContent creates every control, seeds each one from the ConfigOptions or
 * DataModelManagerConfig singletons, and only then registers the page as its listener. Every
 * listener callback enables the dialog's Apply button, marks the page dirty and, for some
 * controls, flags that a restart is needed. verifyData checks the nested transport page and then
 * the bounded fields, stopping at the first failure. saveChanges copies the control values into
 * both configuration objects, posts update events on the message bus and pushes settings to any
 * service APIs it finds. Both of these read fields that getContent creates, so getContent must run
 * first.
 */
package com.caldanix.g2s.scope.gui.main.configure.engine;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.controls.textfields.BoundIntegerTextField;
import com.caldanix.common.gui.controls.textfields.BoundLongTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.scope.gui.main.configure.informedPlayer.PnlInformedPlayerOptions;
import com.caldanix.g2s.scope.gui.main.configure.transport.TransportOptionPage;
import com.caldanix.g2s.scope.gui.main.database.keypair.PnlKeyPairDatabaseOptions;
import com.caldanix.g2s.smarthost.v1.egm.mbevents.EmptyIDForAnonymousTransfersUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.egm.mbevents.GatVerificationUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfigMetadata;
import com.caldanix.g2s.smarthost.v1.services.bonus.mbevents.BonusServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.mbevents.MtpServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.mystery.mbevents.MysteryServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.progressive.mbevents.ProgressiveServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;

/**
 * One object serves as the item, key, change and action listener for all of its controls. Each
 * handler tells controls apart by comparing the event source by reference with the stored fields,
 * so those fields must keep the exact component instances that the listeners were added to.
 */
public final class EngineOptionPage extends FirebirdOptionPage 
						            implements ItemListener, KeyListener, ChangeListener, ActionListener {
	
	/**
	 * Field sizes, value bounds and spinner seeds for the controls. The time bounds are in
	 * milliseconds, the unit that the spinners are written and read in through
	 * setValueInMilliseconds and getTimeInMilliseconds.
	 */
	private static class Constants {
		private static final String COMMAND_ID_CONTINUOUS = "CONTINUOUS";
		private static final String COMMAND_ID_RESET      = "RESET";
		/**
		 * Passed in the same constructor position as the digit limits of the other bound text
		 * fields, so it caps how many characters the reset value field takes.
		 */
		private static final int COMMAND_ID_RESET_VALUE_FIELD_SIZE = 10;
		/**
		 * The reset value is stored as a long, so its upper bound is the full long range. The
		 * lower bound of 1 rules out zero and negative starting IDs.
		 */
		private static final long COMMAND_ID_RESET_VALUE_MAX_VALUE = Long.MAX_VALUE;
		private static final int COMMAND_ID_RESET_VALUE_MIN_VALUE  = 1;
		
		/**
		 * Only seeds the spinner's initial calendar. getContent replaces it right away with the
		 * configured sync timer through setValueInMilliseconds.
		 */
		private static final Calendar COMMUNICATIONS_SYNC_TIMER_DEFAULT = DateUtil.newInstance(0, 0, 30, 0); 
		/**
		 * The sync timer is saved with an int cast. An upper bound of Integer.MAX_VALUE keeps any
		 * value the spinner accepts within int range.
		 */
		private static final int COMMUNICATIONS_SYNC_TIMER_MAX_VALUE = Integer.MAX_VALUE;
		private static final int COMMUNICATIONS_SYNC_TIMER_MIN_VALUE = 15000;
		
		/**
		 * Five digits are enough for the largest port, 65535. The field accepts values from 1 up
		 * to that number.
		 */
		private static final int DERBY_PORT_MAX_DIGITS    = 5;
		private static final int DERBY_PORT_MAX_VALUE     = 65535;
		private static final int DERBY_PORT_MIN_VALUE     = 1;
		private static final int HGAP                     = 5;
		/**
		 * Integer.MAX_VALUE, 2147483647, has ten digits, so the digit limit and the value limit
		 * match.
		 */
		private static final int HOST_ID_MAX_DIGITS       = 10;
		private static final int HOST_ID_MAX_VALUE        = Integer.MAX_VALUE;
		private static final int HOST_ID_MIN_VALUE        = 1;
		/**
		 * Length bounds handed to BoundTextField. The minimum of 1 means the host path has a
		 * non-empty lower bound on its length.
		 */
		private static final int HOST_PATH_MAX_LENGTH     = 256;
		private static final int HOST_PATH_MIN_LENGTH     = 1;
		private static final int HTTP_CONNECTION_TIMEOUT_MAX_DIGITS = 8;
		private static final int HTTP_CONNECTION_TIMEOUT_MAX_VALUE  = 9999999;
		/**
		 * A lower bound of 0 lets the HTTP connection timeout be set to zero.
		 */
		private static final int HTTP_CONNECTION_TIMEOUT_MIN_VALUE  = 0;
		/**
		 * Only seeds the keep-alive spinner. The configured interval from DataModelManagerConfig
		 * replaces it right away.
		 */
		private static final Calendar KEEP_ALIVE_INTERVAL_DEFAULT = DateUtil.newInstance(0, 0, 30, 0);
		/**
		 * Both icons are single static instances added as the items of the offset-sign combo box.
		 * saveChanges finds the sign by comparing the selection with POSITIVE_ICON by reference,
		 * so these same objects must be the items.
		 */
		private static final Icon NEGATIVE_ICON = ButtonFacade.getStockButtonById(225).getIcon();
		/**
		 * Bounds and step for the transcripts-to-save spinner. With a step of 1000 starting at
		 * 1000, the arrow keys move through 1000, 2000, and so on up to 1,000,000.
		 */
		private static final int NLS_TRANSCRIPTS_TO_SAVE_MAX_VALUE = 1000000;
		private static final int NLS_TRANSCRIPTS_TO_SAVE_MIN_VALUE = 1000;
		private static final int NLS_TRANSCRIPTS_TO_SAVE_STEP = 1000;
		private static final Icon POSITIVE_ICON = ButtonFacade.getStockButtonById(220).getIcon();
		private static final int VGAP                     = 5;
		/**
		 * Eight digits cover the largest pattern, 99999999. The pattern is handled as an int in
		 * the field but stored as a string in the config.
		 */
		private static final int VOUCHER_VALIDATION_ID_PATTERN_MAX_DIGITS = 8;
		private static final int VOUCHER_VALIDATION_ID_PATTERN_MAX_VALUE  = 99999999;
		private static final int VOUCHER_VALIDATION_ID_PATTERN_MIN_VALUE  = 1;
	}
	
	private static final long serialVersionUID = 1L;

	/**
	 * Owning dialog. It is used to enable its Apply button on every change, and it is passed to
	 * the transport page and the informed player panel that this page embeds.
	 */
	private final DlgConfigureScope callback;
	
	/**
	 * These control fields stay null until getContent creates them. Listeners, verifyData and
	 * saveChanges all dereference them without checks.
	 */
	private JCheckBox automateMulticast;
	private BoundLongTextField bitCommandIdResetValue;
	private JCheckBox bonusActive;
	private JCheckBox bonusBroadastMulticast;
	private JCheckBox bonusFiilterBonusActivies;
	private PnlFormattedDateSpinner bonusUpdateInterval;
	private JCheckBox clearDatabase;
	private PnlFormattedDateSpinner communicationsSyncTimer;
	private JCheckBox createPlayerOnUnknownId;
	private PnlFormattedDateSpinner defaultTimeToLive;
	private BoundIntegerTextField derbyPort;
	private JCheckBox emptyIDForAnonymousTransfers;
	private JCheckBox enableGeneralTranscriptAnalyzer;
	private JCheckBox failVerification;
	private PnlFormattedDateSpinner fdsClockOffset;
	private JCheckBox filterAcks;
	private JCheckBox filterKeepAlives;
	/**
	 * Holds only the labels of installed schema versions. saveChanges compares its selection with
	 * the stored label to decide whether the schema-dependent defaults must be replaced.
	 */
	private JComboBox<String> g2SSchemaVersion;
	private BoundIntegerTextField hostId;
	private BoundTextField hostPath;
	private BoundLongTextField httpConnectionTimeout;	
	/**
	 * Chooses the sign of the clock offset. The fdsClockOffset spinner holds only the magnitude,
	 * and the two are combined in saveChanges.
	 */
	private JComboBox<Icon> jcbClockOffsetOperation;
	private JComboBox<String> jcbCommandIdResetMode;
	private JCheckBox jcbDisplayZAs;
	private JCheckBox jcbEnablePFT;
	private JComboBox<TimeFormat> jcbMillisecondsFormat;
	private AutoCompletionComboBox jcbTimeZone;
	private PnlInformedPlayerOptions jpnlIpOptions;
	private PnlKeyPairDatabaseOptions jpnlKeyPair;
	private PnlFormattedDateSpinner keepAliveInterval;
	private JCheckBox mysteryBroadcastMulticast;
	private JCheckBox mysteryFilterSetMysteryValues;
	private PnlFormattedDateSpinner mysteryUpdateInterval;
	private JComboBox<CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior> negotiateNamespace;
	private NumericLongSpinner nlsTranscriptsToSave;
	private JCheckBox optionalAttributes;
	private JCheckBox progressiveFiilterSetProgressiveValues;
	private JCheckBox progressivesBroadastMulticast;
	private PnlFormattedDateSpinner progressivesMessageDuration;
	private JComboBox<String> progressivesPayMethod;
	private PnlFormattedDateSpinner progressivesUpdateInterval;
	private JCheckBox saveTranscript;
	/**
	 * Nested page shown under the Transport tab. It is verified before this page's own fields and
	 * saved before them, and its save result can set the restart flag.
	 */
	private TransportOptionPage transportPage;
	private JCheckBox vouchersDeleteCurrent;
	private JCheckBox vouchersDeleteRedeemedVouchers;
	private JCheckBox vouchersMarkedAsRedeemed;
	private BoundIntegerTextField voucherValidationIdPattern;
	private JCheckBox waitForCommsDisabledCommand;
	
	/**
	 * Starts with the restart flag cleared. Only checkTheSource and the transport page's save
	 * result in saveChanges set it later, and neither ever clears it.
	 */
	public EngineOptionPage(final DlgConfigureScope callback) {
		super("Engine Options", CaldanixImageFactory.getProductionIcon("firebird/connection.png"));
		this.callback = callback;
		setRestartRequired(false);
	}
	
	/**
	 * Replaces the active startup algorithm and response manager file with the defaults for a
	 * newly chosen schema. saveChanges creates and runs it only when the schema label has changed.
	 */
	private class ConfigChanger {

		private final ConfigOptions config;
		private final String newSchemaVersion;

		ConfigChanger(final ConfigOptions config, final String newSchemaVersion) {
			this.config = config;
			this.newSchemaVersion = newSchemaVersion;
		}

		/**
		 * Logs the switch and resolves the schema instance from its label, then sets the startup
		 * algorithm and then the response manager. The two steps are independent, so if one finds
		 * nothing the other still runs.
		 */
		void execute() {
			LoggerFacade.infof("Schema has been changed to %s.  Switching to default Custom Configurations.",
					newSchemaVersion);
			// This can be null for a label that getInstance does not recognise. Both helpers then
			// skip the metadata lookup and go straight to the fixed table of file names.
			G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(newSchemaVersion);
			setDefaultStartupAlgorithm(config, newSchemaVersion, schemaVersion);
			setDefaultResponseManagerConfig(config, newSchemaVersion, schemaVersion);

		}

		/**
		 * Asks the response manager metadata for the schema's default file name first. If that
		 * yields nothing, it falls back to a fixed file name for the labels "1.0.3-gtk", "1.1.0"
		 * and "1.1.0-atr". For example, "1.1.0" with no metadata becomes
		 * response-manager-config-gsa-standard.xml. Any other label leaves the config unchanged
		 * and logs an error.
		 */
		private void setDefaultResponseManagerConfig(final ConfigOptions config, final String newSchemaVersion,
				final G2SSchemaVersion schemaVersion) {
			String responseManagerConfig = null;
			if (schemaVersion != null) {
				// A failing lookup is logged and treated like a missing default, so saving the
				// page continues and the fixed table is used instead.
				try {
					ResponseManagerConfigMetadata metadata = ResponseManagerConfigMetadata.getDefaultInstance(schemaVersion);
					
					if (metadata != null) {
						responseManagerConfig = metadata.getFileName();
					}
				} catch (Exception e) {
					LoggerFacade.errorf(e, "Unable to locate the default Response Manager Configuration");
				}
			}

			// The fixed names apply only when the metadata gave no file name. A name found through
			// metadata always takes precedence.
			if (responseManagerConfig == null) {
				if (newSchemaVersion.equals("1.0.3-gtk")) {
					responseManagerConfig = "response-manager-config-gtk-standard.xml";

				} else if (newSchemaVersion.equals("1.1.0")) {
					responseManagerConfig = "response-manager-config-gsa-standard.xml";

				} else if (newSchemaVersion.equals("1.1.0-atr")) {
					responseManagerConfig = "response-manager-config-atr-standard.xml";
				}
			}
			
			// When no name was found, the previously active response manager stays in the config.
			// Only the error log shows the gap.
			if (responseManagerConfig != null) {
				config.setActiveResponseManager(responseManagerConfig);
				LoggerFacade.infof("New Response Manager Configuration: %s", responseManagerConfig);
			} else {
				LoggerFacade.errorf("We have a missing if...then in EngineOptionPage.setDefaultResponseManagerConfig.  Please tell Jordan.");
			}
		}

		/**
		 * Uses the same two-stage lookup as the response manager, but with SmartHostDefMetadata.
		 * For example, "1.0.3-gtk" with no metadata becomes caldanix-smarthost-def-gtk-001.xml. An
		 * unknown label leaves the active startup algorithm as it was.
		 */
		private void setDefaultStartupAlgorithm(final ConfigOptions config, final String newSchemaVersion,
				final G2SSchemaVersion schemaVersion) {
			String startupAlgorithm = null;
			if (schemaVersion != null) {
				try {
					SmartHostDefMetadata metadata = SmartHostDefMetadata.getDefaultInstance(schemaVersion);
					
					if (metadata != null) {
						startupAlgorithm = metadata.getFileName();
					}
				} catch (Exception e) {
					// Logged and swallowed, so a lookup failure falls through to the fixed file
					// names below.
					LoggerFacade.errorf(e, "Unable to locate the default Startup Script");
				}
			}
			
			if (startupAlgorithm == null) {
				if (newSchemaVersion.equals("1.0.3-gtk")) {
					startupAlgorithm = "caldanix-smarthost-def-gtk-001.xml";

				} else if (newSchemaVersion.equals("1.1.0")) {
					startupAlgorithm = "caldanix-smarthost-def-gsa-001.xml";

				} else if (newSchemaVersion.equals("1.1.0-atr")) {
					startupAlgorithm = "caldanix-smarthost-def-atr-001.xml";
				}
			}

			// When no name was found, the active startup algorithm is left as it was and only an
			// error is logged.
			if (startupAlgorithm != null) {
				config.setActiveStartupAlgorithm(startupAlgorithm);
				LoggerFacade.infof("New Startup Algorithm: %s", startupAlgorithm);
			} else {
				LoggerFacade.errorf("We have a missing if...then in EngineOptionPage.setDefaultStartupAlgorithm.  Please tell Jordan.");
			}
		}
	}

	/**
	 * Only the progressive pay-method combo registers an action listener. Because that combo is
	 * not in checkTheSource's list, changing it enables Apply and marks the page dirty but never
	 * requires a restart.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		callback.enableApplyButton();
		
		setDirty(true);
		
		checkForRestart(e);			
	}

	/**
	 * Creates every control, lays them out into six top-level tabs, and returns the tab pane. Each
	 * control's value is set before its listener is added, so filling in the stored values neither
	 * marks the page dirty nor flags a restart. Calling it again replaces every field with new
	 * controls.
	 */
	public JComponent getContent() {
		
		// Kept in a local only for the keep-alive interval. Other reads of the data model call
		// getInstance again.
		DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
		JideTabbedPane tabs = new JideTabbedPane();
		
		tabs.setBoldActiveTab(true);
	
		JideTabbedPane jtpMessages = new JideTabbedPane();
		
		this.transportPage = new TransportOptionPage(this.callback);
		// The Transport tab's page is built now, as the dialog builds its own pages, so that it can
		// be checked and saved even when its tab is never shown.
		this.transportPage.initialize();
		
		// Each GridLayout has a fixed row count. A GridLayout with a fixed row count adds columns
		// once it holds more components than rows, so adding a group to a panel means raising that
		// panel's row count.
		JPanel jpnlGeneral       = new JPanel(new GridLayout(8,1,1,1));
		JPanel jpnlMessage       = new JPanel(new GridLayout(1,1,0,0));
		JPanel jpnlMulticast     = new JPanel(new GridLayout(4,1,1,1));
		JPanel jpnlDatabase      = new JPanel(new GridLayout(1,1,1,1));
		JPanel jpnlFilters       = new JPanel(new GridLayout(5,1,1,1));
		JPanel jpnlCommunications= new JPanel(new GridLayout(5,1,1,1));
		JPanel jpnlBonus         = new JPanel(new GridLayout(3,1,1,1));
		JPanel jpnlGAT           = new JPanel(new GridLayout(1,1,1,1));
		JPanel jpnlWAT           = new JPanel(new GridLayout(1,1,1,1));
		JPanel jpnlProgressive   = new JPanel(new GridLayout(4,1,1,1));
		JPanel jpnlMystery       = new JPanel(new GridLayout(2,1,1,1));
		JPanel jpnlVoucher       = new JPanel(new GridLayout(3,1,1,1));
		JPanel jpnlPlayer        = new JPanel(new GridLayout(1,1,1,1));
		
		// Informed player and key pair panels are built here. saveChanges later calls
		// validateControl on both, after all other settings are written.
		this.jpnlIpOptions       = new PnlInformedPlayerOptions(this.callback);
		this.jpnlKeyPair         = new PnlKeyPairDatabaseOptions();
		
		// Read once and shared by the time-to-live and the progressive, mystery and bonus
		// spinners. The keep-alive and sync-timer spinners read the same setting again.
		String format = ConfigOptions.getConfig().getDefaultMillisecondsFormat();
		
		List<String> schemas = new ArrayList<>();
		schemas.addAll(getSchemaVersions());		
		
		// Seeded from the integer value inside the configured HostId. saveChanges wraps the edited
		// integer back into a HostId.
		this.hostId = new BoundIntegerTextField("Host ID", 
				ConfigOptions.getConfig().getHostId().getValue(), 
				Constants.HOST_ID_MAX_DIGITS,
				Constants.HOST_ID_MIN_VALUE, 
				Constants.HOST_ID_MAX_VALUE);
		
		// Typing in a bound field reaches keyTyped, which enables Apply, marks the page dirty and,
		// for the host ID, flags a restart.
		this.hostId.addKeyListener(this);
		
		jpnlGeneral.add(new FirebirdOptionsGroup("Host ID", "Type the Host ID for the RGS.", this.hostId));
		
		this.hostPath = new BoundTextField("Host Path", 
				ConfigOptions.getConfig().getHostPath(), 
				Constants.HOST_PATH_MIN_LENGTH,
				Constants.HOST_PATH_MAX_LENGTH);
		
		this.hostPath.addKeyListener(this);
		
		jpnlGeneral.add(new FirebirdOptionsGroup("Host Path", "The Path portion of the Host URL.", this.hostPath));
		
		// The combo offers only installed schemas, in the order that getSchemaVersions returns
		// them.
		this.g2SSchemaVersion = new JComboBox<>(schemas.toArray(new String[]{}));
		
		// If the stored label is not among the installed schemas, the config is switched to the
		// current schema label at once, while the page is being built and before any Apply. This
		// lets the combo select a real entry.
		if (!schemas.contains(ConfigOptions.getConfig().getSchemaVersion())) {
			ConfigOptions.getConfig().setSchemaVersion(G2SSchemaVersion.getCurrentSchemaVersion().getLabel());
		}
		
		this.g2SSchemaVersion.setSelectedItem(ConfigOptions.getConfig().getSchemaVersion());
		// Added after the selection is set, so the initial selection does not mark the page dirty
		// or flag a restart.
		this.g2SSchemaVersion.addItemListener(this);
		
		jpnlGeneral.add(new FirebirdOptionsGroup("Schema Version", 
		                "Click to change the G2S schema (restart required).", 
		                this.g2SSchemaVersion));
		
		// Lists every TimeFormat. The stored format string is mapped to its TimeFormat for
		// display, and saveChanges stores getFormat() of the chosen entry back.
		this.jcbMillisecondsFormat = new JComboBox<>(TimeFormat.values());
		this.jcbMillisecondsFormat.setSelectedItem(TimeFormat.getTimeFormat(ConfigOptions.getConfig().getDefaultMillisecondsFormat()));
		this.jcbMillisecondsFormat.addItemListener(this);
		
		jpnlGeneral.add(new FirebirdOptionsGroup("Default Format for Milliseconds Value", 
				"The default format to use for display/input of milliseconds value", this.jcbMillisecondsFormat));
		
		// Offers every time zone ID the JVM knows. The selected ID is saved as a plain string.
		this.jcbTimeZone = new AutoCompletionComboBox(TimeZone.getAvailableIDs());
		this.jcbTimeZone.setSelectedItem(ConfigOptions.getConfig().getTimeZone());
		this.jcbTimeZone.addItemListener(this);
		
		this.jcbDisplayZAs = new JCheckBox("Display Z as 00:00", ConfigOptions.getConfig().isDisplayZAs());
		this.jcbDisplayZAs.addItemListener(this);
		
		jpnlGeneral.add(new FirebirdOptionsGroup("Default TimeZone", 
				"Click to change the default time zone to use for date time value", LayoutHelper.pinToCenterAndEast(this.jcbTimeZone, this.jcbDisplayZAs, Constants.HGAP, Constants.HGAP)));
		
		this.jcbClockOffsetOperation = new JComboBox<>();
		this.jcbClockOffsetOperation.addItem(Constants.POSITIVE_ICON);
		this.jcbClockOffsetOperation.addItem(Constants.NEGATIVE_ICON);
		this.jcbClockOffsetOperation.setSelectedItem(Constants.POSITIVE_ICON);
		this.jcbClockOffsetOperation.setRequestFocusEnabled(false);
		this.jcbClockOffsetOperation.addItemListener(this);
		
		// The spinner's range is symmetric around zero at the largest HH_MM_SS_SSS value, although
		// only the magnitude is ever written into it.
		this.fdsClockOffset = new PnlFormattedDateSpinner(TimeFormat.HH_MM_SS_SSS.getFormat(), 
				  DateUtil.newInstance(), 
				  -1L * TimeFormat.HH_MM_SS_SSS.getMaxValue(),
				  TimeFormat.HH_MM_SS_SSS.getMaxValue());
		
		// A negative offset selects the negative icon, and the spinner shows its absolute value.
		// For example, -5000 ms appears as the negative icon with 5000 ms, and saveChanges
		// multiplies 5000 by -1 to restore -5000.
		long currentOffset = DateUtil.getCurrentTimeOffset();
		
		if (currentOffset < 0) {
			this.jcbClockOffsetOperation.setSelectedItem(Constants.NEGATIVE_ICON);
			currentOffset = Math.abs(currentOffset);
		}
		
		this.fdsClockOffset.setValueInMilliseconds(currentOffset); 
		this.fdsClockOffset.getDateSpinner().addChangeListener(this);
		
		// The offset text in this title is read once, when the page is built, and does not follow
		// later changes.
		jpnlGeneral.add(new FirebirdOptionsGroup("Current RGS Offset [" + DateUtil.getCurrentTimeOffSetAsString() + "]",
				"Set the current RGS date time offset from the system clock.", LayoutHelper.pinToTheWestAndCenter(this.jcbClockOffsetOperation, this.fdsClockOffset, Constants.HGAP, Constants.HGAP)));
		
		// These two strings are both the combo's items and the values stored in the config.
		// checkCommandIdResetValue enables the reset value field only for RESET.
		String[] mode = {Constants.COMMAND_ID_CONTINUOUS, Constants.COMMAND_ID_RESET};
		this.jcbCommandIdResetMode = new JComboBox<String>(mode);
		// A non-editable JComboBox ignores setSelectedItem for an item that is not in its list. A
		// stored value outside these two modes therefore leaves the first item, CONTINUOUS,
		// selected.
		this.jcbCommandIdResetMode.setSelectedItem(ConfigOptions.getConfig().getCommandIdResetMode());
		this.jcbCommandIdResetMode.addItemListener(this);
		
		this.bitCommandIdResetValue = new BoundLongTextField("Command ID Reset Value", 
				ConfigOptions.getConfig().getCommandIdResetValue(), 
				Constants.COMMAND_ID_RESET_VALUE_FIELD_SIZE, 
				Constants.COMMAND_ID_RESET_VALUE_MIN_VALUE, 
				Constants.COMMAND_ID_RESET_VALUE_MAX_VALUE);
		
		this.bitCommandIdResetValue.addKeyListener(this);
		
		jpnlGeneral.add(LayoutHelper.placeInHorizontalGrid(new Component[]{
				new FirebirdOptionsGroup("Command ID Reset Mode", 
						"Controls the command ID sequence when the commandOnline command is received.<br>" +
				        "<b>Continuous</b> starts the command ID at <b>1</b> and never repeats.<br>" +
						"<b>Reset</b> starts with the <b>Command ID Reset Value</b> and goes up. This value is<br>" +
				        "updated each time RGS receives a commsOnline command.", this.jcbCommandIdResetMode),
				new FirebirdOptionsGroup("Command ID Reset Value", 
						"The command ID starts with this value and goes up when<br>" +
				        "the <b>Command ID Reset Mode</b> is set to <b>Reset.</b> This value<br>" +
						"is updated each time RGS receives a commsOnline command.", this.bitCommandIdResetValue)}));
		
		this.jcbEnablePFT = new JCheckBox("Enable Public Facing Transcript");
		this.jcbEnablePFT.setSelected(ConfigOptions.getConfig().isPftEnabled());
		this.jcbEnablePFT.addItemListener(this);
		
		jpnlGeneral.add(new FirebirdOptionsGroup("Enable Public Facing Transcript",
				"Select to enable Public Facing Transcript", this.jcbEnablePFT));
		
		this.optionalAttributes = new JCheckBox("Include Optional Attributes in G2S Messages");
		this.optionalAttributes.setSelected(ConfigOptions.getConfig().isNice());
		this.optionalAttributes.addItemListener(this);
		
		jpnlMessage.add(new FirebirdOptionsGroup("Optional Attributes in G2S Messages",			
				"Select to include Optional Attributes in G2S messages.", this.optionalAttributes));
		
		// The range runs up to Long.MAX_VALUE because the time-to-live is saved to
		// DataModelManagerConfig as a long, with no int cast.
		this.defaultTimeToLive = new PnlFormattedDateSpinner(format,
				  DateUtil.newInstance(),
				  0L, Long.MAX_VALUE);
		
		this.defaultTimeToLive.setValueInMilliseconds(DataModelManagerConfig.getInstance().getTimeToLive());
		this.defaultTimeToLive.getDateSpinner().addChangeListener(this);
	
		jpnlCommunications.add(new FirebirdOptionsGroup("Default Time To Live", 
				"The default G2S timeToLive value.", this.defaultTimeToLive));
		
		// The upper bound is Integer.MAX_VALUE because saveChanges casts the keep-alive interval
		// to int.
		this.keepAliveInterval = new PnlFormattedDateSpinner(ConfigOptions.getConfig().getDefaultMillisecondsFormat(),
				  Constants.KEEP_ALIVE_INTERVAL_DEFAULT, 
				  0L, Integer.MAX_VALUE);
		
		this.keepAliveInterval.setValueInMilliseconds(dataModel.getKeepAliveInterval());
		this.keepAliveInterval.getDateSpinner().addChangeListener(this);
		
		jpnlCommunications.add(new FirebirdOptionsGroup("Default Keep Alive Interval", 
				"Type the default G2S Keep Alive interval. Type '0' value to disable. (Ignored by the Tester Toolkit)", this.keepAliveInterval));
		
		// The sync timer's minimum of 15000 comes from Constants. verifyData checks this spinner
		// under the name "Communication Sync Timer".
		this.communicationsSyncTimer = new PnlFormattedDateSpinner(ConfigOptions.getConfig().getDefaultMillisecondsFormat(),
	    		  Constants.COMMUNICATIONS_SYNC_TIMER_DEFAULT,
	    		  Constants.COMMUNICATIONS_SYNC_TIMER_MIN_VALUE, 
	    		  Constants.COMMUNICATIONS_SYNC_TIMER_MAX_VALUE);
	    
	    this.communicationsSyncTimer.setValueInMilliseconds(ConfigOptions.getConfig().getCommunicationsSyncTimer());
	    this.communicationsSyncTimer.getDateSpinner().addChangeListener(this);
	    
	    jpnlCommunications.add(new FirebirdOptionsGroup("Communications - Sync Timer",
	    		"Type the default G2S Communications Sync Timer.", this.communicationsSyncTimer));
	    
	    // Offers every NegotiateNamespaceBehavior constant. The selected enum value is saved
	    // directly, and it is also read back from the config for the EGM builder service.
	    this.negotiateNamespace = new JComboBox<>(CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior.values());
	    this.negotiateNamespace.setSelectedItem(ConfigOptions.getConfig().getNegotiateNamespaceBehavior());
	    this.negotiateNamespace.addItemListener(this);
	    
	    jpnlCommunications.add(new FirebirdOptionsGroup("Negotiate Namespace Behavior", 
	    		"Select how RGS sets the negotiateNamesapce attribute in the commsOnLineAck command.", this.negotiateNamespace));
	    
	    this.waitForCommsDisabledCommand = new JCheckBox("Wait for communications.commsDisabled command");
	    this.waitForCommsDisabledCommand.setSelected(ConfigOptions.getConfig().isWaitForCommsDisabledCommand());
	    this.waitForCommsDisabledCommand.addItemListener(this);	    
	   
	    jpnlCommunications.add(new FirebirdOptionsGroup("Wait for communications.commsDisabled command",
	    		"Select to run the startup algorithm after the commsDisabledAck is sent.", this.waitForCommsDisabledCommand));
	    
	    // Changes in the key pair panel's spinner come to this page's stateChanged, so they enable
	    // Apply and mark the page dirty like the page's own controls.
	    this.jpnlKeyPair.getDateSpinner().addChangeListener(this);
	    
	    this.emptyIDForAnonymousTransfers = new JCheckBox("Use empty string instead of DEFAULT for anonymous transfers?");
	    // Seeded from DataModelManagerConfig rather than ConfigOptions. saveChanges writes it back
	    // there and also announces it on the message bus.
	    this.emptyIDForAnonymousTransfers.setSelected(DataModelManagerConfig.getInstance().isEmptyIDForAnonymousTransfers());
	    this.emptyIDForAnonymousTransfers.addItemListener(this);
	    
	    jpnlWAT.add(new FirebirdOptionsGroup("Anonymous transfers", 
	    		"Select to use an empty account ID instead of the account ID of 'DEFAULT' when an account is not specified.", this.emptyIDForAnonymousTransfers));
	    
	    this.failVerification = new JCheckBox("Fail All GAT Verification Results from the Send Panel?");
	    // Also kept in DataModelManagerConfig. On save it is both written there and posted as a
	    // GAT verification update event.
	    this.failVerification.setSelected(DataModelManagerConfig.getInstance().isFailGatVerification());
	    this.failVerification.addItemListener(this);
		
		jpnlGAT.add(new FirebirdOptionsGroup("Fail All GAT Verification Results?", 
				"Select to set the 'passed' attribute in the gat.verificationResultAck command to 'false'.",this.failVerification));				
		
		this.vouchersMarkedAsRedeemed = new JCheckBox("Mark Vouchers as Redeemed");
		// On save this setting is stored in the config and also passed to the voucher database
		// service, if that service is available.
		this.vouchersMarkedAsRedeemed.setSelected(ConfigOptions.getConfig().isVoucherRedemptionPersistent());
		this.vouchersMarkedAsRedeemed.addItemListener(this);
		
		jpnlVoucher.add(new FirebirdOptionsGroup("Mark Vouchers as Redeemed", 
				"Select to mark redeemed vouchers as such in the voucher database.", this.vouchersMarkedAsRedeemed));
		
		this.vouchersDeleteRedeemedVouchers = new JCheckBox("Delete Redeemed Vouchers");
		this.vouchersDeleteRedeemedVouchers.setSelected(ConfigOptions.getConfig().isVoucherDeleteRedeemedVouchers());
		this.vouchersDeleteRedeemedVouchers.addItemListener(this);
		
		this.vouchersDeleteCurrent = new JCheckBox("Set deleteCurrent Attribute");
		this.vouchersDeleteCurrent.setSelected(ConfigOptions.getConfig().isVoucherDeleteCurrent());
		this.vouchersDeleteCurrent.addItemListener(this);
		
		jpnlVoucher.add(new FirebirdOptionsGroup("Set deleteCurrent Attribute", 
				"Select to deleteCurrent attribute on the validationData response.", this.vouchersDeleteCurrent));		
		
		this.voucherValidationIdPattern = new BoundIntegerTextField("Validation ID Pattern", 
				Integer.parseInt(ConfigOptions.getConfig().getVoucherValidationIdPattern()), 
				Constants.VOUCHER_VALIDATION_ID_PATTERN_MAX_DIGITS, 
				Constants.VOUCHER_VALIDATION_ID_PATTERN_MIN_VALUE, 
				Constants.VOUCHER_VALIDATION_ID_PATTERN_MAX_VALUE);
		
		this.voucherValidationIdPattern.addKeyListener(this);
		
		jpnlVoucher.add(new FirebirdOptionsGroup("Validation ID Pattern", 
				"Set the starting pattern for the generated Validation IDs.", this.voucherValidationIdPattern));
		
		// The upper bound is Integer.MAX_VALUE because the progressive, mystery and bonus
		// intervals are all saved with an int cast.
		this.progressivesUpdateInterval = new PnlFormattedDateSpinner(format,
				  DateUtil.newInstance(), 
				  0L, Integer.MAX_VALUE);
		
		this.progressivesUpdateInterval.setValueInMilliseconds(ConfigOptions.getConfig().getProgressiveUpdateInterval());
		this.progressivesUpdateInterval.getDateSpinner().addChangeListener(this);
		
		jpnlProgressive.add(new FirebirdOptionsGroup("Automatic Progressive Updates Interval", 
				"Type the Automatic Progressive Updates interval. Type '0' value to disable.", this.progressivesUpdateInterval));
		
		this.progressivesBroadastMulticast = new JCheckBox("Automatic Progressive Updates Using Multicast");
		this.progressivesBroadastMulticast.setSelected(ConfigOptions.getConfig().isProgressiveUseMulticast());
		this.progressivesBroadastMulticast.addItemListener(this);
		
		jpnlProgressive.add(new FirebirdOptionsGroup("Automatic Progressive Updates Using Multicast", 
				"Select to deliver automatic progressive updates using multicast.", this.progressivesBroadastMulticast));
		
        // The items are the facet strings of three pay methods, and the config stores the chosen
        // facet string. A stored value matching none of them leaves PAY_ANY's facet, the first
        // item, selected.
        String[] args = {ProgressivePayMethod.PAY_ANY.getFacet(), 
        		         ProgressivePayMethod.PAY_HANDPAY.getFacet(),
        		         ProgressivePayMethod.PAY_VOUCHER.getFacet()};
        
        this.progressivesPayMethod = new JComboBox<>(args);
        this.progressivesPayMethod.setSelectedItem(ConfigOptions.getConfig().getProgressivePayMethod());
        // An action listener rather than an item listener, so changes reach actionPerformed.
        this.progressivesPayMethod.addActionListener(this);
        
        jpnlProgressive.add(new FirebirdOptionsGroup("Progressives - Win Command Pay Method", 
        		"Click to set the Progressive Pay Method sent in Set Progressive Win command.", this.progressivesPayMethod));
        
        this.progressivesMessageDuration = new PnlFormattedDateSpinner(format,
				  DateUtil.newInstance(), 
				  0L, Integer.MAX_VALUE);
		
        // The message duration is saved as a long with no cast, unlike the interval spinners.
        this.progressivesMessageDuration.setValueInMilliseconds(ConfigOptions.getConfig().getProgressiveMessageDuration());	
        this.progressivesMessageDuration.getDateSpinner().addChangeListener(this);
        
        jpnlProgressive.add(new FirebirdOptionsGroup("setProgressiveWin Message Duration", 
        		"Type the Progressive Message Duration sent in setProgressiveWin.", this.progressivesMessageDuration));
        
        this.mysteryBroadcastMulticast = new JCheckBox("Automatic Mystery Updates Using Multicast");
        this.mysteryBroadcastMulticast.setSelected(ConfigOptions.getConfig().isMysteryUseMulticast());
        this.mysteryBroadcastMulticast.addItemListener(this);
		
        jpnlMystery.add(new FirebirdOptionsGroup("Automatic Mystery Updates Using Multicast", 
        		"Select to deliver automatic mystery updates using multicast.", this.mysteryBroadcastMulticast));
        
        this.mysteryUpdateInterval = new PnlFormattedDateSpinner(format,
				  DateUtil.newInstance(), 
				  0L, Integer.MAX_VALUE);
		
        this.mysteryUpdateInterval.setValueInMilliseconds(ConfigOptions.getConfig().getMysteryUpdateInterval());
        this.mysteryUpdateInterval.getDateSpinner().addChangeListener(this);
        
        jpnlMystery.add(new FirebirdOptionsGroup("Automatic Mystery Updates Interval", 
        		"Type the Automatic Mystery Updates interval. Type '0' value to disable.", this.mysteryUpdateInterval));
        
        this.bonusUpdateInterval = new PnlFormattedDateSpinner(format,
				  DateUtil.newInstance(), 
				  0L, Integer.MAX_VALUE);
		
        this.bonusUpdateInterval.setValueInMilliseconds(ConfigOptions.getConfig().getBonusUpdateInterval());
        this.bonusUpdateInterval.getDateSpinner().addChangeListener(this);
        
        jpnlBonus.add(new FirebirdOptionsGroup("Automatic Bonus Updates Interval", 
        		"Type the Automatic Bonus Updates interval. Type '0' value to disable.", this.bonusUpdateInterval));
        
        this.bonusBroadastMulticast = new JCheckBox("Automatic Bonus Updates Using Multicast");
        this.bonusBroadastMulticast.setSelected(ConfigOptions.getConfig().isBonusUseMulticast());
        this.bonusBroadastMulticast.addItemListener(this);
		
        jpnlBonus.add(new FirebirdOptionsGroup("Automatic Bonus Updates Using Multicast", 
        		"Select to deliver automatic bonus updates using multicast.", this.bonusBroadastMulticast));
        
        this.bonusActive = new JCheckBox("Set bonusActive attribute to \"true\"");
        this.bonusActive.setSelected(ConfigOptions.getConfig().isBonusActive());
        this.bonusActive.addItemListener(this);
        
        jpnlBonus.add(new FirebirdOptionsGroup("Set bonusActive Attribute",
        		"When Automatic Bonus Updates is enabled, this option sets the bonusActive attribute to \"true\" <br>in the bonusActivity command.", this.bonusActive));
        
        // Bounds come from Constants. The value is saved to the config as a long and checked in
        // verifyData.
        this.httpConnectionTimeout = new BoundLongTextField("HTTP Connection Timeout", 
        		ConfigOptions.getConfig().getHttpConnectionTimeout(), 
        		Constants.HTTP_CONNECTION_TIMEOUT_MAX_DIGITS, 
        		Constants.HTTP_CONNECTION_TIMEOUT_MIN_VALUE, 
        		Constants.HTTP_CONNECTION_TIMEOUT_MAX_VALUE);
		
		this.httpConnectionTimeout.addKeyListener(this);
		
		this.automateMulticast = new JCheckBox("Automate Multicast Host Behavior");
		// Seeded from DataModelManagerConfig. On save it goes to three places: that config, an MTP
		// service event on the message bus, and the MTP service API if one is found.
		this.automateMulticast.setSelected(DataModelManagerConfig.getInstance().isAutomateMulticast());		
		this.automateMulticast.addItemListener(this);
		
		jpnlMulticast.add(new FirebirdOptionsGroup("Automate Multicast Host Behavior", "Select to automate the multi-EGM multicast configuration.", this.automateMulticast));
		
		this.filterAcks = new JCheckBox("Filter G2S ACKs from Transcript");
		// Each transcript filter checkbox is listed in checkTheSource, so toggling any of them
		// flags a restart.
		this.filterAcks.setSelected(ConfigOptions.getConfig().isFilterAcks());
		this.filterAcks.addItemListener(this);
		
		jpnlFilters.add(new FirebirdOptionsGroup("Filter G2S ACKs from Transcript", 
				"Select to filter G2S ACK messages from the transcript database.", this.filterAcks));
		
		this.filterKeepAlives = new JCheckBox("Filter G2S Keep Alives from Transcript");
		this.filterKeepAlives.setSelected(ConfigOptions.getConfig().isFilterKeepAlives());
		this.filterKeepAlives.addItemListener(this);
		
		jpnlFilters.add(new FirebirdOptionsGroup("Filter G2S Keep Alives from Transcript", 
				"Select to filter G2S Keep Alive messages from the transcript database.", this.filterKeepAlives));
	
		this.bonusFiilterBonusActivies = new JCheckBox("Filter Multicast G2S Bonus Activity Values from Transcript");
		this.bonusFiilterBonusActivies.setSelected(ConfigOptions.getConfig().isFilterBonusActivities());
		this.bonusFiilterBonusActivies.addItemListener(this);
		
		jpnlFilters.add(new FirebirdOptionsGroup("Filter Multicast G2S Bonus Activities from Transcript", 
				"Select to filter Multicast G2S Bonus Activity messages from the transcript database.", this.bonusFiilterBonusActivies));
		
		this.mysteryFilterSetMysteryValues = new JCheckBox("Filter G2S Set Mystery Values from Transcript");
		this.mysteryFilterSetMysteryValues.setSelected(ConfigOptions.getConfig().isFilterSetMysteryValues());
		this.mysteryFilterSetMysteryValues.addItemListener(this);
		
		jpnlFilters.add(new FirebirdOptionsGroup("Filter G2S Set Mystery Values from Transcript", 
				"Select to filter G2S Set Mystery Value messages from the transcript database.", this.mysteryFilterSetMysteryValues));
		
		this.progressiveFiilterSetProgressiveValues = new JCheckBox("Filter G2S Set Progressive Values from Transcript");
		this.progressiveFiilterSetProgressiveValues.setSelected(ConfigOptions.getConfig().isFilterSetProgressiveValues());
		this.progressiveFiilterSetProgressiveValues.addItemListener(this);
		
		jpnlFilters.add(new FirebirdOptionsGroup("Filter G2S Set Progressive Values from Transcript", 
				"Select to filter G2S Set Progressive Value messages from the transcript database.", this.progressiveFiilterSetProgressiveValues));
		
		// Bounded to 1 to 65535. verifyData checks it right after the command ID reset value.
		this.derbyPort = new BoundIntegerTextField("Derby Port", 
				ConfigOptions.getConfig().getDerbyPort(), 
				Constants.DERBY_PORT_MAX_DIGITS,
				Constants.DERBY_PORT_MIN_VALUE, 
				Constants.DERBY_PORT_MAX_VALUE);
		
		this.derbyPort.addKeyListener(this);
		
		this.saveTranscript = new JCheckBox("Save Transcript Messages to Database");
		this.saveTranscript.setSelected(ConfigOptions.getConfig().isSaveTranscriptToDatabase());
		this.saveTranscript.addItemListener(this);
		
		// The braces with ":b" and the trailing @rows annotation are StyledLabelBuilder markup,
		// for bold text and the label's row settings, not literal text.
		StyledLabel stdHelper = StyledLabelBuilder.createStyledLabel("Transcript records need to be saved in the database if you are using the " +
		                                                             "{Advanced Transcript Analyzer:b}. This option should only be cleared if you are " +
		                                                             "running the " + Version.getInstance().getProductAbbreviation() + " for an extended period and are concerned about disk usage. " +
                                                                     "It should not affect performance. @rows:3:2:5");
		
		stdHelper.setFont(FontFacade.STANDARD_ITALIC);
		stdHelper.setForeground(Color.BLUE);
		
		FirebirdOptionsGroup group = new FirebirdOptionsGroup("Save Transcript Messages",
				"Select to save transcript messages to database.", LayoutHelper.pinToTheNorthAndCenter(this.saveTranscript, stdHelper, 2, 2));
		
		// The spinner starts from the stored count and is held to the range 1000 to 1,000,000 in
		// steps of 1000.
		this.nlsTranscriptsToSave = new NumericLongSpinner(ConfigOptions.getConfig().getTranscriptsToSave(),
                                                           Constants.NLS_TRANSCRIPTS_TO_SAVE_MIN_VALUE,                            
                                                           Constants.NLS_TRANSCRIPTS_TO_SAVE_MAX_VALUE,
                                                           Constants.NLS_TRANSCRIPTS_TO_SAVE_STEP);

		// The change listener covers arrow clicks. The cast that follows assumes the spinner uses
		// a JSpinner.DefaultEditor, and the key listener on that editor's text field catches typed
		// digits, so typing also enables Apply before the value is committed.
		this.nlsTranscriptsToSave.addChangeListener(this);
		
		((JSpinner.DefaultEditor)this.nlsTranscriptsToSave.getEditor()).getTextField().addKeyListener(this);
		
		// The labels with spaces only indent the "Save the last N Transcript Messages" row under
		// its checkbox.
		JPanel jpnlTranscriptNumber = LayoutHelper.pinToTheWestAndCenter(new JLabel("       "), 
	                                                                     LayoutHelper.pinToTheWestAndCenter(new JLabel("Save the last "), 
							                                                                                LayoutHelper.pinToTheWestAndCenter(this.nlsTranscriptsToSave, new JLabel("  Transcript Messages."))));
		
		this.clearDatabase = new JCheckBox("Clear Transcript Messages on Startup");
		// Listed in checkTheSource, so toggling it flags a restart.
		this.clearDatabase.setSelected(ConfigOptions.getConfig().isClearDatabaseOnStartup());
		this.clearDatabase.addItemListener(this);
		
		FirebirdOptionsGroup group1 = new FirebirdOptionsGroup("Clear on Startup", 
				"Select to clear the transcript database on startup.", this.clearDatabase);
			
		this.enableGeneralTranscriptAnalyzer = new JCheckBox("Enable General Transcript Analyzer");
		// Its item events also go through setDatabasePanel in itemStateChanged, which turns the
		// transcripts-to-save spinner on or off to match.
		this.enableGeneralTranscriptAnalyzer.setSelected(ConfigOptions.getConfig().isEnableGeneralTranscriptAnalyzer());
		this.enableGeneralTranscriptAnalyzer.addItemListener(this);
		
		this.createPlayerOnUnknownId = new JCheckBox("Create Player On Unknown ID?");
		this.createPlayerOnUnknownId.setSelected(ConfigOptions.getConfig().isCreatePlayerOnUnknownId());
		this.createPlayerOnUnknownId.addItemListener(this);
		
		jpnlPlayer.add(new FirebirdOptionsGroup("Create Player On Unknown ID?",
				"Select to create a new player record when an unknown ID is received.<br/>" +
				"If not selected, a setIdValidation response with idType=\"G2S_invalid\" is returned to the EGM.",
				this.createPlayerOnUnknownId));
		
		StyledLabel gtaHelper = StyledLabelBuilder.createStyledLabel("To improve performance, clear the {Enable General Transcript " +
				                                                     "Analyzer:b} option. You can also select how many records should " +
		                                                             "be saved for the {General Transcript Analyzer:b}. Increasing the number of " +
				                                                     "records increases disk use.  @rows:3:2:5");
				                                                     
		
		gtaHelper.setFont(FontFacade.STANDARD_ITALIC);
		gtaHelper.setForeground(Color.BLUE);
		
		// Stacks the clear-on-startup group above the analyzer group, which holds the checkbox,
		// the count row and the helper text.
		JPanel jpnlEnableGeneralTranscriptAnalyzer = LayoutHelper.pinToTheNorthAndCenter(group1, 
				                                                                         new FirebirdOptionsGroup("General Transcript Analyzer", 
                                                                                                                  "Select to enable the General Transcript Analyzer.<br>" +
				                                                                                                  "You can also select how many records to be saved.", 
                                                                                                                  LayoutHelper.pinToTheNorthAndCenter(
                                                                                                                		  LayoutHelper.placeInVerticalGrid(new Component[] {this.enableGeneralTranscriptAnalyzer, 
                                                                                                                				                                            jpnlTranscriptNumber}),
                                                                                                                				                                            gtaHelper,
                                                                                                                				                                            2,
                                                                                                                				                                            2)), 
                                                                                                                				                                            Constants.HGAP, 
                                                                                                                				                                            Constants.HGAP);
		                                                                     
		jpnlDatabase.add(LayoutHelper.pinToTheNorthAndCenter(jpnlEnableGeneralTranscriptAnalyzer, group, Constants.HGAP, Constants.HGAP));
		
		// Matches the spinner's enabled state to the checkbox's initial value. From then on,
		// itemStateChanged keeps the two in step.
		setDatabasePanel(this.enableGeneralTranscriptAnalyzer.isSelected());

		jtpMessages.setTabShape(10);
		jtpMessages.addTab("Bonus", LayoutHelper.pinToNorth(jpnlBonus));
		jtpMessages.addTab("Communications", LayoutHelper.pinToNorth(jpnlCommunications));
		jtpMessages.addTab("GAT", LayoutHelper.pinToNorth(jpnlGAT));
		jtpMessages.addTab("Informed Player", LayoutHelper.pinToNorth(this.jpnlIpOptions));
		jtpMessages.addTab("Key Pair", LayoutHelper.pinToNorth(this.jpnlKeyPair));
		jtpMessages.addTab("Mystery", LayoutHelper.pinToNorth(jpnlMystery));
		jtpMessages.addTab("Player", LayoutHelper.pinToNorth(jpnlPlayer));
		jtpMessages.addTab("Progressive", LayoutHelper.pinToNorth(jpnlProgressive));
		jtpMessages.addTab("Voucher", LayoutHelper.pinToNorth(jpnlVoucher));
		jtpMessages.addTab("WAT", LayoutHelper.pinToNorth(jpnlWAT));
		
		JLabel dbHelper = new JLabel("<html><body>Select this option to save the defined number of messages in the Message, SOAP and <br>" +
		                             "Multicast transcripts to the transcript database.<br>" +
		                             "<br>Transcript records need to be saved in the database if you are using the Transcript <br>" +
		                             "Analyzer, if you want messages persisted between runs of the tool or if you want <br>" +
				                     "messages available after you clear the transcript display. <br><br>" +
				                     "To improve performance, clear the <b>Enable General Transcript Analyzer</b> option.</body></html>", JLabel.CENTER);
		
		dbHelper.setFont(FontFacade.STANDARD_ITALIC);
		dbHelper.setForeground(Color.BLUE);
		
		// Tabs appear in the order added. The transport page built earlier is placed in its own
		// scroll pane under Transport.
		tabs.addTab("General", new JScrollPane(LayoutHelper.pinToNorth(jpnlGeneral)));
		tabs.addTab("Transport", new JScrollPane(LayoutHelper.pinToNorth(this.transportPage)));		
		tabs.addTab("Message", new JScrollPane(LayoutHelper.pinToTheNorthAndCenter(jpnlMessage, jtpMessages, Constants.HGAP, Constants.HGAP)));
		tabs.addTab("Multicast", new JScrollPane(LayoutHelper.pinToNorth(jpnlMulticast)));
		tabs.addTab("Filters", new JScrollPane(LayoutHelper.pinToNorth(jpnlFilters)));
		tabs.addTab("Database", LayoutHelper.pinToNorth(jpnlDatabase));
		
		// Sets the reset value field's initial enabled state from the mode selected above, because
		// no item event fired during setup.
		checkCommandIdResetValue();
		
		return tabs;
	}

	/**
	 * Receives events from every checkbox and from most combos. Two sources get extra handling
	 * before the common steps: the analyzer checkbox updates the spinner, and the reset mode
	 * updates the reset value field. All events then enable Apply, mark the page dirty and check
	 * for a restart.
	 */
	@Override
	public void itemStateChanged(final ItemEvent e) {
		if (e.getSource() == this.enableGeneralTranscriptAnalyzer) {
			setDatabasePanel(this.enableGeneralTranscriptAnalyzer.isSelected());
		}
		
		// Keeps the reset value field enabled only while RESET is selected. For example, switching
		// to CONTINUOUS disables it at once.
		if (e.getSource() == this.jcbCommandIdResetMode) {
			checkCommandIdResetValue();
		}
		
		this.callback.enableApplyButton();
		setDirty(true);
		
		checkForRestart(e);		
	}

	/**
	 * Key presses alone do nothing. keyTyped handles the change.
	 */
	@Override
	public void keyPressed(final KeyEvent e) {
		// nothing to do
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// nothing to do
	}

	/**
	 * Fires for every character typed into a bound field or the spinner editor, including
	 * characters the field then rejects. Any keystroke there therefore enables Apply and marks the
	 * page dirty.
	 */
	@Override
	public void keyTyped(final KeyEvent e) {
		this.callback.enableApplyButton();
		setDirty(true);
		
		checkForRestart(e);		
	}

	/**
	 * Returns true straight away if nothing was changed, so in that case the transport page is not
	 * saved either. Otherwise it saves the transport page and the clock offset first, then the
	 * config fields. After that it applies schema defaults if the schema changed, then posts bus
	 * events, updates the services it finds and writes the data model. It always returns true.
	 */
	public boolean saveChanges() {
		if (!isDirty()) {
			return true;
		}
		
		// The transport page reports whether its changes need a restart. A false result never
		// clears a restart flag that checkTheSource already set.
		boolean restart = this.transportPage.saveChanges();
		
		if (restart) {
			setRestartRequired(restart);
		}
		
		// Combines the magnitude with the sign chosen by reference to POSITIVE_ICON. For example,
		// 2500 ms with the negative icon sets an offset of -2500 ms.
		long clockOffset = this.fdsClockOffset.getTimeInMilliseconds() * (this.jcbClockOffsetOperation.getSelectedItem() == Constants.POSITIVE_ICON ? 1 : -1);  
		DateUtil.setCurrentTimeOffset(clockOffset);
		
		ConfigOptions config = ConfigOptions.getConfig();
		
		// Read before setSchemaVersion overwrites it, so the comparison further down sees the
		// value from before this save.
		String oldSchemaVersion = config.getSchemaVersion();
		String newSchemaVersion = (String) this.g2SSchemaVersion.getSelectedItem();

		config.setSchemaVersion(newSchemaVersion);
		config.setHostPath(this.hostPath.getCurrentValue());	
		config.setDerbyPort(this.derbyPort.getCurrentValue());	
		
		// The cast keeps the value within int range because the spinner's maximum is
		// Integer.MAX_VALUE.
		config.setCommunicationsSyncTimer((int)this.communicationsSyncTimer.getTimeInMilliseconds());
		
		config.setHostId(HostId.getInstance(this.hostId.getCurrentValue()));
		config.setClearDatabaseOnStartup(this.clearDatabase.isSelected());
		
		config.setEnableGeneralTranscriptAnalyzer(this.enableGeneralTranscriptAnalyzer.isSelected());
		
		// Both transcript managers follow the General Transcript Analyzer checkbox together.
		if (this.enableGeneralTranscriptAnalyzer.isSelected()) {
			config.setTranscriptManagerEnabled(true);
			config.setFileTranscriptManagerEnabled(true);
		} else {
			config.setTranscriptManagerEnabled(false);
			config.setFileTranscriptManagerEnabled(false);
		}
		
		config.setSaveTranscriptToDatabase(this.saveTranscript.isSelected());
		
		config.setTranscriptsToSave(this.nlsTranscriptsToSave.getCurrentValue());
		
	    config.setPftEnabled(this.jcbEnablePFT.isSelected());
	    
	    config.setCommandIdResetMode((String)this.jcbCommandIdResetMode.getSelectedItem());
		config.setCommandIdResetValue(this.bitCommandIdResetValue.getCurrentValue());
		config.setFilterAcks(this.filterAcks.isSelected());
		config.setFilterBonusActivities(this.bonusFiilterBonusActivies.isSelected());
		config.setFilterKeepAlives(this.filterKeepAlives.isSelected());
		config.setFilterSetProgressiveValues(this.progressiveFiilterSetProgressiveValues.isSelected());
		config.setFilterSetMysteryValues(this.mysteryFilterSetMysteryValues.isSelected());
		
		config.setVoucherRedemptionPersistent(this.vouchersMarkedAsRedeemed.isSelected());
		config.setVoucherDeleteCurrent(this.vouchersDeleteCurrent.isSelected());
		config.setVoucherDeleteRedeemedVouchers(this.vouchersDeleteRedeemedVouchers.isSelected());
		// The field holds an int, but the config stores the pattern as text.
		config.setVoucherValidationIdPattern(Integer.toString(this.voucherValidationIdPattern.getCurrentValue()));
		
		config.setProgressiveUpdateInterval((int)this.progressivesUpdateInterval.getTimeInMilliseconds());
		config.setProgressiveUseMulticast(this.progressivesBroadastMulticast.isSelected());
		config.setProgressiveMessageDuration(this.progressivesMessageDuration.getTimeInMilliseconds());
		
		config.setMysteryUseMulticast(this.mysteryBroadcastMulticast.isSelected());
		config.setMysteryUpdateInterval((int)this.mysteryUpdateInterval.getTimeInMilliseconds());
		
		config.setBonusActive(this.bonusActive.isSelected());
		config.setBonusUpdateInterval((int)this.bonusUpdateInterval.getTimeInMilliseconds());
		config.setBonusUseMulticast(this.bonusBroadastMulticast.isSelected());
		
		config.setProgressivePayMethod((String)this.progressivesPayMethod.getSelectedItem());
		config.setHttpConnectionTimeout(this.httpConnectionTimeout.getCurrentValue());
		
		// Stores the format string of the chosen TimeFormat, the same form that getContent maps
		// back through TimeFormat.getTimeFormat.
		config.setDefaultMillisecondsFormat(((TimeFormat)this.jcbMillisecondsFormat.getSelectedItem()).getFormat());
		config.setTimeZone((String)this.jcbTimeZone.getSelectedItem());
		config.setDisplayZAs(this.jcbDisplayZAs.isSelected());
		config.setNice(this.optionalAttributes.isSelected());
		
		// Applies the optional-attributes setting to the current schema version object too, not
		// only to the stored config.
		GuiDataModelFacade.getSchemaVersion().setNice(this.optionalAttributes.isSelected());
		
		// Runs after setSchemaVersion, so the defaults are chosen for the new label. Any startup
		// algorithm or response manager chosen earlier is overwritten.
		if (!oldSchemaVersion.equals(newSchemaVersion)) {
			new ConfigChanger( config, newSchemaVersion ).execute();
		}
		
		// Must stay before the EGM builder update below, which reads this value back from the
		// config.
		config.setNegotiateNamespaceBehavior((CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior)this.negotiateNamespace.getSelectedItem());
		config.setWaitForCommsDisabledCommand(this.waitForCommsDisabledCommand.isSelected());
		
		// The events are posted asynchronously, so listeners may handle them after saveChanges
		// returns. Each event carries values taken from the controls rather than from the config.
		MessageBus msgBus = MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS);
		
		msgBus.postAsync(new MtpServiceConfigUpdatedMBEvent(this.automateMulticast.isSelected()));
		
		msgBus.postAsync(new BonusServiceConfigUpdatedMBEvent((int)this.bonusUpdateInterval.getTimeInMilliseconds(), 
				                                              this.bonusBroadastMulticast.isSelected(), 
				                                              this.bonusActive.isSelected()));
		
		msgBus.postAsync(new ProgressiveServiceConfigUpdatedMBEvent((int)this.progressivesUpdateInterval.getTimeInMilliseconds(), 
				                                                    (String)this.progressivesPayMethod.getSelectedItem(), 
				                                                    this.progressivesMessageDuration.getTimeInMilliseconds(), 
				                                                    this.progressivesBroadastMulticast.isSelected()));
		
		msgBus.postAsync(new MysteryServiceConfigUpdatedMBEvent((int)this.mysteryUpdateInterval.getTimeInMilliseconds(), 
				                                                this.mysteryBroadcastMulticast.isSelected()));
		
		msgBus.postAsync(new GatVerificationUpdatedMBEvent(this.failVerification.isSelected()));
		
		msgBus.postAsync(new EmptyIDForAnonymousTransfersUpdatedMBEvent(this.emptyIDForAnonymousTransfers.isSelected()));
		
		// Each service is looked up through a fresh manager from the factory. When a service is
		// absent, its update is skipped and the save goes on.
		UberOptional<VoucherDatabaseServiceApi> api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(VoucherDatabaseServiceApi.class);
		
		if (api.isPresent()) {
			// The validation ID pattern is passed as the field's raw text, while the config
			// received the int converted back to a string.
			api.get().updateConfiguration(this.vouchersDeleteCurrent.isSelected(), 
					                      this.vouchersMarkedAsRedeemed.isSelected(), 
					                      this.voucherValidationIdPattern.getText());
		}
		
		UberOptional<MtpServiceApi> mtpServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(MtpServiceApi.class);
		
		if (mtpServiceApi.isPresent()) {
			mtpServiceApi.get().updateConfiguration(this.automateMulticast.isSelected());
		}
		
		UberOptional<EgmBuilderServiceApi> egmBuilderServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(EgmBuilderServiceApi.class);
		
		if (egmBuilderServiceApi.isPresent()) {
			// Reads the sync timer and namespace behaviour back from the config, so the setters
			// for both must run before this call.
			egmBuilderServiceApi.get().updateCommunicationsConfiguration(config.getCommunicationsSyncTimer(), config.getNegotiateNamespaceBehavior());
		}
		
		config.setCreatePlayerOnUnknownId(this.createPlayerOnUnknownId.isSelected());
		
		// The settings kept in the data model are written last. Where a matching bus event exists,
		// it was already posted above with the same control values.
		DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
		dataModel.setTimeToLive(this.defaultTimeToLive.getTimeInMilliseconds());
		dataModel.setKeepAliveInterval((int)this.keepAliveInterval.getTimeInMilliseconds());
		dataModel.setFailGatVerification(this.failVerification.isSelected());
		dataModel.setEmptyIDForAnonymousTransfers(this.emptyIDForAnonymousTransfers.isSelected());
		dataModel.setAutomateMulticast(this.automateMulticast.isSelected());
		
	    this.jpnlKeyPair.validateControl();
	    this.jpnlIpOptions.validateControl();
	    
		return true;
	}

	/**
	 * Receives events from the time spinners, from the transcripts-to-save spinner and from the
	 * key pair panel's spinner. Each one enables Apply and marks the page dirty.
	 */
	@Override
	public void stateChanged(final ChangeEvent e) {
		this.callback.enableApplyButton();
		setDirty(true);
		
		checkForRestart(e);		
	}
	
	/**
	 * Checks the transport page, then each bounded field and spinner in a fixed order, and returns
	 * false at the first value that fails. The page is passed to each check. Spinners also get a
	 * display name.
	 */
	public boolean verifyData() {
		if (!this.transportPage.verifyData()) {
			return false;
		}
		
		if (!this.hostId.validateValue(this)) {
			return false;
		}
		
		if (!this.bitCommandIdResetValue.validateValue(this)) {
			return false;
		}
		
		if (!this.derbyPort.validateValue(this)) {
			return false;
		}
		
		if (!this.hostPath.validateValue(this)) {
			return false;
		}
		
		if (!this.keepAliveInterval.validateValue(this, "Keep Alive Interval")) {
			return false;
		}
		
		if (!this.communicationsSyncTimer.validateValue(this, "Communication Sync Timer")) {
			return false;
		}
		
		if (!this.voucherValidationIdPattern.validateValue(this)) {
			return false;
		}
		
		if (!this.progressivesUpdateInterval.validateValue(this, "Progressive Update Interval")) {
			return false;
		}
		
		if (!this.progressivesMessageDuration.validateValue(this, "Progressive Message Duration")) {
			return false;
		}
		
		if (!this.mysteryUpdateInterval.validateValue(this, "Mystery Update Interval")) {
			return false;
		}
		
		if (!this.httpConnectionTimeout.validateValue(this)) {
			return false;
		}
		
		if (!this.defaultTimeToLive.validateValue(this, "Default Time to Live")) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only the transcripts-to-save spinner is affected. The analyzer checkbox itself stays usable.
	 */
	protected void setDatabasePanel(final boolean enabled) {
		this.nlsTranscriptsToSave.setEnabled(enabled);
	}
	
	/**
	 * Enables the reset value field only when the selected mode equals RESET. For example, the
	 * CONTINUOUS mode leaves the field disabled.
	 */
	private void checkCommandIdResetValue() {
		this.bitCommandIdResetValue.setEnabled(this.jcbCommandIdResetMode.getSelectedItem().equals(Constants.COMMAND_ID_RESET));
	}
	
	/**
	 * Item, key and action events are AWTEvents, so they select this overload. ChangeEvent is only
	 * an EventObject, so it selects the next one. Both overloads pass the source to
	 * checkTheSource.
	 */
	private void checkForRestart(final AWTEvent e) {
		
		// Checks whether the source of the event is a control whose change
		// requires a restart.
		
		Object source = e.getSource();
		
		checkTheSource(source);	
	}

	private void checkForRestart(final EventObject e) {
		Object source = e.getSource();
		
		checkTheSource(source);	
	}

	/**
	 * Sets the restart flag when the event's source is, by reference, one of the listed
	 * components, and does nothing otherwise. The match is against the component that fired the
	 * event. For the time-to-live control, that component is its inner date spinner. The flag is
	 * only ever set to true here.
	 */
	private void checkTheSource(final Object source) {
		if (source == this.g2SSchemaVersion 
			|| source == this.optionalAttributes 
			|| source == this.automateMulticast
			|| source == this.clearDatabase
			|| source == this.enableGeneralTranscriptAnalyzer
			|| source == this.saveTranscript
			|| source == this.nlsTranscriptsToSave
			|| source == this.filterAcks
			|| source == this.filterKeepAlives
			|| source == this.progressiveFiilterSetProgressiveValues
			|| source == this.mysteryFilterSetMysteryValues
			|| source == this.bonusFiilterBonusActivies
			|| source == this.hostId
			|| source == this.bitCommandIdResetValue
			|| source == this.jcbCommandIdResetMode
			|| source == this.hostPath
			|| source == this.httpConnectionTimeout
			|| source == this.defaultTimeToLive.getDateSpinner()
			|| source == this.communicationsSyncTimer
			|| source == this.jcbTimeZone
			|| source == this.jcbDisplayZAs
			|| source == this.jcbEnablePFT
			|| source == this.createPlayerOnUnknownId
			|| source == this.failVerification
			|| source == this.waitForCommsDisabledCommand) {
			
			setRestartRequired(true);
		}
	}
	
	/**
	 * Collects the labels of installed schema versions in the order that getAllVersions gives
	 * them. Versions not installed are logged and left out. If none are installed, the list is
	 * empty and getContent resets the stored schema to the current label.
	 */
	private Collection<String> getSchemaVersions() {
		List<String> result = new ArrayList<String>();
		
		for (G2SSchemaVersion schemaVersion : G2SSchemaVersion.getAllVersions()) {
			if (schemaVersion.isInstalled()) {
				result.add(schemaVersion.getSchemaVersionAsString());
			} else {
				LoggerFacade.errorf("Somehow the schema %s failed to load.", schemaVersion);
			}
		}
		
		return result;
	}
}
