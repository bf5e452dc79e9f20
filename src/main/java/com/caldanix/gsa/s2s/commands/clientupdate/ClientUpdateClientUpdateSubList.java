/*
 * Models a client-update command that carries a client type, a client ID and a list of
 * clientUpdateSub entries, and converts it between DOM elements and objects. Incoming messages go
 * through the message or element constructors. These read the two attributes from the command
 * element and wrap each clientUpdateSub child in a ClientUpdateSubImpl. Outgoing commands are
 * assembled with the Builder. attachCommandAttributes runs the reverse path: it writes the two
 * attributes, then appends one child element per list entry. The list is passed along by
 * reference, so the builder, the built command and callers of getClientUpdateSubs all hold the
 * same list object.
 */
package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.datasets.clientupdate.ClientUpdateSub;
import com.caldanix.gsa.s2s.datasets.clientupdate.ClientUpdateSubImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

@AnnotationGSACommand(frameKey = "clientUpdateSubList", summary = ClientUpdateClientUpdateSubList.SUMMARY, commandTag = ClientUpdateClientUpdateSubList.COMMAND_TAG)
public final class ClientUpdateClientUpdateSubList extends S2sClientUpdateCommand implements S2sHostCommand, S2sResponseCommand
{
	/**
	 * Builder for {@link ClientUpdateClientUpdateSubList}
	 */
	public static class Builder
	{
		private final S2sClientId clientId;
		private final S2sClientType clientType;
		/**
		 * Not final, so clientUpdateSubs can replace it. It starts as an empty ArrayList, so a
		 * command built without calling that setter writes only the two attributes and no child
		 * elements.
		 */
		private List<ClientUpdateSub> clientUpdateSubs;
		private final S2sPropertyId propertyId;
		private final S2sSchemaVersion schemaVersion;

		/**
		 * The constructor fixes the schema version, property ID, client type and client ID. The
		 * child list is optional and can be supplied afterwards through clientUpdateSubs.
		 */
		public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType, final S2sClientId newClientId)
		{
			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;
			this.clientType = newClientType;
			this.clientId = newClientId;
			this.clientUpdateSubs = new ArrayList<>();
		}

		public ClientUpdateClientUpdateSubList build()
		{
			return new ClientUpdateClientUpdateSubList(this);
		}

		/**
		 * Replaces the list rather than appending to it, and keeps the caller's own list object.
		 * Later changes to that list therefore show up in the built command. A null list makes the
		 * for-each loop in attachCommandAttributes throw NullPointerException.
		 */
		public Builder clientUpdateSubs(final List<ClientUpdateSub> newClientUpdateSubs)
		{
			this.clientUpdateSubs = newClientUpdateSubs;
			return this;
		}

		S2sClientId getClientId()
		{
			return clientId;
		}

		S2sClientType getClientType()
		{
			return clientType;
		}

		List<ClientUpdateSub> getClientUpdateSubs()
		{
			return clientUpdateSubs;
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

	public static final String SUMMARY = "clientUpdate.clientUpdateSubList";

	static final String COMMAND_NAME = "clientUpdateSubList";
	static final String COMMAND_TAG = "clu";

	private final S2sClientId clientId;
	private final S2sClientType clientType;
	private final List<ClientUpdateSub> clientUpdateSubs;

	public ClientUpdateClientUpdateSubList(final S2sMessage message, final Element classNode, final Element commandNode)
	{
		// Takes the schema version, body node and XML content from the message and hands them to
		// the element-based constructor.
		this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
	}

	public ClientUpdateClientUpdateSubList(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml)
	{
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

		// Supplies S2S_system as the default argument for clientType, and an empty string for
		// clientId on the next line.
		clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.getInstance("S2S_system"));
		clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.getInstance(""));
		this.clientUpdateSubs = new ArrayList<ClientUpdateSub>();
		// Keeps only elements whose local name is exactly clientUpdateSub, each parsed with the
		// same schema version. Any other element is skipped.
		for (final Element child : W3CUtils.toElementIterator(commandNode))
			if (child.getLocalName().equals("clientUpdateSub"))
				clientUpdateSubs.add(new ClientUpdateSubImpl(schemaVersion, child));
	}

	ClientUpdateClientUpdateSubList(final Builder builder)
	{
		// The builder path has no DOM nodes, so the parent receives only the command name, schema
		// version and property ID.
		super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
		this.clientType = builder.getClientType();
		this.clientId = builder.getClientId();
		// Stores the builder's list object itself rather than a copy.
		this.clientUpdateSubs = builder.getClientUpdateSubs();
	}

	@Override
	public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException
	{
		// The attributes go on the command element before any child is appended. The list order
		// decides the order of the clientUpdateSub children.
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
		for (final ClientUpdateSub clientUpdateSub : clientUpdateSubs)
		{
			// The child is created from the command element's own owner document, because DOM
			// appendChild rejects nodes from another document. The cast below requires every entry
			// to be a ClientUpdateSubImpl, or it throws ClassCastException.
			final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "clientUpdateSub");
			((ClientUpdateSubImpl)clientUpdateSub).attachAttributes(getSchemaVersion(), element);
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

	/**
	 * Returns the stored list, not a copy, so edits made through it change what
	 * attachCommandAttributes later writes.
	 */
	@AnnotationPresentation(name = "propertyAddresss", isEditable = true, customClass = ClientUpdateSubImpl.class, displayIndex = 1003)
	public List<ClientUpdateSub> getClientUpdateSubs()
	{
		return clientUpdateSubs;
	}

	@Override
	public String getCommandTag()
	{
		return COMMAND_TAG;
	}
}
