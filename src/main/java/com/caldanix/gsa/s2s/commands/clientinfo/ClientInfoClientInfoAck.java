package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * Client Info Acknowledgement Command. Is sent from the BPOS to the host to acknowledge receipt of the message
 * CLIENTINFOACTION sent from the host.
 * 
 */
@AnnotationGSACommand( frameKey = "clientInfoAck", summary = ClientInfoClientInfoAck.SUMMARY, commandTag = ClientInfoClientInfoAck.COMMAND_TAG )
public class ClientInfoClientInfoAck extends S2sClientInfoCommand implements S2sClientCommand, S2sResponseCommand {

	/**
	 * Command short summary.
	 */
	public static final String SUMMARY = "clientInfo.clientInfoAck" ;

	/**
	 * Reported to the superclass as the command name for both the DOM and builder paths.
	 */
	static final String COMMAND_NAME = "clientInfoAck";
	/**
	 * Same tag as the other commands in this package. The acknowledgement has no attributes or
	 * children, so the tag is only returned by getCommandTag.
	 */
	static final String COMMAND_TAG = "cli";

	/**
	 * Construct from message.
	 * 
	 * @param message message
	 * @param classNode class node in DOM
	 * @param commandNode command node in DOM
	 */
	public ClientInfoClientInfoAck(
			final S2sMessage message,
			final Element classNode,
			final Element commandNode ) {
		this( message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent() );
	}

	/**
	 * Construct from DOM.
	 * 
	 * @param schemaVersion schema version
	 * @param messageNode message body node
	 * @param classNode class node
	 * @param commandNode command node
	 * @param xml
	 *        xml content
	 */
	public ClientInfoClientInfoAck(
			final S2sSchemaVersion schemaVersion,
			final Element messageNode,
			final Element classNode,
			final Element commandNode,
			final XmlContent xml ) {
		// Everything the acknowledgement needs is handled by the superclass. Any attributes or
		// children under commandNode are not read.
		super( COMMAND_NAME, schemaVersion, messageNode, classNode, commandNode, xml );
	}

	/**
	 * Construct from builder.
	 * 
	 * @param builder builder
	 */
	@SuppressWarnings("synthetic-access")
	ClientInfoClientInfoAck( final Builder builder ) {

		// Only the schema version and property ID are used, because the acknowledgement has no
		// fields of its own.
		super( ClientInfoClientInfoAck.COMMAND_NAME,
				builder.getSchemaVersion(),
				builder.getPropertyId() );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attachCommandAttributes( final Element commandElement )
			throws S2sMessageFactory.S2sMessageValidationException {
		// The acknowledgement carries no attributes.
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
		}

		/**
		 * Build ClientInfoClientInfoAck from current values.
		 * 
		 * @return a (ClientInfoClientInfoAck) S2sCommand object.
		 */
		@SuppressWarnings("synthetic-access")
		public ClientInfoClientInfoAck build() {
			return new ClientInfoClientInfoAck( this );
		}

		S2sPropertyId getPropertyId() {
			return propertyId;
		}

		S2sSchemaVersion getSchemaVersion() {
			return schemaVersion;
		}
	}
}
