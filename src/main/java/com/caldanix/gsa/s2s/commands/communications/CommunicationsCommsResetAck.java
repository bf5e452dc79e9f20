/*
 * Models the commsResetAck reply to commsReset, marked as a response and host command and carrying
 * no attributes. It is built either from an explicit schema version and property id or from a
 * received S2sMessage. The message's schema version, body node and XML content are unpacked and
 * passed with the class and command nodes through the private constructor to the superclass.
 * Unlike the request, it has no CommandParams constructor.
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
		frameKey = CommunicationsCommsResetAck.COMMAND_NAME,
		summary = CommunicationsCommsResetAck.SUMMARY,
		commandTag = CommunicationsCommsResetAck.COMMAND_TAG)
public final class CommunicationsCommsResetAck extends S2sCommunicationsCommand implements S2sResponseCommand, S2sHostCommand {
	/**
	 * Matches CommunicationsCommsReset.EXPECTED_RESPONSE, which is how the request names this
	 * reply.
	 */
	public final static String SUMMARY = "communications.commsResetAck";

	public CommunicationsCommsResetAck(final S2sMessage message, final Element classNode, final Element commandNode) {
		this(message.getSchemaVersion(), 
				message.getBodyNode(), 
				classNode,
				commandNode,
				message.getXmlContent());
	}

	public CommunicationsCommsResetAck(final S2sSchemaVersion schemaVersion, 
			final S2sPropertyId propertyId) {
		super(COMMAND_NAME, schemaVersion, propertyId);
	}
	
	private CommunicationsCommsResetAck(
			final S2sSchemaVersion schemaVersion, 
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
		// Nothing is written, so the reply serializes without attributes.
		return;
	}

	@Override
	@ClassUtil.InvokedByReflection
	public String getCommandTag() {
		return COMMAND_TAG;
	}
	
	/**
	 * Used both as the annotation's frameKey and as the name passed to every superclass
	 * constructor, so changing it renames the command everywhere.
	 */
	final static String COMMAND_NAME = "commsResetAck";
	final static String COMMAND_TAG = "s2s3";
	

}
