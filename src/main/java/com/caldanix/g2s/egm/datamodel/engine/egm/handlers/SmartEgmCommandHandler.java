package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmDataModelState;
import com.caldanix.g2s.egm.datamodel.engine.egm.MasterCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sGuestCommand;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.AccessDoorType;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import org.apache.commons.lang.Validate;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The parent class of all command handler classes that execute within the context of a Smart EGM.<p/>
 *
 * Throughout, there is an assumption that each command handler handles only one device type<p/>
 *
 * Note that methods with 'Acceptable' in the method name indicate that both reliable and fast G2S
 * messages may be sent/returned accordingly. Otherwise, messages must be sent/returned reliably.<p/>
 */
public abstract class SmartEgmCommandHandler extends LoggerProvider {
  /**
   * Shared empty array passed when an event has no associated devices, so callers never need to
   * allocate one or pass null.
   */
  public static final AbstractDevice[] NO_ASSOCIATED_DEVICES = new AbstractDevice[0];
  /** Property indicating whether this engine is running as the RLT engine. */
  protected static final boolean IS_RLT = Boolean
      .parseBoolean(PropertiesUtil.getProperty("com.caldanix.engine.isrlt", "false"));
  /**
   * Placeholder used in namespace error logs when the expected or actual namespace tag could not
   * be resolved, so the message never prints a bare null.
   */
  private static final String NULL = "<null>";

  private final DeviceClass deviceClass;
  private final DeviceManager deviceManager;
  private final G2SSchemaVersion schemaVersion;
  private final SmartEgmCommandHandlerSource source;

  /**
   * @param source handler source
   * @param deviceClass class of device this handler handles
   */
  protected SmartEgmCommandHandler(final SmartEgmCommandHandlerSource source, final DeviceClass deviceClass) {
    // The source is handed to the logger base as well, so this handler logs under the same context
    // as the engine that owns it.
    super(source);
    this.source = source;
    this.deviceClass = deviceClass;
    // Device manager and schema version are captured once at construction; later changes on the
    // source are not seen through these fields.
    this.deviceManager = source.getDeviceManager();
    this.schemaVersion = source.getSchemaVersion();
  }

  public void dispatch(final G2sMessage message) {
    this.source.dispatch(message);
  }

  /**
   * Called to set the EGM displayed message, shown for ten seconds at priority 1.
   *
   * @param message Message to be displayed.
   */
  public final void displayEgmMessage(final String message) {
    displayEgmMessage(message, 10000L);
  }

  /**
   * Called to set the EGM displayed message at priority 1.
   *
   * @param message Message to be displayed.
   * @param duration Duration to display the message (millis).
   */
  public final void displayEgmMessage(final String message, final long duration) {
    displayEgmMessage(message, duration, 1);
  }

