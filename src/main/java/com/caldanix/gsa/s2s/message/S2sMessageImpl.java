/*
 * Wraps a parsed DOM document whose root must be s2sMessage, taking the root's first element child
 * as the header and its s2sBody child as the body. The constructor reads the header at once,
 * filling the systems, message ID, send time and error fields that the plain getters return. The
 * body, the class nodes and the serialised XML are looked up on first use and cached.
 */
package com.caldanix.gsa.s2s.message;

import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class S2sMessageImpl implements S2sMessage {
	private Element cachedBodyNode;
	private Element cachedHeaderNode;
	private XmlContent cachedXmlContent;
	private List<Element> classNodes;
	private Calendar dateTimeSent;
	private final Document document;
	private String errorCode;
	private String errorText;
	private S2sSystem fromSystem;
	private long messageId;
	private final S2sSchemaVersion schemaVersion;
	private S2sSystem toSystem;

	
	public S2sMessageImpl( final S2sSchemaVersion schemaVersion, final Document document ) {
		this.schemaVersion = schemaVersion;
		this.document = document;

		// Called for its side effect: it fills the header-derived fields and runs their checks
		// during construction, before any getter is used.
		getHeaderNode();
	}
	
	@Override
	public Element getBodyNode() {
		if (cachedBodyNode == null) {
			final Element s2sMessageElement = document.getDocumentElement();
			// The root's local name must be s2sMessage; the body is then its child named s2sBody.
			ValidateUtils.isEqual("s2sMessage", s2sMessageElement.getLocalName());

			cachedBodyNode = W3CUtils.getChild(s2sMessageElement, "s2sBody");
		}

		return cachedBodyNode;
	}

	/**
	 * @see com.caldanix.gsa.s2s.message.S2sMessage#getClassNodes()
	 */
	@Override
	public List<Element> getClassNodes() {
		// Collected once from the body's element children; later calls return the same list
		// instance, so any change a caller makes to it is seen by other callers.
		if (classNodes == null) {
			classNodes = new ArrayList<Element>();
			final Element bodyNode = getBodyNode();
			for (final Element element : W3CUtils.toElementIterator(bodyNode)) {
				classNodes.add(element);
			}
		}

		return classNodes;
	}


	@Override
	public Calendar getDateTimeSent() {
		return dateTimeSent;
	}

	@Override
	public Document getDocument() {
		return document;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorText() {
		return errorText;
	}

	@Override
	public S2sSystem getFromSystem() {
		return fromSystem;
	}

	/**
	 * @see com.caldanix.gsa.s2s.message.S2sMessage#getHeaderNode()
	 */
	@Override
	public Element getHeaderNode() {
		if (cachedHeaderNode == null) {
			final Element s2sMessageElement = document.getDocumentElement();
			ValidateUtils.isEqual("s2sMessage", s2sMessageElement.getLocalName());

			// The header is simply the root's first element child, whatever its name; isS2sAck and
			// toString use its local name to tell message kinds apart.
			cachedHeaderNode = (Element) W3CUtils.getFirstChild(s2sMessageElement, Node.ELEMENT_NODE);

			if (cachedHeaderNode != null) {
				final String localName = cachedHeaderNode.getLocalName();

				// get all the important meat attributes
				fromSystem = S2sDomUtils.getAttribute( getSchemaVersion(), "base", cachedHeaderNode, "fromSystem", (S2sSystem) null);
				// fromSystem and toSystem are read with a null fallback so that an absent
				// attribute is caught by the notNull check that follows.
				ValidateUtils.notNull( fromSystem, "Uh-oh, we were unable to find the fromSystem attribute in the " + localName + ".");

				toSystem = S2sDomUtils.getAttribute( getSchemaVersion(), "base", cachedHeaderNode, "toSystem", (S2sSystem) null);
				ValidateUtils.notNull( toSystem, "Uh-oh, we were unable to find the toSystem attribute in the " + localName + ".");

				// messageId is not checked, so an absent one reads as 0.
				messageId = S2sDomUtils.getAttribute( getSchemaVersion(), "base", cachedHeaderNode, "messageId", 0L );

				dateTimeSent = S2sDomUtils.getAttribute( getSchemaVersion(), "base", cachedHeaderNode, "dateTimeSent", DateUtil.ZERO_CALENDAR );
				// ZERO_CALENDAR serves as the fallback, so a dateTimeSent equal to it is treated
				// as absent and fails the check.
				ValidateUtils.isFalse( dateTimeSent.equals(DateUtil.ZERO_CALENDAR), "Uh-oh, we were unable to find the dateTimeSent attribute in the " + localName + ".");

				// The error attributes are optional and default to empty strings.
				errorCode = S2sDomUtils.getAttribute( getSchemaVersion(), "base", cachedHeaderNode, "errorCode", "" );
				errorText = S2sDomUtils.getAttribute( getSchemaVersion(), "base", cachedHeaderNode, "errorText", "" );
			}
		}

		return cachedHeaderNode;
	}

	@Override
	public long getMessageId() {
		return messageId;
	}

	/**
	 * @see com.caldanix.gsa.s2s.message.S2sMessage#getSchemaVersion()
	 */
	@Override
	public S2sSchemaVersion getSchemaVersion() {
		return schemaVersion;
	}

	@Override
	public S2sSystem getToSystem() {
		return toSystem;
	}

	@Override
	public XmlContent getXmlContent() {
		if (cachedXmlContent == null) {
			// Serialised once from the root element and then reused, so later edits to the DOM are
			// not reflected in the cached text.
			cachedXmlContent = new XmlContent(W3CUtils.toStringSilent(document.getDocumentElement(), true));
		}

		return cachedXmlContent;
	}


	@Override
	public boolean isS2sAck() {
		return getHeaderNode().getLocalName().equals( "s2sAck");
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "( headerNode=" + this.getHeaderNode().getLocalName() + " )";
	}
}
