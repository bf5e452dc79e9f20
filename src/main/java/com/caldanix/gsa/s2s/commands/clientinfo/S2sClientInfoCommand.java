/*
 * Common base for client-info commands. Both constructors forward to S2sCommandImpl with the fixed
 * "cli" tag, S2sClassType.CLIENT_INFO and false: one for commands parsed from XML nodes, the other
 * for commands built from a schema version and property id.
 */
package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

public abstract class S2sClientInfoCommand extends S2sCommandImpl {
	/**
	 * Holds the same value as ClientInfoModifyClientInfo.COMMAND_TAG, which that class passes to
	 * S2sDomUtils; keep the two equal.
	 */
	private static final String CLI_TAG = "cli";

	protected S2sClientInfoCommand(final String commandName,
	    final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, //NOPMD
	    final Element commandNode, final XmlContent xml) {
		super(CLI_TAG, S2sClassType.CLIENT_INFO, commandName, false, schemaVersion,
		    bodyNode, classNode, commandNode, xml);
	}

	protected S2sClientInfoCommand(final String commandName,
	    final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId) {
		super(CLI_TAG, S2sClassType.CLIENT_INFO, commandName, false, schemaVersion,
		    propertyId);
	}
}
