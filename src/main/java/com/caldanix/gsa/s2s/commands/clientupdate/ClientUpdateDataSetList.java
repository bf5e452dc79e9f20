/*
 * Models the dataSetList client-update command, which carries a client type, a client ID and a
 * list of supportedDataSet entries. The message and element constructors read the two attributes
 * and wrap each supportedDataSet child in a SupportedDataSetImpl. The Builder assembles the same
 * fields for outgoing use. attachCommandAttributes writes the attributes and then appends one
 * child per list entry, in list order. The list moves by reference from the builder into the
 * command and out through getSupportedDataSets, so all three share one list object.
 */
package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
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

@AnnotationGSACommand(frameKey = "dataSetList", summary = ClientUpdateDataSetList.SUMMARY, commandTag = ClientUpdateDataSetList.COMMAND_TAG)
public final class ClientUpdateDataSetList extends S2sClientUpdateCommand implements S2sHostCommand, S2sResponseCommand
{
	/**
	 * Builder for {@link ClientUpdateDataSetList}
	 */
	public static class Builder
	{
		private final S2sClientId clientId;
		private final S2sClientType clientType;
		private final S2sPropertyId propertyId;
		private final S2sSchemaVersion schemaVersion;
		/**
		 * Not final, so supportedDataSets can replace it. It starts empty, so an unset builder
		 * yields a command with no supportedDataSet children.
		 */
		private List<SupportedDataSet> supportedDataSets;

		public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType, final S2sClientId newClientId)
		{
			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;
			this.clientType = newClientType;
			this.clientId = newClientId;
			this.supportedDataSets = new ArrayList<>();
		}

		public ClientUpdateDataSetList build()
		{
			return new ClientUpdateDataSetList(this);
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

		/**
		 * Swaps in the caller's list object instead of adding to the current one. Mutating that
		 * list after build changes the command's content. Passing null makes the loop in
		 * attachCommandAttributes throw NullPointerException.
		 */
		public Builder supportedDataSets(final List<SupportedDataSet> newSupportedDataSets)
		{
			this.supportedDataSets = newSupportedDataSets;
			return this;
		}
	}

	public static final String SUMMARY = "clientUpdate.dataSetList";

	static final String COMMAND_NAME = "dataSetList";
	static final String COMMAND_TAG = "clu";

	private final S2sClientId clientId;
	private final S2sClientType clientType;
	private final List<SupportedDataSet> supportedDataSets;

	public ClientUpdateDataSetList(final S2sMessage message, final Element classNode, final Element commandNode)
	{
		// Pulls the schema version, body node and XML content from the message before delegating.
		this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
	}

	public ClientUpdateDataSetList(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml)
	{
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

		// S2S_system is the default argument for clientType, and an empty string is the default
		// for clientId.
		clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.getInstance("S2S_system"));
		clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.getInstance(""));
		this.supportedDataSets = new ArrayList<SupportedDataSet>();
		// Only elements named exactly supportedDataSet are parsed, each with the message's schema
		// version. Others are ignored.
		for (final Element child : W3CUtils.toElementIterator(commandNode))
			if (child.getLocalName().equals("supportedDataSet"))
				supportedDataSets.add(new SupportedDataSetImpl(schemaVersion, child));
	}

	ClientUpdateDataSetList(final Builder builder)
	{
		// No DOM nodes exist for a built command, so the parent gets only the name, schema version
		// and property ID.
		super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
		this.clientType = builder.getClientType();
		this.clientId = builder.getClientId();
		// Keeps the builder's list object itself.
		this.supportedDataSets = builder.getSupportedDataSets();
	}

	@Override
	public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException
	{
		// Attributes are set before children are appended.
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
		for (final SupportedDataSet supportedDataSet : supportedDataSets)
		{
			// The element is created from the command element's owner document so that appendChild
			// accepts it. Every entry must be a SupportedDataSetImpl, because the cast below
			// throws ClassCastException for any other implementation.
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
	 * Exposes the live list rather than a copy, so edits through it alter what gets serialized.
	 */
	@AnnotationPresentation(name = "supportedDataSets", isEditable = true, customClass = SupportedDataSetImpl.class, displayIndex = 1003)
	public List<SupportedDataSet> getSupportedDataSets()
	{
		return supportedDataSets;
	}
}
