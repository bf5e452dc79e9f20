package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

//CS_OFF: LineLength
//CS_OFF: FinalParameters

/**
 * Class representing the getDataSets S2S command.
 *
 * <p/>This command is sent by a client to request the list of
 * S2S data sets.  The response to this command is the
 * S2S message containing a dataSetList command.
 * @see Builder
 */
@AnnotationGSACommand(frameKey = "getDataSets", summary = ClientUpdateGetDataSets.SUMMARY, commandTag = ClientUpdateGetDataSets.COMMAND_TAG)
public final class ClientUpdateGetDataSets extends S2sClientUpdateCommand
    implements S2sClientCommand, S2sRequestCommand {

  // CS_OFF: ConstantName

  /** The expected response to this command. */
  public static final String EXPECTED_RESPONSE = "clientUpdate.dataSetList";

  /** The {@link Class} expected to receive in response to this command. */
  public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = ClientUpdateDataSetList.class;

  /** A command summary description suitable for use as a catalog entry 'Summary'.  */
  public static final String SUMMARY = "clientUpdate.getDataSets";

  // CS_ON: ConstantName

  /** The command name. */
  static final String COMMAND_NAME = "getDataSets";

  // CS_OFF: ConstantName

  /** The command tag for this command.  This will be used as a prefix for each
   * attribute name.  By using this prefix, it provides a mechanism to identify
   * a new attribute within an existing command and allows new attributes to be
   * added to the command without the need to revision the schema. */
  static final String COMMAND_TAG = "clu";

  // CS_ON: ConstantName

  // CS_OFF: DeclarationOrder

  /** The client identifier. */
  // REQUIRED attribute.
  private final S2sClientId clientId;

  /** The client type for the get data sets command. */
  // REQUIRED attribute.
  private final S2sClientType clientType;

  // CS_ON: DeclarationOrder

  /**
   * Constructs the command from command line parameters.
   *
   * @param params The command line paramaters
   * @throws Exception thrown if the command line parameters are invalid for this object
   */
  public ClientUpdateGetDataSets(final CommandParams params)
      throws Exception {

    // The parameter keys "schemaVersion" and "propertyId" must match the names used by the
    // command-line caller.
    super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
        S2sPropertyId.getInstance(params.getStringParam("propertyId")));

    // CS_OFF: LineLength
    clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
    // "Client Type" and "Client ID" match the AnnotationPresentation names on the getters below,
    // which link UI fields to these parameters.
    clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
    // CS_ON: LineLength
  }

  /**
   * Constructor for XML processing.
   *
   * @param message The {@link S2sMessage} holding this instance. Must not be null.
   * @param classNode The class node.
   * @param commandNode The commandNode that holds the elements of this instance.
   *       Must not be <code>null</code>.
   */
  public ClientUpdateGetDataSets(final S2sMessage message, final Element classNode, final Element commandNode) {
    // Delegates to the element constructor, taking schema version, body node and content from the
    // message, so message must not be null.
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Constructor for XML processing.
   *
   * @param schemaVersion The version of the S2S schema in use.
   * @param bodyNode The body node of the message.
   * @param classNode The class node.
   * @param commandNode The parent XML node for this instance.
   * @param xml The {@link XmlContent} holding this instance. Must not be null.
   */
  public ClientUpdateGetDataSets(final S2sSchemaVersion schemaVersion, final Element bodyNode,
      final Element classNode, final Element commandNode, final XmlContent xml) {

    // This command has only two attributes, and both are read with the shared "clu" tag prefix.
    super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

    // CS_OFF: LineLength
    clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.getInstance("S2S_system"));
    // A missing clientId becomes an empty S2sClientId instead of null.
    clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.getInstance(""));
    // CS_ON: LineLength
  }

  /**
   * Constructs the immutable command instance from the builder.
   *
   * @param builder The builder object to construct an immutable object from.
   */
  ClientUpdateGetDataSets(final Builder builder) {
    // The builder passes values through without checking them, despite its "must not be null"
    // rules.
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());

    // The builder takes both fields in its constructor and has no setters, so these are fixed once
    // the builder exists.
    this.clientType = builder.getClientType();
    this.clientId = builder.getClientId();
  }

  /** {@inheritDoc} <p/><i>---This method is for internal use only---</i> */
  @Override
  public void attachCommandAttributes(final Element commandElement)
      throws S2sMessageFactory.S2sMessageValidationException {

    // CS_OFF: LineLength
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
    // clientId is written with no default argument; whether an empty id is left out depends on
    // S2sDomUtils.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
    // CS_ON: LineLength
  }

  /**
   * Get the client id.
   *
   * <ul>
   *   <li>Required attribute</li>
   * </ul>
   *
   * @return clientId
   */
  @AnnotationPresentation(description = "Client identifier.", name = "Client ID", isEditable = true,
      defaultValue = "", attributeTag = ClientUpdateGetDataSets.COMMAND_TAG, displayIndex = 1002)
  public S2sClientId getClientId() {
    return clientId;
  }

  /**
   * Get the client type.
   *
   * <ul>
   *   <li>Required attribute</li>
   * </ul>
   *
   * @return clientType
   */
  @AnnotationPresentation(description = "Client type.", name = "Client Type", isEditable = true, defaultValue = "",
      attributeTag = ClientUpdateGetDataSets.COMMAND_TAG, displayIndex = 1001, boundEnumList = S2sClientType.class)
  public S2sClientType getClientType() {
    return clientType;
  }

  /**
   * Get the command tag.
   *
   * @return The command tag
   */
  @Override
  public String getCommandTag() {
    return COMMAND_TAG;
  }

  /**
   * Builder for constructing an immutable instance of {@link ClientUpdateGetDataSets}.
   *
   * <ul>
   *   <li>The command name is "getDataSets".</li>
   * </ul>
   */
  public static class Builder {

    /** The client identifier. */
    private final S2sClientId clientId;

    /** The client type for the get data sets command. */
    private final S2sClientType clientType;

    /** The property identifier for the command. */
    private final S2sPropertyId propertyId;

    /** The schema version for the command. */
    private final S2sSchemaVersion schemaVersion;

    /** Constructs a new builder instance for creating an immutable instance of {@link ClientUpdateGetDataSets}.
     *
     * @param schemaVersion The S2S schema version to utilize when constructing
     * the immutable object.  This will determine compliance of the resulting
     * object to the structure defined by the schema.  Must not be <code>null</code>.
     * @param propertyId The property identifier for the command.  Must not be <code>null</code>.
     * @param newClientType The client type for the get data sets command.  Must not be <code>null</code>.
     * @param newClientId The client identifier.  Must not be <code>null</code>.
     */
    public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType,
        final S2sClientId newClientId) {

      // CS_OFF: LineLength
      this.schemaVersion = schemaVersion;
      // Every field here is required and final; this builder exposes no optional setters.
      this.propertyId = propertyId;
      this.clientType = newClientType;
      this.clientId = newClientId;
      // CS_ON: LineLength
    }

    /** Build the immutable command instance from the builder.
     * @return an immutable instance of {@link ClientUpdateGetDataSets} created
     * from this builder. Never returns <code>null</code>.
     */
    public ClientUpdateGetDataSets build() {
      // Returns a new command each time; since the builder is immutable, repeated builds carry
      // equal values.
      return new ClientUpdateGetDataSets(this);
    }

    /**
     * Get the client identifier.
     *
     * @return clientId
     */
    S2sClientId getClientId() {
      return clientId;
    }

    /**
     * Get the client type for the get data sets command.
     *
     * @return clientType
     */
    S2sClientType getClientType() {
      return clientType;
    }

    /**
     * Get the property identifier for the command.
     *
     * @return propertyId
     */
    S2sPropertyId getPropertyId() {
      return propertyId;
    }

    /**
     * Get the schema version for the command.
     *
     * @return schemaVersion
     */
    S2sSchemaVersion getSchemaVersion() {
      return schemaVersion;
    }
  }
}
//CS_ON: FinalParameters
//CS_ON: LineLength
