/*
 * Describes one message modification rule and applies it to a parsed G2S message. It finds the
 * g2sBody element, walks the class and command elements beneath it, and removes or sets one
 * attribute on elements that match three tests: its element name, its optional attribute=regex
 * selector, and the selected commands and events passed in. A count limits how many messages the
 * rule may alter: each processMessage call that modifies something lowers it by one, and below one
 * the rule stops acting. Results come back as ProcessResult objects bound to the rule, so callers
 * can read its id and the nextId that continues a chain. Rules sort by serial number, which also
 * builds the prefix for namespaced attributes the rule creates.
 */
package com.caldanix.g2s.egm.datamodel.engine.messagemodification;

import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sEvent;

import java.util.Calendar;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * Takes a G2S Message and modifies the XML content.
 */
public final class MessageModificationDefinition implements Comparable<MessageModificationDefinition> {

	public enum MessageModificationAction {
		NO_MODIFICATION, REMOVE, SET
	}
	
	/**
	 * This is an inner (non-static) class, so each result is tied to the definition that produced
	 * it, and its id getters read that definition's values.
	 */
	public class ProcessResult {
		
		private final boolean success;
		
		ProcessResult( final boolean success ) {
			this.success = success;
		}
		
		public String getId() {
			return MessageModificationDefinition.this.getId();
		}

		public String getNextId() {
			return MessageModificationDefinition.this.getNextId();
		}
		
		public String getUniqueId() {
			return MessageModificationDefinition.this.getUniqueId();
		}
		
		public boolean isSuccess() {
			return this.success;
		}
		
		@Override
		public String toString() {
			return "ProcessResult( uniqueId=" + getUniqueId() + ", id=" + getId() + ", nextId=" + getNextId() + ", success=" + this.success + " )";
		}		
	}

	/*
	 * Members
	 */

	private final MessageModificationAction action;
	private final String attributeName;
	private final String attributeNamespaceURI;
	private final String attributeValue;
	/**
	 * Number of messages this rule may still modify. It drops by one for each message where a
	 * modification succeeds, and setCount can change it.
	 */
	private int count;
	private final String elementName;
	private final String id;
	private Calendar lastUpdatedDate;
	/**
	 * Order in which the rule was created. It drives compareTo and the ns<serialNumber> prefix
	 * given to attributes this rule has to create.
	 */
	private final int serialNumber;
	private final String nextId;
	private final String uniqueId;
	private final String elementSelector;

	public MessageModificationDefinition(final String uniqueId, final String id, final String elementName, final String attributeNamespaceURI,
			final String attributeName, final int count, final int serialNumber, final String nextId, final String elementSelector) {
		// REMOVE rules carry an empty value because only the attribute name is used.
		this(uniqueId, id, MessageModificationAction.REMOVE, elementName, attributeNamespaceURI, attributeName, "", count,
				serialNumber, nextId, elementSelector);
	}

	public MessageModificationDefinition(final String uniqueId, final String id, final String elementName, final String attributeNamespaceURI,
			final String attributeName, final String attributeValue, final int count, final int serialNumber, final String nextId, final String elementSelector) {
		this(uniqueId, id, MessageModificationAction.SET, elementName, attributeNamespaceURI, attributeName, attributeValue, count, serialNumber, nextId, elementSelector);
	}

	MessageModificationDefinition(final String uniqueId, final String id, final MessageModificationAction action, final String elementName,
			final String attributeNamespaceURI, final String attributeName, final String attributeValue, final int count, final int serialNumber,
			final String nextId, final String elementSelector) {
		this.uniqueId = uniqueId;
		this.id = id;
		this.action = action;
		this.elementName = elementName;
		this.attributeNamespaceURI = attributeNamespaceURI;
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
		this.count = count;
		this.serialNumber = serialNumber;
		this.lastUpdatedDate = DateUtil.newInstance();
		this.nextId = nextId;
		this.elementSelector = elementSelector;
	}

	/*
	 * Interface implementation: Comparable
	 */

	@Override
	public int compareTo(final MessageModificationDefinition obj) {
		// Orders rules by serial number, not by id or uniqueId.
		return MathUtil.compareTo(this.serialNumber, obj.serialNumber);
	}

