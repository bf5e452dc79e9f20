/*
 * Builds a G2S response message as XML text, taking the class name, device id, content and command
 * name from an ApplyResult and the egmId, hostId, commandId and session fields from setters. toXML
 * drives a fixed chain of private builders that append to one shared buffer in order: message and
 * body open, class element open with attributes, the content, then all closing tags. The first
 * result is cached, so setters must run before the first toXML or toString call, or freeMemory
 * must be called to force a rebuild. Several interface methods that do not apply here throw
 * UberRuntimeException or do nothing.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDomBuilder;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Calendar;
import java.util.concurrent.Semaphore;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.Displayable;
import uber.prime.types.UberObject;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.XPathUtils;

/**
 * This class specifically handles a BadCommand
 */
public final class ResponseManagerBadCommand extends G2sDomBuilder implements TransportMessageOutbound, Displayable {

    /**
     * Text sink shared by all construct methods; each appends in document order, so the buffer
     * holds the message only after the whole chain runs.
     */
    private UberStringBuilder buffer;

    private final String className;

    /**
     * Null until the first toXML; later setter calls are not reflected until freeMemory clears it.
     */
    private volatile XmlContent cachedXmlContent;

    /**
     * Second half of the qualified name: the message's local name, else "undefined" when the error
     * code is "G2S_none", else "error".
     */
    private final String commandName;

    /**
     * Stays -1 until setCommandId; it is written into the class element's commandId attribute.
     */
    private long commandId;

    private final XmlContent content;

    private final Calendar dateTime;

    private final DeviceId deviceId;

    private EgmId egmId;

    private HostId hostId;

    /**
     * Defaults to -1, and only 0 is left out of the XML, so an unset session is written as
     * sessionId="-1".
     */
    private long sessionId;

    /**
     * Starts as RESPONSE; it decides whether the sessionType attribute is written and what the
     * timeToLive attribute holds.
     */
    private G2sSessionType sessionType;

    /**
     * Created with zero permits and handed out by getSynchronousSignal; this class never releases
     * it, so an acquire waits for a release elsewhere.
     */
    private final Semaphore synchronousSignal;

    private long timeToLive;

    private volatile String comment;

    /**
     * Create a new instance of ResponseManagerBadCommand
     *
     * @param approvedApplyResult The apply result to build the response from
     */
    ResponseManagerBadCommand(final ApplyResult approvedApplyResult) {
        super(null);
        className = approvedApplyResult.getRequest().getClassName();
        if (approvedApplyResult.getMessage() != null) {
            commandName = approvedApplyResult.getMessage().getLocalName();
        } else {
            // For example, a result with no message and error code "G2S_none" gives a qualified
            // name of className + ".undefined"; any other code gives className + ".error".
            if (approvedApplyResult.getErrorCode().equals("G2S_none")) {
                commandName = "undefined";
            } else {
                commandName = "error";
            }
        }
        content = approvedApplyResult.getContent();
        deviceId = approvedApplyResult.getRequest().getDeviceId();
        egmId = EgmId.UNDEFINED;
        hostId = HostId.ZERO;
        commandId = -1;
        // Creation time, used both for the class element's dateTime attribute and as the start
        // point in isExpired.
        dateTime = DateUtil.newInstance();
        sessionId = -1;
        sessionType = G2sSessionType.RESPONSE;
        timeToLive = AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;
        buffer = new UberStringBuilder();
        comment = "From the RM";
        synchronousSignal = new Semaphore(0);
    }

    @Override
    public void clearSource() {
    }

    /**
     * After this the next toXML rebuilds from an empty buffer with the current field values.
     */
    @Override
    public void freeMemory() {
        cachedXmlContent = null;
        buffer = new UberStringBuilder();
    }

    @Override
    public int getClassCount() {
        return 1;
    }

