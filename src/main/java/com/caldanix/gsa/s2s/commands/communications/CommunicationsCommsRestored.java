/*
 * Models the commsRestored notification, which carries three attributes under the "s2s3" namespace
 * tag: channel type, from system and to system. Each constructor fills all three final fields. The
 * CommandParams route reads them from parameters only when the schema version has that namespace
 * tag, the explicit constructor stores its arguments as given, and the message route reads them
 * from the command node's attributes with fallbacks. attachCommandAttributes writes the same three
 * attributes back with the same fallbacks as the parser. The annotated getters expose them for
 * display and editing by reflection.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

@AnnotationGSACommand(
		frameKey = CommunicationsCommsRestored.COMMAND_NAME,
		summary = CommunicationsCommsRestored.SUMMARY)
public final class CommunicationsCommsRestored extends S2sCommunicationsCommand implements S2sNotificationCommand, S2sClientCommand {
	public final static String SUMMARY = "communications.commsRestored";

	public CommunicationsCommsRestored(final CommandParams params) throws Exception  {
		super(COMMAND_NAME,
				S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
				S2sPropertyId.getInstance(params.getStringParam("propertyId")));
		// For a schema version without the s2s3 namespace, the three parameters are not read at
		// all, so missing or bad values there cannot make construction fail.
		if (getSchemaVersion().doesNamespaceTagExist(S2S3_TAG)) {
			// These parameter keys are the same strings as the name values on the getters'
			// AnnotationPresentation, so renaming one side requires renaming the other.
			channelType= S2sChannelType.getInstance(params.getStringParam("Channel Type"));	
			commandFromSystem = S2sSystem.getInstance(params.getStringParam("From System"));
			commandToSystem = S2sSystem.getInstance(params.getStringParam("To System"));
		} else {
			channelType = S2sChannelType.getDefault();
			commandFromSystem = S2sSystem.INDECIPHERABLE;
			commandToSystem = S2sSystem.INDECIPHERABLE;
		}
	}
	
	public CommunicationsCommsRestored(final S2sMessage message, final Element classNode, final Element commandNode) {
		this(message.getSchemaVersion(), 
				message.getBodyNode(), 
				classNode,
				commandNode,
				message.getXmlContent());
	}

	/**
	 * Stores the three arguments without checks; none are replaced with defaults here.
	 */
	public CommunicationsCommsRestored(final S2sSchemaVersion schemaVersion, 
			final S2sPropertyId propertyId,
			final S2sChannelType channelType,
			final S2sSystem fromSystem,
			final S2sSystem toSystem) {
		super(COMMAND_NAME, schemaVersion, propertyId);
		this.channelType = channelType;
		this.commandFromSystem = fromSystem;
		this.commandToSystem = toSystem;
	}
	
	private CommunicationsCommsRestored(
			final S2sSchemaVersion schemaVersion, 
			final Element bodyNode, 
			final Element classNode, 
			final Element commandNode,
			final XmlContent xml) {
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
		// Each attribute is looked up under the s2s3 tag for this schema version, with the last
		// argument as the fallback value, so a message lacking these attributes still yields a
		// fully populated object.
		channelType= S2sDomUtils.getAttribute(schemaVersion, S2S3_TAG, commandNode, "channelType", S2sChannelType.POINT_TO_POINT);
		commandFromSystem = S2sDomUtils.getAttribute(schemaVersion, S2S3_TAG, commandNode, "fromSystem", S2sSystem.INDECIPHERABLE);
		commandToSystem = S2sDomUtils.getAttribute(schemaVersion, S2S3_TAG, commandNode, "toSystem", S2sSystem.INDECIPHERABLE);
	}

	@Override
	public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
		// The fallbacks here are the same ones the message constructor uses, keeping serialization
		// and parsing symmetric for each attribute.
		S2sDomUtils.addAttribute(getSchemaVersion(), S2S3_TAG, commandElement, "channelType", channelType, S2sChannelType.POINT_TO_POINT);
		S2sDomUtils.addAttribute(getSchemaVersion(), S2S3_TAG, commandElement, "fromSystem", commandFromSystem, S2sSystem.INDECIPHERABLE);
		S2sDomUtils.addAttribute(getSchemaVersion(), S2S3_TAG, commandElement, "toSystem", commandToSystem, S2sSystem.INDECIPHERABLE);
	}
	
	/**
	 * displayIndex values 1004 to 1006 order the three attributes on screen; the defaultValue
	 * strings are display defaults, separate from the constants used when parsing and serializing.
	 */
	@AnnotationPresentation(
			name = "Channel Type",
			description = "Channel Type",
			attributeTag = S2S3_TAG,
			displayIndex = 1004, 
			defaultValue = "S2S_pointToPoint",
			isEditable = true)
	@ClassUtil.InvokedByReflection
	public S2sChannelType getChannelType() {
		return channelType;
	}
	
	@AnnotationPresentation(
			name = "From System",
			description = "From System",
			attributeTag = S2S3_TAG,
			displayIndex = 1005, 
			defaultValue = "",
			isEditable = true)
	@ClassUtil.InvokedByReflection
	public S2sSystem getCommandFromSystem() {
		return commandFromSystem;
	}

	@AnnotationPresentation(
			name = "To System",
			description = "To System",
			attributeTag = S2S3_TAG,
			displayIndex = 1006, 
			defaultValue = "S2S_indecipherable",
			isEditable = true)
	@ClassUtil.InvokedByReflection
	public S2sSystem getCommandToSystem() {
		return commandToSystem;
	}


	
	final static String COMMAND_NAME = "commsRestored";
	private static final String S2S3_TAG = "s2s3";

	
	/**
	 * Final and assigned by every constructor, so an instance's attribute values do not change
	 * after construction.
	 */
	private final S2sChannelType channelType;
	private final S2sSystem commandFromSystem;
	private final S2sSystem commandToSystem;


}
