/*
 * Models the clearClientUpdateAck response, which ClientUpdateClearClientUpdateSub names as its
 * expected response and which carries a client type, a client id and a subscription id. An
 * instance is either parsed from an incoming XML command node or assembled through the Builder,
 * which takes all three values up front and has no setters. attachCommandAttributes writes the
 * same three fields back as attributes on an outgoing command element. Unlike the request, this
 * class has no CommandParams constructor.
 */
package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sSubId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@AnnotationGSACommand(
    frameKey = "clearClientUpdateAck",
    summary = "clientUpdate.clearClientUpdateAck",
    commandTag = "clu"
)
public final class ClientUpdateClearClientUpdateAck extends S2sClientUpdateCommand implements
		S2sHostCommand, S2sResponseCommand {
	public static final String SUMMARY = "clientUpdate.clearClientUpdateAck";
	static final String COMMAND_NAME = "clearClientUpdateAck";
	static final String COMMAND_TAG = "clu";
	private final S2sClientId clientId;
	private final S2sClientType clientType;
	private final S2sSubId subId;

	/**
	 * Takes the schema version, body node and XML content from the message and delegates to the
	 * five-argument constructor.
	 */
	public ClientUpdateClearClientUpdateAck(final S2sMessage message, final Element classNode,
	    final Element commandNode) {
		this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode,
		    message.getXmlContent());
	}

	public ClientUpdateClearClientUpdateAck(final S2sSchemaVersion schemaVersion,
	    final Element bodyNode, final Element classNode, final Element commandNode,
	    final XmlContent xml) {
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

		// Each read passes a fallback instance as its last argument. For clientType that instance
		// is built from "S2S_system"; clientId and subId use getInstance calls on their own types.
		clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode,
		    "clientType", S2sClientType.getInstance("S2S_system"));

		clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode,
		    "clientId", S2sClientId.getInstance(""));

		subId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "subId",
		    S2sSubId.getInstance(""));
	}

	/**
	 * Takes all three fields from the Builder as given. Nothing here substitutes a fallback, so a
	 * null passed to the Builder stays null.
	 */
	ClientUpdateClearClientUpdateAck(final Builder builder) {
		super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
		clientType = builder.getClientType();
		clientId = builder.getClientId();
		subId = builder.getSubId();
	}

	/**
	 * Writes clientType, clientId and subId in that order, each with no default argument, unlike
	 * the optional fields in ClientInfoModifyClientInfo.
	 */
	@Override
	public void attachCommandAttributes(final Element commandElement)
	    throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType",
		    clientType);

		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId",
		    clientId);

		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "subId",
		    subId);
	}

	@AnnotationPresentation(
	    name = "Client ID",
	    description = "Client identifier.",
	    isEditable = true,
	    attributeTag = COMMAND_TAG,
	    defaultValue = "",
	    displayIndex = 1002
	)
	public S2sClientId getClientId() {
		return clientId;
	}

	/**
	 * displayIndex 1001 puts Client Type ahead of Client ID (1002) and Sub ID (1003).
	 * boundEnumList ties the field to S2sClientType.
	 */
	@AnnotationPresentation(
	    name = "Client Type",
	    description = "Client type.",
	    isEditable = true,
	    attributeTag = COMMAND_TAG,
	    boundEnumList = S2sClientType.class,
	    defaultValue = "",
	    displayIndex = 1001
	)
	public S2sClientType getClientType() {
		return clientType;
	}

	@Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

	@AnnotationPresentation(
	    name = "Sub ID",
	    description = "Subscription identifier.",
	    isEditable = true,
	    attributeTag = COMMAND_TAG,
	    defaultValue = "",
	    displayIndex = 1003
	)
	public S2sSubId getSubId() {
		return subId;
	}

	/**
	 * All fields are final and set in the constructor, so repeated build() calls on one Builder
	 * yield commands holding the same values.
	 */
	public static class Builder {
		private final S2sSchemaVersion schemaVersion;
		private final S2sPropertyId propertyId;
		private final S2sClientId clientId;
		private final S2sClientType clientType;
		private final S2sSubId subId;

		public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
		    final S2sClientType newClientType, final S2sClientId newClientId,
		    final S2sSubId newSubId) {
			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;
			clientType = newClientType;
			clientId = newClientId;
			subId = newSubId;
		}

		public ClientUpdateClearClientUpdateAck build() {
			return new ClientUpdateClearClientUpdateAck(this);
		}

		S2sClientId getClientId() {
			return clientId;
		}

		S2sClientType getClientType() {
			return clientType;
		}

		S2sPropertyId getPropertyId() {
			return propertyId;
		}

		S2sSchemaVersion getSchemaVersion() {
			return schemaVersion;
		}

		S2sSubId getSubId() {
			return subId;
		}
	}

}
