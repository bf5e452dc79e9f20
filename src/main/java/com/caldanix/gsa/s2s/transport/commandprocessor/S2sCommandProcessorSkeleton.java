/*
 * Abstract base for command processors that carries S2S commands between callers, channels and the
 * transport. Blocking sends stamp the command with ids and session data, place a queue entry on
 * the outbound queue and wait on it; the outbound worker thread hands unsent entries to their
 * channel, and markResponse wakes a waiting request when a response with the same session id
 * arrives. Inbound work starts when a channel is queued through addMessageWaitingEvent: the
 * inbound worker drains that channel, runs processCommand on each command and either posts it to
 * the transport or sends back an error. The outbound queue is shared by both threads and callers
 * and is guarded by synchronizing on the queue itself. initialize must run before sends can be
 * delivered, since it starts both workers.
 */
package com.caldanix.gsa.s2s.transport.commandprocessor;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.commands.S2sError;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsError;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOffLine;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSessionType;
import com.caldanix.gsa.s2s.transport.S2sTransport;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;
import com.caldanix.gsa.s2s.transport.S2sTransportCommandImpl;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;
import com.caldanix.gsa.s2s.transport.channel.S2sChannel;
import com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager.S2sSessionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

public abstract class S2sCommandProcessorSkeleton implements S2sCommandProcessor
{

    /**
     * Pairs one outbound transport command with two waits: delivery, signalled through the
     * command's own lock, and a response, signalled through this entry's semaphore when
     * markResponse calls setResponse.
     */
    static class CommandProcessorQueueEntry
    {
        /**
         * Shared by all entries, so each entry gets a distinct rising serial number; the first
         * entry created gets 1. It is used only in toString.
         */
        private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong();

        private final S2sTransportCommand command;
        private final String expectedResponse;
        /**
         * Created with zero permits, so waitOnResponse blocks until setResponse releases one.
         */
        private final Semaphore lock;
        private S2sCommand response;
        /**
         * Stays true once the outbound worker sets it, so the entry is handed to its channel only
         * once even though it stays queued until the sending caller removes it.
         */
        private volatile boolean sentToChannel;
        private final long serialNumber;
        private final S2sSessionType sessionType;

        public CommandProcessorQueueEntry( final S2sTransportCommand command, final S2sSessionType sessionType,
                final String expectedResponse )
        {
            this.command = command;
            this.sessionType = sessionType;
            this.expectedResponse = expectedResponse;
            this.lock = new Semaphore( 0 );
            this.serialNumber = NEXT_SERIAL_NUMBER.incrementAndGet();
            this.sentToChannel = false;
        }

        public S2sCommand getResponse()
        {
            return this.response;
        }

        /**
         * markResponse compares this value with the incoming response's session id to find the
         * entry to wake.
         */
        public long getSessionId()
        {
            return this.command.getCommand().getSessionId();
        }

        public S2sSessionType getSessionType()
        {
            return this.sessionType;
        }

        /**
         * Expiry is decided by the command itself against the time-to-live in its send parameters.
         */
        public boolean isExpired()
        {
            return this.command.getCommand().isExpired( this.command.getSendParameters().getTimeToLive() );
        }

        public boolean isResponseExpected()
        {
            return this.expectedResponse != null;
        }

        /**
         * The response is stored before the permit is released, so the thread woken in
         * waitOnResponse reads it through getResponse.
         */
        public void setResponse( final S2sCommand response )
        {
            this.response = response;
            this.lock.release();
        }

        @Override
        public String toString()
        {
            return "CommandProcessorQueueEntry( #" + this.serialNumber + ", command="
                    + this.command.getCommand().getCommandSummary() + ", expectedResponse=" + this.expectedResponse
                    + " )";
        }

        S2sTransportCommand getCommand()
        {
            return this.command;
        }

        /**
         * True while the entry has not yet been handed to a channel.
         */
        boolean sendToChannel()
        {
            return !this.sentToChannel;
        }

