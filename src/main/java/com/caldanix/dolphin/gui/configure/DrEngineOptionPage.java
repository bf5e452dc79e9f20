/*
 * Adds a System tab of engine settings to the pane built by EngineOptionPage, taking initial
 * values from the shared DrConfigOptions and writing them back on save. getContent must run first,
 * because it creates every field that saveChanges and verifyData read, and those fields are null
 * before then. Text fields send key events, spinners send change events and check boxes send
 * actions to this page itself. verifyData checks the System fields before the parent's checks, and
 * saveChanges copies each control into the configuration after the parent's own save.
 */
package com.caldanix.dolphin.gui.configure;

import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.controls.textfields.BoundIntegerTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.dolphin.configuration.DrConfigOptions;
import com.caldanix.rge.gui.configure.EngineOptionPage;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uber.prime.utils.DateUtil;

/**
 * Common Engine Options
 */
public class DrEngineOptionPage extends EngineOptionPage
{
	private static final long serialVersionUID = 1L;

	/**
	 * RGE port bounds: 1 to 65535, the full port range without 0, typed with at most five digits.
	 */
	private static final int RGE_PORT_MAX_VALUE = 65535;
	private static final int RGE_PORT_MIN_VALUE = 1;
	private static final int RGE_PORT_MAX_DIGITS = 5;
	/**
	 * Fixed calendar passed as the ping spinner's initial value, before the stored interval
	 * replaces it.
	 */
	private static final Calendar DEFAULT_PING_INTERVAL = DateUtil.newInstance(0, 0, 30, 0);

	/**
	 * The remote control port uses the same range and digit limit as the RGE port.
	 */
	private static final int REMOTE_CONTROL_PORT_MAX_VALUE = 65535;
	private static final int REMOTE_CONTROL_PORT_MIN_VALUE = 1;
	private static final int REMOTE_CONTROL_PORT_MAX_DIGITS = 5;
	/**
	 * Character limit passed to the system location field.
	 */
	private static final int SYSTEM_LOCATION_MAX_LENGTH = 256;

	// URL of the remote system the RGE engine connects to
	private BoundTextField rgeSystemLocation;
	private BoundIntegerTextField remoteControlPort;
	private BoundIntegerTextField rgePort;

	/**
	 * Both spinners show a formatted time and are read and set in milliseconds.
	 */
	private PnlFormattedDateSpinner rgeEgmIdleTimeOut;
	private PnlFormattedDateSpinner rgePingInterval;

	/**
	 * Each check box starts from its stored boolean and is copied back in saveChanges.
	 */
	private JCheckBox jcbSendGameWonEvents;
	private JCheckBox jcbSendServiceLampEvents;
	private JCheckBox jcbSendEgmEvents;
	private JCheckBox jcbEnableRemoteControl;
	private JCheckBox jcbSendPlayerSession;
	private JCheckBox jcbSendBonusResult;
	private JCheckBox jcbSendMetersUpdates;

	/**
	 * @param callback
	 */
	public DrEngineOptionPage(final DrDlgConfigure callback)
	{
		super("Engine Options", callback, DrConfigOptions.getConfig());
	}

