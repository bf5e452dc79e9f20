package com.caldanix.gsa.s2s.transport.commandprocessor;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.S2sError;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsClosing;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsClosingAck;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsError;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOffLine;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOffLineAck;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLineEx;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsReset;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsResetAck;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSessionType;
import com.caldanix.gsa.s2s.datasets.communications.ClassInfo;
import com.caldanix.gsa.s2s.datasets.communications.ServiceInfo;
import com.caldanix.gsa.s2s.protocolservices.ProtocolService;
import com.caldanix.gsa.s2s.protocolservices.ProtocolServiceManager;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;
import com.caldanix.gsa.s2s.transport.S2sTransportCommandImpl;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;
import com.caldanix.gsa.s2s.transport.channel.S2sChannel;
import com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager.S2sSessionManager;
import com.caldanix.gsa.s2s.transport.datamodel.S2sSystemDataModel;
import com.caldanix.gsa.s2s.transport.datamodel.S2sTransportDataModel;

import java.util.Calendar;
import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;

/**
 * Responsible for processing point-to-point commands and driving the channel state machine
 * (OPENING, ONLINE, CLOSING and CLOSED).
 */
public final class S2sPtpCommandProcessorImpl extends S2sCommandProcessorSkeleton {

  /**
   * MS24 is used both as the code this side returns for commands out of order and as the code it
   * looks for in errors from the remote to start a reset.
   */
  private static final String MS24 = "MS24";
  private final Map<S2sChannel, CommsClosingThread> commsClosingThreads;

  private final Map<S2sChannel, CommsOnLineThread> commsOnLineThreads;

  private final Map<S2sChannel, CommsResetThread> commsResetThreads;
  private final ProtocolServiceManager protocolServiceManager = new ProtocolServiceManager();

  /**
   * Create an instance.
   */
  public S2sPtpCommandProcessorImpl(final S2sTransportConfig config) {
    super(config, S2sChannelType.POINT_TO_POINT);
    // Each map holds one helper thread per channel, keyed by the channel.
    commsOnLineThreads = CollectionUtil.newMap("commsOnLineThreads", S2sChannel.class);
    commsResetThreads = CollectionUtil.newMap("commsResetThreads", S2sChannel.class);
    commsClosingThreads = CollectionUtil.newMap("commsClosingThreads", S2sChannel.class);
  }

