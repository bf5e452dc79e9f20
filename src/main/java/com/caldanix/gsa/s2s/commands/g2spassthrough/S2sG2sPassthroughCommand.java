/*
 * Abstract base for G2S passthrough commands: both constructors pass the tag s2s1, the
 * G2S_PASSTHROUGH class type and a false flag, so subclasses supply only a command name and either
 * message parts or a property identifier.
 */
package com.caldanix.gsa.s2s.commands.g2spassthrough;

import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

public abstract class S2sG2sPassthroughCommand extends S2sCommandImpl {

  /**
   * Builds from received message nodes and the raw XML.
   */
  protected S2sG2sPassthroughCommand(final String commandName, final S2sSchemaVersion schemaVersion,
      final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
    super("s2s1", S2sClassType.G2S_PASSTHROUGH, commandName, false, schemaVersion, bodyNode, classNode, commandNode, xml);
  }

  /**
   * Builds from a property identifier alone, with no message nodes.
   */
  protected S2sG2sPassthroughCommand(final String commandName, final S2sSchemaVersion schemaVersion,
      final S2sPropertyId propertyId) {
    super("s2s1", S2sClassType.G2S_PASSTHROUGH, commandName, false, schemaVersion, propertyId);
  }

}