        void sentToChannel( final boolean state )
        {
            this.sentToChannel = state;
        }

        /**
         * Blocks the caller in two stages: first for delivery, then, only when a response name was
         * given and delivery left no error, for the response. An interrupt is recorded as the
         * command's transport result instead of being thrown.
         */
        void waitForResult()
        {
            try
            {
                if (waitOnDelivery()) return;
                if (isResponseExpected()) waitOnResponse();
            }
            catch (final InterruptedException e)
            {
                this.command.setTransportResult(new S2sTransportCallResult("We were interrupted while waiting for the S2S response."));
            }
        }

        /**
         * Waits up to the send timeout, in milliseconds, on the command's lock. Returns true when
         * the transport result is an error, which makes waitForResult skip the response wait; a
         * timeout stores an error result and so also returns true.
         */
        private boolean waitOnDelivery() throws InterruptedException
        {
            final boolean result = this.command.getLock().tryAcquire(1, this.command.getSendParameters().getTimeout(),
                    TimeUnit.MILLISECONDS);

            if (!result)
            {
                this.command.setTransportResult(new S2sTransportCallResult(true,
                        "Timed out waiting for the remote system to send an s2sAck."));
            }

            return this.command.getTransportResult().isError();
        }

        private void waitOnResponse() throws InterruptedException
        {
            if (this.expectedResponse == null) return;

            final GsaSendParameters sendParameters = this.command.getSendParameters();

            // Uses the time-to-live rather than the send timeout; with a time-to-live of 5000 the
            // caller waits up to five seconds after delivery for markResponse to supply the
            // response.
            final boolean result = this.lock.tryAcquire(1, sendParameters.getTimeToLive(), TimeUnit.MILLISECONDS);

            if (!result)
            {
                this.command.setTransportResult(new S2sTransportCallResult(true,
                        "Timed out waiting for the S2S response " + this.expectedResponse));
            }

        }
    }

    /**
     * Each call to execute services at most one channel taken from the waiting-events queue.
     */
    private class InboundWorker extends LongRunningThreadSkeleton
    {

        InboundWorker( final String title )
        {
            super(title, LoggerFacade.getInstanceByClassName(InboundWorker.class, title));
        }

        @Override
        public void execute() throws Exception
        {
            final S2sTransport transport = getConfig().getTransport();
            // poll returns null after 30 seconds with nothing queued, and execute then returns
            // without doing any work.
            final S2sChannel channel = getWaitingEvents().poll(30000, TimeUnit.MILLISECONDS);

            if (channel == null) return;

            boolean done = false;
            // Drains every inbound command the channel currently holds, stopping at the first
            // null.
            while (!done)
            {
                final S2sCommand command = channel.getInboundCommand();

                if (command == null)
                {
                    done = true;
                    continue;
                }

                // Wrapped before processing so the same transport command can be posted on success
                // or act as the request when an error response is sent.
                final S2sTransportCommandImpl.Builder builder = new S2sTransportCommandImpl.Builder(
                        command.getFromSystem(), command);

                final S2sTransportCommand transportCommand = builder.build();

                final S2sTransportCallResult result = processCommand(channel, command);
                // Requests are answered with an S2sError response on the request's session; any
                // other session type gets a comms-error notification that names the failing
                // command id.
                if (result.isError())
                {
                    // Format the result into an S2S error command and send it off
                    S2sTransportCommand transportErrorCommand = null;
                    final S2sTransportConfig transportConfig = getConfig();

                    if (command.getSessionType().equals(S2sSessionType.REQUEST))
                    {
                        final S2sError error = new S2sError(transportConfig.getSchemaVersion(), command.getClassTag(),
                                command.getS2sClass(), command.getPropertyId(), result.getErrorCode(),
                                result.getErrorText());

                        transportErrorCommand = new S2sTransportCommandImpl.Builder(channel.getRemoteSystem(), error)
                                .build();
                        // The async variant sends straight on the channel, so the inbound worker
                        // does not block waiting for delivery of the error reply.
                        sendResponseAsync(transportCommand, transportErrorCommand);
                    }
                    else
                    {
                        final CommunicationsCommsError.Builder commsErrorBuilder = new CommunicationsCommsError.Builder(
                                transportConfig.getSchemaVersion(), transportConfig.getPropertyId(),
                                transportConfig.getSystem(), result.getMessage());

                        commsErrorBuilder.channelType(getChannelType()).commandErrorText(result.getArgument())
                                .commandIdInError(command.getCommandId()).commandToSystem(command.getFromSystem());

                        // XML content is optional and is copied into the error only when present.
                        if (command.getXmlContent() != null)
                        {
                            commsErrorBuilder.errorContent(command.getXmlContent().getContent());
                        }

                        final CommunicationsCommsError commsError = commsErrorBuilder.build();

                        transportErrorCommand = new S2sTransportCommandImpl.Builder(channel.getRemoteSystem(),
                                commsError).build();

                        sendNotificationAsync(transportErrorCommand);
                    }
                }
                else
                {
                    // Send command to external transport
                    transport.post(transportCommand);
                }
            }
        }
    }

