/*
 * Shows and saves the Informed Player options inside the scope configuration dialog.
 * initComponents builds each control and fills it from the ConfigOptions singleton. Every control
 * event is passed first to the owning DlgConfigureScope and then to checkForRestart. A change of
 * host algorithm also re-runs setComponentState, which enables or disables the three meter fields.
 * When the dialog confirms, validateControl checks the two messages and the keep alive interval,
 * then calls saveChanges. saveChanges writes the same values both to ConfigOptions and to the
 * registered Informed Player service's config.
 */
package com.caldanix.g2s.scope.gui.main.configure.informedPlayer;

import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

public final class PnlInformedPlayerOptions extends PnlFrameHarness implements InterfaceDialogable, ItemListener, KeyListener, ChangeListener, ActionListener {

// Constants ==========================================================================================================

  private static final GridLayout DEFAULT_LAYOUT = new GridLayout(5, 0, 0, 0);

  /**
   * These bounds are passed to BoundTextField as the minimum and maximum message lengths, so each
   * message must be 1 to 256 characters long.
   */
  private static final int NO_ID_READERS_MESSAGE_MAX_LENGTH = 256;

  private static final int NO_ID_READERS_MESSAGE_MIN_LENGTH = 1;

  private static final int NO_PINS_MESSAGE_MAX_LENGTH = 256;

  private static final int NO_PINS_MESSAGE_MIN_LENGTH = 1;

  private static final long serialVersionUID = 1L;

  /**
   * Passed as the minimum and maximum to the game delay G2SMeterValueTextField; the set state
   * percentage field uses the same 0 to 10000 range.
   */
  private static final int SET_GAME_DELAY_PERCENTAGE_MAX_VALUE = 10000;

  private static final int SET_GAME_DELAY_PERCENTAGE_MIN_VALUE = 0;

  private static final int SET_STATE_PERCENTAGE_MAX_VALUE = 10000;

  private static final int SET_STATE_PERCENTAGE_MIN_VALUE = 0;

// Instance Members ===================================================================================================

  private final DlgConfigureScope callback;
  /**
   * MINIMAL as the selection disables the three meter fields; see setComponentState.
   */
  private JComboBox<InformedPlayerCommandHandler.IpHostAlgorithm> hostAlgorithm;
  /**
   * The items are always the three fixed command names built in initComponents, so the String cast
   * in saveChanges holds.
   */
  private JComboBox<String> keepAliveCommand;
  private PnlFormattedDateSpinner keepAliveInterval;
  private BoundTextField noIdReadersMessage;
  private BoundTextField noPinsMessage;
  private G2SMeterValueTextField setGameDelayPercentage;
  private G2SMeterValueTextField setStatePercentage;
  private G2SMeterValueTextField setStateSessionLimit;

// Constructors =======================================================================================================

  @ClassUtil.NewInstanceConstructor
  public PnlInformedPlayerOptions(final DlgConfigureScope callback)
  {

    // Set callback
    this.callback = callback;

    // The callback is assigned before any control exists, because every listener method forwards
    // its event to it.
    initComponents();

  }

// Behaviour ==========================================================================================================

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    // The dialog sees the event first; the panel's own reaction follows.
    callback.actionPerformed(e);

    // Check for the host algorithm selected item
    if (e.getSource() == hostAlgorithm)
    {
      // Only the algorithm combo changes which fields are enabled; action events from the keep
      // alive command combo skip this step.
      setComponentState();
    }

