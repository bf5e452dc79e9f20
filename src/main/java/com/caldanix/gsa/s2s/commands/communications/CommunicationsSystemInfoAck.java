/*
 * Models the systemInfoAck response, which is marked as both a client and a host command and
 * carries no attributes. It can be built from an explicit schema version and property id, or from
 * a received S2sMessage. The message's schema version, body node and XML content are unpacked and
 * passed with the class and command nodes through the private constructor. getCommandTag and the
 * annotation both report the "s2s3" tag.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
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
		frameKey = CommunicationsSystemInfoAck.COMMAND_NAME,
		summary = CommunicationsSystemInfoAck.SUMMARY,
		commandTag = CommunicationsSystemInfoAck.COMMAND_TAG)
public class CommunicationsSystemInfoAck extends S2sCommunicationsCommand implements S2sResponseCommand, S2sClientCommand, S2sHostCommand {
	public final static String SUMMARY = "communications.systemInfoAck";

	/**
	 * The message is expected to be already parsed; nothing beyond what the superclass keeps is
	 * read from commandNode.
	 */
	public CommunicationsSystemInfoAck(final S2sMessage message, final Element classNode, final Element commandNode) {
		this(message.getSchemaVersion(), 
				message.getBodyNode(), 
				classNode,
				commandNode,
				message.getXmlContent());
	}

	public CommunicationsSystemInfoAck(final S2sSchemaVersion schemaVersion, 
			final S2sPropertyId propertyId) {
		super(COMMAND_NAME, schemaVersion, propertyId);
	}
	
	private CommunicationsSystemInfoAck(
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
		// No attributes are written for this command.
		return;
	}
	
	final static String COMMAND_NAME = "systemInfoAck";
	final static String COMMAND_TAG = "s2s3";
	
	/**
	 * Returns the same constant the annotation uses, so reflective callers and the registration
	 * agree on the tag.
	 */
	@Override
	@ClassUtil.InvokedByReflection
	public String getCommandTag() {
		return COMMAND_TAG;
	}
}
