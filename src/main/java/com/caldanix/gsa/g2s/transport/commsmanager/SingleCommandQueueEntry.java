package com.caldanix.gsa.g2s.transport.commsmanager;

import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import uber.prime.types.UberStringBuilder;

/**
 * One outbound message waiting in a channel's queue: the message (a command, a transport message, or a command
 * that writes its own class element), its session, the send parameters, and the outcome of its delivery.
 */
public final class SingleCommandQueueEntry {

    /**
     * With XXX, a zero offset prints as "Z" and any other as "+hh:mm" or "-hh:mm". Times are
     * truncated to milliseconds before formatting.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final GsaSendParameters params;

    /**
     * The factories set exactly one of command, message and fastCommand. Methods take fastCommand
     * as present when the other two are null.
     */
    private final AbstractG2SCommand command;

    private final TransportMessageOutbound message;

    private final FastG2sCommand fastCommand;

    private final G2sSessionType sessionType;

    /**
     * Time to live is measured from this moment. A copy made by asResponse starts its own clock.
     */
    private final long queuedAt = System.currentTimeMillis();

    /**
     * Completed at most once; later outcomes are ignored.
     */
    private final CompletableFuture<TransportAPICallResult> delivered = new CompletableFuture<>();

    /**
     * Volatile because the sender thread writes these fields while callers read them.
     */
    private volatile long sessionId;

    private volatile long messageId;

    private SingleCommandQueueEntry(final GsaSendParameters params, final AbstractG2SCommand command,
            final TransportMessageOutbound message, final FastG2sCommand fastCommand, final G2sSessionType sessionType) {
        // Null parameters become defaults, so getTimeToLive can always be called.
        this.params = (params == null) ? new GsaSendParameters() : params;
        this.command = command;
        this.message = message;
        this.fastCommand = fastCommand;
        this.sessionType = sessionType;
    }

    /**
     * An entry for a command.
     *
     * @param params the send parameters
     * @param command the command
     * @param sessionType the session it is sent in
     * @return the entry
     */
    public static SingleCommandQueueEntry of(final GsaSendParameters params, final AbstractG2SCommand command,
            final G2sSessionType sessionType) {
        return new SingleCommandQueueEntry(params, command, null, null, sessionType);
    }

    /**
     * An entry for a transport message (a command when it is one).
     *
     * @param params the send parameters
     * @param message the message
     * @param sessionType the session it is sent in
     * @return the entry
     */
    public static SingleCommandQueueEntry of(final GsaSendParameters params, final TransportMessageOutbound message,
            final G2sSessionType sessionType) {
        // A message that is also a command takes the command path, so exactly one field is set.
        if (message instanceof AbstractG2SCommand) {
            return of(params, (AbstractG2SCommand) message, sessionType);
        }
        return new SingleCommandQueueEntry(params, null, message, null, sessionType);
    }

    /**
     * An entry for a command that writes its own class element (a command or transport message when it is one).
     *
     * @param params the send parameters
     * @param fastCommand the command
     * @param sessionType the session it is sent in
     * @return the entry
     */
    public static SingleCommandQueueEntry of(final GsaSendParameters params, final FastG2sCommand fastCommand,
            final G2sSessionType sessionType) {
        // A fast command that is also a command or transport message is routed to those factories,
        // so the fast path handles only pure fast commands.
        if (fastCommand instanceof AbstractG2SCommand) {
            return of(params, (AbstractG2SCommand) fastCommand, sessionType);
        }
        if (fastCommand instanceof TransportMessageOutbound) {
            return of(params, (TransportMessageOutbound) fastCommand, sessionType);
        }
        return new SingleCommandQueueEntry(params, null, null, fastCommand, sessionType);
    }

