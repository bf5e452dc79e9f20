/*
 * Runs one point-to-point S2S link to a single remote system. Incoming S2S messages are split into
 * commands, checked against a bounded inbound queue, queued, and the command processor is told
 * that work is waiting. Outgoing transport commands go into a bounded outbound queue that a
 * background worker drains, batching up to six commands into one S2S message and handing it to the
 * delivery manager. The worker then writes the shared result back onto every command in the batch.
 * initialize must run before traffic and before shutdown, since it supplies the delivery manager
 * that sending and shutdown rely on.
 */
package com.caldanix.gsa.s2s.transport.channel;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.S2sCommandFactory;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;
import com.caldanix.gsa.s2s.transport.channel.deliverymanager.S2sDeliveryManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.XmlContent;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * Point-to-Point S2S Communications Channel.
 */
public final class S2sChannelImpl implements S2sChannel, S2sChannelMXBean {

    /**
     * Starts as CLOSED and is changed through setChannelState, which also posts the new value on
     * the meta message bus.
     */
    private S2sChannelState channelState;
    private final S2sCommandFactory commandFactory;
    private final S2sTransportConfig config;
    private S2sDeliveryManager deliveryManager;
    private final ModernLogger logger;
    /**
     * Drawn through getNextOutgoingMessageId, which increments before returning, so the first
     * outgoing message gets id 1.
     */
    private final AtomicLong nextOutgoingMessageId;
    private final S2sSystem remoteSystem;
    private final URL remoteUrl;
    /**
     * Starts true and is included in every channel state event next to the state.
     */
    private boolean s2s15Compatible;
    /**
     * Filled by post and drained, without blocking, by getInboundCommand; its size is checked
     * against the configured inbound maximum.
     */
    private final BlockingQueue<S2sCommand> inboundQueue;
    /**
     * Filled by sendCommand and drained only by the outbound worker; its size is checked against
     * the configured outbound maximum.
     */
    private final BlockingQueue<S2sTransportCommand> outboundQueue;
    private final Worker worker;

    public S2sChannelImpl(final S2sTransportConfig config, final S2sSystem remoteSystem) {
        // The remote system's value is read as a URL string, so it must parse as one.
        this(config, remoteSystem, UrlUtil.newInstance(remoteSystem.getValue()));
    }

    public S2sChannelImpl(final S2sTransportConfig config, final S2sSystem remoteSystem, final URL remoteUrl) {
        ValidateUtils.notNull(config, "The S2S Transport Config cannot be NULL.");
        this.remoteSystem = remoteSystem;
        // remoteSystem is assigned on the line above because getTitle reads it; moving this line
        // earlier would fail when the title is built.
        this.logger = LoggerFacade.getInstanceByClassName(S2sChannelImpl.class, getTitle());

        this.config = config;
        // Parses incoming messages in post with the configured schema version.
        this.commandFactory = new S2sCommandFactory(config.getSchemaVersion());

        this.inboundQueue = new LinkedBlockingQueue<S2sCommand>();
        this.outboundQueue = new LinkedBlockingQueue<S2sTransportCommand>();
        // The worker is only created here; initialize starts its thread.
        this.worker = new Worker(getTitle() + "-outbound-worker");

        this.remoteUrl = remoteUrl;

        // Set directly rather than through setChannelState, so building a channel posts no state
        // event.
        this.channelState = S2sChannelState.CLOSED;
        this.nextOutgoingMessageId = new AtomicLong();
        this.s2s15Compatible = true;
    }

    /**
     * Creates the keep alive command.
     *
     * @return the keep alive command
     */
    public S2sCommand createKeepAliveCommand() {
        return new CommunicationsKeepAlive(config.getSchemaVersion(), config.getPropertyId());
    }

    /**
     * Get channel state.
     * @return the current channel state
     */
    public S2sChannelState getChannelState() {
        return channelState;
    }

    /**
     * Get channel type.
     * @return always POINT_TO_POINT
     */
    public S2sChannelType getChannelType() {
        return S2sChannelType.POINT_TO_POINT;
    }