    /**
     * Scans the whole outbound queue on each execute call and hands every not-yet-sent entry to
     * the channel for its remote system.
     */
    private class OutboundWorker extends LongRunningThreadSkeleton
    {

        public OutboundWorker( final String title )
        {
            super(title, LoggerFacade.getInstanceByClassName(OutboundWorker.class, title));
        }

        @Override
        public void execute() throws Exception
        {
            // Sleeps 100 ms when the queue is empty to avoid a busy loop, then still runs the scan
            // below.
            if (getOutboundQueue().isEmpty())
            {
                ThreadUtil.sleep(100);
            }

            // addToQueue, removeFromQueue and markResponse lock the same monitor, so they wait
            // while this scan runs.
            synchronized (getOutboundQueue())
            {
                for (final CommandProcessorQueueEntry entry : getOutboundQueue())
                {
                    if (entry.sendToChannel())
                    {
                        final S2sChannel channel = getChannel(entry.getCommand().getRemoteSystem());

                        // With no channel the entry gets an error result but is not marked sent,
                        // so each later pass checks it again until its caller removes it.
                        if (channel == null)
                        {
                            entry.getCommand().setTransportResult(
                                    new S2sTransportCallResult(true, "PTP channel does not exist for "
                                            + entry.getCommand().getRemoteSystem()));
                            continue;
                        }
                        // Marked before sending so later passes skip the entry.
                        entry.sentToChannel(true);
                        channel.sendCommand(entry.getCommand());
                    }
                }
            }
        }
    }

    private final S2sChannelType channelType;

    /**
     * Last command id recorded per channel through setLastCommandId.
     */
    private final Map<S2sChannel, AtomicLong> commandIds;

    private final S2sTransportConfig config;

    private final InboundWorker inboundWorker;

    private final ModernLogger logger;

    /**
     * Per-channel counters for outgoing command ids, each started at the seed from calculateSeed.
     */
    private final Map<S2sChannel, AtomicLong> nextCommandIds;

    /**
     * Entries for blocking sends; read and changed under its own monitor.
     */
    private final LinkedBlockingDeque<CommandProcessorQueueEntry> outboundQueue;

    private final OutboundWorker outboundWorker;

    private final String title;

    /**
     * Channels with inbound commands pending, consumed by the inbound worker.
     */
    private final LinkedBlockingDeque<S2sChannel> waitingEvents;