    /**
     * Addresses the message and puts it in its session: host, EGM, session, command id, time to live and schema.
     *
     * @param schemaVersion the schema of the channel
     * @param hostId the host of the channel
     * @param egmId the EGM of the channel
     * @param session the session id
     * @param commandId the command id
     */
    public void stamp(final G2SSchemaVersion schemaVersion, final HostId hostId, final EgmId egmId, final long session,
            final long commandId) {
        this.sessionId = session;
        // Only requests carry a time to live; notifications and responses get 0.
        final long timeToLive = (this.sessionType == G2sSessionType.REQUEST) ? this.params.getTimeToLive() : 0L;
        if (this.command != null) {
            this.command.setSchemaVersion(schemaVersion);
            this.command.setHostId(hostId);
            this.command.setEgmId(egmId);
            this.command.setSessionType(this.sessionType);
            this.command.setSessionId(session);
            this.command.setTimeToLive(timeToLive);
            // commandId is used only when the command needs one.
            if (this.command.isCommandIdNeeded()) {
                this.command.setCommandId(commandId);
            }
        } else if (this.message != null) {
            this.message.setSchemaVersion(schemaVersion);
            this.message.setHostId(hostId);
            this.message.setEgmId(egmId);
            this.message.setSessionType(this.sessionType);
            this.message.setSessionId(session);
            this.message.setTimeToLive(timeToLive);
            if (this.message.isCommandIdNeeded()) {
                this.message.setCommandId(commandId);
            }
            if (this.message instanceof TransportMessageOutboundContainer) {
                // Inner commands that need an id take consecutive ids starting at commandId, and
                // those that need none use none. For example, commandId 40 with three inner
                // commands, the second needing none, gives 40 and 41.
                long id = commandId;
                for (final TransportMessageOutbound inner
                        : ((TransportMessageOutboundContainer) this.message).getOutboundCommands()) {
                    inner.setHostId(hostId);
                    inner.setEgmId(egmId);
                    inner.setSessionType(this.sessionType);
                    inner.setSessionId(session);
                    inner.setTimeToLive(timeToLive);
                    if (inner.isCommandIdNeeded()) {
                        inner.setCommandId(id++);
                    }
                }
            }
        } else {
            // A fast command is not stamped. The entry takes the session id the command already
            // carries, and host and EGM are written only by toXml.
            this.sessionId = this.fastCommand.getSessionId();
        }
    }

