/*
 * Builds the engine settings page of the configuration dialog as five tabs of editors, filled from
 * the shared options object and from the JVM heap options, and writes edits back. getContent must
 * run first, since it creates the tab pane and every editor that the listener, verify and save
 * methods read. Each edit event reaches one of the four listener methods. Each of these enables
 * the dialog's Apply button, marks the page dirty and flags that a restart is needed. verifyData
 * checks fields in a fixed order and stops at the first failure. saveChanges acts only when dirty:
 * it stores the heap sizes in the VM options, puts all other values into the options object, and
 * may delete the saved layout file.
 */
package com.caldanix.rge.gui.configure;

import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.controls.textfields.BoundIntegerTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.core.utils.install4j.VmOptions;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.OperatingSystemUtil;
import uber.prime.utils.PropertiesUtil;

public class EngineOptionPage extends FirebirdOptionPage implements KeyListener, ItemListener, ChangeListener, ActionListener {
	/**
	 * Placeholder text for when no saved layout is in use; saveChanges compares the field text to
	 * this exact string to decide whether to delete the layout file.
	 */
	static final String DEFAULT_LAYOUT = "<Default Layout>";
	private static final long serialVersionUID = 1L;
	private BoundTextField adminHostName;
	/**
	 * Owning dialog, told to enable its Apply button whenever any editor on this page changes.
	 */
	private final RgrDlgConfigure callback;
	private PnlFormattedDateSpinner communicationsSyncTimer;
	/**
	 * Gives each editor except the two heap spinners its starting value in getContent, and
	 * receives their edited values in saveChanges.
	 */
	private final RgeConfigOptionsSkeleton configOption;
	private PnlFormattedDateSpinner defaultTimeToLive;
	private BoundTextField enginHostName;
	private JComboBox<String> g2SSchemaVersion;
	private BoundIntegerTextField hostId;
	private BoundTextField hostPath;
	private PnlFormattedDateSpinner httpConnectionTimeout;
	private PnlFormattedDateSpinner httpReceiveTimeout;
	private NumericIntegerSpinner initialMemory;
	private JComboBox<TimeFormat> jcbMillisecondsFormat;
	private JTextField jTxtLayoutFile;
	private PnlFormattedDateSpinner keepAliveInterval;
	private PnlFormattedDateSpinner keepAliveTolerance;
	private NumericIntegerSpinner maxAPITranscriptRecords;
	private NumericIntegerSpinner maxG2STranscriptRecords;
	private NumericIntegerSpinner maxMemory;
	private BoundIntegerTextField rgeAdminPort;
	private BoundIntegerTextField rgeEnginePort;
	private BoundIntegerTextField soapPort;
	private BoundIntegerTextField sslPort;
	private JideTabbedPane tabs;
	/**
	 * JVM options store fetched under the key RGE; it supplies and receives the -Xms and -Xmx heap
	 * sizes, which are kept outside the options object.
	 */
	private final VmOptions vmOptions;

	protected EngineOptionPage(final String name, final RgrDlgConfigure callback, final RgeConfigOptionsSkeleton configOption) {
		super(name, CaldanixImageFactory.getProductionIcon("firebird/connection.png"));
		this.callback = callback;
		this.configOption = configOption;

		// A new page starts with no restart pending; checkTheSource turns this on at the first
		// edit.
		setRestartRequired(false);
		vmOptions = VmOptions.getInstance("RGE");
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		// 206 is the stock id of the restore button
		if (ButtonFacade.isMatch(e.getSource(), 206)) {
			// Restoring only changes the displayed text; the layout file itself is removed later
			// in saveChanges, and only if the page is saved.
			jTxtLayoutFile.setText(DEFAULT_LAYOUT);
		}

		// The button press counts as an edit too, so Apply is enabled and the page becomes dirty
		// and restart-required.
		this.callback.enableApplyButton();
		this.setDirty(true);
		this.checkTheSource();
	}

