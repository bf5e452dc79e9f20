package com.caldanix.gsa.s2s.commands.infoupdate;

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

/**
 * The annotation values repeat COMMAND_NAME, SUMMARY and COMMAND_TAG below, so a change to one
 * must be made to the other as well.
 */
@AnnotationGSACommand(frameKey = "getHostInfoUpdates", summary = "infoUpdate.getHostInfoUpdates", commandTag = "base")
public final class InfoUpdateGetHostInfoUpdates extends S2sInfoUpdateCommand implements S2sClientCommand, S2sRequestCommand {

  /**
   * The reply is parsed as InfoUpdateHostInfoUpdateList, so this name and EXPECTED_RESPONSE_CLASS
   * must stay in step.
   */
  public static final String EXPECTED_RESPONSE = "infoUpdate.hostInfoUpdateList";

  public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = InfoUpdateHostInfoUpdateList.class;

  public static final String SUMMARY = "infoUpdate.getHostInfoUpdates";

  static final String COMMAND_NAME = "getHostInfoUpdates";

  static final String COMMAND_TAG = "base";

  /**
   *
   * Constructor to build the command from command parameters.
   *
   * @param params
   *          The command parameters.
   * @throws Exception
   *          If a parameter cannot be converted.
   */
  public InfoUpdateGetHostInfoUpdates(final CommandParams params) throws Exception {
    // The schemaVersion and propertyId parameters are read by name. Either getInstance call may
    // throw, and that exception escapes this constructor.
    super(InfoUpdateGetHostInfoUpdates.COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
        S2sPropertyId.getInstance(params.getStringParam("propertyId")));
  }

  /**
   *
   * Constructor to build from a received message.
   *
   * @param message
   *          The message to read.
   * @param classNode
   *          The class node.
   * @param commandNode
   *          The command node.
   */
  public InfoUpdateGetHostInfoUpdates(final S2sMessage message, final Element classNode, final Element commandNode) {
    // Takes the schema version, body node and XML from the message, then delegates to the
    // five-argument constructor.
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   *
   * Constructor to build from a received message.
   *
   * @param schemaVersion
   *          The schema version.
   * @param bodyNode
   *          The body of the message.
   * @param classNode
   *          The class node.
   * @param commandNode
   *          The command node.
   * @param xml
   *          The message XML.
   */
  public InfoUpdateGetHostInfoUpdates(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode,
      final Element commandNode, final XmlContent xml) {
    // The request has no command attributes of its own, so nothing is read from commandNode here.
    super(InfoUpdateGetHostInfoUpdates.COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
  }

  /**
   *
   * Constructor to build from a builder.
   *
   * @param builder
   *          The builder to use.
   */
  InfoUpdateGetHostInfoUpdates(final Builder builder) {
    // Builds an outgoing request that carries only the schema version and property identifier.
    super(InfoUpdateGetHostInfoUpdates.COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.caldanix.gsa.s2s.commands.S2sCommand#attachCommandAttributes(org.w3c.
   * dom.Element)
   */
  @Override
  public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
    // nothing to do
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldanix.gsa.s2s.commands.S2sCommand#getCommandTag()
   */
  @Override
  public String getCommandTag() {
    return InfoUpdateGetHostInfoUpdates.COMMAND_TAG;
  }

  /**
   * The builder has no optional fields, because the request carries no command attributes.
   */
  public static class Builder {

    private final S2sPropertyId propertyId;

    private final S2sSchemaVersion schemaVersion;

    public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId) {
      this.schemaVersion = schemaVersion;
      this.propertyId = propertyId;
    }

    public InfoUpdateGetHostInfoUpdates build() {
      return new InfoUpdateGetHostInfoUpdates(this);
    }

    S2sPropertyId getPropertyId() {
      return this.propertyId;
    }

    S2sSchemaVersion getSchemaVersion() {
      return this.schemaVersion;
    }

  }
}