	@Override
	public JComponent getContent()
	{
		// The parent's content must be a JideTabbedPane, or this cast throws ClassCastException.
		JideTabbedPane tabs = (JideTabbedPane) super.getContent();
		// A single column, in which each form row below becomes one cell, stacked from the top.
		JPanel jpnlClient = new JPanel(new GridLayout(8, 1, 0, 0));

		// -----------------------------------------------------------------------
		// Row 1 of Engine form
		//
		rgeSystemLocation = new BoundTextField("System Location", DrConfigOptions.getConfig().getRgeSystemLocation(), 1, SYSTEM_LOCATION_MAX_LENGTH, "URL of the system to which the RGE engine will connect.");
		rgeSystemLocation.addKeyListener(this);
		jpnlClient.add(new FirebirdOptionsGroup("System Location", rgeSystemLocation.getToolTipText(), rgeSystemLocation));

		// -----------------------------------------------------------------------
		// Row 2 of Engine form
		//
		remoteControlPort = new BoundIntegerTextField("Remote Control Port", DrConfigOptions.getConfig().getRemoteControlPort(), REMOTE_CONTROL_PORT_MAX_DIGITS, REMOTE_CONTROL_PORT_MIN_VALUE, REMOTE_CONTROL_PORT_MAX_VALUE);
		remoteControlPort.addKeyListener(this);

		rgePort = new BoundIntegerTextField("RGE Port", DrConfigOptions.getConfig().getRgePort(), RGE_PORT_MAX_DIGITS, RGE_PORT_MIN_VALUE, RGE_PORT_MAX_VALUE, "Port number that the RGE engine is using");
		rgePort.addKeyListener(this);

		// Both port groups sit side by side in one grid cell.
		jpnlClient.add(LayoutHelper.placeInHorizontalGrid(new Component[] {new FirebirdOptionsGroup("Remote Control Port Number", remoteControlPort.getToolTipText(), remoteControlPort), //
				new FirebirdOptionsGroup("RGE Port Number", rgePort.getToolTipText(), rgePort)}));

		// -----------------------------------------------------------------------
		// Row 3 of Engine form
		//
		rgeEgmIdleTimeOut = new PnlFormattedDateSpinner(DrConfigOptions.getConfig().getDefaultMillisecondsFormat(), DateUtil.newInstance(), 0, Long.MAX_VALUE, "No game events for this long mean the EGM is idle");
		rgeEgmIdleTimeOut.setValueInMilliseconds(DrConfigOptions.getConfig().getRgeEgmIdleTimeOut());
		rgeEgmIdleTimeOut.getDateSpinner().addChangeListener(this);

		// The upper bound of Integer.MAX_VALUE matches the int that saveChanges narrows this value
		// to.
		rgePingInterval = new PnlFormattedDateSpinner(DrConfigOptions.getConfig().getDefaultMillisecondsFormat(), DEFAULT_PING_INTERVAL, 0, Integer.MAX_VALUE, "How often the RGE pings the system");
		rgePingInterval.setValueInMilliseconds(DrConfigOptions.getConfig().getRgePingInterval());
		rgePingInterval.getDateSpinner().addChangeListener(this);

		jpnlClient.add(LayoutHelper.placeInHorizontalGrid(new Component[] {new FirebirdOptionsGroup("EGM Idle Timeout", rgeEgmIdleTimeOut.getToolTipText(), rgeEgmIdleTimeOut), //
				new FirebirdOptionsGroup("Ping Interval", rgePingInterval.getToolTipText(), rgePingInterval)}));

		// -----------------------------------------------------------------------
		// Row 4 of Engine form
		//
		jcbSendGameWonEvents = new JCheckBox("Send Game Won Events", DrConfigOptions.getConfig().isRgeSendGameWonEvents());
		jcbSendGameWonEvents.addActionListener(this);
		jcbSendGameWonEvents.setToolTipText("Select to send Game Won events");

		jcbSendServiceLampEvents = new JCheckBox("Send Service Lamp Events", DrConfigOptions.getConfig().isRgeSendServiceLampEvents());
		jcbSendServiceLampEvents.addActionListener(this);
		jcbSendServiceLampEvents.setToolTipText("Select to send Service Lamp events");

		jpnlClient.add(LayoutHelper.placeInHorizontalGrid(new Component[] {new FirebirdOptionsGroup("Send Game Won Events", jcbSendGameWonEvents.getToolTipText(), jcbSendGameWonEvents), //
				new FirebirdOptionsGroup("Send Service Lamp Events", jcbSendServiceLampEvents.getToolTipText(), jcbSendServiceLampEvents)}));

		// -----------------------------------------------------------------------
		// Row 5 of Engine form
		//
		jcbSendEgmEvents = new JCheckBox("Send EGM Events", DrConfigOptions.getConfig().isRgeSendEgmEvents());
		jcbSendEgmEvents.addActionListener(this);
		jcbSendEgmEvents.setToolTipText("Select to send all EGM events");

		jcbEnableRemoteControl = new JCheckBox("Enable Remote Control", DrConfigOptions.getConfig().isRgeEnableRemoteControl());
		jcbEnableRemoteControl.addActionListener(this);
		jcbEnableRemoteControl.setToolTipText("Enable the Remote Control interface");

		jpnlClient.add(LayoutHelper.placeInHorizontalGrid(new Component[] {new FirebirdOptionsGroup("Send EGM Events", jcbSendEgmEvents.getToolTipText(), jcbSendEgmEvents), //
				new FirebirdOptionsGroup("Enable Remote Control", jcbEnableRemoteControl.getToolTipText(), jcbEnableRemoteControl)}));

		// -----------------------------------------------------------------------
		// Row 6 of Engine form
		//
		jcbSendPlayerSession = new JCheckBox("Send Player Session", DrConfigOptions.getConfig().isRgeSendPlayerSession());
		jcbSendPlayerSession.addActionListener(this);
		jcbSendPlayerSession.setToolTipText("Select to send Player session start/end information");

		jcbSendBonusResult = new JCheckBox("Send Bonus Result", DrConfigOptions.getConfig().isRgeSendBonusResult());
		jcbSendBonusResult.addActionListener(this);
		jcbSendBonusResult.setToolTipText("Select to send Bonus Award result messages");

		jpnlClient.add(LayoutHelper.placeInHorizontalGrid(new Component[] {new FirebirdOptionsGroup("Send Player Session", jcbSendPlayerSession.getToolTipText(), jcbSendPlayerSession), //
				new FirebirdOptionsGroup("Send Bonus Result", jcbSendBonusResult.getToolTipText(), jcbSendBonusResult)}));

		// -----------------------------------------------------------------------
		// Row 7 of Engine form
		//
		jcbSendMetersUpdates = new JCheckBox("Send Meters Updates", DrConfigOptions.getConfig().isRgeSendMetersUpdates());
		jcbSendMetersUpdates.addActionListener(this);
		jcbSendMetersUpdates.setToolTipText("Select to send Meter Updates");

		// An empty label fills the second column so the row keeps two cells. This group's text is
		// given inline instead of taken from the tooltip.
		jpnlClient.add(LayoutHelper.placeInHorizontalGrid(new Component[] {new FirebirdOptionsGroup("Send Meters Updates", "Select to send meters updates messages", jcbSendMetersUpdates), //
				new JLabel()}));

		// Index 2 makes this the third tab. insertTab throws IndexOutOfBoundsException unless the
		// parent pane already holds at least two tabs.
		tabs.insertTab("System", null, new JScrollPane(LayoutHelper.pinToNorth(jpnlClient)), "System Options", 2);

		return tabs;
	}