    checkForRestart(e);
  }

  /**
   * {@inheritDoc}
   */
  public JComponent getMainControl() {
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPositiveButtonText() {
    return "Save";
  }

  /**
   * {@inheritDoc}
   */
  public String getTitle() {
    return "Informed Player Options";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void itemStateChanged(final ItemEvent e)
  {
    // Item events are forwarded to the dialog in the same way as action events.
    callback.itemStateChanged(e);

    checkForRestart(e);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void keyPressed(final KeyEvent e)
  {
    // NOOP
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void keyReleased(final KeyEvent e)
  {
    // NOOP
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void keyTyped(final KeyEvent e)
  {
    // Only typed keys reach the dialog; the pressed and released handlers do nothing.
    callback.keyTyped(e);

    checkForRestart(e);
  }

  /**
   * Stores the current values in the configuration and the Informed Player service config.
   */
  public boolean saveChanges()
  {
    // saveChanges writes into the shared ConfigOptions singleton, the same object initComponents
    // read its initial values from.
    ConfigOptions config = ConfigOptions.getConfig();

    config.setIpNoPinsMessage(noPinsMessage.getCurrentValue());
    config.setIpNoIdReadersMessage(noIdReadersMessage.getCurrentValue());
    config.setIpKeepAliveCommand(
      (String) keepAliveCommand.getSelectedItem());
    // The spinner gives a long number of milliseconds, which is narrowed to int for the setter.
    config.setIpKeepAliveInterval(
      (int) keepAliveInterval.getTimeInMilliseconds());

    // Each meter field's raw value is wrapped in a new G2sMeterValue before it is stored.
    config.setIpSetStatePercentage(
      G2sMeterValue.getInstance(
        setStatePercentage.getMeterValue()));

    config.setIpSetStateSessionLimit(
      G2sMeterValue.getInstance(
        setStateSessionLimit.getMeterValue()));

    config.setIpSetGameDelayPercentage(
      G2sMeterValue.getInstance(
        setGameDelayPercentage.getMeterValue()));

    // The algorithm is stored in its displayable form; initComponents turns it back into the enum
    // with IpHostAlgorithm.getInstance.
    config.setIpHostAlgorithm(
      ((InformedPlayerCommandHandler.IpHostAlgorithm)hostAlgorithm.getSelectedItem())
        .toDisplayable());

    // get() on the lookup result assumes the Informed Player service is registered.
    InformedPlayerServiceApi playerServiceApi =
      PlatformServicesManagerFactoryImpl.newInstance().getInstance()
        .getServiceApi(InformedPlayerServiceApi.class)
        .get();

    // Update the config
    final InformedPlayerServiceConfig playerServiceConfig = playerServiceApi.getConfig();
    // The controls are read again, and their values are written into the service's own config
    // object; unlike ConfigOptions, it takes the algorithm as the enum itself.
    playerServiceConfig.setNoPinsMessage(noPinsMessage.getCurrentValue());
    playerServiceConfig.setNoIdReadersMessage(noIdReadersMessage.getCurrentValue());
    playerServiceConfig.setKeepAliveCommand((String) keepAliveCommand.getSelectedItem());
    playerServiceConfig.setKeepAliveInterval((int)keepAliveInterval.getTimeInMilliseconds());
    playerServiceConfig.setSetStatePercentage(G2sMeterValue.getInstance(setStatePercentage.getMeterValue()));
    playerServiceConfig.setSetStateSessionLimit(G2sMeterValue.getInstance(setStateSessionLimit.getMeterValue()));
    playerServiceConfig.setSetGameDelayPercentage(G2sMeterValue.getInstance(setGameDelayPercentage.getMeterValue()));
    playerServiceConfig.setIpHostAlgorithm((InformedPlayerCommandHandler.IpHostAlgorithm)hostAlgorithm.getSelectedItem());

    // saveChanges has no failure path of its own; any exception from the service lookup propagates
    // instead of returning false.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void stateChanged(final ChangeEvent e) {
    callback.stateChanged(e);

    checkForRestart(e);
  }

  /**
   * {@inheritDoc}
   */
  public boolean validateControl() {

    // No Pins Message
    if (!(noPinsMessage.validateValue(this))) {
      // Only the two message fields and keep alive interval are checked before saving; the other
      // fields are saved as they stand.
      return false;
    }

    // No Id Readers Message
    if (!(noIdReadersMessage.validateValue(this))) {
      // Checks stop at the first failure, so later fields are not validated.
      return false;
    }

    // Keep Alive Interval
    if (!keepAliveInterval.validateValue(this, "Informed Player Keep Alive Interval")) {
      return false;
    }

    // Saving happens only after all three checks pass, so a rejected value leaves both
    // ConfigOptions and the service config untouched.
    saveChanges();

    return true;
  }

  /**
   * ActionEvent, ItemEvent and KeyEvent extend AWTEvent and resolve to this overload. The
   * spinner's ChangeEvent resolves to the EventObject overload. Both pass the event source to
   * checkTheSource.
   */
  private void checkForRestart(final AWTEvent e) {
    checkTheSource(e.getSource());
  }

  private void checkForRestart(final EventObject e) {
    checkTheSource(e.getSource());
  }

  private void checkTheSource(final Object source) {
    if (source.equals(noPinsMessage)) {
      return;
    }
  }

  /**
   * Helper method to initialize components
   */
  private void initComponents() {
    // The centre of the BorderLayout holds the scroll pane added at the end.
    setLayout(new BorderLayout());

    // Create the panel and its layout
    JPanel panel = new JPanel(DEFAULT_LAYOUT);

    // No Pins Message
    noPinsMessage = new BoundTextField("Message", ConfigOptions.getConfig().getIpNoPinsMessage(), NO_PINS_MESSAGE_MIN_LENGTH, NO_PINS_MESSAGE_MAX_LENGTH);
    // A key listener is needed for typed text to reach keyTyped and so the dialog.
    noPinsMessage.addKeyListener(this);
    panel.add(new FirebirdOptionsGroup("No PINs Message",
            "Message to display to the player if no PINs have been registered for this player.", noPinsMessage));

    // No Id Readers Message
    noIdReadersMessage =
            new BoundTextField("Message", ConfigOptions.getConfig()
                    .getIpNoIdReadersMessage(), NO_ID_READERS_MESSAGE_MIN_LENGTH, NO_ID_READERS_MESSAGE_MAX_LENGTH);
    noIdReadersMessage.addKeyListener(this);
    panel.add(new FirebirdOptionsGroup("No ID Readers Message",
            "Message to display to the player if the EGM is not equipped<br>with the proper ID reader devices.", noIdReadersMessage));

    // Keep Alive Command
    String[] args = {
            "informedPlayer.getIpStatus",
            "informedPlayer.setIpState",
            "informedPlayer.setIpMessage"
    };
    // Built from a fixed array, the combo selects its first item by default. On this non-editable
    // combo, a stored command outside the array leaves that first item selected.
    keepAliveCommand = new JComboBox<>(args);
    keepAliveCommand.setSelectedItem(ConfigOptions.getConfig().getIpKeepAliveCommand());
    // The listener is attached after the stored value is selected, so loading the value fires no
    // event to the dialog.
    keepAliveCommand.addActionListener(this);

    FirebirdOptionsGroup fogKeepAliveCommand =
            new FirebirdOptionsGroup("Keep Alive Command", "Command to use when sending Informed Player keep alives.", keepAliveCommand);

    // Keep Alive Interval
    long maxTimeValue = TimeFormat.getTimeFormat(ConfigOptions.getConfig().getDefaultMillisecondsFormat()).getMaxValue();

    // The spinner accepts 0 up to the largest value of the configured milliseconds format, and the
    // tooltip text treats 0 as disabled.
    keepAliveInterval =
            new PnlFormattedDateSpinner(ConfigOptions.getConfig().getDefaultMillisecondsFormat(), DateUtil.newInstance(), 0L, maxTimeValue);

    // Set the default value
    keepAliveInterval.setValueInMilliseconds(ConfigOptions.getConfig().getIpKeepAliveInterval());
    // The change listener goes on the inner date spinner, and its events arrive through
    // stateChanged.
    keepAliveInterval.getDateSpinner().addChangeListener(this);
    
    FirebirdOptionsGroup fogKeepAliveInterval = new FirebirdOptionsGroup("Keep Alive Interval", "Type, in milliseconds, the default Informed Player<br>keep alive interval. Type '0' to disable.", keepAliveInterval);
    panel.add(LayoutHelper.placeInHorizontalGrid(new Component[]{fogKeepAliveCommand, fogKeepAliveInterval}));

    // Host Algorithm
    hostAlgorithm = new JComboBox<>(InformedPlayerCommandHandler.IpHostAlgorithm.values());
    // Converts the stored displayable string back into the enum, mirroring toDisplayable in
    // saveChanges.
    hostAlgorithm.setSelectedItem(InformedPlayerCommandHandler.IpHostAlgorithm.getInstance(ConfigOptions.getConfig().getIpHostAlgorithm()));
    hostAlgorithm.addActionListener(this);

    panel.add(new FirebirdOptionsGroup("Host Algorithm", "Algorithm used by the Informed Player class.",
      hostAlgorithm));

    // Set State Percentage
    setStatePercentage = new G2SMeterValueTextField(ConfigOptions.getConfig().getIpSetStatePercentage().getValue(), SET_STATE_PERCENTAGE_MIN_VALUE, SET_STATE_PERCENTAGE_MAX_VALUE,
      "G2SMeterValuePercentage", "");

    // Set text alignment
    setStatePercentage.setTextAlignment(2);
    setStatePercentage.addKeyListener(this);

    FirebirdOptionsGroup fogSetStatePercentage = new FirebirdOptionsGroup("Set State Percentage", "The percentage value to send the setIpState command. Type '0' to disable.", setStatePercentage);

    // Set State Session Limit
    setStateSessionLimit = new G2SMeterValueTextField(ConfigOptions.getConfig().getIpSetStateSessionLimit().getValue(), 0L, (long) Integer.MAX_VALUE, "G2SMeterValueAmount", "");

    // Set text alignment
    setStateSessionLimit.setTextAlignment(2);
    // The session limit field accepts 0 up to Integer.MAX_VALUE. It gets the same key listener as
    // the other meter fields, so typing in it also reaches the dialog.
    setStateSessionLimit.addKeyListener(this);

    FirebirdOptionsGroup fogSetStateSessionLimit = new FirebirdOptionsGroup("Set State Session Limit", "The session limit amount to send in the setIpState command.", setStateSessionLimit);

    // Set Game Delay Percentage
    setGameDelayPercentage = new G2SMeterValueTextField(ConfigOptions.getConfig().getIpSetGameDelayPercentage().getValue(), SET_GAME_DELAY_PERCENTAGE_MIN_VALUE, SET_GAME_DELAY_PERCENTAGE_MAX_VALUE,
      "G2SMeterValuePercentage", "");

    // Set text alignment
    setGameDelayPercentage.setTextAlignment(2);
    setGameDelayPercentage.addKeyListener(this);

    FirebirdOptionsGroup fogSetGameDelayPercentage = new FirebirdOptionsGroup("Set Game Delay Percentage", "The percentage value to send the<br>setIpGameDelay command. Type '0'<br>to disable.", setGameDelayPercentage);
    // This is the fifth panel.add call, which fills the last row of the five-row DEFAULT_LAYOUT;
    // the three meter groups share it side by side.
    panel.add(LayoutHelper.placeInHorizontalGrid(new Component[]{fogSetStatePercentage, fogSetStateSessionLimit, fogSetGameDelayPercentage}));

    // Add the scroll panel to this
    add(new JScrollPane(panel));

    // This must run after all three meter fields exist, so that the first enable state matches the
    // loaded algorithm.
    setComponentState();
  }

  /**
   * MINIMAL disables the game delay percentage, set state percentage and session limit fields. Any
   * other algorithm enables all three.
   */
  private void setComponentState()
  {
    // Get the host algorithm
    InformedPlayerCommandHandler.IpHostAlgorithm algorithm =
      (InformedPlayerCommandHandler.IpHostAlgorithm)hostAlgorithm.getSelectedItem();

    // Is it minimal?
    if (algorithm.equals(InformedPlayerCommandHandler.IpHostAlgorithm.MINIMAL))
    {
      // Disable the various fields
      setGameDelayPercentage.setEnabled(false);
      setStatePercentage.setEnabled(false);
      setStateSessionLimit.setEnabled(false);
    }
    else
    {
      // Enable the various fields
      setGameDelayPercentage.setEnabled(true);
      setStatePercentage.setEnabled(true);
      setStateSessionLimit.setEnabled(true);
    }
  }

}
