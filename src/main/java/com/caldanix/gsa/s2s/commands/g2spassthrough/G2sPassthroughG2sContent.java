/*
 * Represents a notification command that carries a client type, a client id and a block of G2S XML
 * text between host and client. Values arrive from command parameters keyed by their display
 * names, from a received message's command node, or from Builder. attachCommandAttributes writes
 * them back as two attributes plus the element's text. Parsed attributes and text fall back to
 * empty strings when absent, and those strings go through the same getInstance and XmlContent
 * construction as present values.
 */
package com.caldanix.gsa.s2s.commands.g2spassthrough;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@SuppressWarnings("PMD.ShortClassName")
@AnnotationGSACommand(summary = G2sPassthroughG2sContent.SUMMARY, frameKey = "g2sContent", commandTag = "s2s1")
public final class G2sPassthroughG2sContent extends S2sG2sPassthroughCommand implements S2sHostCommand,
  S2sClientCommand, S2sNotificationCommand {
  public static final String SUMMARY = "g2sPassthrough.g2sContent";

  static final String COMMAND_NAME = "g2sContent";
  static final String COMMAND_TAG = "s2s1";

  private final S2sClientId clientId;
  private final S2sClientType clientType;
  private final XmlContent g2sContent;

  public G2sPassthroughG2sContent(final CommandParams params) throws Exception {
    super(COMMAND_NAME,
            S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
            S2sPropertyId.getInstance(params.getStringParam("propertyId")));
    // Parameter keys match the name values in the getter annotations below, and the content is
    // wrapped in a new XmlContent built from the raw string.
    clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
    clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
    g2sContent = new XmlContent(params.getStringParam("G2S Content"));
  }

  /**
   * Creates the command from a received message.
   */
  public G2sPassthroughG2sContent(final S2sMessage message, final Element classNode, final Element commandNode) {
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Creates the command from its parsed message nodes.
   */
  public G2sPassthroughG2sContent(final S2sSchemaVersion aSchemaVersion, final Element aBodyNode, final Element classNode,
                                  final Element aCommandNode, final XmlContent aXmlContent) {
    super(COMMAND_NAME, aSchemaVersion, aBodyNode, classNode, aCommandNode, aXmlContent);

    // Attributes are looked up with the s2s1 tag under the message's schema version. The trailing
    // empty string is the value used when the attribute is absent.
    clientType = S2sClientType.getInstance(S2sDomUtils.getAttribute(aSchemaVersion, COMMAND_TAG,
                                                                    aCommandNode, "clientType", ""));
    clientId = S2sClientId.getInstance(S2sDomUtils.getAttribute(aSchemaVersion, COMMAND_TAG, aCommandNode,
                                                                "clientId", ""));
    // The G2S payload is taken from the command node's text via getText, with an empty string as
    // the default.
    g2sContent = new XmlContent(S2sDomUtils.getText(aSchemaVersion, aCommandNode, ""));
  }

  G2sPassthroughG2sContent(final Builder builder) {
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
    // Fields are taken from the builder as they are, so a builder that never called g2sContent
    // yields XmlContent.EMPTY as content.
    clientType = builder.getClientType();
    clientId = builder.getClientId();
    g2sContent = builder.getG2sContent();
  }

  @Override
  public void attachCommandAttributes(final Element commandElement)
          throws S2sMessageFactory.S2sMessageValidationException {
    // Writes go in the order type, id, then text. The attributes receive the typed objects, while
    // the content is written as the raw string from getContent.
    S2sDomUtils.addAttribute(getSchemaVersion(),
                             COMMAND_TAG,
                             commandElement,
                             "clientType",
                             clientType);

    S2sDomUtils.addAttribute(getSchemaVersion(),
                             COMMAND_TAG,
                             commandElement,
                             "clientId",
                             clientId);

    // g2sContent is non-null here, because every construction path shown assigns one.
    S2sDomUtils.addText(getSchemaVersion(),
                        commandElement,
                        g2sContent.getContent());
  }

  @AnnotationPresentation(displayIndex = 1002, name = "Client ID", description = "Client ID",
    isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG)
  public S2sClientId getClientId() {
    return clientId;
  }

  @AnnotationPresentation(displayIndex = 1001, name = "Client Type", description = "Client Type",
    isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG)
  public S2sClientType getClientType() {
    return clientType;
  }

  @Override
  public String getCommandTag() {
    return COMMAND_TAG;
  }

  @AnnotationPresentation(displayIndex = 1003, name = "G2S Content", description = "G2S Content",
    isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG)
  public XmlContent getG2sContent() {
    return g2sContent;

  }

  // ********************************************************************* //
  /**
   * Class to enable the building up of a new command.
   */
  // ********************************************************************* //
  public static class Builder {
    private final S2sClientId clientId;
    private final S2sClientType clientType;
    /**
     * This is the only mutable builder field. It starts as XmlContent.EMPTY and is replaced only
     * through g2sContent.
     */
    private XmlContent g2sContent;
    private final S2sPropertyId propertyId;
    private final S2sSchemaVersion schemaVersion;

    /**
     * Type and id are required up front and cannot be changed later, while content is optional.
     */
    public Builder(final S2sSchemaVersion aSchemaVersion, final S2sPropertyId aPropertyId,
                   final S2sClientType aClientType, final S2sClientId aClientId) {
      schemaVersion = aSchemaVersion;
      propertyId = aPropertyId;
      clientType = aClientType;
      clientId = aClientId;
      g2sContent = XmlContent.EMPTY;
    }

    public G2sPassthroughG2sContent build() {
      return new G2sPassthroughG2sContent(this);
    }

    public Builder g2sContent(final XmlContent newContent) {
      // Stores a new XmlContent built from the argument's string, so the builder does not keep the
      // caller's instance. A null argument throws NullPointerException.
      g2sContent = new XmlContent(newContent.getContent());
      return this;
    }

    S2sClientId getClientId() {
      return clientId;
    }

    S2sClientType getClientType() {
      return clientType;
    }

    XmlContent getG2sContent() {
      return g2sContent;
    }

    S2sPropertyId getPropertyId() {
      return propertyId;
    }

    S2sSchemaVersion getSchemaVersion() {
      return schemaVersion;
    }
  }

}