	@Override
	public boolean saveChanges()
	{
		// The parent's fields are saved first, then each control on this tab is copied into the
		// shared configuration.
		super.saveChanges();

		DrConfigOptions.getConfig().setRgeEnableRemoteControl(jcbEnableRemoteControl.isSelected());
		DrConfigOptions.getConfig().setRgeSendBonusResult(jcbSendBonusResult.isSelected());
		DrConfigOptions.getConfig().setRgeSendEgmEvents(jcbSendEgmEvents.isSelected());
		DrConfigOptions.getConfig().setRgeSendGameWonEvents(jcbSendGameWonEvents.isSelected());
		DrConfigOptions.getConfig().setRgeSendPlayerSession(jcbSendPlayerSession.isSelected());
		DrConfigOptions.getConfig().setRgeSendServiceLampEvents(jcbSendServiceLampEvents.isSelected());

		// Port values are stored as entered. Range checks happen in verifyData, not here.
		DrConfigOptions.getConfig().setRemoteControlPort(remoteControlPort.getIntValue());

		DrConfigOptions.getConfig().setRgeEgmIdleTimeOut(rgeEgmIdleTimeOut.getTimeInMilliseconds());
		// The long milliseconds value is narrowed to int for the setter. The spinner's upper bound
		// is Integer.MAX_VALUE.
		DrConfigOptions.getConfig().setRgePingInterval((int) rgePingInterval.getTimeInMilliseconds());
		DrConfigOptions.getConfig().setRgePort(rgePort.getIntValue());
		DrConfigOptions.getConfig().setRgeSystemLocation(rgeSystemLocation.getCurrentValue());

		DrConfigOptions.getConfig().setRgeSendMetersUpdates(jcbSendMetersUpdates.isSelected());

		return true;
	}

	@Override
	public boolean verifyData()
	{
		// Checks stop at the first failure; the parent's checks run only if these all pass.
		if (!rgeSystemLocation.validateValue(this))
			return false;

		// The port fields are checked against the bounds and digit limit given when they were
		// built.
		if (!remoteControlPort.validateValue(this))
			return false;

		if (!rgePort.validateValue(this))
			return false;

		// The spinners take a label that names the field in their validation.
		if (!rgeEgmIdleTimeOut.validateValue(this, "EGM Idle Timeout"))
			return false;

		if (!rgePingInterval.validateValue(this, "Ping Interval"))
			return false;

		return super.verifyData();
	}

}
