/*
 * Represents the dataSetAck client-update command, which carries only a client type and a client
 * ID. Parsed instances read both values from the command element's attributes, and built instances
 * take them from the Builder. attachCommandAttributes writes them back as attributes, with no
 * child elements. ClientUpdateDataSetUpdate names this class as its expected response.
 */
package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@AnnotationGSACommand(frameKey = "dataSetAck", summary = ClientUpdateDataSetAck.SUMMARY, commandTag = ClientUpdateDataSetAck.COMMAND_TAG)
public final class ClientUpdateDataSetAck extends S2sClientUpdateCommand implements S2sClientCommand, S2sResponseCommand
{
	/**
	 * Builder for {@link ClientUpdateDataSetAck}
	 */
	public static class Builder
	{
		private final S2sClientId clientId;
		private final S2sClientType clientType;
		private final S2sPropertyId propertyId;
		private final S2sSchemaVersion schemaVersion;

		/**
		 * Every field is fixed here and the Builder has no setters, so build can be called
		 * straight after construction.
		 */
		public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType, final S2sClientId newClientId)
		{
			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;
			this.clientType = newClientType;
			this.clientId = newClientId;
		}

		public ClientUpdateDataSetAck build()
		{
			return new ClientUpdateDataSetAck(this);
		}

		S2sClientId getClientId()
		{
			return clientId;
		}

		S2sClientType getClientType()
		{
			return clientType;
		}

		S2sPropertyId getPropertyId()
		{
			return propertyId;
		}

		S2sSchemaVersion getSchemaVersion()
		{
			return schemaVersion;
		}
	}

	public static final String SUMMARY = "clientUpdate.dataSetAck";

	static final String COMMAND_NAME = "dataSetAck";
	static final String COMMAND_TAG = "clu";

	private final S2sClientId clientId;
	private final S2sClientType clientType;

	public ClientUpdateDataSetAck(final S2sMessage message, final Element classNode, final Element commandNode)
	{
		// Takes the schema version, body node and XML content from the message and delegates to
		// the element-based constructor.
		this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
	}

	public ClientUpdateDataSetAck(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml)
	{
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

		// S2S_system is passed as the default argument for clientType, and an empty string is
		// passed for clientId on the next line.
		clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.getInstance("S2S_system"));
		clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.getInstance(""));
	}

	ClientUpdateDataSetAck(final Builder builder)
	{
		// Built instances have no body, class or command nodes. Only the name, schema version and
		// property ID reach the parent.
		super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
		this.clientType = builder.getClientType();
		this.clientId = builder.getClientId();
	}

	@Override
	public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException
	{
		// clientType is written before clientId, both under the same clu tag that getCommandTag
		// reports.
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
	}

	/**
	 * attributeTag clu matches COMMAND_TAG. Client Type has displayIndex 1001 and Client ID has
	 * 1002.
	 */
	@AnnotationPresentation(description = "Client identifier.", name = "Client ID", isEditable = true, defaultValue = "", attributeTag = "clu", displayIndex = 1002)
	public S2sClientId getClientId()
	{
		return clientId;
	}

	@AnnotationPresentation(description = "Client type.", name = "Client Type", isEditable = true, defaultValue = "", attributeTag = "clu", displayIndex = 1001, boundEnumList = S2sClientType.class)
	public S2sClientType getClientType()
	{
		return clientType;
	}

	@Override
	public String getCommandTag()
	{
		return COMMAND_TAG;
	}
}