  @Override
  public S2sTransportCallResult processCommand(final S2sChannel channel, final S2sCommand command) {
    // check for invalid session types
    if (command.getSessionType() == S2sSessionType.REQUEST
        && !(command instanceof S2sRequestCommand)) {
      getLogger()
          .infof(
              "Incoming %s was sent as a request but the command is not a REQUEST command.", command.getCommandSummary());
      return new S2sTransportCallResult(true, "MS07", "Invalid Session Type");
    } else if (command.getSessionType() == S2sSessionType.RESPONSE
        && !(command instanceof S2sResponseCommand)) {
      getLogger()
          .infof(
              "Incoming %s was sent as a response but the command is not a RESPONSE command.", command.getCommandSummary());
      return new S2sTransportCallResult(true, "MS07", "Invalid Session Type");
    } else if (command.getSessionType() == S2sSessionType.NOTIFICATION
        && !(command instanceof S2sNotificationCommand)) {
      getLogger()
          .infof(
              "Incoming %s was sent as a notification but the command is not a NOTIFICATION command.", command.getCommandSummary());
      return new S2sTransportCallResult(true, "MS07", "Invalid Session Type");
    }

    // check for closed connections
    if (channel.getChannelState().equals(S2sChannelState.CLOSED)) {
      getLogger()
          .infof("Incoming %s was received while the channel is in the CLOSED state.", command.getCommandSummary());
      return new S2sTransportCallResult(true, MS24, "Commands Not In Order");
    }

    // perform state processing
    if (channel.getChannelState().equals(S2sChannelState.OPENING)) {
      if (command instanceof CommunicationsCommsOnLine) {
        getLogger()
            .infof(
                "Received %s while the channel is in the OPENING state. Transitioning channel to ONLINE state.", command.getCommandSummary());
        // back off to S2S 1.2;
        getLogger().infof("Remote system does not support S2S 1.5");
        channel.setS2s15Compatible(false);
        setChannelState(channel, S2sChannelState.ONLINE);
      } else if (command instanceof CommunicationsCommsOnLineAck) {
        getLogger()
            .infof(
                "Received %s while the channel is in the OPENING state.  Transitioning channel to ONLINE state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.ONLINE);
      } else if (command instanceof CommunicationsCommsOnLineEx) {
        getLogger()
            .infof(
                "Received %s while the channel is in the OPENING state.  Transitioning channel to ONLINE state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.ONLINE);
      } else if (command instanceof CommunicationsCommsClosing) {
        getLogger()
            .infof(
                "Received %s while the channel is in the OPENING state.  Transitioning channel to CLOSING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSING);
      } else if (command instanceof CommunicationsCommsOffLine) {
        getLogger()
            .infof(
                "Received %s while the channel is in the OPENING state.  Transitioning channel to CLOSING state.", command.getCommandSummary());
        // Comms offline passes true, so the closing thread answers with comms offline instead of
        // comms closing.
        setChannelState(channel, S2sChannelState.CLOSING, true);
      } else {
        // While OPENING, requests and notifications are refused with MS24. Responses fall through
        // to the normal checks so that replies to commands already sent can still complete.
        if (command instanceof S2sRequestCommand
            || command instanceof S2sNotificationCommand) {
          getLogger()
              .infof(
                  "Received %s while the channel is in the OPENING state.  Command will be ignored.", command.getCommandSummary());
          return new S2sTransportCallResult(true, MS24, "Commands Not In Order");
        }
        getLogger()
            .infof(
                "Received %s while the channel is in the OPENING state.  Response will be processed.", command.getCommandSummary());
        // allow responses to be processed while in the OPENING state
      }
    } else if (channel.getChannelState().equals(S2sChannelState.ONLINE)) {
      // An MS24 from the remote, whether it arrives as an error command or as a comms error, means
      // the command ids have drifted apart, so a comms reset is started. Any other error code is
      // passed on without a reset.
      if (command instanceof S2sError) {
        final S2sError error = (S2sError) command;
        if (error.getErrorCode().equals(MS24)) {
          getLogger()
              .infof(
                  "Received %s while the channel is in the ONLINE state.  Command IDs are not synchronized between systems.", command.getCommandSummary());
          startCommsResetThread(channel);
        }
      } else if (command instanceof CommunicationsCommsError) {
        final CommunicationsCommsError error = (CommunicationsCommsError) command;
        if (error.getCommandErrorCode().equals(MS24)) {
          getLogger()
              .infof(
                  "Received %s while the channel is in the ONLINE state.  Command IDs are not synchronized between systems.", command.getCommandSummary());
          startCommsResetThread(channel);
        }
      } else if (command instanceof CommunicationsCommsClosing) {
        getLogger()
            .infof(
                "Received %s while the channel is in the ONLINE state.  Transitioning to the CLOSING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSING);
      } else if (command instanceof CommunicationsCommsOffLine) {
        getLogger()
            .infof(
                "Received %s while the channel is in the ONLINE state.  Transitioning to the CLOSING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSING, true);
      } else {
        stopCommsResetThread(channel);
      }
    } else if (channel.getChannelState().equals(S2sChannelState.CLOSING)) {
      // In the CLOSING state only the two acks change the state. Every other command continues on
      // to the validation below.
      if (command instanceof CommunicationsCommsClosingAck) {
        getLogger()
            .infof(
                "Received %s while the channel is in the CLOSING state.  Transitioning to the CLOSED state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSED);
      }
      if (command instanceof CommunicationsCommsOffLineAck) {
        getLogger()
            .infof(
                "Received %s while the channel is in the CLOSING state.  Transitioning to the CLOSED state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSED);
      }
    }

    // check for unknown classes
    if (!protocolServiceManager.isClassSupported(command.getS2sClass())) {
      getLogger()
          .infof("Incoming %s class is not supported.", command.getCommandSummary());
      return new S2sTransportCallResult(true, "MS17", "Unknown Class Encountered");
    }

    // check for unknown command
    if (!isCommandSupported(command)) {
      getLogger()
          .infof("Incoming %s command is not supported.", command.getCommandSummary());
      return new S2sTransportCallResult(true, "MS18", "Unknown Command Encountered");
    }

    // check for proper command id unless it is one of the special commands
    // that can start or reset a channel
    final long commandId = command.getCommandId();
    if (command instanceof CommunicationsCommsOnLine) {
      setLastCommandId(channel, commandId);
    } else if (command instanceof CommunicationsCommsOnLineEx) {
      setLastCommandId(channel, commandId);
    } else if (command instanceof CommunicationsCommsOnLineAck) {
      setLastCommandId(channel, commandId);
    } else if (command instanceof CommunicationsCommsReset) {
      setLastCommandId(channel, commandId);
    } else if (command instanceof CommunicationsCommsResetAck) {
      setLastCommandId(channel, commandId);
    } else {
      // Every other command must carry an id strictly greater than the last one seen. For example,
      // with a last id of 10, an id of 10 or 7 is rejected with MS24 and the stored id stays 10,
      // while an id of 11 is accepted and becomes the new last id.
      if (commandId <= getLastCommandId(channel)) {
        return new S2sTransportCallResult(true, MS24, "Commands Not In Order");
      }
      // The id is recorded before the response check below, so a response later rejected with MS06
      // still moves the counter forward.
      setLastCommandId(channel, commandId);
    }

    // response management
    if (command instanceof S2sResponseCommand) {
      // A response must belong to a session that is open with the remote system. If the session
      // manager does not accept it, the response is rejected with MS06.
      final S2sSessionManager sm = getConfig().getSessionManagerFactory().getSessionManager(channel.getRemoteSystem());
      if (!sm.processResponse(command)) {
        return new S2sTransportCallResult(true, "MS06", "Invalid Session Identifier");
      }
      markResponse(command);
    }

    // we are ok to process
    return new S2sTransportCallResult();
  }

  @Override
  public void setCommState(final S2sChannel channel, final S2sCommand command) {
    if (channel.getChannelState().equals(S2sChannelState.CLOSED)) {
      if (command instanceof CommunicationsCommsOnLine) {
        getLogger()
            .infof(
                "Sending %s while in the CLOSED state.  Transitioning to OPENING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.OPENING);
      }
      if (command instanceof CommunicationsCommsOnLineEx) {
        getLogger()
            .infof(
                "Sending %s while in the CLOSED state.  Transitioning to OPENING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.OPENING);
      }
    } else if (channel.getChannelState().equals(S2sChannelState.OPENING)) {
      if (command instanceof CommunicationsCommsOnLine) {
        getLogger()
            .infof(
                "Sending %s while in the OPENING state.  Transitioning to ONLINE state.", command.getCommandSummary());
        channel.setS2s15Compatible(false);
        setChannelState(channel, S2sChannelState.OPENING);
      }
      if (command instanceof CommunicationsCommsOnLineAck) {
        getLogger()
            .infof(
                "Sending %s while in the OPENING state.  Transitioning to ONLINE state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.ONLINE);
      }
      if (command instanceof CommunicationsCommsClosingAck) {
        getLogger()
            .infof(
                "Sending %s while in the OPENING state.  Transitioning to CLOSING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSING);
      }
      if (command instanceof CommunicationsCommsOffLineAck) {
        getLogger()
            .infof(
                "Sending %s while in the OPENING state.  Transitioning to CLOSING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSING, true);
      }
    } else if (channel.getChannelState().equals(S2sChannelState.ONLINE)) {
      if (command instanceof CommunicationsCommsClosing) {
        getLogger()
            .infof(
                "Sending %s while in the ONLINE state.  Transitioning to CLOSING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSING);
      }
      if (command instanceof CommunicationsCommsOffLine) {
        getLogger()
            .infof(
                "Outgoing %s while in the ONLINE state.  Transitioning to CLOSING state.", command.getCommandSummary());
        setChannelState(channel, S2sChannelState.CLOSING, true);
      }
    }
  }

  @Override
  public void shutdown() {
    // All helper threads are signalled to stop before the base class shuts down.
    for (final CommsOnLineThread thread : commsOnLineThreads.values()) {
      thread.shutdown();
    }
    for (final CommsResetThread thread : commsResetThreads.values()) {
      thread.shutdown();
    }
    for (final CommsClosingThread thread : commsClosingThreads.values()) {
      thread.shutdown();
    }
    super.shutdown();
  }

  @Override
  public void startChannel(final S2sSystem remoteSystem) {
    final S2sChannel channel = getConfig().getChannelFactory()
        .getChannel(
            S2sChannelType.POINT_TO_POINT, remoteSystem);
    // Entering OPENING starts the comms on line thread, which keeps trying until the channel
    // leaves OPENING.
    setChannelState(channel, S2sChannelState.OPENING);
  }

  @Override
  public void stopChannel(final S2sSystem remoteSystem, final boolean permanent) {
    final S2sChannel channel = getConfig().getChannelFactory()
        .getChannel(
            S2sChannelType.POINT_TO_POINT, remoteSystem);
    // The permanent flag is passed on to the closing thread, which uses it to choose between comms
    // offline and comms closing.
    setChannelState(channel, S2sChannelState.CLOSING, permanent);
  }

  /**
   * @return always true; the services are assumed to be available
   */
  @Override
  protected boolean checkServiceStatus(final S2sTransportCommand transportCommand) {
    return true;
  }

  @Override
  protected void setChannelState(final S2sChannel channel, final S2sChannelState state) {
    setChannelState(channel, state, false);
  }

  /**
   * Every state change passes through here, and it also manages the helper threads: entering
   * OPENING starts the comms on line thread and any other state stops it, while entering CLOSING
   * starts the comms closing thread and any other state stops it. So a caller changes state and
   * never needs to start or stop those threads itself.
   */
  protected void setChannelState(final S2sChannel channel, final S2sChannelState state,
      final boolean permanent) {
    channel.setChannelState(state);
    if (state.equals(S2sChannelState.OPENING)) {
      startCommsOnLineThread(channel);
    } else {
      stopCommsOnLineThread(channel);
    }
    if (state.equals(S2sChannelState.CLOSING)) {
      // The permanent flag reaches the closing thread, where it picks between comms offline (true)
      // and comms closing (false).
      startCommsClosingThread(channel, permanent);
    } else {
      stopCommsClosingThread(channel);
    }
  }

  /**
   * Answer if the specified command is supported.
   *
   * @return boolean
   */
  private boolean isCommandSupported(final S2sCommand command) {
    // any error command is supported. Error commands are just passed around.
    if (command instanceof S2sError) {
      return true;
    }

    // any response command is supported (unless an error comes back)
    if (command.getSessionType().equals(S2sSessionType.RESPONSE)) {
      return true;
    }

    final ProtocolService protocolService = protocolServiceManager.getProtocolService(command);
    // A command with no protocol service is always unsupported.
    if (protocolService == null) {
      return false;
    }

    final S2sTransportDataModel dataModel = getConfig().getDataModel();
    final S2sSystemDataModel systemDataModel = dataModel.getSystemDataModel(getConfig().getSystem());
    // If this system has no data model yet, or its system info id is ZERO, every command that has
    // a protocol service is accepted rather than rejected.
    if (systemDataModel == null) {
      getLogger()
          .warnf("This system's data model has not been initialized.");
      return true;
    }

    if (systemDataModel.getSystemInfoId().equals(S2sSystemInfoId.ZERO)) {
      getLogger()
          .infof("This system is not supporting system services.");
      return true;
    }

    // look to see if this service is available
    for (final ClassInfo classInfo : systemDataModel.getServices()) {
      if (classInfo.getClassType().equals(command.getS2sClass())) {
        for (final ServiceInfo serviceInfo : classInfo.getServiceInfos()) {
          if (serviceInfo.getServiceType().equals(protocolService.getServiceType())) {
            if (serviceInfo.isServiceAvailable()) {
              return true;
            }
            return false;
          }
        }
      }
    }

    return false;
  }

  /**
   * Synchronized so that there is at most one helper thread object per channel. An existing object
   * is reused: it is started again only when it is not already running, and setRunning(true) is
   * called before the new start so that the fresh thread does not exit on its first check.
   */
  private synchronized void startCommsClosingThread(final S2sChannel channel,
      final boolean permanent) {
    CommsClosingThread thread;

    if (!commsClosingThreads.containsKey(channel)) {
      thread = new CommsClosingThread(channel.getTitle() + "-comms-online", channel, permanent);
      ThreadManagerUtil.newInstance(thread, thread.getTitle(), true).start();
      commsClosingThreads.put(channel, thread);
    } else {
      // only start a comms closing thread if there is not one running
      thread = commsClosingThreads.get(channel);
      if (!thread.isRunning()) {
        // Reusing a thread updates its permanent flag and refreshes its end time.
        thread.setPermanent(permanent);
        thread.restartDeadline();
        thread.setRunning(true);
        ThreadManagerUtil.newInstance(thread, thread.getTitle(), true).start();
      }
    }
  }

  private synchronized void startCommsOnLineThread(final S2sChannel channel) {
    CommsOnLineThread thread;

    if (!commsOnLineThreads.containsKey(channel)) {
      thread = new CommsOnLineThread(channel.getTitle() + "-comms-online", channel);
      ThreadManagerUtil.newInstance(thread, thread.getTitle(), true).start();
      commsOnLineThreads.put(channel, thread);
    } else {
      // only start a comms on line thread if there is not one running
      thread = commsOnLineThreads.get(channel);
      if (!thread.isRunning()) {
        thread.setRunning(true);
        ThreadManagerUtil.newInstance(thread, thread.getTitle(), true).start();
      }
    }
  }

  private synchronized void startCommsResetThread(final S2sChannel channel) {
    CommsResetThread thread;

    if (!commsResetThreads.containsKey(channel)) {
      thread = new CommsResetThread(channel.getTitle() + "-comms-reset", channel);
      ThreadManagerUtil.newInstance(thread, thread.getTitle(), true).start();
      commsResetThreads.put(channel, thread);

    } else {
      // only start a comms reset thread if there is not one running
      thread = commsResetThreads.get(channel);
      if (!thread.isRunning()) {
        thread.setRunning(true);
        ThreadManagerUtil.newInstance(thread, thread.getTitle(), true).start();
      }
    }
  }

  /**
   * Stopping only clears the running flag. The thread ends on its own at its next check and stays
   * in the map so it can be reused.
   */
  private synchronized void stopCommsClosingThread(final S2sChannel channel) {
    final CommsClosingThread thread = commsClosingThreads.get(channel);
    if (thread != null) {
      thread.setRunning(false);
    }
  }

  private synchronized void stopCommsOnLineThread(final S2sChannel channel) {
    final CommsOnLineThread thread = commsOnLineThreads.get(channel);
    if (thread != null) {
      thread.setRunning(false);
    }
  }

  private synchronized void stopCommsResetThread(final S2sChannel channel) {
    final CommsResetThread thread = commsResetThreads.get(channel);
    if (thread != null) {
      thread.setRunning(false);
    }
  }

  /**
   * Responsible for sending comms closing or comms offline commands for a channel.
   */
  private class CommsClosingThread extends LongRunningThreadSkeleton {

    private final S2sChannel channel;

    /**
     * The deadline is 30 seconds after this object is created or reused. Once it has passed, the
     * channel is forced to CLOSED whether or not the remote has answered.
     */
    private volatile Calendar endTime;

    /**
     * Volatile because the flag can be changed by setPermanent from another thread while execute
     * is running.
     */
    private volatile boolean permanent;
    private final S2sSystem remoteSystem;

    /**
     * Create an instance
     */
    CommsClosingThread(final String title, final S2sChannel channel,
        final boolean permanent) {
      super(title, LoggerFacade.getInstanceByClassName(CommsOnLineThread.class, title));
      this.channel = channel;
      remoteSystem = channel.getRemoteSystem();
      this.permanent = permanent;
      restartDeadline();
    }

    /** Sets the deadline to 30 seconds from now. */
    void restartDeadline() {
      final Calendar deadline = DateUtil.newInstance();
      deadline.add(Calendar.SECOND, 30);
      endTime = deadline;
    }

    /**
     * Send a comms closing or comms offline
     */
    @Override
    public void execute() throws Exception {
      if (channel.getChannelState() != S2sChannelState.CLOSING) {
        infof(
            "Channel %s is not in the CLOSING state.  The %s is stopping.", channel, getTitle());
        setRunning(false);
        return;
      }

      // if we have been waiting for too long
      if (DateUtil.after(endTime)) {
        infof(
            "Timed out waiting for the channel %s to close.  Transitioning channel to CLOSED.", channel);
        // we will just have to contain ourselves
        setChannelState(channel, S2sChannelState.CLOSED);
        setRunning(false);
      }

      if (channel.isS2s15Compatible()) {
        S2sCommand command = null;
        String expectedResponse = null;

        // create the comms offline or comms closing command
        if (permanent) {
          command = new CommunicationsCommsOffLine(
              getConfig().getSchemaVersion(), getConfig().getPropertyId());
          expectedResponse = "communications.commsOffLineAck";
        } else {
          command = new CommunicationsCommsClosing(
              getConfig().getSchemaVersion(), getConfig().getPropertyId());
          expectedResponse = "communications.commsClosingAck";
        }

        // send the command. It is a request, so we expect a response.
        infof(
            "Sending the %s to %s.", command.getCommandSummary(), remoteSystem);
        final S2sTransportCommand transportCommand = new S2sTransportCommandImpl.Builder(
            remoteSystem, command).build();
        final S2sTransportCallResult result = sendRequest(transportCommand, expectedResponse);

        // if we are successful, then stop this thread
        if (!result.isError()) {
          infof(
              "Received %s from %s.  The %s is stopping.", result.getResponse(), remoteSystem, getTitle());
          setChannelState(channel, S2sChannelState.CLOSED);
          setRunning(false);
        } else {
          // An error code of "unknown", compared without regard to case, is treated as the remote
          // already being closed, so the channel is marked CLOSED and no further attempts are
          // made.
          if (result.getErrorCode().equalsIgnoreCase("unknown")) {
            infof(
                "Received an unknown error. Usually this means the remote system is CLOSED. The %s is stopping.", getTitle());
            setChannelState(channel, S2sChannelState.CLOSED);
            setRunning(false);
          } else {
            // otherwise there must be a problem to just log it and keep trying
            // after waiting for a bit
            infof(
                "Received an error (%s) while sending %s.", result.getErrorCode(), command.getCommandSummary());
            // For any other error the thread waits 5 seconds before the next attempt, until the 30
            // second deadline forces CLOSED.
            ThreadUtil.sleep(5000L);
          }
        }
      } else {
        // A 1.2 remote has no comms closing, so only a permanent stop sends anything. It sends
        // comms offline as a notification with no ack expected, and a successful send counts as
        // closed.
        if (permanent) {
          // create the comms offline command
          final S2sCommand command = new CommunicationsCommsOffLine(
              getConfig().getSchemaVersion(), getConfig().getPropertyId());

          // send the command. It is a notification, so we do not expect a response.
          infof(
              "Sending the %s to %s.", command.getCommandSummary(), remoteSystem);
          getConfig().getSessionManagerFactory()
              .getSessionManager(
                  remoteSystem);
          final S2sTransportCommand transportCommand = new S2sTransportCommandImpl.Builder(
              remoteSystem, command).build();
          final S2sTransportCallResult result = sendNotification(transportCommand);

          // if we are successful, then stop this thread
          if (!result.isError()) {
            infof(
                "Successfully sent %s to %s.  The %s is stopping.", command, remoteSystem, getTitle());
            setChannelState(channel, S2sChannelState.CLOSED);
          } else {
            if (result.getErrorCode().equalsIgnoreCase("unknown")) {
              infof(
                  "Received an unknown error. Usually this means the remote system is CLOSED. The %s is stopping.", getTitle());
              setChannelState(channel, S2sChannelState.CLOSED);
              setRunning(false);
            } else {
              // otherwise there must be a problem to just log it and keep trying
              // after waiting for a bit
              infof(
                  "Received an error (%s) while sending %s.", result.getErrorCode(), command.getCommandSummary());
              ThreadUtil.sleep(5000L);
            }
          }
        } else {
          setChannelState(channel, S2sChannelState.CLOSED);
        }
      }
    }

    void setPermanent(final boolean permanent) {
      this.permanent = permanent;
    }
  }

  /**
   * Responsible for sending comms online commands for a channel.
   */
  private class CommsOnLineThread extends LongRunningThreadSkeleton {

    private final S2sChannel channel;
    private final S2sSystem remoteSystem;

    /**
     * Create an instance
     */
    CommsOnLineThread(final String title, final S2sChannel channel) {
      super(title, LoggerFacade.getInstanceByClassName(CommsOnLineThread.class, title));
      this.channel = channel;
      remoteSystem = channel.getRemoteSystem();
    }

    /**
     * Send a comms on line
     */
    @Override
    public void execute() throws Exception {
      if (channel.getChannelState() != S2sChannelState.OPENING) {
        infof(
            "Channel %s is not in the OPENING state.  The %s is stopping.", channel, getTitle());
        setRunning(false);
        return;
      }

      // decide whether to use the EX or the short start up command
      if (channel.isS2s15Compatible()) {

        // create the comms online command
        final S2sCommand command = new CommunicationsCommsOnLineEx(
            getConfig().getSchemaVersion(), getConfig().getPropertyId(), getConfig()
            .getS2sVersion(), getConfig().getSystem(), getConfig().getSytemInfoId());
        // The property id given to the constructor is replaced with "IGNORE" before the command is
        // sent.
        command.setPropertyId(S2sPropertyId.getInstance("IGNORE"));

        // send the command. It is a request, so we expect a response
        infof(
            "Sending the %s to %s.", command.getCommandSummary(), remoteSystem);
        final S2sTransportCommand transportCommand = new S2sTransportCommandImpl.Builder(
            remoteSystem, command).build();
        final S2sTransportCallResult result = sendRequest(transportCommand,
            "communications.commsOnLineAck");

        // if we are successful, then stop this thread
        if (!result.isError()) {
          infof(
              "Received %s from %s.  The %s is stopping.", result.getResponse(), remoteSystem, getTitle());
          setRunning(false);
        } else {
          // if we got an error, then we need to try something differently
          final String errorCode = result.getErrorCode();
          // MS10 or MS18 means the remote does not understand the extended command. The channel
          // falls back to 1.2 and the next pass sends the short comms on line straight away,
          // without sleeping.
          if (errorCode.equals("MS10") || // Unknown Version
              errorCode.equals("MS18")) { // Unknown Command

            // the remote system does not know how to handle new commands yet
            channel.setS2s15Compatible(false);
          } else {
            // otherwise there must be a problem to just log it and keep trying
            // after waiting for a bit
            ThreadUtil.sleep(30000L);
          }
        }
      } else {

        // create the comms online command
        final S2sCommand command = new CommunicationsCommsOnLine(
            getConfig().getSchemaVersion(), getConfig().getPropertyId(), getConfig().getS2sVersion(),
            getConfig().getSystem());

        // send the command. It is a notification, so we do not expect a response.
        infof(
            "Sending the %s to %s.", command.getCommandSummary(), remoteSystem);
        getConfig().getSessionManagerFactory()
            .getSessionManager(
                remoteSystem);
        final S2sTransportCommand transportCommand = new S2sTransportCommandImpl.Builder(
            remoteSystem, command).build();
        final S2sTransportCallResult result = sendNotification(transportCommand);

        // if we are successful, then stop this thread
        if (!result.isError()) {
          infof(
              "Successfully sent %s to %s.  The %s is stopping.", command, remoteSystem, getTitle());
          // The short comms on line expects no ack, so a successful send alone moves the channel
          // to ONLINE. That state change also stops this thread.
          setChannelState(channel, S2sChannelState.ONLINE);
          setRunning(false);
        } else {
          // otherwise there must be a problem to just log it and keep trying
          // after waiting for a bit
          infof(
              "Received an error (%s) while sending %s.", result.getErrorCode(), command.getCommandSummary());
          ThreadUtil.sleep(30000L);
        }
      }
    }
  }

  /**
   * Responsible for sending comms reset commands for a channel.
   */
  private class CommsResetThread extends LongRunningThreadSkeleton {

    private final S2sChannel channel;

    private final S2sSystem remoteSystem;

    /**
     * Create an instance
     */
    CommsResetThread(final String title, final S2sChannel channel) {
      super(title, LoggerFacade.getInstanceByClassName(CommsOnLineThread.class, title));
      this.channel = channel;
      remoteSystem = channel.getRemoteSystem();
    }

    /**
     * Send a comms reset, or a comms on line to a 1.2 system
     */
    @Override
    public void execute() throws Exception {
      if (channel.getChannelState() != S2sChannelState.ONLINE) {
        infof(
            "Channel %s is not in the ONLINE state.  The %s is stopping.", channel, getTitle());
        setRunning(false);
        return;
      }

      // On a 1.5 channel the reset is a request, and the thread stops once the ack arrives.
      // Otherwise it retries every 30 seconds.
      if (channel.isS2s15Compatible()) {

        // create the comms reset command
        final S2sCommand command = new CommunicationsCommsReset(
            getConfig().getSchemaVersion(), getConfig().getPropertyId());

        // send the command. It is a request, so we expect a response
        infof(
            "Sending the %s to %s.", command.getCommandSummary(), remoteSystem);
        final S2sTransportCommand transportCommand = new S2sTransportCommandImpl.Builder(
            remoteSystem, command).build();
        final S2sTransportCallResult result = sendRequest(transportCommand,
            "communications.commsResetAck");

        // if we are successful, then stop this thread
        if (!result.isError()) {
          infof(
              "Received %s from %s.  The %s is stopping.", result.getResponse(), remoteSystem, getTitle());
          setRunning(false);
        } else {
          // otherwise there must be a problem to just log it and keep trying
          // after waiting for a bit
          infof(
              "Received an error (%s) while sending %s.", result.getErrorCode(), command.getCommandSummary());
          ThreadUtil.sleep(30000L);
        }
      } else {

        // create the comms online command
        final S2sCommand command = new CommunicationsCommsOnLine(
            getConfig().getSchemaVersion(), getConfig().getPropertyId(), getConfig().getS2sVersion(),
            getConfig().getSystem());

        // send the command. It is a notification, so we do not expect a response.
        infof(
            "Sending the %s to %s.", command.getCommandSummary(), remoteSystem);
        getConfig().getSessionManagerFactory()
            .getSessionManager(
                remoteSystem);
        final S2sTransportCommand transportCommand = new S2sTransportCommandImpl.Builder(
            remoteSystem, command).build();
        final S2sTransportCallResult result = sendNotification(transportCommand);

        // if we are successful, then stop this thread
        if (!result.isError()) {
          infof(
              "Successfully sent %s to %s.  The %s is stopping.", command, remoteSystem, getTitle());
        } else {
          // otherwise there must be a problem to just log it and keep trying
          // after waiting for a bit
          infof(
              "Received an error (%s) while sending %s.", result.getErrorCode(), command.getCommandSummary());
        }

        // after we send the reset in a 1.2 way, we still need to wait a bit for some
        // to happen. Therefore, the sleep occurs here no matter what we did above.
        ThreadUtil.sleep(30000L);
      }
    }
  }
}
