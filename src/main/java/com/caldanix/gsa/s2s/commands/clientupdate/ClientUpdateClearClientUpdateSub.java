/*
 * Models the clearClientUpdateSub request, which carries a client type, a client id and a
 * subscription id and names ClientUpdateClearClientUpdateAck as its expected response. Values come
 * from CommandParams keyed by the getters' display names, from an incoming XML command node, or
 * from a Builder that takes all three at once. attachCommandAttributes writes the values back as
 * attributes on an outgoing command element. Parsing, Builder and serialization match
 * ClientUpdateClearClientUpdateAck field for field, so changing an attribute here leaves the two
 * classes out of step unless the change is mirrored there.
 */
package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sSubId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@AnnotationGSACommand(
    frameKey = "clearClientUpdateSub",
    summary = "clientUpdate.clearClientUpdateSub",
    commandTag = "clu"
)
public final class ClientUpdateClearClientUpdateSub extends S2sClientUpdateCommand implements
		S2sClientCommand, S2sRequestCommand {
	/**
	 * The response command this request pairs with; the summary string and the class both name
	 * clearClientUpdateAck.
	 */
	public static final String EXPECTED_RESPONSE = "clientUpdate.clearClientUpdateAck";
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = ClientUpdateClearClientUpdateAck.class;
	public static final String SUMMARY = "clientUpdate.clearClientUpdateSub";
	static final String COMMAND_NAME = "clearClientUpdateSub";
	static final String COMMAND_TAG = "clu";
	private final S2sClientId clientId;
	private final S2sClientType clientType;
	private final S2sSubId subId;

	/**
	 * Reads schemaVersion and propertyId first for the superclass, then "Client Type", "Client ID"
	 * and "Sub ID". These keys match the name values on the getters' AnnotationPresentation.
	 * Declares throws Exception, so failures from getStringParam or the getInstance factories
	 * reach the caller.
	 */
	public ClientUpdateClearClientUpdateSub(final CommandParams params) throws Exception {
		super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
		    S2sPropertyId.getInstance(params.getStringParam("propertyId")));

		clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));

		clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));

		subId = S2sSubId.getInstance(params.getStringParam("Sub ID"));
	}

	/**
	 * Takes the schema version, body node and XML content from the message and delegates to the
	 * five-argument constructor.
	 */
	public ClientUpdateClearClientUpdateSub(final S2sMessage message, final Element classNode,
	    final Element commandNode) {
		this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode,
		    message.getXmlContent());
	}

	public ClientUpdateClearClientUpdateSub(final S2sSchemaVersion schemaVersion,
	    final Element bodyNode, final Element classNode, final Element commandNode,
	    final XmlContent xml) {
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

		// Each read passes a fallback instance as its last argument: one built from "S2S_system"
		// for clientType, and getInstance results for clientId and subId. The CommandParams
		// constructor has no such fallback.
		clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode,
		    "clientType", S2sClientType.getInstance("S2S_system"));

		clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode,
		    "clientId", S2sClientId.getInstance(""));

		subId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "subId",
		    S2sSubId.getInstance(""));
	}

	/**
	 * Takes all three fields from the Builder as given, with no fallback applied.
	 */
	ClientUpdateClearClientUpdateSub(final Builder builder) {
		super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
		clientType = builder.getClientType();
		clientId = builder.getClientId();
		subId = builder.getSubId();
	}

	/**
	 * Writes clientType, clientId and subId in that order, each with no default argument. This is
	 * the same sequence ClientUpdateClearClientUpdateAck uses.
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
	 * Requires all three values in its constructor and offers no setters, so each build() returns
	 * a command with the same values.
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

		public ClientUpdateClearClientUpdateSub build() {
			return new ClientUpdateClearClientUpdateSub(this);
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