	@AnnotationPresentation(name = "Action", columnIndex = 0)
	@InvokedByReflection
	public MessageModificationAction getAction() {
		return this.action;
	}

	@AnnotationPresentation(name = "Attribute", columnIndex = 3)
	@InvokedByReflection
	public String getAttributeName() {
		return this.attributeName;
	}

	@AnnotationPresentation(name = "Namespace URI", columnIndex = 2)
	@InvokedByReflection
	public String getAttributeNamespaceURI() {
		return this.attributeNamespaceURI;
	}

	@AnnotationPresentation(name = "Value", columnIndex = 4)
	@InvokedByReflection
	public String getAttributeValue() {
		return this.attributeValue;
	}

	@AnnotationPresentation(name = "# Remaining", columnIndex = 5)
	@InvokedByReflection
	public int getCount() {
		return this.count;
	}

	@AnnotationPresentation(name = "Element", columnIndex = 1)
	@InvokedByReflection
	public String getElementName() {
		return this.elementName;
	}

	public String getElementSelector() {
		return this.elementSelector;
	}

	public String getId() {
		return this.id;
	}

	@AnnotationPresentation(name = "Last Modification", columnIndex = 6, dateFormat = "yyyy-MM-dd'T'HH:mm:ss", maxWidth = 250)
	@InvokedByReflection
	public Calendar getLastUpdatedDate() {
		return this.lastUpdatedDate;
	}

	public String getNextId() {
		return this.nextId;
	}
	
	public String getUniqueId() {
		return this.uniqueId;
	}

	public boolean isMessageLevel() {
		// A rule naming g2sBody targets the body element itself instead of a class or command
		// beneath it.
		return this.elementName.equals("g2sBody");
	}

	public ProcessResult processMessage(final Document document, final Collection<G2sCommandInfo> selectedCommands, final Collection<G2sEvent> selectedEvents) {
		// A rule with no uses left reports failure without looking at the document.
		if (this.count < 1) {
			return new ProcessResult( false );
		}
		
		// The document root must have a g2sBody child, or nothing can match.
		final Element g2sBodyElement = W3CUtils.getChild(document.getDocumentElement(), "g2sBody");
		if (g2sBodyElement == null) {
			return new ProcessResult( false );
		}
		
		if (isMessageLevel()) {
			final boolean matched = applyModification(g2sBodyElement);
			if (matched) {
				this.count--;
			}
			
			return new ProcessResult( matched );
		}

		// Level 0 is the children of g2sBody (class elements) and level 1 is their children
		// (command elements).
		return processChildren(g2sBodyElement, 0, selectedCommands, selectedEvents);
	}

	public void setCount(final int count) {
		this.count = count;
	}

