/*
 * Models the getSystemInfo request, whose single attribute is a class type, and whose reply is
 * CommunicationsSystemInfoList. The class type comes from one of three sources: the "Class Type"
 * parameter, an explicit argument, or the command node's classType attribute. When that attribute
 * is missing, it falls back to "S2S_all" before conversion with S2sClassType.getInstance.
 * attachCommandAttributes writes the value back under the same s2s3 tag with that same fallback,
 * and getClassType exposes it to reflective display code.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

@AnnotationGSACommand(
		frameKey = CommunicationsGetSystemInfo.COMMAND_NAME,
		summary = CommunicationsGetSystemInfo.SUMMARY,
		commandTag = CommunicationsGetSystemInfo.COMMAND_TAG)
public final class CommunicationsGetSystemInfo extends S2sCommunicationsCommand implements S2sRequestCommand, S2sClientCommand {
	public final static String SUMMARY = "communications.getSystemInfo";
	public static final String EXPECTED_RESPONSE = "communications.systemInfoList";
	/**
	 * Paired with EXPECTED_RESPONSE: one names the reply by its summary string, the other by its
	 * class.
	 */
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = CommunicationsSystemInfoList.class;

	public CommunicationsGetSystemInfo(final CommandParams params) throws Exception  {
		super(COMMAND_NAME,
				S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
				S2sPropertyId.getInstance(params.getStringParam("propertyId")));
		// Any exception from reading or converting "Class Type" propagates; unlike the message
		// path, no fallback value is applied here.
		this.classType = S2sClassType.getInstance(params.getStringParam("Class Type"));
	}
	
	public CommunicationsGetSystemInfo(final S2sMessage message, final Element classNode, final Element commandNode) {
		this(message.getSchemaVersion(), 
				message.getBodyNode(), 
				classNode,
				commandNode,
				message.getXmlContent());
	}

	public CommunicationsGetSystemInfo(final S2sSchemaVersion schemaVersion, 
			final S2sPropertyId propertyId,
			final S2sClassType classType) {
		super(COMMAND_NAME, schemaVersion, propertyId);
		this.classType = classType;
	}
	
	private CommunicationsGetSystemInfo(
			final S2sSchemaVersion schemaVersion, 
			final Element bodyNode, 
			final Element classNode, 
			final Element commandNode,
			final XmlContent xml) {
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
		// The fallback here is a raw string converted afterwards, whereas attachCommandAttributes
		// passes an already converted S2sClassType; the literal "s2s3" equals the COMMAND_TAG used
		// there.
		classType = S2sClassType.getInstance(S2sDomUtils.getAttribute(schemaVersion, "s2s3", commandNode, "classType", "S2S_all"));
	}

	/***
	 * (non-Javadoc)
	 * @see com.caldanix.gsa.s2s.commands.S2sCommand#attachCommandAttributes(org.w3c.dom.Element)
	 * 
	 * Sets the class type attribute for this command
	 */
	@Override
	public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "classType", classType, S2sClassType.getInstance("S2S_all"));
	}

	/**
	 * The defaultValue "S2S_all" matches the fallback used both when parsing and when serializing.
	 */
	@AnnotationPresentation(
			name = "Class Type",
			description = "Class Type",
			attributeTag = COMMAND_TAG,
			displayIndex = 1001, 
			defaultValue = "S2S_all",
			isEditable = true)
	@ClassUtil.InvokedByReflection
	public S2sClassType getClassType() {
		return classType;
	}
	
	final static String COMMAND_NAME = "getSystemInfo";
	final static String COMMAND_TAG = "s2s3";


	@Override
	@ClassUtil.InvokedByReflection
	public String getCommandTag() {
		return COMMAND_TAG;
	}


	/**
	 * Final and assigned by each constructor.
	 */
	private final S2sClassType classType;

}
