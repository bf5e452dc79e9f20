/*
 * Models the commsReset request of the communications class, which carries no attributes of its
 * own. An instance is built in one of three ways: from CommandParams whose "schemaVersion" and
 * "propertyId" strings are resolved through getInstance, from an explicit schema version and
 * property id, or from a received S2sMessage. In the message case, the schema version, body node
 * and XML content are unpacked and handed with the class and command nodes to the private
 * constructor. EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS tie it to
 * CommunicationsCommsResetAck, and getCommandTag reports the same "s2s3" tag the annotation
 * registers.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

@AnnotationGSACommand(
		frameKey = CommunicationsCommsReset.COMMAND_NAME,
		summary = CommunicationsCommsReset.SUMMARY,
		commandTag = CommunicationsCommsReset.COMMAND_TAG)
public final class CommunicationsCommsReset extends S2sCommunicationsCommand implements S2sRequestCommand, S2sClientCommand {
	/**
	 * Equals the SUMMARY of CommunicationsCommsResetAck, so the reply is named in the same
	 * class-dot-command form this class uses for itself.
	 */
	public static final String EXPECTED_RESPONSE = "communications.commsResetAck";
	@SuppressWarnings("unused")
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = CommunicationsCommsResetAck.class;
	public final static String SUMMARY = "communications.commsReset";

	/**
	 * Any exception from reading or resolving the two parameters propagates to the caller; no
	 * defaults are substituted on this path.
	 */
	public CommunicationsCommsReset(final CommandParams params) throws Exception  {
		super(COMMAND_NAME,
				S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
				S2sPropertyId.getInstance(params.getStringParam("propertyId")));
	}
	
	/**
	 * The message must already be parsed: its schema version, body node and XML content are read
	 * once and passed on unchanged.
	 */
	public CommunicationsCommsReset(final S2sMessage message, final Element classNode, final Element commandNode) {
		this(message.getSchemaVersion(), 
				message.getBodyNode(), 
				classNode,
				commandNode,
				message.getXmlContent());
	}

	public CommunicationsCommsReset(final S2sSchemaVersion schemaVersion, 
			final S2sPropertyId propertyId) {
		super(COMMAND_NAME, schemaVersion, propertyId);
	}
	
	private CommunicationsCommsReset(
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
		// Leaves commandElement untouched, so the serialized command has no attributes.
		return;
	}

	@Override
	@ClassUtil.InvokedByReflection
	public String getCommandTag() {
		return COMMAND_TAG;
	}
	
	/**
	 * Static final String constants are compile-time values, so the annotation above can refer to
	 * them even though they are declared last.
	 */
	final static String COMMAND_NAME = "commsReset";
	final static String COMMAND_TAG = "s2s3";
}