	public void setLastUpdatedDate(final Calendar lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	@Override
	public String toString() {
		return "MessageModificationDefinition( uniqueId=" + this.uniqueId + ", id=" + this.id + ", action=" + this.action + ", count=" + this.count + ", elementName=" + this.elementName
				+ ", attribute={" + this.attributeNamespaceURI + "}" + this.attributeName + ", attributeValue=" + this.attributeValue + ", nextId=" + this.nextId + " , elementSelector=" + this.elementSelector + ")";
	}

	/*
	 * Implementation
	 */

	private boolean applyModification(final Element root) {
		
		if (SystemUtil.isAlwaysFalse("unknown")) {
			SystemUtil.println("XXX applyModification");
			SystemUtil.println(" root : " + root);
			SystemUtil.println(" action : " + this.action);
			SystemUtil.println(" attributeNamespaceURI: " + this.attributeNamespaceURI );
			SystemUtil.println(" attributeName : " + this.attributeName );
		}
		
		if (root == null) {
			return false;
		}

		switch (this.action) {
			case REMOVE:
				if (!findSelectedElement(root)) {
					return false;
				}
				
				// With the wildcard namespace, removal goes through W3CUtils.removeAllAttributes
				// with the name alone. Its boolean becomes the match result, which decides whether
				// the count is used.
				if (this.attributeNamespaceURI.equals(MessageModificationManager.NAMESPACE_WILDCARD)) {
					LoggerFacade.infof("MessageModification: remove all attributes %s", this.attributeName);
					return W3CUtils.removeAllAttributes(root, this.attributeName);
				}
				LoggerFacade.infof("MessageModification: remove attribute %s%s", this.attributeNamespaceURI, this.attributeName);
				return W3CUtils.removeAttribute(root, this.attributeNamespaceURI, this.attributeName);
				
			case SET:
				if (!findSelectedElement(root)) {
					return false;
				}
				
				if (this.attributeNamespaceURI.equals(MessageModificationManager.NAMESPACE_WILDCARD)) {
					// With no namespace to create in, SET under the wildcard can only overwrite
					// attributes that already exist with this name.
					final Collection<Attr> attrs = W3CUtils.getAllAttributeNodes(root, this.attributeName);
					
					// If we failed to find an attribute, log a warning because it is most likely a user error
					if (attrs.isEmpty()) {
						LoggerFacade.warnf("We can't SET attribute '%s' on element '%s' because the definition specified the '%s' namespace.", this.attributeName, root.getLocalName(), this.attributeNamespaceURI);
						return false;
					}
					
					for (final Attr attr : attrs) {
						setAttribute(root, attr);
					}
					
					return true;
				}
				else {
					final Attr attr = W3CUtils.getAttributeNode(root, this.attributeNamespaceURI, this.attributeName);
					// A missing attribute is created with a prefix built from the serial number.
					// For serial number 3 and attribute deviceId, the qualified name is
					// ns3:deviceId.
					if (attr == null) {
						LoggerFacade.infof("MessageModification: set attribute {%s}%s=%s", this.attributeNamespaceURI, this.attributeName, this.attributeValue);
						root.setAttributeNS(this.attributeNamespaceURI, "ns" + this.serialNumber + ":" + this.attributeName, this.attributeValue);
					}
					else {
						setAttribute(root, attr);
					}
					
					return true;
				}

			case NO_MODIFICATION:
				// Counts as a match without touching the element, so the rule still uses up its
				// count.
				return true;
				
			default:
				return false;
		}
	}
	
	private boolean findSelectedElement(final Element root) {
		boolean foundSelectedElement = false;
		
		final String selector = this.elementSelector;
		// No selector, an empty one, the <ALL> wildcard, or text without '=' all accept every
		// element.
		if ((selector == null) || (selector.isEmpty()) || (selector.equals(MessageModificationManager.ELEMENT_SELECTOR_WILDCARD))) {
			foundSelectedElement = true;
		}
		else if (!selector.contains("=")) {
			foundSelectedElement = true;
		}
		else {
			LoggerFacade.infof("    Element Selector : %s", this.elementSelector);
			
			// Detect <attribute>=<regexp>, for example, deviceId=7.
			final int offset = selector.indexOf('=');
			if (offset == -1) {
				LoggerFacade.warnf("    MISSING EQUAL SIGN: element selector must be in the form <attribute>=<regexp>, for example, deviceId=7.  Assuming the element was found.");
				foundSelectedElement = true;
			}
			else {
				final String attribute = selector.substring(0, offset);
				// The pattern must match the whole value: the selector deviceId=7 gives attribute
				// deviceId and regex ^7$, which accepts 7 but not 17. Only the first '=' splits
				// the selector, so any later '=' stays in the regex.
				final String regex = TextUtil.format("^%s$", selector.substring(offset+1));
				
				final String value = W3CUtils.getAttribute(root, attribute);
				// An element without the selector attribute is not selected.
				if (value != null) {
					LoggerFacade.infof("    Checking '%s' against pattern = %s.", value, regex);

					try {
						final Pattern pattern = Pattern.compile(regex);
						final Matcher matcher = pattern.matcher(value);
						if (matcher.find()) {
							LoggerFacade.infof("    Found match");
							foundSelectedElement = true;
						}
					}
					catch (final PatternSyntaxException e) {
						// A malformed regex is logged and treated as a match rather than blocking
						// the rule.
						LoggerFacade.warnf("    INVALID REGEX PATTERN (%s): element selector must be in the form <attribute>=<regexp>, for example, deviceId=7.  Assuming the element was found.", e.getMessage());
						foundSelectedElement = true;
					}
				}
			}
		}
		
		return foundSelectedElement;
	}

	private boolean isSelected(final int level, final Element root, final Collection<G2sCommandInfo> selectedCommands, final Collection<G2sEvent> selectedEvents) {
		// Command filtering applies only at level 1. An empty selection lets every command
		// through, and other levels are never filtered.
		if ((level == 1) && (!selectedCommands.isEmpty())) {
			final String commandName = root.getLocalName();
			boolean FOUND = false;
			for (final G2sCommandInfo selectedCommand : selectedCommands) {
				if (selectedCommand.getCommandName().equals(commandName)) {
					FOUND = true;
					break;
				}
			}
			if (!FOUND) {
				return false;
			}
		}
		
		// Event filtering is narrower. It applies only to level-1 eventReport elements, whose
		// eventCode attribute must equal the code of one selected event.
		if ((level == 1) && (!selectedEvents.isEmpty()) && (root.getLocalName().equals("eventReport"))) {
			final String eventCode = W3CUtils.getAttribute(root, "eventCode");
			boolean FOUND = false;
			for (final G2sEvent event : selectedEvents) {
				if (event.getEventCode().equals(eventCode)) {
					FOUND = true;
					break;
				}
			}
			if (!FOUND) {
				return false;
			}
		}
		
		return true;
	}

	private boolean isMatch(final int level, final Element root) {
		// The command and event selection was already checked by processChildren before it
		// recursed into this element.
		
		if ((level == 0) && (this.elementName.equals(MessageModificationManager.CLASS_LEVEL_WILDCARD))) {
			return true;
		}
		if ((level == 1) && (this.elementName.equals(MessageModificationManager.COMMAND_LEVEL_WILDCARD))) {
			return true;
		}

		return root.getLocalName().equals(this.elementName);
	}

	/**
	 * Depth-first: each selected child's subtree is tried before the child itself.
	 */
	private ProcessResult processChildren(final Element root, final int level, final Collection<G2sCommandInfo> selectedCommands, final Collection<G2sEvent> selectedEvents) {
		boolean retval = false;
		for (final Element childElement : W3CUtils.toElementIterator(root)) {
			
			if (!isSelected(level, childElement, selectedCommands, selectedEvents)) {
				continue;
			}
			final ProcessResult result = processChildren(childElement, level + 1, selectedCommands, selectedEvents);
			// A success deeper down has already lowered the count at its own level. It is returned
			// at once, and the remaining siblings are not visited.
			if (result.isSuccess()) {
				return result;
			}
			
			if (!isMatch(level, childElement)) {
				continue;
			}
			
			// Every matching sibling at this level is modified, not just the first.
			final boolean matched = applyModification(childElement);
			if (matched) {
				retval = true;
			}
		}
		
		// The count drops by one per call however many siblings matched. For example, two matching
		// commands under one class use up a single count.
		if (retval) {
			this.count--;
		}
		
		return new ProcessResult( retval );
	}
	
	private void setAttribute(final Element root, final Attr attr) {
		
		// If the namespaces don't match, add the attribute in the definition's namespace.
		if (!this.attributeNamespaceURI.equals(attr.getNamespaceURI()) && !this.attributeNamespaceURI.equals(MessageModificationManager.NAMESPACE_WILDCARD)) {
			LoggerFacade.infof("MessageModification: set attribute {%s}%s=%s", this.attributeNamespaceURI, this.attributeName, this.attributeValue);
			root.setAttributeNS(this.attributeNamespaceURI, "ns" + this.serialNumber + ":" + this.attributeName, this.attributeValue);
		}
		// Otherwise, overwrite the existing attribute.
		else {
			LoggerFacade.infof("MessageModification: set attribute {%s}%s=%s", this.attributeNamespaceURI, this.attributeName, this.attributeValue);
			// Reuses the existing prefix; an attribute with no prefix keeps the plain name.
			root.setAttributeNS(attr.getNamespaceURI(), (attr.getPrefix() == null) ? this.attributeName : attr.getPrefix() + ":" + this.attributeName, this.attributeValue);
		}
	}
}
