/*
 * Models the keepAlive command, which is marked at once as a notification, a request and a client
 * command, and carries no attributes. It is built from CommandParams "schemaVersion" and
 * "propertyId" strings, from an explicit schema version and property id, or from a received
 * S2sMessage. In the message case, it is unpacked into its schema version, body node and XML
 * content for the private constructor. Its expected reply is CommunicationsKeepAliveAck. The class
 * is not final, and it neither overrides getCommandTag nor sets commandTag in its annotation.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

@AnnotationGSACommand( 
		frameKey = CommunicationsKeepAlive.COMMAND_NAME,
		summary = CommunicationsKeepAlive.SUMMARY)
public class CommunicationsKeepAlive extends S2sCommunicationsCommand implements S2sNotificationCommand, S2sRequestCommand, S2sClientCommand {
	public static final String EXPECTED_RESPONSE = "communications.keepAliveAck";
	@SuppressWarnings("unused")
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = CommunicationsKeepAliveAck.class;
	public static final String SUMMARY = "communications.keepAlive";
	final static String COMMAND_NAME = "keepAlive";

	/**
	 * Exceptions from reading or resolving either parameter propagate to the caller.
	 */
	public CommunicationsKeepAlive(final CommandParams params) throws Exception {
		super(COMMAND_NAME,
				S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
				S2sPropertyId.getInstance(params.getStringParam("propertyId")));
	}

	public CommunicationsKeepAlive(final S2sMessage message, final Element classNode, final Element commandNode) {
		this(message.getSchemaVersion(), 
				message.getBodyNode(),
				classNode, 
				commandNode, 
				message.getXmlContent());
	}

	public CommunicationsKeepAlive(final S2sSchemaVersion schemaVersion, 
			final S2sPropertyId propertyId) {
			super(COMMAND_NAME, schemaVersion, propertyId);
	}

	private CommunicationsKeepAlive(final S2sSchemaVersion schemaVersion, 
			final Element bodyNode,
			final Element classNode, 
			final Element commandNode, 
			final XmlContent xml) {
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

	}

	/***
	 * (non-Javadoc)
	 * @see com.caldanix.gsa.s2s.commands.S2sCommand#attachCommandAttributes(org.w3c.dom.Element)
	 * 
	 * No Properties to be saved as an attribute for this command
	 */
	@Override
	public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
		// Nothing is added, so the command is serialized without attributes.
		return;
	}
}
