/*
 * Models the keepAliveAck reply to keepAlive, marked as a response and host command with no
 * attributes. It is built from an explicit schema version and property id, or from a received
 * S2sMessage. The message's schema version, body node and XML content go with the class and
 * command nodes through the private constructor to the superclass. Unlike keepAlive, it reports
 * the "s2s3" command tag both in its annotation and through getCommandTag.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

@AnnotationGSACommand( 
		frameKey = CommunicationsKeepAliveAck.COMMAND_NAME,
		summary = CommunicationsKeepAliveAck.SUMMARY,
		commandTag = CommunicationsKeepAliveAck.COMMAND_TAG)
public class CommunicationsKeepAliveAck extends S2sCommunicationsCommand implements S2sResponseCommand, S2sHostCommand {

	/**
	 * Equals CommunicationsKeepAlive.EXPECTED_RESPONSE, linking request and reply by name.
	 */
	public static final String SUMMARY = "communications.keepAliveAck";
	final static String COMMAND_NAME = "keepAliveAck";
	final static String COMMAND_TAG = "s2s3";

	public CommunicationsKeepAliveAck(final S2sMessage message, final Element classNode, final Element commandNode) {
		this(message.getSchemaVersion(), 
				message.getBodyNode(),
				classNode, 
				commandNode, 
				message.getXmlContent());
	}
  
	public CommunicationsKeepAliveAck(final S2sSchemaVersion schemaVersion, 
			final S2sPropertyId propertyId) {
			super(COMMAND_NAME, schemaVersion, propertyId);
	}

	private CommunicationsKeepAliveAck(final S2sSchemaVersion schemaVersion, 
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
		// Leaves the command element unchanged, since the reply has no attributes.
		return;
	}

	/**
	 * Marked as called by reflection, so it may have no direct callers in code; it must keep
	 * returning the same tag the annotation declares.
	 */
	@Override
	@ClassUtil.InvokedByReflection
	public String getCommandTag() {
		return COMMAND_TAG;
	}
}
