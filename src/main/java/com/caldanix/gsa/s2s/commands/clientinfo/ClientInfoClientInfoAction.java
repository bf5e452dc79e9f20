package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.clientinfo.ClientAction;
import com.caldanix.gsa.s2s.core.types.clientinfo.ClientActionImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * Client Info Action command, The CLIENTINFOACTION or CI message is used to transmit updated client data to the BPOS
 * systems for example in Slot Club. Client data elements consist solely of all of the attributes found in the Client
 * Profile messages (CLIENTBASEDATA, CLIENTCAREER, etc.), as well as of several new data elements. The new elements are
 * the client class, points, and address number.
 * 
 */
@AnnotationGSACommand( frameKey = "clientInfoAction", summary = ClientInfoClientInfoAction.SUMMARY, commandTag = ClientInfoClientInfoAction.COMMAND_TAG )
public final class ClientInfoClientInfoAction extends S2sClientInfoCommand implements S2sHostCommand, S2sResponseCommand {

	/**
	 * Command short summary.
	 */
	public static final String SUMMARY = "clientInfo.clientInfoAction" ;

	/**
	 * Passed to the superclass by the DOM constructor and by the builder constructor.
	 */
	static final String COMMAND_NAME = "clientInfoAction";
	static final String COMMAND_TAG = "cli";
	/**
	 * Shared by reference with the builder and with the getter's callers. No copy is ever made.
	 */
	private final List< ClientAction > clientActions;

	/**
	 * Construct from message.
	 * 
	 * @param message message
	 * @param classNode class node
	 * @param commandNode command node
	 */
	public ClientInfoClientInfoAction(
			final S2sMessage message,
			final Element classNode,
			final Element commandNode ) {
		this( message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent() );
	}

	/**
	 * Construct from DOM.
	 * 
	 * @param schemaVersion schema version
	 * @param bodyNode body node
	 * @param classNode class node
	 * @param commandNode command node
	 * @param xml
	 *        xml content
	 */
	public ClientInfoClientInfoAction(
			final S2sSchemaVersion schemaVersion,
			final Element bodyNode,
			final Element classNode,
			final Element commandNode,
			final XmlContent xml ) {
		// Only the client actions are read here. The superclass deals with the remaining nodes.
		super( COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml );

		this.clientActions = new ArrayList< ClientAction >();
		// Only direct element children are scanned. Elements not named "clientAction" are ignored,
		// and document order is kept.
		for ( final Element childNode : W3CUtils.toElementIterator( commandNode ) ) {
			final String childNodeName = childNode.getLocalName();

			// An empty command node, or one without clientAction children, results in an empty
			// list rather than an error.
			if ( childNodeName.equals( "clientAction" ) ) {
				clientActions.add( new ClientActionImpl( schemaVersion, childNode ) );
			}
		}

	}

	/**
	 * Construct from builder.
	 * 
	 * @param builder builder
	 */
	@SuppressWarnings("synthetic-access")
	ClientInfoClientInfoAction( final Builder builder ) {
		super( ClientInfoClientInfoAction.COMMAND_NAME,
				builder.getSchemaVersion(),
				builder.getPropertyId() );

		// The builder's list is taken by reference. A null passed to the builder's clientActions
		// method makes attachCommandAttributes throw.
		this.clientActions = builder.getClientActions();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attachCommandAttributes( final Element commandElement )
			throws S2sMessageFactory.S2sMessageValidationException {

		// An empty list means the command element is written with no children. Each action becomes
		// one "clientAction" child, in list order.
		for ( final ClientAction clientAction : clientActions ) {

			final Element clientActionNode =
					S2sDomUtils.createElement( getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(),
							"clientAction" );
			( (ClientActionImpl)clientAction ).attachAttributes( getSchemaVersion(), clientActionNode );
			commandElement.appendChild( clientActionNode );

		}
	}

	/**
	 * The client actions or elements that needs to be added or updated in the casinos parlance
	 * 
	 * @return the clientActions
	 */
	@AnnotationPresentation( name = "clientActions", displayIndex = 1001, isEditable = true,
			customClass = ClientActionImpl.class )
	public List< ClientAction > getClientActions() {
		return clientActions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

	/**
	 * Builder.
	 */
	public static class Builder {
		private List< ClientAction > clientActions;
		private final S2sPropertyId propertyId;
		private final S2sSchemaVersion schemaVersion;

		/**
		 * Construct builder.
		 * 
		 * @param schemaVersion schema version
		 * @param propertyId property id
		 */
		public Builder( final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId

		) {

			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;

			// Starts out empty, so build() with no actions set gives a command with no
			// clientAction children.
			this.clientActions = new ArrayList< ClientAction >();
		}

		/**
		 * Build ClientInfoClientInfoAction from current values.
		 * 
		 * @return a (ClientInfoClientInfoAction) S2sCommand object.
		 */
		@SuppressWarnings("synthetic-access")
		public ClientInfoClientInfoAction build() {
			return new ClientInfoClientInfoAction( this );
		}

		/**
		 * The client actions or elements that needs to be added or updated in the casinos parlance
		 * 
		 * @param newClientActions
		 *        the clientActions to set
		 * @return builder
		 */
		public Builder clientActions( final List< ClientAction > newClientActions ) {
			// Stored without a copy or null check. Changing the list after build() changes the
			// built command.
			this.clientActions = newClientActions;
			return this;
		}

		List< ClientAction > getClientActions() {
			return clientActions;
		}

		S2sPropertyId getPropertyId() {
			return propertyId;
		}

		S2sSchemaVersion getSchemaVersion() {
			return schemaVersion;
		}
	}

}
