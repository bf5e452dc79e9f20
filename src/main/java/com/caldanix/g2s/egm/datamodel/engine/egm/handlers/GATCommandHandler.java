/*
 * Serves host requests for GAT (game authentication) devices on an EGM. Each public handler parses
 * the message into a typed command, finds the GAT device, runs sanityChecks and then replies with
 * either a response command or a G2S error code. Accepted verification requests are passed to one
 * shared GatVerificationThread. Cancellation runs on its own short thread, which stops that
 * verification thread, turns queued and in-process components into ERROR and resends results.
 * Outbound verificationResult commands are tracked in the sessions map by session id, so
 * gatVerificationResultAck and handleError can wake the waiting sender. start launches one
 * GatDeviceMonitor per GAT device, which calls back through GatCommandSenderImpl to resend
 * unacknowledged log entries; stop shuts the monitors and the verification thread down.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gat.GatDeviceMonitor;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gat.GatVerificationThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.gat.GatCancelVerification;
import com.caldanix.gsa.g2s.commands.gat.GatComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatGatLogList;
import com.caldanix.gsa.g2s.commands.gat.GatGatLogStatus;
import com.caldanix.gsa.g2s.commands.gat.GatGatProfile;
import com.caldanix.gsa.g2s.commands.gat.GatGetComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatGetGatLog;
import com.caldanix.gsa.g2s.commands.gat.GatGetGatLogStatus;
import com.caldanix.gsa.g2s.commands.gat.GatGetGatProfile;
import com.caldanix.gsa.g2s.commands.gat.GatGetSpecialFunctions;
import com.caldanix.gsa.g2s.commands.gat.GatGetVerificationStatus;
import com.caldanix.gsa.g2s.commands.gat.GatRunSpecialFunction;
import com.caldanix.gsa.g2s.commands.gat.GatSpecialFunctionResult;
import com.caldanix.gsa.g2s.commands.gat.GatSpecialFunctions;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResultAck;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sBoolean;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatSpecialFunction;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatHostRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

public class GATCommandHandler extends SmartEgmCommandHandler {
  /**
   * One context per GAT device, created on first use by getContext. It holds the device monitor
   * that start installs and stop clears.
   */
  private final Map<GATDevice,GatDeviceContext> contexts;
  /**
   * Pending outbound verificationResult sessions, keyed by session id. An entry exists only while
   * sendVerificationResult is waiting for its reply, so a non-empty map tells
   * unAcknowledgedTransactions that a send is already in flight.
   */
  private final Map<Long, SessionResponse> sessions;
  /**
   * Stays null until the first accepted doVerification. It is volatile because handler threads and
   * the cancel thread read it, and startGatVerificationThread replaces it once it has stopped
   * running.
   */
  private volatile GatVerificationThread gatVerificationThread;

  public GATCommandHandler(final SmartEgmCommandHandlerSource source) {
    super(source, DeviceClass.GAT);
    contexts = CollectionUtil.newConcurrentMap("contexts", GATDevice.class);
    sessions = CollectionUtil.newConcurrentTreeMap("sessions", Long.class);
  }

  // Methods
  // ---------------------------------------------------------------------------
  public void gatCanelVerification(final G2sMessage message) {
    // The log entry must match both the transactionId and the verificationId. When no entry
    // matches, the error code tells the two cases apart: a known verificationId with a wrong
    // transactionId gives GAX012, and an unknown verificationId gives GAX005. For example, if the
    // log holds verificationId 7 with transactionId 3 and the request sends 7/4, the host gets
    // GAX012.
    GatCancelVerification command = new GatCancelVerification(message);
    command.validateRequest();
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    infof("The host is asking us for cancel a GAT Verification [device=%s", device);
    GatLogEntry logEntry = getLogEntry(command);
    if (logEntry == null) {
      if (doesVerificationIdExist(command)) {
        transmitError(command, device, "G2S_GAX012", "transactionId unknown [verificationId=" + command.getVerificationId() + ", transactionId=" + command.getTransactionId() + "]");
      } else {
        transmitError(command, device, "G2S_GAX005", "verificatonId unknown [verificationId=" + command.getVerificationId() + "]");
      }
      return;
    } else if(!logEntry.getDeviceId().equals(command.getDeviceId())){
      transmitError(command, device, "G2S_GAX012", "transactionId unknown [wrong gatDevice=" + command.getDeviceId() + "]");
      return;
    }

    // The cancel work stops the verification thread and then blocks while it waits for host acks
    // to the results it resends. Running it on a separate thread keeps this handler from blocking.
    GatCancelVerificationThread cancelVerificationThread = new GatCancelVerificationThread(command);
    getSource().createThread(cancelVerificationThread, "gat-cancel-verification").start();
  }

  public void gatDoVerification(final G2sMessage message) {
    // Requests are checked synchronously by validate, so rejections reach the host at once. Only
    // accepted requests are posted, as the raw message, to the verification thread.
    GatDoVerification command = new GatDoVerification(message);
    command.validateRequest();
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    if (validate(command, device) == false) {
      return;
    }
    // Must come before post, because the thread may still be null or may have been stopped, for
    // example by a cancel.
    startGatVerificationThread();
    gatVerificationThread.post(message);
  }

  public void gatGetComponentList(final G2sMessage message) {
    GatGetComponentList command = new GatGetComponentList(message);
    command.validateRequest();
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    infof("The host is asking for our GAT component list [device=%s]", device);
    List<G2sGatComponentOutbound> components = collectComponents(command, device);
    // collectComponents has already sent the error when it returns null, so null here only means
    // stop.
    if (components == null) {
      return;
    }
    G2sCommandDestinationImpl destination = getDestination(message);
    GatComponentList newCommand = new GatComponentList(getSchemaVersion(), new ResponseAdapter(command), destination, device, components);
    transmitCommand(destination, newCommand);
  }

  public void gatGetGatLog(final G2sMessage message) {
    GatGetGatLog command = new GatGetGatLog(message);
    command.validateRequest();
    GATDevice device;
    // A zero device id in the message selects the first GAT device instead of looking one up by
    // the command's device id.
    if (message.getDevice().isZero()) {
      device = getDeviceManager().getFirstDevice(GATDevice.class);
    } else {
      device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    }
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    infof("The host is asking for our GAT Log [device=%s]", device);
    G2sCommandDestinationImpl destination = getDestination(message);
    // The log manager filters the GAT log by this command's criteria before the list is built.
    GatGatLogList newCommand = new GatGatLogList(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getGATLog().getLog(command));
    transmitCommand(destination, newCommand);
  }

  public void gatGetGatLogStatus(final G2sMessage message) {
    GatGetGatLogStatus command = new GatGetGatLogStatus(message);
    command.validateRequest();
    GATDevice device;
    if (message.getDevice().isZero()) {
      // Same zero-device fallback as gatGetGatLog. The status is built from the whole GAT log
      // object.
      device = getDeviceManager().getFirstDevice(GATDevice.class);
    } else {
      device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    }
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    infof("The host is asking for our GAT Log Status [device=%s]", device);
    G2sCommandDestinationImpl destination = getDestination(message);
    GatGatLogStatus newCommand = new GatGatLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getGATLog());
    transmitCommand(destination, newCommand);
  }

  public void gatGetGatProfile(final G2sMessage message) {
    GatGetGatProfile command = new GatGetGatProfile(message);
    command.validateRequest();
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    infof("The host is asking for our GAT Profile [device=%s]", device);
    G2sCommandDestinationImpl destination = getDestination(message);
    GatGatProfile newCommand = new GatGatProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile());
    transmitCommand(destination, newCommand);
  }

  public void gatGetSpecialFunctions(final G2sMessage message) {
    GatGetSpecialFunctions command = new GatGetSpecialFunctions(message);
    command.validateRequest();
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    infof("The host is asking for our GAT special functions list [device=%s].", device);
    // Only an explicit FALSE rejects the request; any other value of the flag lets the list be
    // returned.
    if (device.getProfile().getSupportSpecialFunctions() == G2sBoolean.FALSE) {
      infof("Sending a command not support error to the host since the GAT device does not support special functions (edm:support-special-functions).");
      transmitError(command, device, "G2S_APX008", "Command Not Supported.");
      return;
    }
    G2sCommandDestinationImpl destination = getDestination(message);
    GatSpecialFunctions newCommand = new GatSpecialFunctions(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getSpecialFunctions());
    transmitCommand(destination, newCommand);
  }

  public void gatGetVerificationStatus(final G2sMessage message) {
    GatGetVerificationStatus command = new GatGetVerificationStatus(message);
    command.validateRequest();
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    infof("The host is asking us for some GAT Verification Status [device=%s", device);
    // Same GAX012/GAX005 distinction as cancellation, but with no check that the entry belongs to
    // the addressed device.
    GatLogEntry logEntry = getLogEntry(command);
    if (logEntry == null) {
      if (doesVerificationIdExist(command)) {
        transmitError(command, device, "G2S_GAX012", "transactionId unknown [verificationId=" + command.getVerificationId() + ", transactionId=" + command.getTransactionId() + "]");
      }
      else {
        transmitError(command, device, "G2S_GAX005", "verificatonId unknown [verificationId=" + command.getVerificationId() + "]");
      }
      return;
    }

    G2sCommandDestinationImpl destination = getDestination(message);
    GatVerificationStatus newCommand = new GatVerificationStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, logEntry);
    transmitCommand(destination, newCommand);
  }

  public void gatRunSpecialFunction(final G2sMessage message) {
    GatRunSpecialFunction command = new GatRunSpecialFunction(message);
    command.validateRequest();
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    if (sanityChecks(message, command, device) == false) {
      return;
    }
    infof("The host is asking us to run a GAT special function: feature='%s', parameter='%s' [device=%s]", command.getFeature(), command.getParameter(), device);
    // Checks run in this order: support flag, employee id from the ID reader, feature exists,
    // parameter valid. Only then does the function execute.
    if (device.getProfile().getSupportSpecialFunctions() == G2sBoolean.FALSE) {
      infof("Sending a command not support error to the host since the GAT device does not support special functions (edm:support-special-functions).");
      transmitError(command, device, "G2S_APX008", "Command Not Supported.");
      return;
    }
    // getEmployeeId sends its own error when it returns null. An empty string means no ID reader
    // is configured, and handling continues.
    String employeeId = getEmployeeId(device, command);
    if (employeeId == null) {
      return;
    }
    G2sCommandDestinationImpl destination = getDestination(message);
    G2sGatSpecialFunction specialFunction = device.getSpecialFunction(command.getFeature());
    if (specialFunction == null) {
      errorf("GAT.runSpecialFunction: There is no special function with name %s", command.getFeature());
      transmitError(command, device, "G2S_GAX002", "Special function unknown [" + command.getFeature() + "]");
      return;
    }
    if (specialFunction.isParameterValid(command.getParameter()) == false) {
      errorf("GAT.runSpecialFunction: For special function %s parameter with name %s", specialFunction.getFeature(), command.getParameter());
      transmitError(command, device, "G2S_GAX004", "Parameter invalid or missing [" + command.getParameter() + "]");
      return;
    }
    try {
      // The log entry and the G2S_GAE107 event are produced only after execution succeeds and the
      // result command is built. Any exception up to that point sends GAX002 instead.
      byte[] result = specialFunction.executeSpecialFunction();
      GatSpecialFunctionResult newCommand = new GatSpecialFunctionResult(getSchemaVersion(), new ResponseAdapter(command), destination, device, command.getFeature(), specialFunction.getExec(), result, command.getVerificationId(), DateUtil.getCurrentTimeMillis());
      infof("Special Function result is %d bytes in length", result.length);
      getLogManager().add(device, command, employeeId);
      transmitCommand(destination, newCommand);
      generateEvent(device, "G2S_GAE107");
    } catch (Exception e) {
      errorf(e, "Unable to run special function %s", command.getFeature());
      transmitError(command, device, "G2S_GAX002", "Special function failed to execute successfully");
    }
  }

  public void gatVerificationResultAck(final G2sMessage message) {
    GatVerificationResultAck command = new GatVerificationResultAck(message);
    // This is a reply to our own verificationResult, so it is checked as a response rather than as
    // a request.
    command.validateResponse();
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
    infof("We got the GAT Verification Result ACK from the host.  Time to update the GAT log");
    // Wakes sendVerificationResult if it is still waiting. An ack that arrives after the wait has
    // timed out finds no session, but the log is still updated below.
    SessionResponse response = sessions.get(command.getSessionId());
    if (response != null) {
      response.setResponse(command);
    }

    GatLogEntry logEntry = getLogEntry(command);
    if (logEntry != null) {
      // Snapshot of each component's state before the ack's components are applied, so events fire
      // only on a change into PASSED or FAILED. For example, a component that was COMPLETE and
      // becomes PASSED raises GAE105; one that was already PASSED raises nothing.
      Map<String, VerifyState> map = CollectionUtil.newMap("map", String.class);
      for (GatComponentLogEntry component : logEntry.getComponentLog()) {
        map.put(component.getComponentId(), component.getVerifyState());
      }
      logEntry.update(command.getComponents());
      for (GatComponentLogEntry component : logEntry.getComponentLog()) {
        VerifyState previous = map.get(component.getComponentId());
        if ((component.getVerifyState() == VerifyState.PASSED) || (component.getVerifyState() == VerifyState.FAILED)) {
          if (previous != component.getVerifyState()) {
            infof("Time to report GAT verification result for %s with a final state of %s.", component.getComponentId(), component.getVerifyState());
            generateEvent(device, (component.getVerifyState() == VerifyState.PASSED) ? "G2S_GAE105" : "G2S_GAE106");
          }
        }
      }
    }
    else {
      warnf("verificatonId unknown [verificationId=%s]", command.getVerificationId());
    }
  }

  @Override
  public void handleError(final G2sMessage message) {
    // Errors are matched to our outbound commands by session id. Storing the error as the response
    // releases the waiter, which then sees isError and returns false.
    G2SError error = new G2SError(message);
    SessionResponse response = sessions.get(message.getSessionId());
    if (response != null) {
      response.setResponse(error);
      if (response.getExpectedResponse().equals("gat.verificationResultAck")) {
        warnf("We received an error to our verificationResult command, errorCode=%s, errorText=%s.", message.getErrorCode(), message.getErrorText());
      }
    }
    else {
      warnf("We received an unexpected GAT error: %s,  message.sessionId=%d", message.getErrorCode(), message.getSessionId());
    }
  }

  @Override
  public void start() {
    super.start();
    // One monitor per GAT device, bound to the communications device that owns it. The sender
    // adapter gives the monitor access to retryTransaction and unAcknowledgedTransactions.
    for (GATDevice device : getDeviceManager().getAllDevices(GATDevice.class)) {
      GatDeviceContext context = getContext(device);
      CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, device.getOwnerId());
      context.setDeviceMonitor(new GatDeviceMonitor(this, commsDevice, device, new GatCommandSenderImpl(this)));
      Thread thread = getSource().createThread(context.getDeviceMonitor(), "smart-card-device-monitor");
      thread.start();
    }
  }

  @Override
  public void stop() {
    super.stop();
    // The verification thread is stopped before the monitors. Clearing each context's monitor lets
    // a later start install a fresh one.
    if (gatVerificationThread != null) {
      gatVerificationThread.stop();
    }
    for (GATDevice device : getDeviceManager().getAllDevices(GATDevice.class)) {
      GatDeviceContext context = getContext(device);
      GatDeviceMonitor monitor = context.getDeviceMonitor();
      if (monitor != null) {
        monitor.shutdown();
      }
      context.setDeviceMonitor(null);
    }
  }

  // Helper Methods
  // ---------------------------------------------------------------------------
  protected GatLogEntry getLogEntry(final GatHostRequest command) {
    // Linear scan of the whole GAT log that returns the first entry whose transactionId and
    // verificationId both equal the request's. The device id is not compared here. Returns null
    // when nothing matches.
    for (GatLogEntry logEntry : getLogManager().getGATLog().getLog()) {
      if ((logEntry.getTransactionId() == command.getTransactionId()) && (logEntry.getVerificationId() == command.getVerificationId())) {
        return logEntry;
      }
    }
    return null;
  }

  protected boolean sendVerificationResult(final GatLogEntry logEntry) {
    // Blocks the calling thread until the host answers or the wait from calcTimeToWait runs out.
    // Returns true only when a non-error reply arrived. A result marked as an error with no stored
    // reply is logged as a timeout.
    GATDevice device = getDeviceManager().getDevice(GATDevice.class, logEntry.getDeviceId());
    G2sCommandDestinationImpl destination = getDestination(device);
    // A new source wrapper supplies a fresh session id, which keys this send in the sessions map.
    G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
    GatVerificationResult verificationResult = new GatVerificationResult(getSchemaVersion(), sourceWrapper, destination, device, logEntry);
    SessionResponse response = new SessionResponse(sourceWrapper.getSessionId(), "gat.verificationResultAck");
    // The session is registered before transmitting, so an ack that arrives before waitOnResponse
    // starts still finds it.
    sessions.put(response.getKey(), response);
    transmitCommand(destination, verificationResult);
    response.waitOnResponse(calcTimeToWait(device));
    // Removed whatever the outcome, so a late ack or error no longer matches and the sessions map
    // empties again for unAcknowledgedTransactions.
    sessions.remove(response.getKey());
    if (response.isError()) {
      G2SError error = (response.getSessionResponse() != null) ? (G2SError) response.getSessionResponse() : null;
      if (error != null) {
        warnf("We were unable to send the verificationResult due to an error [%s].", error.getErrorText());
      } else {
        warnf("We timed out waiting for the verificationResultAck message.");
      }
    }
    return !response.isError();
  }

  GatLogEntry getFirstUnAcknowledgedTransaction(final GATDevice device) {
    // Walks the log in order and returns the first entry for this device that has at least one
    // component in COMPLETE or ERROR. Returns null when there is none.
    for (GatLogEntry logEntry : getLogManager().getGATLog().getLog()) {
      if (logEntry.getDeviceId().equals(device.getDeviceId())) {
        for (GatComponentStatus componentStatus : logEntry.getComponentStatuses()) {
          if (componentStatus.getVerifyState() == VerifyState.COMPLETE || componentStatus.getVerifyState() == VerifyState.ERROR) {
            return logEntry;
          }
        }
      }
    }
    return null;
  }

  GatVerificationThread getVerificationThread() {
    return gatVerificationThread;
  }

  boolean retryTransaction(final GATDevice device) {
    // Returns true when there is nothing to resend; otherwise returns whether the resend was
    // acknowledged. May block for the full response wait.
    GatLogEntry entry = getFirstUnAcknowledgedTransaction(device);
    return (entry != null) ?
        sendVerificationResult(entry) :
          true;
  }

  boolean unAcknowledgedTransactions(final GATDevice device, final long timeOut) {
    // Any pending session, for any device, yields false, so a monitor never starts a second send
    // while one is outstanding.
    if (sessions.isEmpty() == false) {
      return false;
    }
    GatLogEntry logEntry = getFirstUnAcknowledgedTransaction(device);
    // True once the current time is past the entry's time plus timeOut, in milliseconds. For
    // example, an entry at 10000 with timeOut 30000 turns true after 40000.
    if (logEntry != null && (DateUtil.getCurrentTimeMillis() > (logEntry.getDateTime().getTimeInMillis() + timeOut))) {
      return true;
    }
    return false;
  }

  // Private Helper Methods
  // ---------------------------------------------------------------------------
  private long calcTimeToWait(final GATDevice device) {
    // Enforces a floor of 5000 ms on the device time-to-live. A value of 2000 becomes 5000; a
    // value of 8000 stays 8000.
    long timeToLive = device.getTimeToLive();
    if (timeToLive < TimeUnit.SECONDS.toMillis(5)) {
      timeToLive = TimeUnit.SECONDS.toMillis(5);
    }
    return timeToLive;
  }

  private List<G2sGatComponentOutbound> collectComponents(final AbstractG2SCommand command, final GATDevice device) {
    // Components are copied into a new list, so removing entries below does not touch the device's
    // own collections. Order: GAT components, then each download device's packages, then its
    // modules.
    List<G2sGatComponentOutbound> components = new ArrayList<G2sGatComponentOutbound>();
    components.addAll(device.getComponents());

    Collection<DownloadDevice> devices = getDeviceManager().getAllDevices(DownloadDevice.class);
    for (DownloadDevice downloadDevice : devices) {
      components.addAll(downloadDevice.getPackages());
      components.addAll(downloadDevice.getModules());
    }

    // Removal goes through the iterator, because removing from the list inside a for-each loop
    // would throw ConcurrentModificationException.
    for (Iterator<G2sGatComponentOutbound> e = components.iterator(); e.hasNext(); ) {
      G2sGatComponentOutbound component = e.next();
      if (component.getAlgorithms().isEmpty()) {
        warnf("Had to remove GAT component %s because it has no algorithms defined.", component);
        e.remove();
      }
    }
    // Sends GAX004 and returns null when nothing is left after filtering, including when every
    // component lacked algorithms.
    if (components.isEmpty()) {
      transmitError(command, device, "G2S_GAX004", "Parameter Invalid or Missing [There are no GAT components, no Download Packages and no Download Modules]");
      return null;
    }
    return components;
  }

  private boolean doesVerificationIdExist(final GatHostRequest command) {
    // Matches on verificationId alone, so callers can tell a wrong transactionId apart from an
    // unknown verification.
    for (GatLogEntry logEntry : getLogManager().getGATLog().getLog()) {
      if (logEntry.getVerificationId() == command.getVerificationId()) {
        return true;
      }
    }
    return false;
  }

  private synchronized GatDeviceContext getContext(final GATDevice device) {
    // Synchronized together with putIfAbsent, so each device gets exactly one context even when
    // start and stop run on different threads.
    if (contexts.containsKey(device) == false) {
      contexts.putIfAbsent(device, new GatDeviceContext());
    }
    return contexts.get(device);
  }

  private String getEmployeeId(final GATDevice device, final AbstractG2SCommand command) {
    // A CLASS_LEVEL id reader means none is configured, and an empty employee id is returned.
    // Otherwise the reader must exist, and its current id number is used.
    if (device.getProfile().getIdReaderId().equals(DeviceId.CLASS_LEVEL) == false) {
      IdReaderDevice idReaderDevice = getDeviceManager().getDevice(IdReaderDevice.class, device.getProfile().getIdReaderId());
      if (idReaderDevice == null) {
        errorf("GAT.doVerification: Invalid Device Identifier [ID Reader Device %s does not exist.]", device.getProfile().getIdReaderId());
        transmitError(command, device, "G2S_APX003", "Invalid Device Identifier [ID Reader Device " + device.getProfile().getIdReaderId().toDisplayable() + " does not exist.]");
        return null;
      } else {
        return idReaderDevice.getStatus().getIdNumber();
      }
    } else {
      return "";
    }
  }

  private G2sGatComponentOutbound lookupComponent(final String componentId, final GATDevice gatDevice) {
    // Lookup order is the GAT device's own components, then each download device's package and
    // then its module. The first hit wins, so a GAT component hides a package or module with the
    // same id.
    G2sGatComponentOutbound component = gatDevice.getComponent(componentId);
    if (component != null) {
      return component;
    }
    Collection<DownloadDevice> devices = getDeviceManager().getAllDevices(DownloadDevice.class);
    for (DownloadDevice downloadDevice : devices) {
      component = downloadDevice.getPackage(componentId);
      if (component != null) {
        return component;
      }
      component = downloadDevice.getModule(componentId);
      if (component != null) {
        return component;
      }
    }
    return null;
  }

  private void startGatVerificationThread() {
    // Creates and starts a new thread when none exists or the previous one has stopped. Otherwise
    // the running thread is kept.
    if (gatVerificationThread == null || !gatVerificationThread.isRunning()) {
      gatVerificationThread = new GatVerificationThread(getSource());
      Thread thread = getSource().createThread(gatVerificationThread, "gat-verification");
      thread.start();
    }
  }

  private boolean validate(final GatDoVerification command, final GATDevice device) {
    // Rules are checked in order, and the first failure sends its error code and returns false. A
    // configured queue size of 0 means verification is disabled.
    if (device.getVerificationQueueSize() == 0) {
      errorf("DoVerification is disabled via the EGM Configuration");
      transmitError(command, device, "G2S_GAX011", "Verification Rejected - verification disabled");
      return false;
    }
    // The request is rejected when the current queue is already at the configured size. For
    // example, a size of 3 with 3 queued rejects the fourth.
    if ((gatVerificationThread != null) && (gatVerificationThread.getQueueSize() >= device.getVerificationQueueSize())) {
      errorf("The DoVerification queue is full");
      transmitError(command, device, "G2S_GAX011", "Verification Rejected - queue Full");
      return false;
    }
    // Each requested component must be known and valid, and must support the requested algorithm
    // along with any salt, seed and offsets it asks for.
    for (G2sGatComponentInbound cmp : command.getComponents()) {
      debugf("XXX cmp: %s [%s]", cmp, cmp.getClass());
      G2sGatComponentOutbound component = lookupComponent(cmp.getComponentId(), device);
      if (component == null) {
        errorf("DoVerification command referenced unknown Component ID: %s", cmp.getComponentId());
        transmitError(command, device, "G2S_GAX006", "componentId unknown [" + cmp.getComponentId() + "]");
        return false;
      }
      debugf("XXX component: %s [%s]", component, component.getClass());
      infof("    component.fileName: %s", component.getFileName());
      infof("    component.size    : %d", component.getSerialNumber());
      if (component.isValid() == false) {
        errorf("DoVerification command referenced a known, but invalid component: %s", cmp.getComponentId());
        transmitError(command, device, "G2S_GAX006", "componentId invalid [" + cmp.getComponentId() + "]");
        return false;
      }
      G2sGatComponentOutbound.GatAlgorithm algorithm = component.getAlgorithm(cmp.getAlgorithmType());
      if (algorithm == null) {
        errorf("DoVerification command referenced unsupported Algorithm Type %s for Component ID %s", cmp.getAlgorithmType(), cmp.getComponentId());
        transmitError(command, device, "G2S_GAX007", "Algorithm Not Supported [" + cmp.getAlgorithmType() + "]");
        return false;
      }
      // A non-empty salt requires an algorithm that supports salt.
      if ((cmp.getSalt().getLength() != 0) && (algorithm.isSaltSupported() == false)) {
        errorf("DoVerification is trying to use Algorithm Type %s with a salt which is not supported", cmp.getAlgorithmType());
        transmitError(command, device, "G2S_GAX009", "Salt Not Supported");
        return false;
      }
      if ((cmp.getSeed().isEmpty() == false) && (algorithm.isSeedSupported() == false)) {
        errorf("DoVerification is trying to use Algorithm Type %s with a seed which is not supported", cmp.getAlgorithmType());
        transmitError(command, device, "G2S_GAX008", "Seed Invalid Or Not Supported [" + cmp.getSeed() + "]");
        return false;
      }
      // CRC algorithms require a seed that is a non-negative decimal number in range for their
      // width.
      if (algorithm.getAlgorithmType().isCRC()) {
        if (cmp.getSeed().isEmpty()) {
          errorf("DoVerification is trying to use Algorithm Type %s without supplying a required seed.", cmp.getAlgorithmType());
          transmitError(command, device, "G2S_GAX013", "Missing seed.");
          return false;
        }
        if (validSeedValue(cmp) == false) {
          errorf("Seed value is not a valid decimal string: '%s'", cmp.getSeed());
          transmitError(command, device, "G2S_GAX008", "Seed Invalid Or Not Supported [" + cmp.getSeed() + "]");
          return false;
        } else {
          // Parsing cannot fail here, because validSeedValue has already parsed the same string. A
          // seed of 70000 is rejected for CRC16 (limit 65535) but accepted for CRC32 (limit
          // 4294967295).
          long seed = Long.parseLong(cmp.getSeed());
          if (algorithm.getAlgorithmType() == G2sHashAlgorithm.G2S_CRC16) {
            if (seed > 65535L) {
              errorf("Seed value for G2S_CRC16 MUST be between 0 and 65535. : '%s'", cmp.getSeed());
              transmitError(command, device, "G2S_GAX008", "Seed Invalid Or Not Supported [" + cmp.getSeed() + "]");
              return false;
            }
          }
          else if (algorithm.getAlgorithmType() == G2sHashAlgorithm.G2S_CRC32) {
            if (seed > 0xFFFFFFFFL) {
              errorf("Seed value for G2S_CRC32 MUST be between 0 to 4294967295. : '%s'", cmp.getSeed());
              transmitError(command, device, "G2S_GAX008", "Seed Invalid Or Not Supported [" + cmp.getSeed() + "]");
              return false;
            }
          }
        }
      }
      // HMAC algorithms accept no seed and only the default offsets 0 and -1.
      if (algorithm.getAlgorithmType().isHMAC()) {
        if (cmp.getSeed().isEmpty() == false) {
          errorf("Seed Value is not supported for %s", algorithm.getAlgorithmType().getFacet());
          transmitError(command, device, "G2S_GAX008", "Seed Invalid Or Not Supported [" + algorithm.getAlgorithmType().getFacet() + "]");
          return false;
        }
        if ((cmp.getStartOffset() != 0) || (cmp.getEndOffset() != -1)) {
          errorf("Offsets are not supported for %s (%s, %s)", algorithm.getAlgorithmType().getFacet(), cmp.getStartOffset(), cmp.getEndOffset());
          transmitError(command, device, "G2S_GAX010", "Offset Invalid Or Not Supported [" + algorithm.getAlgorithmType().getFacet() + "]");
          return false;
        }
      }
      // The pair (0, -1) is the default and skips the remaining offset checks for this component.
      if ((cmp.getStartOffset() == 0) && (cmp.getEndOffset() == -1)) {
        continue;
      }
      if (algorithm.isOffsetSupported() == false) {
        errorf("DoVerification is trying to use Algorithm Type %s with offsets which are not supported", cmp.getAlgorithmType());
        transmitError(command, device, "G2S_GAX010", "Offset Invalid or Not Supported [" + cmp.getStartOffset() + ", " + cmp.getEndOffset() + "]");
        return false;
      }
      // Start must be at least 0 and end at least -1. For example, (-1, 100) and (0, -2) are both
      // rejected.
      if ((cmp.getEndOffset() < -1) || (cmp.getStartOffset() < 0)) {
        errorf("DoVerification sent us invalid offsets [%d, %d]", cmp.getStartOffset(), cmp.getEndOffset());
        transmitError(command, device, "G2S_GAX010", "Offset Invalid or Not Supported [" + cmp.getStartOffset() + ", " + cmp.getEndOffset() + "]");
        return false;
      }
    }
    return true;
  }

  private boolean validSeedValue(final G2sGatComponentInbound cmp) {
    // Returns true only for a string that parses as a long and is at least 0. "-5" and "abc"
    // return false, and so do values beyond the long range, which throw NumberFormatException.
    try {
      String seed = cmp.getSeed();
      long l = Long.parseLong(seed);
      if (l >= 0) {
        return true;
      } else {
        return false;
      }
    }
    catch(NumberFormatException e) {
      return false;
    }
  }

  // Private Classes
  // ---------------------------------------------------------------------------
  private class GatDeviceContext {
    /**
     * Volatile because start and stop, which may run on different threads, read and write the
     * monitor.
     */
    private volatile GatDeviceMonitor deviceMonitor;

    GatDeviceContext() {
      // NOP
    }

    GatDeviceMonitor getDeviceMonitor() {
      return deviceMonitor;
    }

    void setDeviceMonitor(final GatDeviceMonitor deviceMonitor) {
      this.deviceMonitor = deviceMonitor;
    }
  }

  private class GatCommandSenderImpl implements GatCommandSender {
    /**
     * Adapter passed to each GatDeviceMonitor. It forwards to the handler's package-private
     * retryTransaction and unAcknowledgedTransactions.
     */
    private final GATCommandHandler commandHandler;

    GatCommandSenderImpl(final GATCommandHandler commandHandler) {
      this.commandHandler = commandHandler;
    }

    @Override
    public boolean retryTransaction(final GATDevice device) {
      return commandHandler.retryTransaction(device);
    }

    @Override
    public boolean unAcknowledgedTransactions(final GATDevice device, final long timeOut) {
      return commandHandler.unAcknowledgedTransactions(device, timeOut);
    }
  }

  private class GatCancelVerificationThread extends ShortRunningThread {
    /**
     * The cancel request, used here both for the reply and for looking up the log entry.
     */
    private final GatCancelVerification cancelVerifification;

    public GatCancelVerificationThread(final GatCancelVerification command) {
      cancelVerifification = command;
    }

    @Override
    protected void execute() throws Exception {
      GATDevice device = getDeviceManager().getDevice(GATDevice.class, cancelVerifification.getDeviceId());
      // A running verification thread is stopped first, so the log sweep below works after that
      // thread has been asked to stop.
      GatVerificationThread verificationThread = getVerificationThread();
      if (verificationThread != null && verificationThread.isRunning()) {
        verificationThread.stop();
      }

      GatLogEntry logEntry = getLogEntry(cancelVerifification);
      // The destination comes from the command's EGM and host ids, since the original message is
      // not kept.
      G2sCommandDestinationImpl destination = getDestinationManager().getDestination(cancelVerifification.getEgmId(), cancelVerifification.getHostId());
      GatVerificationStatus newCommand = new GatVerificationStatus(getSchemaVersion(), new ResponseAdapter(cancelVerifification), destination, device, logEntry);
      transmitCommand(destination, newCommand);

      // Sweeps the whole log, not only the cancelled verification. For every entry on a GAT device
      // known here, each IN_PROCESS or QUEUED component becomes ERROR and raises one GAE108 event
      // with the transaction id, and each affected entry gets one verificationResult that blocks
      // until it is acknowledged or times out.
      for (GatLogEntry entry :getLogManager().getGATLog().getLog()) {
        GATDevice gatDevice = getDeviceManager().getDevice(GATDevice.class, entry.getDeviceId());
        // Entries whose device the device manager cannot find are skipped.
        if (gatDevice == null) {
          // not my device.
          continue;
        }
        boolean sendResult = false;
        for (GatComponentLogEntry componentEntry : entry.getComponentLog()) {
          switch (componentEntry.getVerifyState()) {
            case IN_PROCESS:
            case QUEUED:
              componentEntry.setVerifyState(VerifyState.ERROR);
              sendResult = true;
              generateEvent(gatDevice, "G2S_GAE108", entry.getTransactionId());
              break;
            default:
              break;
          }
        }
        if (sendResult) {
          sendVerificationResult(entry);
        }
      }
    }
  }

  /**
   * Callbacks that GatDeviceMonitor uses to resend and to detect stale unacknowledged verification
   * results.
   */
  public interface GatCommandSender {
    boolean retryTransaction(GATDevice device);
    boolean unAcknowledgedTransactions(GATDevice device, long timeOut);
  }
}