	/**
	 * Works only after getContent has created the tab pane; before that the field is null and this
	 * call throws NullPointerException.
	 */
	public void addTab(final String title, final Component component) {
		this.tabs.addTab(title, component);
	}

	/**
	 * Creates a new tab pane and new editors on every call and replaces the fields, so the
	 * listeners and save logic work on the editors from the latest call.
	 */
	public JComponent getContent() {
		this.tabs = new JideTabbedPane();
		this.tabs.setBoldActiveTab(true);

		// GENERAL
		final JPanel jpnlGeneral = new JPanel(new GridLayout(5, 1, 1, 1));

		// TRANSPORT
		final JPanel jpnlTransport = new JPanel(new GridLayout(4, 1, 1, 1));

		// MESSAGE
		final JPanel jpnlMessage = new JPanel(new GridLayout(6, 1, 1, 1));

		// HOST
		final JPanel jpnlHost = new JPanel(new GridLayout(2, 1, 1, 1));

		// Advanced
		final JPanel jpnlAdvanced = new JPanel(new GridLayout(6, 1, 1, 1));

		// ------------------ General Tab ---------------------
		final String format = this.configOption.getDefaultMillisecondsFormat();
		// Heap spinners allow 512 to 1024 MB, but when OperatingSystemUtil reports 64-bit the
		// upper bound is raised to Integer.MAX_VALUE.
		int minValue = 512;
		int maxValue = 1024;
		if (OperatingSystemUtil.is64Bit()) {
			maxValue = Integer.MAX_VALUE;
		}
		// Both start values come from the current VM options; 512 MB is used when a flag is absent
		// or unreadable.
		final int initialHeapValue = this.calculateValue("-Xms");
		final int maxHeapValue = this.calculateValue("-Xmx");

		// Step of 32 means the arrows move the heap size in 32 MB increments; the change listener
		// is this page, so the Apply button and this page's dirty flag both react.
		this.initialMemory = new NumericIntegerSpinner(initialHeapValue, minValue, maxValue, 32);
		this.initialMemory.getModel().addChangeListener(this);
		this.maxMemory = new NumericIntegerSpinner(maxHeapValue, minValue, maxValue, 32);
		this.maxMemory.getModel().addChangeListener(this);
		jpnlGeneral.add(LayoutHelper.placeInHorizontalGrid(5, 5, new FirebirdOptionsGroup("Initial Memory Size (MB)", "Initial allocated memory in megabytes.", this.initialMemory), new FirebirdOptionsGroup("Max Memory Size (MB)", "Allowable memory in megabytes.", this.maxMemory)));

		// Transcript limits run from 5 to 1000 records in steps of 5.
		this.maxG2STranscriptRecords = new NumericIntegerSpinner(this.configOption.getMaxG2STranscriptRecords(), 5, 1000, 5);
		this.maxG2STranscriptRecords.getModel().addChangeListener(this);
		this.maxAPITranscriptRecords = new NumericIntegerSpinner(this.configOption.getMaxAPITranscriptRecords(), 5, 1000, 5);
		this.maxAPITranscriptRecords.getModel().addChangeListener(this);
		jpnlGeneral.add(LayoutHelper.placeInHorizontalGrid(5, 5, new FirebirdOptionsGroup("Max G2S Transcript Records", "Maximum G2S transcript records to display.", this.maxG2STranscriptRecords), new FirebirdOptionsGroup("Max API Transcript Records", "Maximum API transcript records to display.", this.maxAPITranscriptRecords)));

		this.jcbMillisecondsFormat = new JComboBox<>(TimeFormat.values());
		// The stored format string is mapped back to its TimeFormat constant so the combo shows
		// the saved choice; the listener is added afterwards, so this first selection does not
		// mark the page dirty.
		this.jcbMillisecondsFormat.setSelectedItem(TimeFormat.getTimeFormat(this.configOption.getDefaultMillisecondsFormat()));
		this.jcbMillisecondsFormat.addItemListener(this);
		jpnlGeneral.add(new FirebirdOptionsGroup("Default Format for Milliseconds Value", "The default format to use for display/input of milliseconds value", this.jcbMillisecondsFormat));

		this.jTxtLayoutFile = new JTextField(DEFAULT_LAYOUT);
		this.jTxtLayoutFile.setEditable(false);
		final JButton jbutRestore = ButtonFacade.getStockButtonById(206, this, "Restore to Default", false);
		jpnlGeneral.add(new FirebirdOptionsGroup("Layout File", "GUI layout file if modified and saved.", LayoutHelper.pinToCenterAndEast(this.jTxtLayoutFile, jbutRestore, 5, 5)));
		// An existing dashboard.xml at the layout path means a custom layout is saved, so the
		// label changes and the restore button is enabled.
		if (this.getLayoutFile().exists()) {
			this.jTxtLayoutFile.setText("<Custom Layout>");
			jbutRestore.setEnabled(true);
		}

		// ------------- Host Tab ----------------
		this.hostId = new BoundIntegerTextField("Host ID", this.configOption.getHostId().getValue(), 5, 1, 65535);
		this.hostId.addKeyListener(this);
		jpnlHost.add(new FirebirdOptionsGroup("Host ID", "Type the Host ID for the RGE.", this.hostId));
		this.hostPath = new BoundTextField("Host Path", this.configOption.getHostPath(), 1, 256);
		this.hostPath.addKeyListener(this);
		jpnlHost.add(new FirebirdOptionsGroup("Host Path", "The Path portion of the Host URL.", this.hostPath));

		// ---------------- Transport Tab ----------------
		this.soapPort = new BoundIntegerTextField("SOAP Port", this.configOption.getSoapPort(), 5, 1, 65535);
		this.soapPort.addKeyListener(this);
		jpnlTransport.add(new FirebirdOptionsGroup("SOAP Port", "Type the port that the G2S host will listen on.", this.soapPort));
		this.sslPort = new BoundIntegerTextField("SSL Port", this.configOption.getSslPort(), 5, 1, 65535);
		this.sslPort.addKeyListener(this);
		jpnlTransport.add(new FirebirdOptionsGroup("SSL Port", "Type the SSL port that the G2S host will listen on.", this.sslPort));

		// Every time spinner on the page is capped by the largest value the chosen millisecond
		// format can show, so they all share this upper limit.
		final long maxTimeValue = TimeFormat.getTimeFormat(format).getMaxValue();

		this.httpReceiveTimeout = new PnlFormattedDateSpinner(format, DateUtil.newInstance(), 0, maxTimeValue);
		// The stored millisecond value is set before the change listener is attached, so loading
		// it does not count as an edit; the same order is used for every time spinner below.
		this.httpReceiveTimeout.setValueInMilliseconds(this.configOption.getHttpReceiveTimeout());
		this.httpReceiveTimeout.getDateSpinner().addChangeListener(this);
		jpnlTransport.add(new FirebirdOptionsGroup("HTTP Receive Timeout", "Maximum time, for the G2S ACK to be received.", this.httpReceiveTimeout));

		this.httpConnectionTimeout = new PnlFormattedDateSpinner(format, DateUtil.newInstance(), 0, maxTimeValue);
		this.httpConnectionTimeout.setValueInMilliseconds(this.configOption.getHttpConnectionTimeout());
		this.httpConnectionTimeout.getDateSpinner().addChangeListener(this);
		jpnlTransport.add(new FirebirdOptionsGroup("HTTP Connection Timeout", "The default G2S timeout value.", this.httpConnectionTimeout));

		// ------------------ Message Tab --------------------
		final List<String> schemas = new ArrayList<>();
		// Only installed schema versions are offered; if the stored version is not among them,
		// setSelectedItem leaves the non-editable combo on its first entry.
		schemas.addAll(this.getSchemaVersions());
		this.g2SSchemaVersion = new JComboBox<>(schemas.toArray(new String[0]));
		this.g2SSchemaVersion.setSelectedItem(this.configOption.getSchemaVersion());
		this.g2SSchemaVersion.addItemListener(this);
		jpnlMessage.add(new FirebirdOptionsGroup("Schema Version", "Click to change the G2S schema (restart required).", this.g2SSchemaVersion));

		this.defaultTimeToLive = new PnlFormattedDateSpinner(format, DateUtil.newInstance(), 0, maxTimeValue);
		this.defaultTimeToLive.setValueInMilliseconds(this.configOption.getDefaultTimeToLive());
		this.defaultTimeToLive.getDateSpinner().addChangeListener(this);
		jpnlMessage.add(new FirebirdOptionsGroup("Default Time To Live", "The default G2S timeToLive value.", this.defaultTimeToLive));

		this.keepAliveInterval = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 30, 0), 0, maxTimeValue);
		this.keepAliveInterval.setValueInMilliseconds(this.configOption.getKeepAliveInterval());
		this.keepAliveInterval.getDateSpinner().addChangeListener(this);
		jpnlMessage.add(new FirebirdOptionsGroup("Default Keep Alive Interval", "Type the default G2S Keep Alive interval. Type '0' value to disable. (Ignored by the Tester Toolkit)", this.keepAliveInterval));

		this.keepAliveTolerance = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 30, 0), 0, maxTimeValue);
		this.keepAliveTolerance.setValueInMilliseconds(this.configOption.getKeepAliveTolerance());
		this.keepAliveTolerance.getDateSpinner().addChangeListener(this);
		jpnlMessage.add(new FirebirdOptionsGroup("Keep Alive Tolerance", "Keep Alive Tolerance.", this.keepAliveTolerance));

		// The sync timer has a floor of 15000 ms, while the other time spinners start at 0.
		this.communicationsSyncTimer = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 30, 0), 15000, maxTimeValue);
		this.communicationsSyncTimer.setValueInMilliseconds(this.configOption.getCommunicationsSyncTimer());
		this.communicationsSyncTimer.getDateSpinner().addChangeListener(this);
		jpnlMessage.add(new FirebirdOptionsGroup("Communications - Sync Timer", "Type the default G2S Communications Sync Timer.", this.communicationsSyncTimer));

		// -------------------- Advanced Tab ---------------------
		this.rgeEnginePort = new BoundIntegerTextField("Engine API Port", this.configOption.getEnginePort(), 5, 1, Integer.MAX_VALUE);
		this.rgeEnginePort.addKeyListener(this);
		jpnlAdvanced.add(new FirebirdOptionsGroup("Engine API Port", "Port number the RGE Engine API will be listening on", this.rgeEnginePort));
		this.rgeAdminPort = new BoundIntegerTextField("Admin API Port", this.configOption.getAdminPort(), 5, 1, Integer.MAX_VALUE);
		this.rgeAdminPort.addKeyListener(this);
		jpnlAdvanced.add(new FirebirdOptionsGroup("Admin API Port", "Port number the RGE Admin API will be listening on.", this.rgeAdminPort));
		this.enginHostName = new BoundTextField("Engine Host Name", this.configOption.getEngineHostName(), 1, 256);
		this.enginHostName.addKeyListener(this);
		jpnlAdvanced.add(new FirebirdOptionsGroup("Engine Host Name", "The host the engine is running on", this.enginHostName));
		this.adminHostName = new BoundTextField("Admin Host Name", this.configOption.getAdminHostName(), 1, 256);
		this.adminHostName.addKeyListener(this);
		jpnlAdvanced.add(new FirebirdOptionsGroup("Admin Host Name", "The host the admin is running on", this.adminHostName));

		// ------------------ Add the Tabs -----------------------
		this.addTab("General", new JScrollPane(LayoutHelper.pinToNorth(jpnlGeneral)));
		this.addTab("RGE", new JScrollPane(LayoutHelper.pinToNorth(jpnlHost)));
		this.addTab("Transport", new JScrollPane(LayoutHelper.pinToNorth(jpnlTransport)));
		this.addTab("Message", new JScrollPane(LayoutHelper.pinToNorth(jpnlMessage)));
		this.addTab("Advanced", new JScrollPane(LayoutHelper.pinToNorth(jpnlAdvanced)));
		return this.tabs;
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		// Fired by the millisecond-format and schema combos.
		this.callback.enableApplyButton();
		this.setDirty(true);
		this.checkTheSource();
	}

	@Override
	public void keyPressed(final KeyEvent e) {
	}

	@Override
	public void keyReleased(final KeyEvent e) {
	}

	@Override
	public void keyTyped(final KeyEvent e) {
		// Fired for each typed character in the text fields; keyTyped alone drives the dirty
		// state, since the other two key methods do nothing.
		this.callback.enableApplyButton();
		this.setDirty(true);
		this.checkTheSource();
	}

	public boolean saveChanges() {
		// Do we have to do anything?
		if (!this.isDirty()) {
			return true;
		}

		// Heap sizes are written with an m suffix, the form calculateValue expects when it strips
		// the last character on reading.
		this.vmOptions.setParameter("-Xms", this.initialMemory.getCurrentValue() + "m");
		this.vmOptions.setParameter("-Xmx", this.maxMemory.getCurrentValue() + "m");

		// VM options are written to disk only when not running inside Eclipse; a write failure
		// shows an error dialog, but the rest of the settings are still saved and true is
		// returned.
		if (!EclipseUtil.isInsideOfEclipse()) {
			try {
				this.vmOptions.saveParameters();
			} catch (final Exception e) {
				DialogFacade.alertError(this, "There was an error saving VMOptions.  Please manually modify the RAS.vmoptions file.", "Error saving VMOptions");
			}
		}

		this.configOption.setMaxG2STranscriptRecords(this.maxG2STranscriptRecords.getCurrentValue());
		this.configOption.setMaxAPITranscriptRecords(this.maxAPITranscriptRecords.getCurrentValue());
		this.configOption.setHostId(HostId.getInstance(this.hostId.getCurrentValue()));
		this.configOption.setAdminHostName(this.adminHostName.getCurrentValue());
		this.configOption.setEngineHostName(this.enginHostName.getCurrentValue());
		this.configOption.setHostPath(this.hostPath.getCurrentValue());
		this.configOption.setSoapPort(this.soapPort.getCurrentValue());
		this.configOption.setSslPort(this.sslPort.getCurrentValue());
		this.configOption.setSchemaVersion((String) this.g2SSchemaVersion.getSelectedItem());
		// The selected TimeFormat is stored as its format string, the same form getContent reads
		// back through getTimeFormat.
		this.configOption.setDefaultMillisecondsFormat(((TimeFormat) this.jcbMillisecondsFormat.getSelectedItem()).getFormat());
		this.configOption.setHttpConnectionTimeout(this.httpConnectionTimeout.getTimeInMilliseconds());
		this.configOption.setHttpReceiveTimeout(this.httpReceiveTimeout.getTimeInMilliseconds());
		this.configOption.setDefaultTimeToLive(this.defaultTimeToLive.getTimeInMilliseconds());
		// These three setters take int, so the spinner's long millisecond value is narrowed by a
		// cast.
		this.configOption.setKeepAliveInterval((int) this.keepAliveInterval.getTimeInMilliseconds());
		this.configOption.setKeepAliveTolerance((int) this.keepAliveTolerance.getTimeInMilliseconds());
		this.configOption.setCommunicationsSyncTimer((int) this.communicationsSyncTimer.getTimeInMilliseconds());
		this.configOption.setEnginePort(this.rgeEnginePort.getCurrentValue());
		this.configOption.setAdminPort(this.rgeAdminPort.getCurrentValue());

		// The file is deleted only when the restore button set the default text and a layout file
		// still exists; the custom layout label leaves the file alone.
		if (this.jTxtLayoutFile.getText().equals(DEFAULT_LAYOUT) && this.getLayoutFile().exists()) {
			this.getLayoutFile().delete();
		}

		// Always reports success; the only save error shown is the VM options alert.
		return true;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		// Fired by the heap, transcript and time spinners.
		this.callback.enableApplyButton();
		this.setDirty(true);
		this.checkTheSource();
	}

	/**
	 * Checks run in this order and stop at the first failure, so at most one problem is reported
	 * per call.
	 */
	public boolean verifyData() {
		if (!this.hostId.validateValue(this)) {
			return false;
		}

		if (!this.hostPath.validateValue(this)) {
			return false;
		}

		if (!this.soapPort.validateValue(this)) {
			return false;
		}

		if (!this.sslPort.validateValue(this)) {
			return false;
		}

		if (!this.rgeEnginePort.validateValue(this)) {
			return false;
		}

		if (!this.rgeAdminPort.validateValue(this)) {
			return false;
		}

		if (!this.httpConnectionTimeout.validateValue(this, "HTTP Connection Timeout")) {
			return false;
		}

		if (!this.httpReceiveTimeout.validateValue(this, "HTTP Receive Timeout")) {
			return false;
		}

		if (!this.defaultTimeToLive.validateValue(this, "Default Time to Live")) {
			return false;
		}

		if (!this.keepAliveInterval.validateValue(this, "Keep Alive Interval")) {
			return false;
		}

		if (!this.keepAliveTolerance.validateValue(this, "Keep Alive Tolerance")) {
			return false;
		}

		if (!this.communicationsSyncTimer.validateValue(this, "Communication Sync Timer")) {
			return false;
		}

		// Equal heap sizes pass; for example, 1024 initial with 512 max fails here, but only after
		// all field checks have passed.
		final int initialValue = this.initialMemory.getCurrentValue();
		final int maxValue = this.maxMemory.getCurrentValue();
		if (initialValue > maxValue) {
			DialogFacade.alertError(this, "Initial memory must be less than or equal max memory.", "Memory sizing error");
			return false;
		}

		return true;
	}

	/**
	 * Resolves <uber.core.root>/conf/dashboard.xml to an absolute path, using ../ as the root when
	 * the property is unset.
	 */
	protected File getLayoutFile() {
		final String rootDir = PropertiesUtil.getProperty("uber.core.root", "../");
		return new File(new File(rootDir).getAbsolutePath() + File.separator + "conf" + File.separator + "dashboard.xml");
	}

	/**
	 * Reads a heap flag such as -Xmx from the VM options and cuts off its last character, the unit
	 * letter, without scaling, so 1024m gives 1024. A missing flag or an unparsable number gives
	 * 512, the spinner minimum.
	 */
	private int calculateValue(final String parameterName) {
		final String value = this.vmOptions.getValue(parameterName);
		if (value == null) {
			return 512;
		}

		try {
			return Integer.parseInt(value.substring(0, value.length() - 1));
		} catch (final NumberFormatException e) {
			return 512;
		}
	}

	/**
	 * Any edit on this page is treated as needing a restart; nothing on this page clears the flag
	 * again.
	 */
	private void checkTheSource() {
		this.setRestartRequired(true);
	}

	/**
	 * Builds the list from every known schema version, logging and leaving out each one that is
	 * not installed; the returned list can be empty.
	 */
	private Collection<String> getSchemaVersions() {
		final List<String> result = new ArrayList<>();
		for (final G2SSchemaVersion schemaVersion : G2SSchemaVersion.getAllVersions()) {
			if (schemaVersion.isInstalled()) {
				result.add(schemaVersion.getSchemaVersionAsString());
			} else {
				LoggerFacade.errorf("Somehow the schema %s failed to load.", schemaVersion);
			}
		}
		return result;
	}
}
