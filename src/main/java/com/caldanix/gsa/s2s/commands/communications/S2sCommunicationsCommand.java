/*
 * Shared base for communications commands. Both constructors give the superclass the prefix
 * "base", class type S2S_communications and a false flag, differing only in whether the command is
 * built from parsed DOM nodes or from a property ID.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

public abstract class S2sCommunicationsCommand extends S2sCommandImpl {

  protected S2sCommunicationsCommand(final String commandName, final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
    super("base",
        S2sClassType.getInstance("S2S_communications"), commandName, false, schemaVersion, bodyNode, classNode, commandNode, xml);
  }

  /**
   * Used by the field-based constructors of subclasses that build a command to send.
   */
  protected S2sCommunicationsCommand(final String commandName, final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId) {
    super("base", S2sClassType.getInstance("S2S_communications"), commandName, false, schemaVersion, propertyId);
  }
}