    public String getCommsState() {
        return channelState.toString();
    }

    public S2sCommand getInboundCommand() {
        // Returns null at once when no command is waiting.
        return inboundQueue.poll();
    }
    
    public int getInboundQueueSize() {
        return inboundQueue.size();
    }

    public int getOutboundQueueSize() {
        return outboundQueue.size();
    }
    /**
     * Gets the remote id of the system.
     *
     * @return the remote id
     */
    public String getRemoteId() {
        return remoteSystem.getValue();
    }

    /**
     * Gets the remote system.
     *
     * @return the remote system
     */
    public S2sSystem getRemoteSystem() {
        return remoteSystem;
    }

    /**
     * Gets the remote url.
     *
     * @return the remote url
     */
    public URL getRemoteUrl() {
        return remoteUrl;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return getRemoteSystem().getTitle() + "-CH";
    }

    /**
     * Obtains the delivery manager, clears the queues, starts the outbound
     * worker and publishes the channel over JMX.
     */
    public void initialize() {
        // Assigned before the worker thread starts, so the worker finds a delivery manager when it
        // sends.
        this.deliveryManager = config.getDeliveryManagerFactory().getDeliveryManager(S2sChannelType.POINT_TO_POINT, remoteSystem);
        // Calling initialize again discards any commands still queued in either direction.
        this.inboundQueue.clear();
        this.outboundQueue.clear();
        // Keeps repeated initialize calls from starting a second outbound thread.
        if (!worker.isLaunched()) {
            ThreadManagerUtil.newInstance(worker, getTitle() + "-outbound-worker", true).start();
        }
        try {
            // The object name contains the title, so two channels with the same remote title
            // clash; a failed publish is only logged and initialization still completes.
            JMXUtil.publish("com.caldanix.gsa.s2s.transport.channel:type=S2sChannelImpl,title=" + getTitle(), this);
        } catch (JMXUtilException e) {
            logger.infof("Get S2S Channel Impl could not be registered.");
        }
    }

    public boolean isS2s15Compatible() {
        return s2s15Compatible;
    }
    /**
     * Indicates that the channel has received a S2S XML message from the remote
     * application.
     *
     * @param s2sMessage
     *            the s2s message.
     * @return Never <code>null</code>. If there is an error, the result is
     *         flagged as an error and carries an error code and text.
     */
    public S2sTransportCallResult post(final S2sMessage s2sMessage) {
        try {
            // Checked before parsing, so nothing is queued while no processor can take the
            // commands.
            if (config.getCommandProcessor() == null) {
                logger.infof("The command process is not defined.");
                return new S2sTransportCallResult(true, "MS16", "Command Processing Services Unavailable");
            }
            // One message may yield several commands, and they are admitted or refused as a group.
            List<S2sCommand> commands = commandFactory.newInstance(s2sMessage);
            // For example, with a maximum of 100 and 98 commands queued, a message with 3 commands
            // gives 101, which is over 100, so none of the 3 are queued.
            if (inboundQueue.size() + commands.size() > config.getMaxInboundQueueSize()) {
                logger.infof("Inbound queue is full.  Maximum number of commands is %d", config.getMaxInboundQueueSize());
                return new S2sTransportCallResult(true, "MS21", "Inbound Queue Full");
            }
            for (S2sCommand command : commands) {
                logger.infof("Received %s", command.getCommandSummary());
                addInBoundQueueEntry(command);
            }
        } catch (Exception e) {
            logger.infof("Error converting s2sMessage into s2sCommands: %s", e.getMessage());
            return new S2sTransportCallResult(true, "MS29", "Error converting S2S Message into S2S Commands.  The Command(s) Contained Syntax or Semantic Errors");
        }
        return new S2sTransportCallResult();
    }

    public S2sTransportCallResult sendCommand(final S2sTransportCommand command) {
        // For example, with a maximum of 10 and 10 queued, 11 exceeds 10 and the command is
        // refused; a maximum of 0 refuses every command.
        if (outboundQueue.size() + 1 > config.getMaxOutboundQueueSize()) {
            logger.infof("Outbound queue is full. Maximum number of commands is %d", config.getMaxOutboundQueueSize());
            // Unlike the results from post, this error carries only text and no MS code.
            return new S2sTransportCallResult(true, "Outbound queue is full.");
        }

        addOutBoundQueueEntry(command);
        return new S2sTransportCallResult();
    }

