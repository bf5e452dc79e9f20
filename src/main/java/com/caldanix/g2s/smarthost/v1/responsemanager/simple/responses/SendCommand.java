/*
 * Response that sends back a configured message, filling attribute placeholders from the request
 * being answered. The configured element is kept as a template. Each doApply parses a fresh copy
 * of the template and sets every attribute written as {xpath} or {xpath:default} to the value
 * looked up by that XPath in the request's XML. It then stores the filled copy as the message.
 * messageCommandName, in class.command form, is derived once at construction from the message's
 * shape, and drives equality, hashing, isCommand and display; toXML saves the template, so
 * placeholders survive saving.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ApplyResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class SendCommand extends ResponseSkeleton {

    //  ------------------------------------------------------
    //  Fields

    public static final String ELEMENT_NAME = "send-command";

    /**
     * Read from and written to the contains-class attribute.
     */
    private boolean containsClass;

    /**
     * Most recent message: the template until an apply succeeds, then that apply's filled copy.
     */
    private Element message;

    /**
     * Configured message with its placeholders intact; doApply never changes it.
     */
    private Element template;

    /**
     * Computed once in each constructor after message is set; setMessage does not change it.
     */
    private final String messageCommandName;


    //  ------------------------------------------------------
    //  Constructors

    public SendCommand(final DeviceClass deviceClass, final String commandName, final String eventCode, final XmlContent content, final boolean containsClass, final boolean forward) throws Exception {
        // Pattern 0/0 means this response fires on every call.
        this(deviceClass, commandName, eventCode, content, 0, 0, false, containsClass, forward, false, false);
    }

    public SendCommand(final DeviceClass deviceClass, final String commandName, final XmlContent content) throws Exception {
        // Goes through the private constructors, which set contains-class and forward to false;
        // the response fires on every call.
        this(deviceClass, commandName, "G2S_all", content);
    }

    public SendCommand(final DeviceClass deviceClass, final String commandName, final XmlContent content, final int startOnXInstance, final int repeatYTimes, final boolean repeatPattern) throws Exception {
        this(deviceClass, commandName, "G2S_all", content, startOnXInstance, repeatYTimes, repeatPattern, false, false, false, false);
    }

    public SendCommand(final Element root) {
        super(root);
        this.containsClass = W3CUtils.getAttribute(root, "contains-class", false);
        // The first element child of the configuration element is the message; template and
        // message start as the same Element.
        this.message = (Element) W3CUtils.getChild(root, Node.ELEMENT_NODE);
        this.template = this.message;
        // Must run after message is assigned and after super has set the device class, because
        // computeMessageCommandName reads both.
        this.messageCommandName = this.computeMessageCommandName();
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
        if (!(obj instanceof SendCommand)) {
            return false;
        }
        // Besides the base fields, the message is compared only through its derived command name,
        // so two different messages with the same class.command are equal.
        if (!super.equals(obj)) {
            return false;
        }
        final SendCommand command = (SendCommand) obj;
        if (!this.messageCommandName.equals(command.messageCommandName)) {
            return false;
        }
        return true;
    }

    public Element getMessage() {
        return this.message;
    }

    @ClassUtil.InvokedByReflection
    public String getMessageCommandName() {
        return this.messageCommandName;
    }

    @ClassUtil.InvokedByReflection
    public XmlContent getXmlContent() {
        // Serialises the configured message with its placeholders, not a copy filled in by an apply.
        return new XmlContent(this.template, true, true);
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
        retval = retval * 37 + this.messageCommandName.hashCode();
        return retval;
    }

    public boolean isCommand(final String aCommandName) {
        // A response with no derived name matches no command.
        if (this.messageCommandName == null) {
            return false;
        } else if (this.messageCommandName.equals("optionConfig.optionList") && aCommandName.equals("optionConfig.optionList2")) {
            return true;
        } else if (this.messageCommandName.equals("optionConfig.optionList2") && aCommandName.equals("optionConfig.optionList")) {
            return true;
        } else {
            return this.messageCommandName.equals(aCommandName);
        }
    }

    @ClassUtil.InvokedByReflection
    public boolean isContainsClass() {
        return this.containsClass;
    }

    /**
     * Makes the parsed content both template and current message. If parsing throws, neither field
     * changes.
     */
    public void setMessage(final XmlContent content) throws Exception {
        this.message = W3CUtils.parse(content).getDocumentElement();
        this.template = this.message;
    }

    @Override
    public String toDisplayable() {
        return "Send Command: " + super.toDisplayable();
    }

    @Override
    public String toNaturalString() {
        return "Send Command: " + this.messageCommandName + " [sendWrongSessionId=" + this.isSendWrongSessionId() + "]";
    }

    @Override
    public String toString() {
        return "SendCommand( " + super.toString() + " )";
    }


    //  ------------------------------------------------------
    //  Protected methods

    @Override
    protected ApplyResult doApply(final AbstractG2SCommand command) {
        try {
            // Placeholders are looked up in a document parsed from the request's own XML.
            final Document requestDocument = W3CUtils.parse(command.toXML());
            // Each apply works on a new parse of the original template, so placeholders are filled
            // from this request only.
            final Document responseDocument = W3CUtils.parse(getXmlContent());
            this.processResponse(requestDocument, responseDocument.getDocumentElement());
            // The filled-in copy replaces the current message; the template is kept for the next
            // apply. If anything in the block throws, the stored message stays as it was.
            this.message = responseDocument.getDocumentElement();
        } catch (Exception e) {
            // A failure in parsing or substitution still yields a result for this response, and
            // the earlier message is kept.
            return new ApplyResult(command, this);
        }
        return new ApplyResult(command, this);
    }

    @Override
    protected void populateXml(final XmlContentBuilder.XElement newElement) {
        newElement.addAttribute("contains-class", this.containsClass, false);
        // Saves the template, not message, so the placeholders are written back rather than one
        // request's filled-in values.
        newElement.addChild(this.template);
    }


    //  ------------------------------------------------------
    //  Private instance methods

    private SendCommand(final DeviceClass deviceClass, final String commandName, final String eventCode, final XmlContent content) throws Exception {
        // Private steps of the chain: this one sets contains-class to false, and the next sets
        // forward to false.
        this(deviceClass, commandName, eventCode, content, false);
    }

    private SendCommand(final DeviceClass deviceClass, final String commandName, final String eventCode, final XmlContent content, final boolean containsClass) throws Exception {
        this(deviceClass, commandName, eventCode, content, containsClass, false);
    }

    private SendCommand(final DeviceClass deviceClass, final String commandName, final String eventCode, final XmlContent content, final int startOnXInstance, final int repeatYTimes, final boolean repeatPattern, final boolean containsClass, final boolean forward, final boolean sendDuplicate, final boolean sendWrongSessionId) throws Exception {
        super(ELEMENT_NAME, deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, startOnXInstance, repeatYTimes, repeatPattern, forward, sendDuplicate, sendWrongSessionId);
        this.containsClass = containsClass;
        // If content does not parse, the exception propagates and no response is created.
        this.message = W3CUtils.parse(content).getDocumentElement();
        this.template = this.message;
        this.messageCommandName = this.computeMessageCommandName();
    }

    /**
     * Returns unknown.unknown when the message is missing, or when a g2sMessage lacks a body,
     * class or command element.
     */
    private String computeMessageCommandName() {
        // sanity check message
        if (this.message == null) {
            return "unknown.unknown";
        }
        if (!this.message.getLocalName().equals("g2sMessage")) {
            // A root other than g2sMessage is named by the device class's element name, a dot and
            // the root's local name.
            return this.getDeviceClass().getElementName() + "." + this.message.getLocalName();
        }
        // Takes the first element child at each of three levels, for example g2sMessage, body,
        // cabinet, setCabinetState gives cabinet.setCabinetState; later siblings are ignored.
        final Node g2sBodyElement = W3CUtils.getFirstChild(this.message, Node.ELEMENT_NODE);
        if (g2sBodyElement == null) {
            return "unknown.unknown";
        }
        final Node g2sClassElement = W3CUtils.getFirstChild(g2sBodyElement, Node.ELEMENT_NODE);
        if (g2sClassElement == null) {
            return "unknown.unknown";
        }
        final Node g2sCommandElement = W3CUtils.getFirstChild(g2sClassElement, Node.ELEMENT_NODE);
        if (g2sCommandElement == null) {
            return "unknown.unknown";
        }
        return g2sClassElement.getLocalName() + "." + g2sCommandElement.getLocalName();
    }

    // Replaces "{xpath:default}" attribute values with the value found in the request.
    private void processResponse(final Document request, final Element root) {
        for (final Attr attribute : W3CUtils.toAttributeIterator(root)) {
            // Only values wrapped whole in braces are placeholders; other attributes stay as they
            // are.
            if (attribute.getValue().startsWith("{") && attribute.getValue().endsWith("}")) {
                final String xpath = attribute.getValue().substring(1, attribute.getValue().length() - 1);
                String defaultValue = "";
                String jpathExpression;
                // Splits at the first colon: {/a/@b:7} gives expression /a/@b and default 7, while
                // {/a/@b} gives an empty default. An expression that itself contains a colon, such
                // as a prefixed name, is cut at that colon.
                final int x = xpath.indexOf(':');
                if (x == -1) {
                    jpathExpression = xpath;
                } else {
                    jpathExpression = xpath.substring(0, x);
                    defaultValue = xpath.substring(x + 1);
                }
                // defaultValue is passed to the lookup as its fallback.
                final String value = W3CUtils.getAttributeViaXPath(request, jpathExpression, defaultValue);
                attribute.setValue(value);
            }
        }
        // The recursion applies the same replacement to every nested element.
        for (final Element element : W3CUtils.toElementIterator(root)) {
            this.processResponse(request, element);
        }
    }


} // end of class SendCommand
