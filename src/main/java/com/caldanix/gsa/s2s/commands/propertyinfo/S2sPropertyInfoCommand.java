/*
 * Abstract base for property-info commands: both constructors fix the command tag to "pri", the
 * class to S2S_propertyInfo and the flag to false, so subclasses supply only a command name. One
 * constructor wraps an already parsed DOM command with its XML; the other builds one from a
 * property id.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo;

import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

public abstract class S2sPropertyInfoCommand extends S2sCommandImpl {

	private static final String PRI_TAG = "pri";

	protected S2sPropertyInfoCommand(final String commandName, final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode,
			final XmlContent xml) {
		super(PRI_TAG, S2sClassType.getInstance("S2S_propertyInfo"), commandName, false, schemaVersion, bodyNode, classNode, commandNode, xml);
	}
		
	protected S2sPropertyInfoCommand(final String commandName, final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId) {
		super(PRI_TAG, S2sClassType.getInstance("S2S_propertyInfo"), commandName, false, schemaVersion, propertyId);
		
	}
}