    /**
     * Get the comment for this outbound message.
     *
     * @return The comment provided with the message, or null
     */
    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public Document getDOM() throws Exception {
        // The XML is built as text, never as a DOM, so there is no Document to return.
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    @Override
    public HostId getHostId() {
        return hostId;
    }

    @Override
    public MessageIdType getMessageId() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public String getOverrideSoapEgmId() {
        // Should be ignored
        return null;
    }

    @Override
    public int getOverrideSoapHostId() {
        // Should be ignored
        return -1;
    }

    /**
     * For example, className "optionConfig" with a message named "optionList" yields
     * "optionConfig.optionList".
     */
    @Override
    public String getQualifiedCommandName() {
        return className + "." + commandName;
    }
    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public TransportMessageOutbound.SoapLayerBehavior getSoapLayerBehavior() {
        return SoapLayerBehavior.STANDARD;
    }

    public Semaphore getSynchronousSignal() {
        return synchronousSignal;
    }

    @Override
    public boolean isCommand(final String aCommandName) {
        // "optionConfig.optionList2" and "optionConfig.optionList" are treated as the same command

        if (getQualifiedCommandName().equals("optionConfig.optionList") &&
                aCommandName.equals("optionConfig.optionList2")) {
            return true;
        }

        if (getQualifiedCommandName().equals("optionConfig.optionList2") &&
                aCommandName.equals("optionConfig.optionList")) {
            return true;
        }

        // Apart from the optionList alias, matching is exact, case-sensitive string equality.
        return getQualifiedCommandName().equals(aCommandName);
    }

    @Override
    public boolean isCommandIdNeeded() {
        return true;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public boolean isErrorIntentional() {
        return false;
    }

    @Override
    public boolean isExpired(final long timeToLive) {
        // The parameter shadows the timeToLive field, so the stored value plays no part here; a
        // zero argument means the message never expires.
        if (timeToLive == 0) {
            return false;
        }
        // Expiry is the creation time plus the given milliseconds: created at time t with 30000
        // passed, the message counts as expired once the clock passes t plus 30 seconds.
        Calendar expirationDate = DateUtil.newInstance(dateTime);
        expirationDate.add(Calendar.MILLISECOND, (int) timeToLive);
        return DateUtil.after(expirationDate);
    }

    @Override
    public boolean isNotification() {
        return false;
    }

    @Override
    public boolean isReorder() {
        return false;
    }

    @Override
    public boolean isRequest() {
        return false;
    }

    @Override
    public boolean isResponse() {
        return true;
    }

    @Override
    public boolean isTranscriptMarker() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void setCommandId(final long commandId) {
        this.commandId = commandId;
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * Not stored; the dateTimeSent attribute is read from the clock when the XML is built.
     */
    @Override
    public void setDateTimeSent(final Calendar dateTimeSent) {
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
    public void setMessageId(final MessageIdType messageId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void setSessionId(final long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setSessionRetry(final boolean sessionRetry1) {
    }

    @Override
    public void setSessionType(final G2sSessionType sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public void setStepId2(final String stepId) {
    }

    @Override
    public void setTestCaseId2(final String testCaseId) {
    }

    @Override
    public void setTestSessionId2(final String testSessionId) {
    }

    @Override
    public void setTimeToLive(final long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @Override
    public String toDisplayable() {
        return className + "." + commandName;
    }

    @Override
    public String toString() {
        try {
            // Calling toString builds and caches the XML; any failure while building gives the
            // placeholder text.
            return toXML().getContent();
        } catch (Exception e) {
            return "<undefined />";
        }
    }

    @Override
    public String toSummary() {
        return className + "." + commandName + " [commandId=" + commandId + ", sessionId=" + sessionId + "]";
    }

    @Override
    public XmlContent toXML() {
        // Built once, then cached. freeMemory() replaces the buffer, so a rebuild after it starts
        // from an empty buffer.
        if (cachedXmlContent == null) {
            constructDocument();
            cachedXmlContent = new XmlContent(buffer);
        }
        return cachedXmlContent;
    }

    /**
     * Example with the defaults (RESPONSE, sessionId -1): commandId, dateTime, deviceId,
     * sessionId="-1", the sessionType facet and timeToLive="0" are written. A REQUEST gets no
     * sessionType and a timeToLive only when it differs from the default.
     */
    private void assignClassElementAttributes() {
        buffer.append(" g2s:commandId=\"" + commandId + "\"");
        buffer.append(" g2s:dateTime=\"" + DateUtil.formatXML(dateTime) + "\"");
        buffer.append(" g2s:deviceId=\"" + deviceId.getValue() + "\"");
        if (sessionId != 0L) {
            buffer.append(" g2s:sessionId=\"" + sessionId + "\"");
        }
        if (sessionType != G2sSessionType.REQUEST) {
            buffer.append(" g2s:sessionType=\"" + sessionType.getFacet() + "\"");
        }
        // Handle the timeToLive attribute
        if (sessionType == G2sSessionType.REQUEST) {
            // timeToLive is only placed in requests when it is not the default value
            if (timeToLive != AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE) {
                buffer.append(" g2s:timeToLive=\"" + timeToLive + "\"");
            }
        } else {
            // non-requests always carry a timeToLive of 0
            buffer.append(" g2s:timeToLive=\"0\"");
        }
    }

    /**
     * Returns null because no Element is built; the opening tag is closed by
     * constructCommandElement.
     */
    private Element constructClassElement() {
        buffer.append("<g2s:" + className);
        assignClassElementAttributes();
        buffer.append(">");
        buffer.append("\n");
        return null;
    }

    private Element constructCommandElement() {
        // The content is inserted as-is between the class element's open and close tags.
        buffer.append((UberObject) content);
        buffer.append("\n");
        buffer.append("</g2s:" + className);
        buffer.append(">");
        buffer.append("\n");
        return null;
    }

    /**
     * Order matters: constructEnvelope opens message, body and class; this method then adds the
     * content and closes class, body and message, so swapping steps breaks the nesting.
     */
    private Document constructDocument() {
        constructEnvelope();
        constructCommandElement();
        buffer.append("</g2s:g2sBody>");
        buffer.append("\n");
        buffer.append("</g2s:g2sMessage>");
        buffer.append("\n");
        return null;
    }

    private void constructEnvelope() {
        // Runs before the schema version is read on the next line.
        createDomDocument();
        XPathUtils.Namespace namespace = getSchemaVersion().getBaseNamespace();
        buffer.append("<g2s:g2sMessage xmlns:g2s=\"" + namespace.getNamespaceURI() + "\">");
        buffer.append("\n");
        constructG2SBodyElement();
        constructClassElement();
    }

    private Element constructG2SBodyElement() {
        buffer.append("<g2s:g2sBody");
        // Taken when the XML is first built, not from the dateTime field, and kept by the cache
        // until freeMemory.
        buffer.append(" g2s:dateTimeSent=\"" + DateUtil.formatXML(DateUtil.newInstance()) + "\"");
        buffer.append(" g2s:egmId=\"" + egmId.getValue() + "\"");
        buffer.append(" g2s:hostId=\"" + hostId.getValue() + "\"");
        buffer.append(">");
        buffer.append("\n");
        return null;
    }
}