    /**
     * Updates the channel state.
     *
     * @param channelState
     *            the new channel state.
     */
    public void setChannelState(final S2sChannelState channelState) {
        // An event is posted on every call, even when the state has not changed.
        this.channelState = channelState;
        fireChannelStateChanged();
    }

    /**
     * Sets whether the channel is S2S 1.5 compatible and announces the change.
     *
     * @param compatible
     *            the new compatibility flag
     */
    public void setS2s15Compatible(final boolean compatible) {
        this.s2s15Compatible = compatible;
        fireChannelStateChanged();
    }

    /**
     * Shuts down the channel: unpublishes it from JMX and stops the worker and
     * the delivery manager.
     */
    public void shutdown() {
        try {
            // Uses the same object name format as initialize so the same registration is removed.
            JMXUtil.unpublish("com.caldanix.gsa.s2s.transport.channel:type=S2sChannelImpl,title=" + getTitle());
        } catch (JMXUtilException e) {
            logger.infof("Get S2S Channel Impl could not be registered.");
        }
        if (worker != null) {
            // Stopping the worker leaves commands that are still queued on the outbound queue,
            // unsent.
            worker.shutdown();
        }
        // Depends on initialize having assigned the delivery manager.
        deliveryManager.shutdown();
    }

    public String toString() {
        return getTitle();
    }

    protected void addInBoundQueueEntry(final S2sCommand command) {
        inboundQueue.add(command);
        // The processor is notified after the add so the command is already available when it
        // polls.
        config.getCommandProcessor().addMessageWaitingEvent(this);
    }

    protected void addOutBoundQueueEntry(final S2sTransportCommand command) {
        outboundQueue.add(command);
    }

    /**
     * Empty hook that takes a transport result and does nothing with it.
     */
    protected void checkTransportResult(final S2sTransportCallResult s2sTransportCallResult) {
    }

    protected S2sTransportConfig getConfig() {
        return config;
    }

    protected ModernLogger getLogger() {
        return logger;
    }

    protected long getNextOutgoingMessageId() {
        return nextOutgoingMessageId.incrementAndGet();
    }

    S2sDeliveryManager getDeliveryManager() {
        return deliveryManager;
    }
    
    BlockingQueue<S2sTransportCommand> getOutboundQueue() {
        return outboundQueue;
    }

    private void fireChannelStateChanged() {
        // Posted asynchronously with a snapshot of remote system, state and compatibility flag, so
        // the caller does not wait for listeners.
        MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                .postAsync(new ChannelStateMBEvent(remoteSystem, channelState, s2s15Compatible));
    }

    /**
     * Each execute call handles at most one batch: wait for a command, build a message, send it,
     * then record the result on every batched command.
     */
    private class Worker extends LongRunningThreadSkeleton {

        public Worker(final String completeTitle) {
            super(completeTitle, S2sChannelImpl.this.getLogger());
        }

        @Override
        public void execute() throws Exception {
            // Waits up to one second; if nothing arrives it returns with nothing sent.
            S2sTransportCommand firstCommand = getOutboundQueue().poll(1000, TimeUnit.MILLISECONDS);
            if (firstCommand == null) {
                return;
            }
            WorkerObject workerObject = createS2sMessage(firstCommand);
            // A null here means building the message failed. The polled commands then carry an
            // error transport result and are not retried.
            if (workerObject != null) {
                // The combined send parameters of the batch go with the single message.
                S2sTransportCallResult result = getDeliveryManager().sendMessage(workerObject.getContent(), workerObject.getSendParameters());
                processCallResult(workerObject, result);
            }
        }

