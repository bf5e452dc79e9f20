package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * Several G2S commands sent in one {@code g2sMessage}: one class element per command in a single body. When the
 * group answers earlier requests (e.g. a batch of event acks), each command carries the session id of the request
 * it answers.
 */
public class G2sCommandGroup implements TransportMessageOutboundContainer {

    /**
     * Millisecond precision with the zone offset; a zero offset is written as Z.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final List<AbstractG2SCommand> commands;
    private final List<Long> originalSessionIds;
    private volatile String comment;
    private G2SSchemaVersion schemaVersion;
    /**
     * Placeholders until the transport sets the host and EGM of the group.
     */
    private HostId hostId = HostId.ZERO;
    private EgmId egmId = EgmId.UNDEFINED;
    private long sessionId;
    private G2sSessionType sessionType = G2sSessionType.REQUEST;
    /**
     * The send time is fixed when the group is built, so every call to getDOM writes the same
     * dateTimeSent.
     */
    private final String dateTime = OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME);

    /** A group of new commands. */
    public G2sCommandGroup(final Collection<? extends AbstractG2SCommand> commands, final String comment) {
        this(commands, Collections.<Long>emptyList(), comment);
    }

    /**
     * A group answering earlier requests.
     *
     * @param commands           the commands, in order
     * @param originalSessionIds the session id of the request each command answers (same order)
     * @param comment            the transcript comment
     */
    public G2sCommandGroup(final Collection<? extends AbstractG2SCommand> commands,
            final Collection<Long> originalSessionIds, final String comment) {
        // An empty group is refused. A null originalSessionIds collection is not allowed either;
        // it fails when its size is read.
        if (commands == null || commands.isEmpty()) {
            throw new IllegalArgumentException("A command group needs at least one command");
        }
        // Original session ids are either left out entirely or given one per command. Any other
        // count is refused.
        if (!originalSessionIds.isEmpty() && originalSessionIds.size() != commands.size()) {
            throw new IllegalArgumentException("A command group needs one original session id per command");
        }
        // Both lists are copied, so later changes to the caller's collections do not reach the
        // group.
        this.commands = new ArrayList<>(commands);
        this.originalSessionIds = new ArrayList<>(originalSessionIds);
        this.comment = comment;
        // The group starts in the first command's version; getDOM later imposes the group's
        // version on every command.
        this.schemaVersion = this.commands.get(0).getSchemaVersion();
        // Original session ids make the group a response; without them it stays a request.
        if (!this.originalSessionIds.isEmpty()) {
            this.sessionType = G2sSessionType.RESPONSE;
        }
    }

    @Override
    public Collection<? extends TransportMessageOutbound> getOutboundCommands() {
        // Fresh wrappers are made on each call. They share the group's commands, so a setter
        // called through a wrapper changes that command.
        final List<TransportMessageOutbound> result = new ArrayList<>();
        for (final AbstractG2SCommand command : this.commands) {
            result.add(new Member(command));
        }
        return result;
    }

    @Override
    public Collection<Long> getOriginalSessionIds() {
        return Collections.unmodifiableList(this.originalSessionIds);
    }

    /** The commands of the group, in order. */
    public List<AbstractG2SCommand> getCommands() {
        return Collections.unmodifiableList(this.commands);
    }

    @Override
    public String getComment() {
        return this.comment;
    }

    /** One message: a body holding each command's class element, in order. */
    @Override
    public Document getDOM() {
        final String ns = this.schemaVersion.getNamespaceURI();
        final Document document = G2sDom.newDocument();
        final Element root = document.createElementNS(ns, G2sDom.PREFIX + ":" + G2sDom.MESSAGE);
        document.appendChild(root);
        final Element body = document.createElementNS(ns, G2sDom.PREFIX + ":" + G2sDom.BODY);
        G2sDom.setAttribute(body, "hostId", this.hostId.toString());
        G2sDom.setAttribute(body, "egmId", this.egmId.getValue());
        G2sDom.setAttribute(body, "dateTimeSent", this.dateTime);
        root.appendChild(body);
        // Original session ids are consumed in command order, one per command. For a group of new
        // commands the iterator is empty and session ids are left alone.
        final Iterator<Long> sessions = this.originalSessionIds.iterator();
        for (final AbstractG2SCommand command : this.commands) {
            // Each command is stamped with the group's host, EGM and version before it is written,
            // so its class element matches the group's body attributes.
            command.setHostId(this.hostId);
            command.setEgmId(this.egmId);
            command.setSchemaVersion(this.schemaVersion);
            if (sessions.hasNext()) {
                command.setSessionId(sessions.next());
            }
            // Only the class elements under each command's own body are kept. That body's
            // attributes give way to the group's body.
            final Element commandBody = G2sDom.children(command.getDOM().getDocumentElement()).get(0);
            for (final Element classElement : G2sDom.children(commandBody)) {
                // The elements belong to another command's document and must be imported before
                // they can be appended.
                body.appendChild(document.importNode(classElement, true));
            }
        }
        return document;
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    /** The qualified name of the first command. */
    @Override
    public String getQualifiedCommandName() {
        return this.commands.get(0).getQualifiedCommandName();
    }

    @Override
    public long getSessionId() {
        return this.sessionId;
    }

    /** True when any command of the group is of this name. */
    @Override
    public boolean isCommand(final String commandName) {
        for (final AbstractG2SCommand command : this.commands) {
            if (command.isCommand(commandName)) {
                return true;
            }
        }
        return false;
    }

    /** False: each command of the group carries its own command id. */
    @Override
    public boolean isCommandIdNeeded() {
        return false;
    }

    @Override
    public boolean isError() {
        return false;
    }

    /** True when the first command has expired. */
    @Override
    public boolean isExpired(final long timeToLive) {
        return this.commands.get(0).isExpired(timeToLive);
    }

    @Override
    public boolean isNotification() {
        return this.sessionType == G2sSessionType.NOTIFICATION;
    }

    @Override
    public boolean isReorder() {
        return false;
    }

    @Override
    public boolean isRequest() {
        return this.sessionType == G2sSessionType.REQUEST;
    }

    @Override
    public boolean isResponse() {
        return this.sessionType == G2sSessionType.RESPONSE;
    }

    @Override
    public void setCommandId(final long commandId) {
        // Ids run consecutively from the one given, e.g. 100 for three commands gives 100, 101 and
        // 102.
        long id = commandId;
        for (final AbstractG2SCommand command : this.commands) {
            command.setCommandId(id++);
        }
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public void setEgmId(final EgmId egmId) {
        this.egmId = egmId;
    }

    @Override
    public void setHostId(final HostId hostId) {
        this.hostId = hostId;
    }

    @Override
    public void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /** The session of the group; commands answering earlier requests keep their original session ids. */
    @Override
    public void setSessionId(final long sessionId) {
        this.sessionId = sessionId;
        // The group keeps the id either way; commands answering earlier requests keep their
        // original session ids.
        if (this.originalSessionIds.isEmpty()) {
            for (final AbstractG2SCommand command : this.commands) {
                command.setSessionId(sessionId);
            }
        }
    }

    @Override
    public void setSessionType(final G2sSessionType sessionType) {
        // Every command takes the new session type, commands answering earlier requests included.
        this.sessionType = sessionType;
        for (final AbstractG2SCommand command : this.commands) {
            command.setSessionType(sessionType);
        }
    }

    @Override
    public void setTimeToLive(final long timeToLive) {
        for (final AbstractG2SCommand command : this.commands) {
            command.setTimeToLive(timeToLive);
        }
    }

    @Override
    public String toDisplayable() {
        return "Command Group (" + this.commands.size() + "): " + getQualifiedCommandName();
    }

    @Override
    public String toString() {
        return toSummary();
    }

    @Override
    public String toSummary() {
        final StringBuilder sb = new StringBuilder("G2sCommandGroup(");
        for (final AbstractG2SCommand command : this.commands) {
            sb.append(' ').append(command.getQualifiedCommandName());
        }
        return sb.append(" ) session=").append(this.sessionId).toString();
    }

    @Override
    public XmlContent toXML() {
        return new XmlContent(G2sDom.toString(getDOM()));
    }

    /**
     * A command of the group as the transport sees it: stamping it with the group's session leaves a command
     * answering an earlier request in that request's session.
     */
    private final class Member implements TransportMessageOutbound {

        private final AbstractG2SCommand command;

        Member(final AbstractG2SCommand command) {
            this.command = command;
        }

        @Override
        public String getComment() {
            return this.command.getComment();
        }

        @Override
        public Document getDOM() {
            return this.command.getDOM();
        }

        @Override
        public HostId getHostId() {
            return this.command.getHostId();
        }

        @Override
        public String getQualifiedCommandName() {
            return this.command.getQualifiedCommandName();
        }

        @Override
        public long getSessionId() {
            return this.command.getSessionId();
        }

        @Override
        public boolean isCommand(final String commandName) {
            return this.command.isCommand(commandName);
        }

        @Override
        public boolean isCommandIdNeeded() {
            return this.command.isCommandIdNeeded();
        }

        @Override
        public boolean isError() {
            return this.command.isError();
        }

        @Override
        public boolean isExpired(final long timeToLive) {
            return this.command.isExpired(timeToLive);
        }

        @Override
        public boolean isNotification() {
            return this.command.isNotification();
        }

        @Override
        public boolean isReorder() {
            return this.command.isReorder();
        }

        @Override
        public boolean isRequest() {
            return this.command.isRequest();
        }

        @Override
        public boolean isResponse() {
            return this.command.isResponse();
        }

        @Override
        public void setCommandId(final long commandId) {
            this.command.setCommandId(commandId);
        }

        @Override
        public void setComment(final String comment) {
            this.command.setComment(comment);
        }

        @Override
        public void setEgmId(final EgmId egmId) {
            this.command.setEgmId(egmId);
        }

        @Override
        public void setHostId(final HostId hostId) {
            this.command.setHostId(hostId);
        }

        @Override
        public void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
            this.command.setSchemaVersion(schemaVersion);
        }

        @Override
        public void setSessionId(final long sessionId) {
            // The same rule as the group's setSessionId: a group answering earlier requests leaves
            // this session id unchanged.
            if (G2sCommandGroup.this.originalSessionIds.isEmpty()) {
                this.command.setSessionId(sessionId);
            }
        }

        @Override
        public void setSessionType(final G2sSessionType sessionType) {
            this.command.setSessionType(sessionType);
        }

        @Override
        public void setTimeToLive(final long timeToLive) {
            this.command.setTimeToLive(timeToLive);
        }

        @Override
        public String toDisplayable() {
            return this.command.toDisplayable();
        }

        @Override
        public String toSummary() {
            return this.command.toSummary();
        }

        @Override
        public XmlContent toXML() {
            return this.command.toXML();
        }
    }
}
