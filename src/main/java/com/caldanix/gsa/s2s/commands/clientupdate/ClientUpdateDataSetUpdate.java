/*
 * Models the dataSetUpdate client-update command, which carries a client type, a client ID and a
 * list of supportedDataSet entries, and names ClientUpdateDataSetAck as its expected response. It
 * can be created in four ways: from string parameters, from a received message, from raw DOM
 * elements, or through the Builder. The parameter path starts with an empty list. The DOM paths
 * fill the list from supportedDataSet children, and the Builder path takes a list given to its
 * constructor. attachCommandAttributes serializes the attributes and one child element per entry.
 */
package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.clientupdate.SupportedDataSet;
import com.caldanix.gsa.s2s.core.types.clientupdate.SupportedDataSetImpl;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

@AnnotationGSACommand(frameKey = "dataSetUpdate", summary = ClientUpdateDataSetUpdate.SUMMARY, commandTag = ClientUpdateDataSetUpdate.COMMAND_TAG)
public final class ClientUpdateDataSetUpdate extends S2sClientUpdateCommand implements S2sHostCommand, S2sNotificationCommand, S2sRequestCommand, S2sCustomGui
{
	/**
	 * Builder for {@link ClientUpdateDataSetUpdate}
	 */
	public static class Builder
	{
		private final S2sClientId clientId;
		private final S2sClientType clientType;
		private final S2sPropertyId propertyId;
		private final S2sSchemaVersion schemaVersion;
		/**
		 * Final and set only by the constructor, unlike the list in the other builders here, so
		 * the list must be given up front.
		 */
		private final List<SupportedDataSet> supportedDataSets;

		/**
		 * Keeps newSupportedDataSets as given, with no copy and no null check. A null list makes
		 * attachCommandAttributes throw NullPointerException when it loops.
		 */
		public Builder(	final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType, final S2sClientId newClientId,
						final List<SupportedDataSet> newSupportedDataSets)
		{
			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;
			this.clientType = newClientType;
			this.clientId = newClientId;
			this.supportedDataSets = newSupportedDataSets;
		}

		public ClientUpdateDataSetUpdate build()
		{
			return new ClientUpdateDataSetUpdate(this);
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

		List<SupportedDataSet> getSupportedDataSets()
		{
			return supportedDataSets;
		}
	}

	/**
	 * EXPECTED_RESPONSE equals ClientUpdateDataSetAck.SUMMARY, and EXPECTED_RESPONSE_CLASS points
	 * to that same class.
	 */
	public static final String EXPECTED_RESPONSE = "clientUpdate.dataSetAck";
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = ClientUpdateDataSetAck.class;
	public static final String SUMMARY = "clientUpdate.dataSetUpdate";

	static final String COMMAND_NAME = "dataSetUpdate";
	static final String COMMAND_TAG = "clu";

	private final S2sClientId clientId;
	private final S2sClientType clientType;
	private final List<SupportedDataSet> supportedDataSets;

	/**
	 * Builds the command from named string parameters. The keys Client Type and Client ID are the
	 * same text as the name values in the getters' presentation annotations.
	 */
	public ClientUpdateDataSetUpdate(final CommandParams params) throws Exception
	{
		// Both schemaVersion and propertyId are converted from strings with getInstance before
		// reaching the parent.
		super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")), S2sPropertyId.getInstance(params.getStringParam("propertyId")));
		this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
		this.clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
		// This path never fills the list, so such a command writes no supportedDataSet children
		// unless a caller adds to the list returned by getSupportedDataSets.
		this.supportedDataSets = new ArrayList<>();
	}

	public ClientUpdateDataSetUpdate(final S2sMessage message, final Element classNode, final Element commandNode)
	{
		// Uses the message's schema version, body node and XML content, and delegates to the
		// element-based constructor.
		this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
	}

	public ClientUpdateDataSetUpdate(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml)
	{
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

		// The default argument for clientType is S2S_system, and the one for clientId on the next
		// line is an empty string.
		clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.getInstance("S2S_system"));
		clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.getInstance(""));
		this.supportedDataSets = new ArrayList<SupportedDataSet>();
		// Only elements whose local name is exactly supportedDataSet become SupportedDataSetImpl
		// entries. Every other element is skipped.
		for (final Element child : W3CUtils.toElementIterator(commandNode))
			if (child.getLocalName().equals("supportedDataSet"))
				supportedDataSets.add(new SupportedDataSetImpl(schemaVersion, child));
	}

	ClientUpdateDataSetUpdate(final Builder builder)
	{
		// A built command has no DOM nodes, so only the name, schema version and property ID go to
		// the parent.
		super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
		this.clientType = builder.getClientType();
		this.clientId = builder.getClientId();
		// The command holds the very list the builder was given.
		this.supportedDataSets = builder.getSupportedDataSets();
	}

	@Override
	public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException
	{
		// Writes clientType and then clientId under the clu tag before any child is appended.
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
		for (final SupportedDataSet supportedDataSet : supportedDataSets)
		{
			// The child is created in the command element's own document so that appendChild
			// accepts it. The cast below needs each entry to be a SupportedDataSetImpl, or it
			// throws ClassCastException.
			final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(),
					"supportedDataSet");
			((SupportedDataSetImpl)supportedDataSet).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
	}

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

	/**
	 * Returns the internal list, not a copy. Adding to it is the only way shown here to give
	 * children to a command created from CommandParams.
	 */
	@AnnotationPresentation(name = "supportedDataSets", isEditable = true, customClass = SupportedDataSetImpl.class, displayIndex = 1003)
	public List<SupportedDataSet> getSupportedDataSets()
	{
		return supportedDataSets;
	}
}