        /**
         * Builds one message from the given command and up to five more taken without waiting, so
         * a message holds one to six commands.
         */
        private WorkerObject createS2sMessage(final S2sTransportCommand firstCommand) {
            WorkerObject workerObject = new WorkerObject();
            try {
                workerObject.addCommand(firstCommand);
                // Batch up to five further queued commands into the same message
                for (int i = 0; i < 5; i++) {
                    S2sTransportCommand command = getOutboundQueue().poll();
                    if (command == null) {
                        break;
                    }
                    workerObject.addCommand(command);
                }

                // A message id is used up here, even if constructing the message then fails.
                S2sMessage s2sMessage = S2sMessageFactory.constructMessage(getConfig().getSchemaVersion(), getRemoteSystem(), getConfig().getSystem(),
                        getNextOutgoingMessageId(), workerObject.getS2sCommands());

                workerObject.setContent(s2sMessage.getXmlContent());
                return workerObject;
            } catch (Exception e) {
                S2sChannelImpl.this.getLogger().warnf("Error creating S2S message. %s", e.getMessage());
                // Every command collected so far gets the error result; the commands have already
                // been polled off the queue and are not put back.
                processCallResult(workerObject, new S2sTransportCallResult(true, "Error creating S2S message."));
                return null;
            }
        }

        private void processCallResult(final WorkerObject workerObject, final S2sTransportCallResult result) {
            for (S2sTransportCommand transportCommand : workerObject.getTransportCommands()) {
                transportCommand.setTransportResult(result);
                // The commands were already taken off by poll, so this only removes a further
                // occurrence of the same command if it was queued again.
                getOutboundQueue().remove(transportCommand);
            }
        }
        
        /**
         * Holds one outbound batch: its transport commands, the XML built from them and the
         * tightest send parameters among them.
         */
        class WorkerObject {

            private final List<S2sTransportCommand> commands;
            private XmlContent content;

            private int maxDeliveryAttempts;
            private long resendInterval;
            private long timeout;
            private long timeToLive;

            public WorkerObject() {
                this.commands = new ArrayList<S2sTransportCommand>();
                // Each limit starts at its maximum value so the first command's parameters always
                // replace it.
                this.maxDeliveryAttempts = Integer.MAX_VALUE;
                this.resendInterval = Long.MAX_VALUE;
                this.timeout = Long.MAX_VALUE;
                this.timeToLive = Long.MAX_VALUE;
            }
            
            public void addCommand(final S2sTransportCommand command) {
                commands.add(command);
                compareSendParameters(command.getSendParameters());
            }

            public XmlContent getContent() {
                return content;
            }    

            public List<S2sCommand> getS2sCommands() {
                List<S2sCommand> s2sCommands = new ArrayList<S2sCommand>();
                for (S2sTransportCommand command : commands) {
                    s2sCommands.add(command.getCommand());
                }
                return s2sCommands;
            }

            public GsaSendParameters getSendParameters() {
                // The worker always adds a command before sending, so this default applies only to
                // an empty object.
                if (commands.isEmpty()) {
                    return new GsaSendParameters();
                }
                return new GsaSendParameters(timeToLive, timeout, maxDeliveryAttempts, resendInterval);
            }
            
            public List<S2sTransportCommand> getTransportCommands() {
                return commands;
            }
            
            public void setContent(final XmlContent content) {
                this.content = content;
            }

            // Keeps the smallest value of each send parameter across all batched commands
            private void compareSendParameters(final GsaSendParameters sendParameters) {
                // For example, commands with time to live 30000 and 5000 give the batch 5000, so
                // every command is bound by the strictest limit in the batch.
                if (sendParameters.getMaxDeliveryAttempts() < maxDeliveryAttempts) {
                    maxDeliveryAttempts = sendParameters.getMaxDeliveryAttempts();
                }
                if (sendParameters.getResendInterval() < resendInterval) {
                    resendInterval = sendParameters.getResendInterval();
                }
                if (sendParameters.getTimeout() < timeout) {
                    timeout = sendParameters.getTimeout();
                }
                if (sendParameters.getTimeToLive() < timeToLive) {
                    timeToLive = sendParameters.getTimeToLive();
                }
            }
        }
    }
}
