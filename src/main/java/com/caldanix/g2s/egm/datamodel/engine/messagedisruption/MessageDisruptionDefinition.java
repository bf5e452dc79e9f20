package com.caldanix.g2s.egm.datamodel.engine.messagedisruption;

import java.util.Calendar;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.W3CUtils;

/**
 * Represents a disruption scheme definition.
 * 
 * <h1>Wildcarding</h1>
 * 
 * The element, the attribute name and the attribute namespace may be wildcarded using the <code>&lt;ANY-xxx&gt;</code> symbols defined in
 * {@link MessageDisruptionManager}. A blank attribute name matches any attribute, and a blank or <code>*</code> attribute value matches any value.
 * 
 * <ul>
 * <li><code>&lt;ANY-ELEMENT&gt;</code> matches any direct child of the <code>&lt;g2sBody&gt;</code> element.</li>
 * <li><code>&lt;ANY-COMMAND&gt;</code> matches any child of those elements (the command level).</li>
 * </ul>
 */
public class MessageDisruptionDefinition implements Comparable<MessageDisruptionDefinition> {

    /**
     * Possible disruption actions.
     */
    public enum MessageDisruptionAction {

        /**
         * Declaration order does not matter to this class; the GUI labels come from
         * getActionString().
         */
        NORMAL, SEND_APX007, SEND_APX008, SEND_APX014, SEND_APX015, SEND_G2S_ACK, SEND_MSX001, SEND_MSX002, SEND_MSX003, SEND_MSX004,
        SEND_MSX005, SEND_MSX006, SEND_MSX007, SEND_MSX008, SEND_MSX999, SEND_SOAP_FAULT, SUPPRESS_G2S_ACK;
    }

    private final MessageDisruptionAction action;
    private final String attributeName;
    private final String attributeNamespaceURI;
    private final String attributeValue;

    /**
     * Decremented by message processing and set from outside, so it is volatile to keep updates
     * visible across threads. The decrement itself is not atomic.
     */
    private volatile int count;
    private final String elementName;
    private final String id;
    private Calendar lastUpdatedDate;
    private final int serialNumber;

    /**
     * Primary constructor.
     * 
     * @param id
     * @param action
     * @param elementName
     * @param attributeNamespaceURI
     * @param attributeName
     * @param attributeValue
     * @param count
     * @param serialNumber
     */
    public MessageDisruptionDefinition(final String id, final MessageDisruptionAction action, final String elementName, final String attributeNamespaceURI,
                    final String attributeName, final String attributeValue, final int count, final int serialNumber) {
        this.id = id;
        this.action = action;
        this.elementName = elementName;
        this.attributeNamespaceURI = attributeNamespaceURI;
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
        this.count = count;
        this.serialNumber = serialNumber;
        lastUpdatedDate = DateUtil.newInstance();
    }

    @Override
    public int compareTo(final MessageDisruptionDefinition obj) {
        // Definitions sort by serial number, not by id or creation time.
        return MathUtil.compareTo(serialNumber, obj.serialNumber);
    }

    /**
     * Returns the action.
     * 
     * @return the action
     */
    public MessageDisruptionAction getAction() {
        return action;
    }

    /**
     * String presentation of the action for the GUI.
     * 
     * @return the string representing the action.
     */
    @AnnotationPresentation(name = "Action", columnIndex = 4)
    public String getActionString() {
        switch (action) {
        case NORMAL:
            return "Normal Behavior";
        case SEND_APX007:
            return "Send APX007 (Class Not Supported)";
        case SEND_APX008:
            return "Send APX008 (Command Not Supported)";
        case SEND_APX014:
            return "Send APX014 (Unknown Class Encountered)";
        case SEND_APX015:
            return "Send APX015 (Unknown Command Encountered)";
        case SEND_G2S_ACK:
            return "Retry - send g2sAck but don't process message";
        case SEND_MSX001:
            return "Send MSX001 (Incorrect hostId Specified)";
        case SEND_MSX002:
            return "Send MSX002 (Incorrect egmId Specified)";
        case SEND_MSX003:
            return "Send MSX003 (Communications Not Online)";
        case SEND_MSX004:
            return "Send MSX004 (Incomplete/Malformed XML)";
        case SEND_MSX005:
            return "Send MSX005 (Invalid Data Type Encountered)";
        case SEND_MSX006:
            return "Send MSX006 (Inbound Command Queue Full)";
        case SEND_MSX007:
            return "Send MSX007 (Commands Not In commandId Order)";
        case SEND_MSX008:
            return "Send MSX008 (Inbound Message Too Large)";
        case SEND_MSX999:
            return "Send MSX999 (Undefined Error)";
        case SEND_SOAP_FAULT:
            return "Send SOAP Fault and don't process message";
        case SUPPRESS_G2S_ACK:
            return "Resend - don't send g2sAck or process message";
        default:
            // Reached only if an enum constant is added without a label here.
            throw new UberRuntimeException("Should never have gotten here.");
        }
    }

    /**
     * Returns the attribute name.
     * 
     * @return the attribute name.
     */
    @AnnotationPresentation(name = "Attribute", columnIndex = 2)
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Returns the namespace name.
     * 
     * @return the namespace name.
     */
    @AnnotationPresentation(name = "Namespace URI", columnIndex = 1)
    public String getAttributeNamespaceURI() {
        return attributeNamespaceURI;
    }

    /**
     * Returns the attribute value.
     * 
     * @return the attribute value.
     */
    @AnnotationPresentation(name = "Value", columnIndex = 3)
    public String getAttributeValue() {
        return attributeValue;
    }