  /**
   * Called to set the EGM displayed message.
   *
   * @param message Message to be displayed.
   * @param duration Duration to display the message (millis).
   * @param priority Priority of the message.
   */
  public final void displayEgmMessage(final String message, final long duration, final int priority) {
    // Nothing is displayed when running as the RLT engine
    if (IS_RLT) {
      return;
    }
    // only display if the message is not empty
    if (!message.isEmpty()) {
      final PlayerMessageMBEvent playerMessageEvent = new PlayerMessageMBEvent(getSource()
          .getConfig().getEgmId(), "playerDevice.egmMessage", message, duration, priority);
      MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).postAsync(playerMessageEvent);
    }
  }

  /**
   * Called to set the player message, shown for ten seconds at priority 1.
   *
   * @param message Message to be displayed.
   */
  public final void displayPlayerMessage(final String message) {
    displayPlayerMessage(message, 10000L);
  }

  /**
   * Called to set the player displayed message at priority 1.
   *
   * @param message Message to be displayed.
   * @param duration Duration to display the message (millis), 0 = nothing is displayed.
   */
  public final void displayPlayerMessage(final String message, final long duration) {
    displayPlayerMessage(message, duration, 1);
  }

  /**
   * Called to set the player displayed message.
   *
   * @param message Message to be displayed.
   * @param duration Duration to display the message (millis), 0 = nothing is displayed.
   * @param priority Priority of the message.
   */
  public final void displayPlayerMessage(final String message, final long duration, final int priority) {
    // Nothing is displayed when running as the RLT engine
    if (IS_RLT) {
      return;
    }
    // A zero duration means nothing is displayed, so no event is posted at all; negative durations
    // are still posted.
    if (duration == 0) {
      return;
    }
    String displayMessage = message;
    final PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);
    // With no player device, or a player whose profile reports no display, the text is replaced by
    // a marker instead of being dropped, so an event is still posted.
    if (device == null || !device.getProfile().isDisplayPresent()) {
      // No player display available
      displayMessage = "<No Display>";
    }
    final PlayerMessageMBEvent playerMessageEvent = new PlayerMessageMBEvent(getSource()
        .getConfig().getEgmId(), "playerDevice.playerMessage", displayMessage, duration, priority);
    MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).postAsync(playerMessageEvent);
  }

  public void generateEvent(final AbstractDevice device, final String eventCode) {
    this.source.generateEvent(device, eventCode, NO_ASSOCIATED_DEVICES);
  }

  public void generateEvent(final AbstractDevice device, final String eventCode, final AbstractDevice... devices) {
    this.source.generateEvent(device, eventCode, devices);
  }

  public void generateEvent(final AbstractDevice device, final String eventCode, final AbstractDevice[] devices,
      final long eventId) {
    this.source.generateEvent(device, eventCode, devices, eventId);
  }

  public void generateEvent(final AbstractDevice device, final String eventCode, final boolean conditional) {
    this.source.generateEvent(device, eventCode, conditional);
  }

  public void generateEvent(final AbstractDevice device, final String eventCode, final boolean conditionA,
      final boolean conditionB) {
    this.source.generateEvent(device, eventCode, conditionA, conditionB);
  }

  public void generateEvent(final AbstractDevice device, final String eventCode, final long eventId) {
    this.source.generateEvent(device, eventCode, NO_ASSOCIATED_DEVICES, eventId);
  }

  public SmartEgmConfig getConfig() {
    return this.source.getConfig();
  }

  public G2sCommandDestinationImpl getDestination(final AbstractDevice device) {
    return getDestination(device.getHost());
  }

  public G2sCommandDestinationImpl getDestination(final AbstractG2SCommand request) {
    return getDestination(request.getEgmId(), request.getHostId());
  }

  public G2sCommandDestinationImpl getDestination(final G2sMessage message) {
    return getDestination(message.getEgmId(), message.getHostId());
  }

  public G2sCommandDestinationImpl getDestination(final Host host) {
    return getDestinationManager().getDestination(host);
  }

  /**
   * Despite the name, this currently resolves exactly like getDestination(AbstractDevice), going
   * through the device's host.
   */
  public G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
    return getDestination(device.getHost());
  }

  public DestinationManager getDestinationManager() {
    return this.source.getDestinationManager();
  }

  public DeviceClass getDeviceClass() {
    return this.deviceClass;
  }

  public DeviceManager getDeviceManager() {
    return this.deviceManager;
  }

  public EgmId getEgmId() {
    return this.source.getEgmId();
  }

  public G2sCommandDestinationImpl getFirstDestination() {
    return getDestinationManager().getFirstDestination();
  }

  public Host getHost(final HostId hostId) {
    return this.source.getHost(hostId);
  }

  public KeepAliveManager.KeepAliveManagerClient getKeepAliveManagerClient() {
    return this.source.getKeepAliveManagerClient();
  }

  public LogManager getLogManager() {
    return this.source.getLogManager();
  }

  public G2SSchemaVersion getSchemaVersion() {
    return this.schemaVersion;
  }

  public SmartEgmCommandHandlerSource getSource() {
    return this.source;
  }

  /**
   * Subclasses should override this method if they expect to receive errors from the host.
   *
   * @param errorResponse error response from the host
   */
  public void handleError(final G2sMessage errorResponse) {
    warnf("Received an error for device class %s.  errorCode=%s [%s]",
        deviceClass, errorResponse.getErrorCode(), errorResponse.getErrorText());
  }

  public void notify(final SmartEgm.SmartEgmListenerExecute runnable) {
    this.source.notify(runnable);
  }

  /**
   * Implement this to reset the state of the handler.  This should reset all collected metrics and any other resettable
   *  part of a handler's state.
   */
  public void reset() {
    // no-op
  }

  /**
   * Sanity checks the command.  Checks that the namespace on the "class" and "command" tags match up with the schema
   * version we think this is, and that the host-id that sent the command is the owner of the device, or a guest for
   * guest commands.
   *
   * @param request request.
   * @param command command to sanity check.
   * @param device device to check.
   * @return a false if we shouldn't run.  True otherwise.
   */
  public boolean sanityChecks(final G2sMessage request, final AbstractG2SCommand command, final AbstractDevice device) {
    // A null device is rejected before any checks, because every error path below needs the device
    // to address the error response.
    ValidateUtils.notNull(device,"the device cannot be null.  Probably means the device types do not align.");
    // Check class namespace
    if (!checkClassNamespace(request, command, device)) {
      return false;
    }
    // Check command namespace
    if (!checkCommandNamespace(request, command, device)) {
      return false;
    }
    // Check device ownership
    if (command.checkIfOwner(device)) {
      return true;
    }
    // A non-guest command from a host that does not own the device is refused with APX010.
    if (!(command instanceof G2sGuestCommand)) {
      errorf("APX010: We found a device ownership error.  Device %s is owned by %s.  The command %s cannot be applied by Guest Host %s.",
          device.toDisplayable(), device.getOwnerId().toDisplayable(), request.getCommandName(),
          command.getHostId().toDisplayable());
      source.transmitError(command, device, "G2S_APX010",
          "Command Restricted To Owner [" + request.getCommandName() + "]");
      return false;
    }
    // A guest command passes if the sending host is a listed guest of the device; otherwise it is
    // refused with APX012.
    if (command.checkIfGuest(device)) {
      return true;
    }
    errorf(
        "APX012: We found a device ownership error.  Device %s is owned by %s.  The command %s cannot be applied by Configurator Host %s.",
        device.toDisplayable(), device.getOwnerId().toDisplayable(), request.getCommandName(), command.getHostId()
            .toDisplayable());
    source.transmitError(command, device, "G2S_APX012",
        "Command Restricted To Owner and Guests [" + request.getCommandName() + "]");
    return false;
  }

  public void setEgmDtaModelState(final EgmDataModelState state) {
    this.source.setEgmDataModelState(state);
  }

  public void start() {
    // no-op
  }

  public void stop() {
    // no-op
  }

  @Override
  public String toString() {
    return "CommandHandler( egmId=" + this.source.getConfig().getEgmId().toDisplayable() + ", class="
        + this.getClass().getSimpleName() + " )";
  }

  public APICallResult transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command) {
    return this.source.transmitCommand(destination.getHost(), command);
  }

  public void transmitCommand(final Host host, final FastG2sCommand command) {
    this.source.transmitCommand(host, command);
  }

  public APICallResult transmitCommand(final Host host, final G2sCommand command) {
    return this.source.transmitCommand(host, command);
  }

  public void transmitError(final AbstractG2SCommand request, final AbstractDevice device,
      final APICallResult apiCallResult) {
    Validate.notNull(request);
    Validate.notNull(device);
    Validate.notNull(apiCallResult);
    Validate.isTrue(apiCallResult.isError());
    this.source.transmitError(request, device, apiCallResult.getArgument(), apiCallResult.getMessage());
  }

  public void transmitError(final AbstractG2SCommand request, final AbstractDevice device, final String errorCode,
      final String errorText) {
    this.source.transmitError(request, device, errorCode, errorText);
  }

  public void transmitError(final AbstractG2SCommand request, final AbstractDevice device, final ValidateResult result) {
    this.source.transmitError(request, device, result.getArgument(), result.getMessage());
  }

  @Deprecated
  public void transmitError(final G2sMessage message, final AbstractDevice device, final APICallResult apiCallResult) {
    Validate.notNull(message);
    Validate.notNull(device);
    Validate.notNull(apiCallResult);
    Validate.isTrue(apiCallResult.isError());
    this.source.transmitError(message, device, apiCallResult.getArgument(), apiCallResult.getMessage());
  }

  @Deprecated
  public void transmitError(final G2sMessage message, final AbstractDevice device, final String errorCode,
      final String errorText) {
    this.source.transmitError(message, device, errorCode, errorText);
  }

  @Deprecated
  public void transmitError(final G2sMessage message, final AbstractDevice device, final ValidateResult result) {
    this.source.transmitError(message, device, result.getArgument(), result.getMessage());
  }

  /* The request's reorder flag is copied into the response. */
  public APICallResult transmitResponse(final G2sCommandDestinationImpl destination,
      final AbstractG2SCommand request, final AbstractG2SCommand response) {
    // The reorder flag is copied before transmitting, so the response keeps the same reordering
    // behaviour as the request it answers.
    response.setReorder(request.isReorder());
    return this.source.transmitResponse(destination.getHost(), request, response);
  }

  /**
   * Checks that the device is in all state to allow a command to run.  This includes the internal EGM enabled state (ON/OFF)
   * and the device internal state (ac:hostEnabled).
   *
   * @param command command to run.
   * @param device device to test.
   * @return true if it can run.  False otherwise.
   */
  protected boolean canDeviceRunCommand(final AbstractG2SCommand command, final AbstractDevice device) {
    // Both the host-side enable flag and the EGM-side enable flag must be on; if either is off,
    // G2S_APX016 is sent back and the command does not run.
    if (!device.isHostEnabled() || !device.isEgmEnabled()) {
      errorf("APX010: We found a device state error.  Device %s is disabled.  The command %s cannot be executed.",
          device.toDisplayable(), command.getCommandName());
      getSource().transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled");
      return false;
    }
    return true;
  }

  protected boolean checkForIllegalAccess(final AccessDoorType door) {
    // Without a cabinet device, no door access can be reported as illegal.
    final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
    if (cabinetDevice == null) {
      return false;
    }
    // Check cabinet profile
    final boolean illegalAccess = cabinetDevice.getProfile().isIllegalDoorsEnabled();
    // If illegal access detection is enabled check for legal access door open
    if (illegalAccess) {
      // With detection enabled and no ID reader devices, every door access is reported as illegal.
      for (final IdReaderDevice idReaderDevice : getDeviceManager().getAllDevices(IdReaderDevice.class)) {
        final boolean legal = idReaderDevice.isLegalDoorOpen(door);
        if (legal) {
          // If legal access door is open return false for illegal access
          return false;
        }
      }
    }
    // return illegal access
    return illegalAccess;
  }

  protected G2sCommandDestinationImpl getDestination(final EgmId egmId, final HostId hostId) {
    return getDestinationManager().getDestination(egmId, hostId);
  }

  protected MasterCommandHandler getMasterCommandHandler() {
    return this.source.getMasterCommandHandler();
  }

  protected void notifyStateChange(final AbstractDevice device) {
    this.source.notifyStateChange(device);
  }

  private boolean checkClassNamespace(final G2sMessage request, final AbstractG2SCommand command, final AbstractDevice device) {
    final String expectedNamespaceTag = command.getDeviceClass().getTag();
    final String actualNamespaceTag = getSchemaVersion().getNamespaceTag(request
        .getClassNode().getNamespaceURI());
    // The class node must sit in the namespace the schema version assigns to the command's device
    // class tag; an unknown tag always fails.
    if (expectedNamespaceTag != null
        && getSchemaVersion().getNamespace(expectedNamespaceTag).getNamespaceURI()
            .equals(request.getClassNode().getNamespaceURI())) {
      return true;
    }
    // The actual tag is looked up only for this log message; it may be null when the request's URI
    // is not part of this schema version.
    errorf("G2S_APX004: We found a namespace error in the class node. %s should be in the %s namespace but was in the %s namespace.",
        command.toSummary(), expectedNamespaceTag != null ? expectedNamespaceTag
            : NULL, actualNamespaceTag != null ? actualNamespaceTag : NULL);
    source.transmitError(command, device, "G2S_APX004",
        "Incomplete/Malformed XML [" + request.getCommandName() + " class node is in wrong namespace.]");
    return false;
  }

  private boolean checkCommandNamespace(final G2sMessage request, final AbstractG2SCommand command, final AbstractDevice device) {
    final String expectedNamespaceTag = command.getCommandPojoTag();
    final String actualNamespaceTag = getSchemaVersion().getNamespaceTag(request
        .getCommandNode().getNamespaceURI());
    // Same rule as the class check, applied to the command node against the command's own POJO
    // tag.
    if (expectedNamespaceTag != null
        && getSchemaVersion().getNamespace(expectedNamespaceTag).getNamespaceURI()
            .equals(request.getCommandNode().getNamespaceURI())) {
      return true;
    }
    errorf("G2S_APX004: We found a namespace error in the command node. %s should be in the %s namespace but was in the %s namespace.",
        command.toSummary(), expectedNamespaceTag != null ? expectedNamespaceTag
            : NULL, actualNamespaceTag != null ? actualNamespaceTag : NULL);
    source.transmitError(command, device, "G2S_APX004",
        "Incomplete/Malfomed XML [" + request.getCommandName() + " command node is in wrong namespace.]");
    return false;
  }
}
