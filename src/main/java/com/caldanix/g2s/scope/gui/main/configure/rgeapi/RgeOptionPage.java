/*
 * Builds the RGE settings page of the configuration dialog and copies its values between the
 * ConfigOptions singleton and Swing controls. getContent creates every control from the current
 * config and registers this page as a listener on each, so an edit marks the page dirty; most
 * edits also enable the dialog's Apply button. verifyData checks the REST system location and both
 * time spinners, and saveChanges writes all controls back to the config and then flags that a
 * restart is required. getContent must run before verifyData or saveChanges, because the control
 * fields are only assigned there.
 */
package com.caldanix.g2s.scope.gui.main.configure.rgeapi;

import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.controls.textfields.BoundIntegerTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public final class RgeOptionPage extends FirebirdOptionPage implements ItemListener, KeyListener, ChangeListener, ActionListener
{
    /**
     * Starting value for the ping spinner; getContent replaces it with the configured interval
     * straight after construction.
     */
    private static final Calendar DEFAULT_PING_INTERVAL = DateUtil.newInstance(0, 0, 30, 0);
    /**
     * Port limits for the REST port field: at most five digits and a value from 1 to 65535, the
     * full TCP/UDP port range; the JSON port field repeats the same numbers as literals.
     */
    private static final int RGE_PORT_MAX_DIGITS = 5;
    private static final int RGE_PORT_MAX_VALUE = 65535;
    private static final int RGE_PORT_MIN_VALUE = 1;
    private static final long serialVersionUID = 1L;
    /**
     * Maximum text length for the REST system location; the JSON location field uses the same 256
     * as a literal.
     */
    private static final int SYSTEM_LOCATION_MAX_LENGTH = 256;

    /**
     * The owning dialog, used only to turn on its Apply button when a control changes.
     */
    private final DlgConfigureScope callback;
    private JCheckBox jcbG2sEngineDemo;
    private JCheckBox jcbSendBonusResult;
    private JCheckBox jcbSendEgmEvents;
    private JCheckBox jcbSendGameWonEvents;
    private JCheckBox jcbSendMetersUpdates;
    private JCheckBox jcbSendPlayerSession;
    private JCheckBox jcbSendServiceLampEvents;
    private JCheckBox jsonEventFeed;
    private BoundIntegerTextField jsonPort;
    private BoundTextField jsonSystemLocation;
    private PnlFormattedDateSpinner rgeEgmIdleTimeOut;
    private PnlFormattedDateSpinner rgePingInterval;
    private BoundIntegerTextField rgePort;
    private BoundTextField rgeSystemLocation;

    /**
     * The page starts with no restart required; only a saveChanges call that actually writes
     * values sets it.
     */
    public RgeOptionPage(final DlgConfigureScope callback)
    {
        super("RGE Options", CaldanixImageFactory.getProductionIcon("general/RB_blue-48.png"));

        this.callback = callback;
        setRestartRequired(false);
    }

    /**
     * Receives clicks from every checkbox created in getContent, so toggling any option marks the
     * page dirty and enables Apply.
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        callback.enableApplyButton();
        setDirty(true);
    }

    /**
     * Each call builds new controls and overwrites the fields, so verifyData and saveChanges act
     * on the controls from the latest call. The ten rows of the GridLayout match the ten
     * jpanel.add calls below, one row per call.
     */
    public JComponent getContent()
    {
        final JPanel jpanel = new JPanel(new GridLayout(10, 1, 0, 0));

        jcbG2sEngineDemo =
                new JCheckBox("Enable G2S Engine Demo", ConfigOptions.getConfig().isRgeG2sEngineDemo());
        jcbG2sEngineDemo.addActionListener(this);
        jcbG2sEngineDemo.setToolTipText("Enable/disable the G2S Engine Demo.");
        jpanel.add(jcbG2sEngineDemo);

        rgeSystemLocation =
                new BoundTextField("System Location", ConfigOptions.getConfig().getRgeSystemLocation(), 1,
                        SYSTEM_LOCATION_MAX_LENGTH, "URL of the system to which the RGE engine will connect.");

        // Key strokes reach keyTyped, which marks the page dirty and enables Apply.
        rgeSystemLocation.addKeyListener(this);
        jpanel.add(new FirebirdOptionsGroup("System Location (REST)", rgeSystemLocation.getToolTipText(),
                rgeSystemLocation));

        rgePort =
                new BoundIntegerTextField("RGE Port", ConfigOptions.getConfig().getRgePort(),
                        RGE_PORT_MAX_DIGITS, RGE_PORT_MIN_VALUE, RGE_PORT_MAX_VALUE,
                        "Port number that the RGE engine is using");

        rgePort.addKeyListener(this);
        jpanel.add(new FirebirdOptionsGroup("RGE Port Number (REST)", rgePort.getToolTipText(), rgePort));

        /*
         * Time and date formatting values are being read from the configuration file.
         */
        rgeEgmIdleTimeOut =
                new PnlFormattedDateSpinner(ConfigOptions.getConfig().getDefaultMillisecondsFormat(),
                        DateUtil.newInstance(), 0L, Long.MAX_VALUE,
                        "No game events for this long mean the EGM is idle");
        // The configured value replaces the placeholder Calendar before the change listener is
        // attached, so loading it does not call stateChanged and the page does not start out
        // dirty.
        rgeEgmIdleTimeOut.setValueInMilliseconds(ConfigOptions.getConfig().getRgeEgmIdleTimeOut());
        rgeEgmIdleTimeOut.getDateSpinner().addChangeListener(this);

        /*
         * Time and date formatting values are being read from the configuration file.
         */
        rgePingInterval =
                new PnlFormattedDateSpinner(ConfigOptions.getConfig().getDefaultMillisecondsFormat(),
                        DEFAULT_PING_INTERVAL, 0L, 2147483647L, "How often the RGE pings the system");
        // The upper bound of 2147483647 is Integer.MAX_VALUE, which matches the int cast that
        // saveChanges applies to this value. As with the idle timeout, the listener is attached
        // only after the stored value is loaded.
        rgePingInterval.setValueInMilliseconds(ConfigOptions.getConfig().getRgePingInterval());
        rgePingInterval.getDateSpinner().addChangeListener(this);

        // Both spinners share one grid row, each wrapped in a titled group that reuses the
        // spinner's tooltip as its description.
        jpanel.add(LayoutHelper.placeInHorizontalGrid(new Component[] {
                new FirebirdOptionsGroup("EGM Idle Timeout", rgeEgmIdleTimeOut.getToolTipText(),
                        rgeEgmIdleTimeOut),
                new FirebirdOptionsGroup("Ping Interval", rgePingInterval.getToolTipText(),
                        rgePingInterval) }));

        // The event checkboxes are created here but added to the panel further down in a different
        // order, so the on-screen order is set by the placeInHorizontalGrid calls and not by this
        // sequence.
        jcbSendGameWonEvents =
                new JCheckBox("Send Game Won Events", ConfigOptions.getConfig().isRgeSendGameWonEvents());
        jcbSendGameWonEvents.addActionListener(this);
        jcbSendGameWonEvents.setToolTipText("Select to send Game Won events");

        jcbSendServiceLampEvents =
                new JCheckBox("Send Service Lamp Events", ConfigOptions.getConfig()
                        .isRgeSendServiceLampEvents());
        jcbSendServiceLampEvents.addActionListener(this);
        jcbSendServiceLampEvents.setToolTipText("Select to send Service Lamp events");

        jcbSendEgmEvents =
                new JCheckBox("Send EGM Events", ConfigOptions.getConfig().isRgeSendEgmEvents());
        jcbSendEgmEvents.addActionListener(this);
        jcbSendEgmEvents.setToolTipText("Select to send all EGM events");

        jcbSendBonusResult =
                new JCheckBox("Send Bonus Result", ConfigOptions.getConfig().isRgeSendBonusResult());
        jcbSendBonusResult.addActionListener(this);
        jcbSendBonusResult.setToolTipText("Select to send Bonus Award result messages");

        jcbSendPlayerSession =
                new JCheckBox("Send Player Session", ConfigOptions.getConfig().isRgeSendPlayerSession());
        jcbSendPlayerSession.addActionListener(this);
        jcbSendPlayerSession.setToolTipText("Select to send Player session start/end information");

        jcbSendMetersUpdates =
                new JCheckBox("Send Meters Updates", ConfigOptions.getConfig().isRgeSendMetersUpdates());
        jcbSendMetersUpdates.addActionListener(this);
        jcbSendMetersUpdates.setToolTipText("Select to send Meter Updates");

        jsonEventFeed =
                new JCheckBox("Send G2S Traffic Using JSON", ConfigOptions.getConfig()
                        .isRgeSendJsonEventFeed());
        jsonEventFeed.addActionListener(this);
        jsonEventFeed.setToolTipText("Enable/Disable the Sending of Events via JSON");

        /*
         * Allow the user to specify the host and port for a JSON receiver of the G2S event stream.
         */
        jsonSystemLocation =
                new BoundTextField("JSON System Location",
                        ConfigOptions.getConfig().getRgeJsonSystemLocation(), 1, 256,
                        "Host Name/IP Address of the system to which the JSON feed will be sent.");

        // Like the REST fields, the JSON fields report typing through keyTyped.
        jsonSystemLocation.addKeyListener(this);

        // Uses the same digit count and 1 to 65535 range as the REST port, written as literals.
        jsonPort =
                new BoundIntegerTextField("JSON Port Number", ConfigOptions.getConfig().getRgeJsonSystemPort(), 5, 1, 65535,
                        "Port number that the JSON catcher is using");

        jsonPort.addKeyListener(this);

        // An empty JLabel fills the second slot, so this single option still sits in a two-slot
        // row like the paired rows.
        jpanel.add(LayoutHelper.placeInHorizontalGrid(new Component[] {
                new FirebirdOptionsGroup("Send Meter Updates", jcbSendMetersUpdates
                        .getToolTipText(), jcbSendMetersUpdates),
                new JLabel() }));

        jpanel.add(LayoutHelper.placeInHorizontalGrid(new Component[] {
                new FirebirdOptionsGroup("Send Game Won Events", jcbSendGameWonEvents
                        .getToolTipText(), jcbSendGameWonEvents),
                new FirebirdOptionsGroup("Send Service Lamp Events", jcbSendServiceLampEvents
                        .getToolTipText(), jcbSendServiceLampEvents) }));

        jpanel.add(LayoutHelper.placeInHorizontalGrid(new Component[] {
                new FirebirdOptionsGroup("Send All G2S Events", jcbSendEgmEvents.getToolTipText(),
                        jcbSendEgmEvents),
                new JLabel() }));

        jpanel.add(LayoutHelper.placeInHorizontalGrid(new Component[] {
                new FirebirdOptionsGroup("Send Player Session",
                        jcbSendPlayerSession.getToolTipText(), jcbSendPlayerSession),
                new FirebirdOptionsGroup("Send Bonus Result", jcbSendBonusResult.getToolTipText(),
                        jcbSendBonusResult) }));

        /*
         * display the JSON related items
         */
        jpanel.add(LayoutHelper.placeInHorizontalGrid(new Component[] {
                new FirebirdOptionsGroup("JSON Event Feed", jsonEventFeed.getToolTipText(),
                        jsonEventFeed),
                new JLabel() }));

        jpanel.add(LayoutHelper.placeInHorizontalGrid(new Component[] {
                new FirebirdOptionsGroup("JSON System Location",
                        jsonSystemLocation.getToolTipText(), jsonSystemLocation),
                new FirebirdOptionsGroup("JSON Port Number", jsonPort.getToolTipText(),
                        jsonPort) }));

        return jpanel;
    }

    @Override
    public void itemStateChanged(final ItemEvent e)
    {
        callback.enableApplyButton();
        setDirty(true);
    }

    @Override
    public void keyPressed(final KeyEvent e)
    {
    }

    @Override
    public void keyReleased(final KeyEvent e)
    {
    }

    /**
     * Only keyTyped reacts; keyPressed and keyReleased are empty, so only keys that produce a
     * character mark the page dirty.
     */
    @Override
    public void keyTyped(final KeyEvent e)
    {
        callback.enableApplyButton();
        setDirty(true);
    }

    /**
     * When the page is not dirty it returns true at once and leaves the config untouched.
     * Otherwise it copies every control into ConfigOptions and then flags a restart. It returns
     * true in both cases.
     */
    public boolean saveChanges()
    {
        if (!isDirty())
        {
            return true;
        }

        final ConfigOptions config = ConfigOptions.getConfig();
        ValidateUtils.notNull(config);

        config.setRgeG2sEngineDemo(jcbG2sEngineDemo.isSelected());

        config.setRgeSendBonusResult(jcbSendBonusResult.isSelected());
        config.setRgeSendEgmEvents(jcbSendEgmEvents.isSelected());
        config.setRgeSendGameWonEvents(jcbSendGameWonEvents.isSelected());
        config.setRgeSendPlayerSession(jcbSendPlayerSession.isSelected());
        config.setRgeSendServiceLampEvents(jcbSendServiceLampEvents.isSelected());

        config.setRgeEgmIdleTimeOut(rgeEgmIdleTimeOut.getTimeInMilliseconds());
        // The spinner's upper bound is Integer.MAX_VALUE, so a value inside that range fits the
        // int cast; for example, 30000 ms is stored as 30000.
        config.setRgePingInterval((int) rgePingInterval.getTimeInMilliseconds());

        config.setRgePort(rgePort.getIntValue());
        config.setRgeSystemLocation(rgeSystemLocation.getCurrentValue());

        config.setRgeSendMetersUpdates(jcbSendMetersUpdates.isSelected());

        /*
         * Catch states for the JSON related parms
         */
        config.setRgeSendJsonEventFeed(jsonEventFeed.isSelected());
        config.setRgeJsonSystemLocation(jsonSystemLocation.getCurrentValue());
        config.setRgeJsonSystemPort(jsonPort.getIntValue());

        // A restart is flagged only when values were actually written, which happens only when the
        // page was dirty.
        setRestartRequired(true);

        return true;
    }

    /**
     * Spinner edits arrive here. Unlike the other listeners, this one marks the page dirty without
     * calling enableApplyButton.
     */
    @Override
    public void stateChanged(final ChangeEvent e)
    {
        setDirty(true);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: REST system location, then the
     * EGM idle timeout, then the ping interval. The ports and the JSON fields are not checked by
     * this method.
     */
    public boolean verifyData()
    {
        if (!rgeSystemLocation.validateValue(this))
        {
            return false;
        }
        else if (!rgeEgmIdleTimeOut.validateValue(this, "EGM Idle Timeout"))
        {
            return false;
        }
        else if (!rgePingInterval.validateValue(this, "Ping Interval"))
        {
            return false;
        }

        return true;
    }
}
