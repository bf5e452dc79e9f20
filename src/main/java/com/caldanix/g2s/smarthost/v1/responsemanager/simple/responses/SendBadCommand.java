/*
 * Response that returns a fixed XML payload without changing it. The payload is kept as text, and
 * each time it is set, the root element's local name is parsed out and stored, or the label
 * Invalid XML is stored if parsing fails. That name drives equality, hashing and the natural
 * display text. toXML writes the payload as the element's text, which the Element constructor
 * reads back.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ApplyResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class SendBadCommand extends ResponseSkeleton {

    //  ------------------------------------------------------
    //  Fields

    public static final String ELEMENT_NAME = "send-bad-command";

    /**
     * Raw payload attached to each result; computeCommandName keeps responseCommandName in step
     * with it.
     */
    private volatile XmlContent content;

    /**
     * Root element name of content, or Invalid XML. It is recomputed by every constructor and by
     * setContent, so content must only change through those paths.
     */
    private volatile String responseCommandName;


    //  ------------------------------------------------------
    //  Constructors

    public SendBadCommand(final DeviceClass deviceClass, final String commandName, final String eventCode, final XmlContent content, final int startOnXInstance, final int repeatYTimes, final boolean repeatPattern) throws Exception {
        // Targets all devices, and passes the start/repeat pattern through unchanged.
        super(ELEMENT_NAME, deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, startOnXInstance, repeatYTimes, repeatPattern);
        this.content = content;
        this.computeCommandName();
    }

    public SendBadCommand(final DeviceClass deviceClass, final String commandName, final XmlContent content) throws Exception {
        // Matches event code G2S_all with pattern 0/0, so the response fires on every call.
        this(deviceClass, commandName, "G2S_all", content, 0, 0, false);
    }

    public SendBadCommand(final DeviceClass deviceClass, final String commandName, final XmlContent content, final int startOnXInstance, final int repeatYTimes, final boolean repeatPattern) throws Exception {
        this(deviceClass, commandName, "G2S_all", content, startOnXInstance, repeatYTimes, repeatPattern);
    }

    public SendBadCommand(final Element root) {
        super(root);
        // The element's text content is the payload, the same text that populateXml writes.
        this.content = new XmlContent(W3CUtils.getTextContent(root));
        this.computeCommandName();
    }


    //  ------------------------------------------------------
    //  Public instance methods

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param obj the reference object with which to compare.
     * @return true if this object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendBadCommand)) {
            return false;
        }
        // Base fields must match as well. The payload is compared only through its root element
        // name, so two different payloads with the same root are equal.
        if (!super.equals(obj)) {
            return false;
        }
        final SendBadCommand command = (SendBadCommand) obj;
        if (!this.responseCommandName.equals(command.responseCommandName)) {
            return false;
        }
        return true;
    }

    @ClassUtil.InvokedByReflection
    public XmlContent getContent() {
        return this.content;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + super.hashCode();
        retval = retval * 37 + this.responseCommandName.hashCode();
        return retval;
    }

    public void setContent(final XmlContent content) {
        this.content = content;
        this.computeCommandName();
    }

    @Override
    public String toDisplayable() {
        return "Send Bad Command: " + super.toDisplayable();
    }

    @Override
    public String toNaturalString() {
        return "Send Bad Command: " + this.responseCommandName;
    }

    @Override
    public String toString() {
        return "SendBadCommand( " + super.toString() + " )";
    }


    //  ------------------------------------------------------
    //  Protected methods

    @Override
    protected ApplyResult doApply(final AbstractG2SCommand command) {
        // The result only links the command to this response; the payload is not parsed or changed
        // here.
        return new ApplyResult(command, this);
    }

    @Override
    protected void populateXml(final XmlContentBuilder.XElement newElement) {
        // Written as text rather than as a child element; the Element constructor reads it back
        // with getTextContent.
        newElement.addText(this.content);
    }


    //  ------------------------------------------------------
    //  Private instance methods

    private void computeCommandName() {
        // Any exception from parsing yields the label Invalid XML instead, so neither construction
        // nor setContent fails at this step.
        try {
            final Document document = W3CUtils.parse(this.content);
            this.responseCommandName = document.getDocumentElement().getLocalName();
        } catch (Exception e) {
            this.responseCommandName = "Invalid XML";
        }
    }


} // end of class SendBadCommand