    /**
     * Writes the whole {@code g2sMessage}.
     *
     * @param schemaVersion the schema of the channel
     * @param hostId the host of the channel
     * @param egmId the EGM of the channel
     * @return the XML text
     */
    public String toXml(final G2SSchemaVersion schemaVersion, final HostId hostId, final EgmId egmId) {
        // Commands and transport messages write their whole message themselves. Only a fast
        // command's body is wrapped here.
        if (this.command != null) {
            return this.command.toXML().getContent();
        }
        if (this.message != null) {
            return this.message.toXML().getContent();
        }
        final UberStringBuilder sb = new UberStringBuilder();
        this.fastCommand.toXML(sb);
        final String ns = schemaVersion.getNamespaceURI();
        // dateTimeSent is taken at the time of writing, so each call gives a fresh timestamp.
        return "<" + G2sDom.PREFIX + ":" + G2sDom.MESSAGE + " xmlns:" + G2sDom.PREFIX + "=\"" + ns + "\"><"
                + G2sDom.PREFIX + ":" + G2sDom.BODY + " " + G2sDom.PREFIX + ":hostId=\"" + hostId.getValue() + "\" "
                + G2sDom.PREFIX + ":egmId=\"" + egmId.getEgmId() + "\" " + G2sDom.PREFIX + ":dateTimeSent=\""
                + OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME) + "\">" + sb + "</"
                + G2sDom.PREFIX + ":" + G2sDom.BODY + "></" + G2sDom.PREFIX + ":" + G2sDom.MESSAGE + ">";
    }

    /**
     * Records the outcome of the delivery; later outcomes are ignored.
     *
     * @param result the outcome
     */
    public void complete(final TransportAPICallResult result) {
        this.delivered.complete(result);
    }

    /**
     * Waits for the outcome of the delivery.
     *
     * @param timeout how long to wait, in milliseconds
     * @return the outcome; an error when none came in time
     */
    public TransportAPICallResult awaitDelivery(final long timeout) {
        try {
            // Blocks up to the timeout. With a zero or negative timeout, an outcome not already in
            // gives an immediate timeout error.
            return this.delivered.get(timeout, TimeUnit.MILLISECONDS);
        } catch (final java.util.concurrent.TimeoutException e) {
            return new TransportAPICallResult("Timed out delivering " + getQualifiedCommandName());
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so the caller's thread still sees it.
            Thread.currentThread().interrupt();
            return new TransportAPICallResult("Interrupted delivering " + getQualifiedCommandName());
        } catch (final java.util.concurrent.ExecutionException e) {
            return new TransportAPICallResult("Failed delivering " + getQualifiedCommandName() + ": " + e.getCause());
        }
    }

    /**
     * Tells whether the message outlived its time to live while queued or retried.
     *
     * @return true when expired
     */
    public boolean isExpired() {
        // Counts only for requests with a positive time to live, measured from queuedAt. For
        // example, a time to live of 5000 ms and an entry queued 6000 ms ago give true.
        final long timeToLive = this.params.getTimeToLive();
        return (this.sessionType == G2sSessionType.REQUEST) && (timeToLive > 0)
                && (System.currentTimeMillis() - this.queuedAt > timeToLive);
    }

    public boolean isDone() {
        return this.delivered.isDone();
    }

    public AbstractG2SCommand getCommand() {
        return this.command;
    }

    public GsaSendParameters getParams() {
        return this.params;
    }

    /**
     * Gets {@code class.command} of the message.
     *
     * @return the name
     */
    public String getQualifiedCommandName() {
        if (this.command != null) {
            return this.command.getQualifiedCommandName();
        }
        return (this.message != null) ? this.message.getQualifiedCommandName() : this.fastCommand.getQualifiedCommandName();
    }

    /**
     * Gets the host id to put in the SOAP request instead of the channel's.
     *
     * @return the id, negative for none
     */
    public int getOverrideSoapHostId() {
        // Only transport messages can carry overrides; commands and fast commands give -1.
        return (this.message != null) ? this.message.getOverrideSoapHostId() : -1;
    }

    /**
     * Gets the EGM id to put in the SOAP request instead of the channel's.
     *
     * @return the id, null or empty for none
     */
    public String getOverrideSoapEgmId() {
        return (this.message != null) ? this.message.getOverrideSoapEgmId() : null;
    }

    /**
     * Gets the number the transcript gave the message.
     *
     * @return the number, 0 before it was sent
     */
    public long getMessageId() {
        return this.messageId;
    }

    /**
     * Records the number the transcript gave the message (also on the command).
     *
     * @param id the number
     */
    public void setMessageId(final long id) {
        this.messageId = id;
        // Also written to a command; a transport message or fast command is not given the id.
        if (this.command != null) {
            this.command.setMessageId(new MessageIdType(id));
        }
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public G2sSessionType getSessionType() {
        return this.sessionType;
    }

    /**
     * Tells whether the message is already a response (built for the request it answers), whatever session the
     * entry was made for.
     *
     * @return true for a response
     */
    public boolean isResponseMessage() {
        if (this.command != null) {
            return this.command.isResponse();
        }
        return (this.message != null) ? this.message.isResponse() : this.fastCommand.isResponse();
    }

    /**
     * Gets the session id the message carries (for a response, that of the request it answers).
     *
     * @return the session id
     */
    public long getMessageSessionId() {
        if (this.command != null) {
            return this.command.getSessionId();
        }
        return (this.message != null) ? this.message.getSessionId() : this.fastCommand.getSessionId();
    }

    /**
     * Makes an entry that sends the same message in a response session.
     *
     * @return the new entry
     */
    public SingleCommandQueueEntry asResponse() {
        // The new entry refers to the same message objects. It has its own outcome, queue time,
        // and session and message ids (0 until set), so completing one entry does not complete the
        // other.
        return new SingleCommandQueueEntry(this.params, this.command, this.message, this.fastCommand,
                G2sSessionType.RESPONSE);
    }

    @Override
    public String toString() {
        return "SingleCommandQueueEntry( " + getQualifiedCommandName() + ", " + this.sessionType + "/" + this.sessionId
                + " )";
    }
}