    protected S2sCommandProcessorSkeleton( final S2sTransportConfig config, final S2sChannelType channelType )
    {
        this.config = config;
        this.channelType = channelType;
        this.waitingEvents = new LinkedBlockingDeque<S2sChannel>();
        this.outboundQueue = new LinkedBlockingDeque<CommandProcessorQueueEntry>();
        this.commandIds = new ConcurrentHashMap<S2sChannel, AtomicLong>();
        this.nextCommandIds = new ConcurrentHashMap<S2sChannel, AtomicLong>();

        // The title is "M-CP" for multicast and "P-CP" for any other channel type, and prefixes
        // the worker names, e.g. "P-CP-inbound-worker".
        this.title = (this.channelType == S2sChannelType.MULTICAST ? "M" : "P") + "-CP";
        this.logger = LoggerFacade.getInstanceByClassName(S2sCommandProcessorSkeleton.class, this.title);

        this.inboundWorker = new InboundWorker(this.title + "-inbound-worker");
        this.outboundWorker = new OutboundWorker(this.title + "-outbound-worker");
    }

    @Override
    public void addMessageWaitingEvent( final S2sChannel channel )
    {
        // A channel may be queued more than once; the inbound worker drains all of its commands on
        // the first poll, so later polls of the same channel find nothing to process.
        ValidateUtils.notNull(channel);

        this.waitingEvents.add(channel);
    }

    @Override
    public S2sChannel getChannel( final S2sSystem system )
    {
        // Looked up through the config's channel factory on every call; null means no channel
        // exists for that system.
        return this.config.getChannelFactory().getChannel(getChannelType(), system);
    }

    @Override
    public S2sChannelType getChannelType()
    {
        return this.channelType;
    }

