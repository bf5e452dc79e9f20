/*
 * Represents the acknowledgement of a client-list request, a response command that carries no
 * fields of its own. It can be built from command parameters, from a received message, or through
 * Builder. Each path only supplies the command name, schema version and property id to the shared
 * superclass, and the message path reads nothing from the command node. Because there is no
 * payload, attachCommandAttributes adds nothing to the command element.
 */
package com.caldanix.gsa.s2s.commands.g2spassthrough;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

@AnnotationGSACommand(summary = G2sPassthroughClientListAck.SUMMARY, frameKey = "clientListAck", commandTag = "s2s1")
@SuppressWarnings("PMD.ShortClassName")
public final class G2sPassthroughClientListAck extends S2sG2sPassthroughCommand implements S2sClientCommand,
        S2sResponseCommand {
  public static final String SUMMARY = "g2sPassthrough.clientListAck";

  static final String COMMAND_NAME = "clientListAck";
  static final String COMMAND_TAG = "s2s1";

  /**
   * Reads the schemaVersion and propertyId string parameters and resolves each through its type's
   * getInstance. Any exception from the parameter lookup or the resolution propagates to the
   * caller.
   */
  public G2sPassthroughClientListAck(final CommandParams params) throws Exception {
    super(COMMAND_NAME,
            S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
            S2sPropertyId.getInstance(params.getStringParam("propertyId")));
  }

  /**
   * Creates the command from a received message.
   */
  public G2sPassthroughClientListAck(final S2sMessage message, final Element classNode, final Element commandNode) {
    // Delegates to the node-based constructor, using the schema version, body node and XML content
    // taken from the message.
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Creates the command from its parsed message nodes.
   */
  public G2sPassthroughClientListAck(final S2sSchemaVersion aSchemaVersion, final Element aBodyNode, final Element classNode,
                                     final Element aCommandNode, final XmlContent aXmlContent) {
    super(COMMAND_NAME, aSchemaVersion, aBodyNode, classNode, aCommandNode, aXmlContent);
  }

  G2sPassthroughClientListAck(final Builder builder) {
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
  }

  @Override
  public void attachCommandAttributes(final Element commandElement)
          throws S2sMessageFactory.S2sMessageValidationException {
  }

  @Override
  public String getCommandTag() {
    return COMMAND_TAG;
  }

  // ********************************************************************* //

  /**
   * Class to enable the building up of a new command.
   */

  // ********************************************************************* //
  public static class Builder {
    /**
     * Both values are fixed at construction and there are no setters, so every command a Builder
     * yields shares the same schema version and property id.
     */
    private final S2sPropertyId propertyId;
    private final S2sSchemaVersion schemaVersion;

    public Builder(final S2sSchemaVersion aSchemaVersion, final S2sPropertyId aPropertyId) {
      schemaVersion = aSchemaVersion;
      propertyId = aPropertyId;
    }

    public G2sPassthroughClientListAck build() {
      return new G2sPassthroughClientListAck(this);
    }

    S2sPropertyId getPropertyId() {
      return propertyId;
    }

    S2sSchemaVersion getSchemaVersion() {
      return schemaVersion;
    }
  }

}
