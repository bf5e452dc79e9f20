/*
 * Stands for a command of any class that has no type of its own, keeping the class and command
 * names as plain strings. It is built either from a received class and command element pair, whose
 * local names supply the names, or from a dotted "class.command" string. Each superclass call
 * passes S2S_thirdparty with the flag true, but getCommandName and getS2sClass report the stored
 * names instead. It implements the request, response, notification, client and host interfaces at
 * once.
 */
package com.caldanix.gsa.s2s.commands.thirdparty;

import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

public final class ThirdPartyCommand extends S2sCommandImpl implements S2sRequestCommand, S2sResponseCommand, S2sNotificationCommand, S2sClientCommand, S2sHostCommand {

	public static final String EXPECTED_RESPONSE = "*.*";
	public static final String SUMMARY = "thirdParty.command";

	private String commandName;
	private String className;

	/**
	 * Returns the text before the first dot: "voucher.issueVoucher" gives "voucher".
	 */
	private static String parseClassName(String fullName) {
		return fullName.split("[.]")[0];
	}

	/**
	 * Returns the text between the first and second dots, so the input must contain a dot:
	 * "voucher.issueVoucher" gives "issueVoucher", and "a.b.c" gives "b".
	 */
	private static String parseCommandName(String fullName) {
		return fullName.split("[.]")[1];
	}
	/**
	 * The superclass receives "thirdparty" as the command name; the name reported later comes from
	 * commandNode's local name.
	 */
	public ThirdPartyCommand(final S2sMessage message, final Element classNode, final Element commandNode) {
		this("thirdparty", message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
		className = classNode.getLocalName();
		commandName = commandNode.getLocalName();
	}

	public ThirdPartyCommand(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, String fullCommandName) {
		super("base", S2sClassType.getInstance("S2S_thirdparty"), fullCommandName, true, schemaVersion, propertyId);
		this.className = parseClassName(fullCommandName);
		this.commandName = parseCommandName(fullCommandName);
	}

	protected ThirdPartyCommand(final String commandName, final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
		super("base", S2sClassType.getInstance("S2S_thirdparty"), commandName, true, schemaVersion, bodyNode, classNode, commandNode, xml);
		this.className = classNode.getLocalName();
		this.commandName = commandNode.getLocalName();
	}

	@Override
	public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
		// We only have the className and the commandName.
	}

	@Override
	public String getCommandName()
	{
		return this.commandName;
	}
	
	@Override
	public S2sClassType getS2sClass()
	{
		// Builds the class type from the stored name, so className "voucher" gives
		// S2sClassType.getInstance("S2S_voucher") rather than the S2S_thirdparty type given to the
		// superclass.
		return S2sClassType.getInstance("S2S_" + this.className);
	}
}