    public S2sTransportConfig getConfig()
    {
        return this.config;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public void initialize()
    {
        // Launch the necessary threads to perform the inbound and outbound processing workload
        if (!this.inboundWorker.isLaunched())
        {
            // Each worker is started only if it has not been launched, so repeated initialize
            // calls do not start duplicate threads.
            ThreadManagerUtil.newInstance(this.inboundWorker, this.inboundWorker.getTitle(), true).start();
        }
        if (!this.outboundWorker.isLaunched())
        {
            ThreadManagerUtil.newInstance(this.outboundWorker, this.outboundWorker.getTitle(), true).start();

        }
    }

    @Override
    public S2sTransportCallResult sendNotification( final S2sTransportCommand notification )
    {
        // Stamps ids, lets the subclass update comm state, then queues the entry and blocks until
        // delivery or timeout; no response wait happens because the expected response is null. The
        // entry is removed afterwards whatever the outcome.
        checkServiceStatus(notification);

        final S2sChannel channel = getChannel(notification.getRemoteSystem());
        if (channel == null) return new S2sTransportCallResult(true, "PTP channel does not exist for "
                + notification.getRemoteSystem());

        // Notifications always carry session id 0.
        attachCommandAttributes(notification, channel, S2sSessionType.NOTIFICATION, 0);

        setCommState(channel, notification.getCommand());

        final CommandProcessorQueueEntry entry = addToQueue(notification, S2sSessionType.NOTIFICATION, null);
        entry.waitForResult();
        removeFromQueue(entry);

        return notification.getTransportResult();
    }

    /**
     * Bypasses the outbound queue and worker and returns the channel's own result for the send.
     */
    public S2sTransportCallResult sendNotificationAsync( final S2sTransportCommand notification )
    {
        checkServiceStatus(notification);

        final S2sChannel channel = getChannel(notification.getRemoteSystem());
        if (channel == null) { return new S2sTransportCallResult(true,
                "PTP channel does not exist for " + notification.getRemoteSystem()); }

        attachCommandAttributes(notification, channel, S2sSessionType.NOTIFICATION, 0);

        setCommState(channel, notification.getCommand());

        return channel.sendCommand(notification);

    }

    @Override
    public S2sTransportCallResult sendRequest( final S2sTransportCommand request, final String expectedResponse )
    {
        checkServiceStatus(request);

        final S2sChannel channel = getChannel(request.getRemoteSystem());
        if (channel == null) return new S2sTransportCallResult(true, "PTP channel does not exist for "
                + request.getRemoteSystem());

        /* 
         * If the channel is not S2S 1.5 compatible, comms-offline and keep-alive commands are sent as notifications.
         */
        if (!channel.isS2s15Compatible())
        {
            final S2sCommand command = request.getCommand();

            // Sent this way the call reports delivery only, and the expected response name is not
            // used.
            if (command instanceof CommunicationsCommsOffLine || command instanceof CommunicationsKeepAlive)
            {
                return sendNotification(request);
            }
        }

        // The session manager for the remote system supplies the session id that markResponse
        // later uses to match the response.
        final S2sSessionManager sm = this.config.getSessionManagerFactory().getSessionManager(request.getRemoteSystem());
        final long sessionId = sm.processRequest(request.getCommand());

        attachCommandAttributes(request, channel, S2sSessionType.REQUEST, sessionId);

        setCommState(channel, request.getCommand());

        // The entry stays queued through both waits so markResponse can still find it by session
        // id.
        final CommandProcessorQueueEntry entry = addToQueue(request, S2sSessionType.REQUEST, expectedResponse);
        entry.waitForResult();
        removeFromQueue(entry);
        // Copied even when no response arrived, in which case it is null.
        request.setResponse(entry.getResponse());

        // A delivered request whose response is an S2sError is reported as an error carrying the
        // remote error code and text, even though the transport result itself succeeded.
        if (!request.getTransportResult().isError() && entry.getResponse() instanceof S2sError)
        {
            // Set the error text from the S2sError
            final S2sError error = (S2sError) entry.getResponse();
            return new S2sTransportCallResult(true, error.getErrorCode(), error.getErrorText());
        }

        return request.getTransportResult();
    }

    @Override
    public S2sTransportCallResult sendResponse( final S2sTransportCommand request,
                                                final S2sTransportCommand response )
    {
        final S2sChannel channel = getChannel(response.getRemoteSystem());
        if (channel == null) return new S2sTransportCallResult(true, "PTP channel does not exist for "
                + request.getRemoteSystem());

        // The response reuses the request's session id so the remote system can pair it with its
        // request.
        attachCommandAttributes(response, channel, S2sSessionType.RESPONSE, request.getCommand().getSessionId());

        setCommState(channel, response.getCommand());

        final CommandProcessorQueueEntry entry = addToQueue(response, S2sSessionType.RESPONSE, null);
        entry.waitForResult();
        removeFromQueue(entry);

        return response.getTransportResult();
    }

    public S2sTransportCallResult sendResponseAsync( final S2sTransportCommand request,
                                                     final S2sTransportCommand response )
    {
        // Same stamping as sendResponse, but sent directly on the channel without queuing or
        // waiting.
        final S2sChannel channel = getChannel(response.getRemoteSystem());
        if (channel == null) return new S2sTransportCallResult(true, "PTP channel does not exist for "
                + request.getRemoteSystem());

        attachCommandAttributes(response, channel, S2sSessionType.RESPONSE, request.getCommand().getSessionId());

        setCommState(channel, response.getCommand());

        return channel.sendCommand(response);
    }

    @Override
    public void shutdown()
    {
        // Only the two workers are told to stop; the queues are left as they are.
        this.inboundWorker.shutdown();
        this.outboundWorker.shutdown();
    }

    protected abstract boolean checkServiceStatus( S2sTransportCommand s2sCommand );

    /**
     * Creates a zero counter on first use, so a channel never passed to setLastCommandId reports
     * 0; putIfAbsent keeps the first counter if two threads race.
     */
    protected long getLastCommandId( final S2sChannel channel )
    {
        if (!this.commandIds.containsKey(channel))
        {
            this.commandIds.putIfAbsent(channel, new AtomicLong());
        }

        return this.commandIds.get(channel).get();
    }

    protected ModernLogger getLogger()
    {
        return this.logger;
    }

    /**
     * The counter is created at the seed and incremented before use, so with seed 1 the first id
     * is 2 and each later call adds one; for a system value containing "44103" the first id is
     * 10001.
     */
    protected long getNextCommandId( final S2sChannel channel )
    {
        if (!this.nextCommandIds.containsKey(channel))
        {
            this.nextCommandIds.putIfAbsent(channel, new AtomicLong(calculateSeed(this.config.getSystem())));
        }

        return this.nextCommandIds.get(channel).incrementAndGet();
    }

    protected LinkedBlockingDeque<CommandProcessorQueueEntry> getOutboundQueue()
    {
        return this.outboundQueue;
    }

    protected LinkedBlockingDeque<S2sChannel> getWaitingEvents()
    {
        return this.waitingEvents;
    }

    /**
     * Hands the response to every queued entry with a matching session id, waking their waiting
     * callers; a response that matches nothing is dropped.
     */
    protected void markResponse( final S2sCommand response )
    {
        synchronized (this.outboundQueue)
        {
            for (final CommandProcessorQueueEntry entry : this.outboundQueue)
            {
                if (entry.getSessionId() == response.getSessionId())
                {
                    entry.setResponse(response);
                }
            }
        }
    }

    protected abstract void setChannelState( S2sChannel channel, S2sChannelState newState );

    protected abstract void setCommState( S2sChannel channel, S2sCommand command );

    /**
     * Creates the counter on first use, then overwrites it with the given id.
     */
    protected void setLastCommandId( final S2sChannel channel, final long commandId )
    {
        if (!this.commandIds.containsKey(channel))
        {
            this.commandIds.putIfAbsent(channel, new AtomicLong());
        }

        this.commandIds.get(channel).set(commandId);
    }

    /**
     * The entry is built and added under the queue monitor, so the add cannot happen in the middle
     * of an outbound scan or a markResponse pass.
     */
    private CommandProcessorQueueEntry addToQueue( final S2sTransportCommand request,
            final S2sSessionType sessionType, final String expectedResponse )
    {
        CommandProcessorQueueEntry entry;
        synchronized (this.outboundQueue)
        {
            entry = new CommandProcessorQueueEntry(request, sessionType, expectedResponse);
            this.outboundQueue.add(entry);
        }

        return entry;
    }

    /**
     * The command is cast to S2sCommandImpl, so any other implementation raises
     * ClassCastException. Every send takes a fresh command id from the channel's counter. Session
     * type is set only for requests and responses; notifications keep whatever type the command
     * already had.
     */
    private void attachCommandAttributes( final S2sTransportCommand transportCommand, final S2sChannel channel,
                                          final S2sSessionType sessionType, final long sessionId )
    {
        // Set all of the fields in the transport command
        final S2sCommandImpl command = (S2sCommandImpl) transportCommand.getCommand();
        command.setCommandId(getNextCommandId(channel));
        command.setFromSystem(this.config.getSystem());
        command.setSchemaVersion(this.config.getSchemaVersion());
        // A default property id is applied only when the command has none.
        if (command.getPropertyId() == null) command.setPropertyId(S2sPropertyId.getInstance("RNO"));
        if (sessionType != S2sSessionType.NOTIFICATION) command.setSessionType(sessionType);
        command.setSessionId(sessionId);
    }

    /**
     * Returns 1 unless the system value contains "44103" (10000) or "44104" (50000); the checks
     * run in that order, so a value containing both yields 50000.
     */
    private int calculateSeed( final S2sSystem systemId )
    {
        int seed = 1;
        if (systemId.getValue().contains("44103"))
        {
            seed = 10000;
        }
        if (systemId.getValue().contains("44104"))
        {
            seed = 50000;
        }
        return seed;
    }

    private void removeFromQueue( final CommandProcessorQueueEntry entry )
    {
        // Removal takes the same monitor as the outbound scan, so an entry cannot disappear while
        // the worker is iterating.
        synchronized (this.outboundQueue)
        {
            this.outboundQueue.remove(entry);
        }
    }

}