    /**
     * Returns the number of messages left to disrupt; the definition no longer applies once it drops below 1.
     */
    @AnnotationPresentation(name = "# Remaining", columnIndex = 5)
    public int getCount() {
        return count;
    }

    /**
     * Returns the element name.
     * 
     * @return the element name.
     */
    @AnnotationPresentation(name = "Element", columnIndex = 0)
    public String getElementName() {
        return elementName;
    }

    /**
     * Returns the ID.
     * 
     * @return the ID
     */
    public String getId() {
        return id;
    }

    /**
     * Shown in the GUI column; the stored value is replaced only through setLastUpdatedDate.
     */
    @AnnotationPresentation(name = "Last Modification", columnIndex = 6, dateFormat = "yyyy-MM-dd'T'HH:mm:ss", maxWidth = 250)
    public Calendar getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    /**
     * Sets the count.
     * 
     * @param count
     *            - the count
     */
    public void setCount(final int count) {
        this.count = count;
    }

    /**
     * Sets the last updated.
     * 
     * @param lastUpdatedDate
     */
    public void setLastUpdatedDate(final Calendar lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    @Override
    public String toString() {

        return "MessageDisruptionDefinition( id=" + id + ", action=" + action + ", count=" + count + ", elementName=" + elementName + ", attribute={"
                        + attributeNamespaceURI + "}" + attributeName + ", attributeValue=" + attributeValue + " )";
    }

    /**
     * This method should be called to process the document.
     * 
     * @param document
     *            - the document to process
     * @return the disruption action to apply or null if no action should be applied
     */
    MessageDisruptionAction processMessage(final Document document) {

        final MessageDisruptionAction disruptedAction;

        // if we're done processing change, just return
        if (count < 1)
            return null;

        // if the element is a match, check it
        if (document.getDocumentElement().getLocalName().equals(elementName)) {
            // A match on the root element decrements count only if the attribute test also passes,
            // and returns without looking inside g2sBody.
            disruptedAction = applyDisruption(document.getDocumentElement());
            if (disruptedAction != null) {
                count--;
            }
            return disruptedAction;
        }

        // get the g2sBody element & if not present
        // then a null has been returned
        final Element g2sBodyElement = W3CUtils.getChild(document.getDocumentElement(), "g2sBody");

        // Messages without a g2sBody child are never disrupted below the root.
        if (g2sBodyElement == null)
            return null;

        // if the definition is for the g2sBody element,
        // then try to disrupt with it
        if (isG2sBodyLevel()) {

            // apply the disruption
            disruptedAction = applyDisruption(g2sBodyElement);

            // if it has been applied, decrement
            if (disruptedAction != null) {
                count--;
                // Returns the same value applyDisruption produced, since that is always this
                // definition's action.
                return action;
            }
        }

        // now process children if we have not decremented count
        return processChildren(g2sBodyElement, 0);
    }

    private MessageDisruptionAction applyDisruption(final Element root) {

        // if the element is null return null
        if (root == null)
            return null;

        // if the attribute is wildcarded, the element match is enough
        if (isWildcard())
            return action;

        Attr attr;

        // if special namespace wildcard.
        if (attributeNamespaceURI.equals(MessageDisruptionManager.NAMESPACE_WILDCARD)) {
            // Any namespace: the attribute is matched by name alone.
            attr = W3CUtils.getAttributeNode(root, attributeName);
        } else {
            attr = root.getAttributeNodeNS(attributeNamespaceURI, attributeName);
        }

        // if not present return null.
        if (attr == null)
            return null;

        // if value is blank or "*" then return action.
        if (attributeValue.isEmpty() || attributeValue.equals("*")) {
            return action;
        }

        // compare value and return action if the same.
        if (attr.getTextContent().equals(attributeValue)) {
            return action;
        }

        // otherwise return null.
        return null;
    }

    private boolean isG2sBodyLevel() {
        return elementName.equals("g2sBody");
    }

    private boolean isMatch(final int level, final Element root) {
        // Level 0 is a direct child of g2sBody, and level 1 is one of its children, the command
        // level.
        if ((level == 0) && elementName.equals(MessageDisruptionManager.ELEMENT_LEVEL_WILDCARD)) {
            return true;
        }
        if ((level == 1) && elementName.equals(MessageDisruptionManager.COMMAND_LEVEL_WILDCARD)) {
            return true;
        }
        return root.getLocalName().equals(elementName);
    }

    private boolean isWildcard() {
        // A blank name and the any-attribute wildcard both mean that matching the element is
        // enough.
        return attributeName.isEmpty() || attributeName.equals(MessageDisruptionManager.ATTRIBUTE_NAME_WILDCARD);
    }

    /**
     * Depth first: descendants are tried before the element itself, and the first match wins,
     * decrementing count once per message.
     */
    private MessageDisruptionAction processChildren(final Element root, final int level) {

        // for each child element,
        for (final Element childElement : W3CUtils.toElementIterator(root)) {

            // process the deeper levels first
            final MessageDisruptionAction childAction = processChildren(childElement, level + 1);

            // return if disruption created
            if (childAction != null)
                return childAction;

            // if the child is a match,
            if (!isMatch(level, childElement)) {
                continue;
            }

            // return apply disruption
            final MessageDisruptionAction result = applyDisruption(childElement);
            if (result == null) {
                continue;
            }

            // if result, return and decrement count.
            count--;
            return result;
        }

        return null;
    }
}
