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
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sSubId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

//CS_OFF: FinalParameters

/**
 * Class representing the getClientUpdateSubs S2S command.
 *
 * <p/>This command is sent by a client to request the list of
 * client update subscriptions.  The response to this command is the
 * S2S message containing a clientUpdateSubList command.
 * @see Builder
 */
@AnnotationGSACommand(frameKey = "getClientUpdateSubs", summary = ClientUpdateGetClientUpdateSubs.SUMMARY, commandTag = ClientUpdateGetClientUpdateSubs.COMMAND_TAG)
public final class ClientUpdateGetClientUpdateSubs extends S2sClientUpdateCommand
    implements S2sClientCommand, S2sRequestCommand {

  // CS_OFF: ConstantName

  /** The expected response to this command. */
  public static final String EXPECTED_RESPONSE = "clientUpdate.clientUpdateSubList";

  /** The {@link Class} expected to receive in response to this command. */
  public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = ClientUpdateClientUpdateSubList.class;

  /** A command summary description suitable for use as a catalog entry 'Summary'.  */
  public static final String SUMMARY = "clientUpdate.getClientUpdateSubs";

  // CS_ON: ConstantName

  /** The command name. */
  static final String COMMAND_NAME = "getClientUpdateSubs";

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

  /** The client type for the get client update subs command. */
  // REQUIRED attribute.
  private final S2sClientType clientType;

  /** Flag indicating whether all subscriptions for a client should be returned. */
  // OPTIONAL attribute.
  private final boolean includeAll;

  /** The subscription identifier. */
  // OPTIONAL attribute.
  private final S2sSubId subId;

  // CS_ON: DeclarationOrder

  /**
   * Constructs the command from command line parameters.
   *
   * @param params The command line paramaters
   * @throws Exception thrown if the command line parameters are invalid for this object
   */
  public ClientUpdateGetClientUpdateSubs(final CommandParams params)
      throws Exception {

    // Parameter keys are looked up by exact string; "schemaVersion" and "propertyId" are camel
    // case, while the attribute keys below use the spaced presentation names.
    super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
        S2sPropertyId.getInstance(params.getStringParam("propertyId")));

    // CS_OFF: LineLength
    clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
    // The keys "Client Type", "Client ID", "Include All" and "Sub ID" match the
    // AnnotationPresentation names on the getters, so renaming either side breaks this lookup.
    clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
    // Read as a boolean parameter, unlike the other fields, which go through a getInstance factory
    // taking a string.
    includeAll = params.getBooleanParam("Include All");
    // Sub ID is optional, yet it is still read here; whatever the parameter holds is passed
    // straight to S2sSubId.getInstance.
    subId = S2sSubId.getInstance(params.getStringParam("Sub ID"));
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
  public ClientUpdateGetClientUpdateSubs(final S2sMessage message, final Element classNode, final Element commandNode) {
    // Delegates so that message-based and element-based parsing share one attribute-reading path;
    // message must not be null since three values are taken from it.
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
  public ClientUpdateGetClientUpdateSubs(final S2sSchemaVersion schemaVersion, final Element bodyNode,
      final Element classNode, final Element commandNode, final XmlContent xml) {

    // The superclass is given the XML nodes first, and the attribute reads below then depend only
    // on schemaVersion and commandNode.
    super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

    // CS_OFF: LineLength
    clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.getInstance("S2S_system"));
    // An absent clientId falls back to an empty identifier rather than null, so getClientId does
    // not return null after XML parsing.
    clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.getInstance(""));
    // A missing includeAll reads as false, matching the builder default and the default passed
    // when writing.
    includeAll = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeAll", false);
    // An absent subId becomes an empty S2sSubId, the same value attachCommandAttributes treats as
    // the default.
    subId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "subId", S2sSubId.getInstance(""));
    // CS_ON: LineLength
  }

  /**
   * Constructs the immutable command instance from the builder.
   *
   * @param builder The builder object to construct an immutable object from.
   */
  ClientUpdateGetClientUpdateSubs(final Builder builder) {
    // Schema version and property id go to the superclass; the builder passes them through without
    // checking for null.
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());

    // The builder's null rules are not enforced here, so a null type or id set on the builder is
    // stored as given.
    this.clientType = builder.getClientType();
    this.clientId = builder.getClientId();
    this.includeAll = builder.isIncludeAll();
    this.subId = builder.getSubId();
  }

  /** {@inheritDoc} <p/><i>---This method is for internal use only---</i> */
  @Override
  public void attachCommandAttributes(final Element commandElement)
      throws S2sMessageFactory.S2sMessageValidationException {

    // CS_OFF: LineLength
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
    // clientType and clientId are written with no default argument, unlike includeAll and subId,
    // which are given one.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
    // false is passed as the default for includeAll, mirroring the false read default in the XML
    // constructor.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeAll", includeAll, false);
    // The empty S2sSubId passed here is the same value the XML constructor and builder use when no
    // subId is given.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "subId", subId, S2sSubId.getInstance(""));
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
      defaultValue = "", attributeTag = ClientUpdateGetClientUpdateSubs.COMMAND_TAG, displayIndex = 1002)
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
      attributeTag = ClientUpdateGetClientUpdateSubs.COMMAND_TAG, displayIndex = 1001, boundEnumList = S2sClientType.class)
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
   * Get the sub id.
   *
   * <ul>
   *   <li>Optional attribute</li>
   * </ul>
   *
   * @return subId
   */
  @AnnotationPresentation(description = "Subscription identifier.", name = "Sub ID", isEditable = true, defaultValue = "",
      attributeTag = ClientUpdateGetClientUpdateSubs.COMMAND_TAG, displayIndex = 1004)
  public S2sSubId getSubId() {
    return subId;
  }

  /**
   * Get the include all.
   *
   * <ul>
   *   <li>Optional attribute</li>
   * </ul>
   *
   * @return includeAll
   */
  @AnnotationPresentation(description = "Indicates whether all subscriptions for the client MUST be included in the result list.", name = "Include All", isEditable = true,
      defaultValue = "true", attributeTag = ClientUpdateGetClientUpdateSubs.COMMAND_TAG, displayIndex = 1003)
  public boolean isIncludeAll() {
    // The presentation defaultValue is "true", while the builder and the XML reader both default
    // this flag to false.
    return includeAll;
  }

  /**
   * Builder for constructing an immutable instance of {@link ClientUpdateGetClientUpdateSubs}.
   *
   * <ul>
   *   <li>The command name is "getClientUpdateSubs".</li>
   * </ul>
   */
  public static class Builder {

    /** The client identifier. */
    private final S2sClientId clientId;

    /** The client type for the get client update subs command. */
    private final S2sClientType clientType;

    /** Flag indicating whether all subscriptions for a client should be returned. */
    private boolean includeAll;

    /** The property identifier for the command. */
    private final S2sPropertyId propertyId;

    /** The schema version for the command. */
    private final S2sSchemaVersion schemaVersion;

    /** The subscription identifier. */
    private S2sSubId subId;

    /** Constructs a new builder instance for creating an immutable instance of {@link ClientUpdateGetClientUpdateSubs}.
     *
     * @param schemaVersion The S2S schema version to utilize when constructing
     * the immutable object.  This will determine compliance of the resulting
     * object to the structure defined by the schema.  Must not be <code>null</code>.
     * @param propertyId The property identifier for the command.  Must not be <code>null</code>.
     * @param newClientType The client type for the get client update subs command.  Must not be <code>null</code>.
     * @param newClientId The client identifier.  Must not be <code>null</code>.
     */
    public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType,
        final S2sClientId newClientId) {

      // CS_OFF: LineLength
      this.schemaVersion = schemaVersion;
      this.propertyId = propertyId;
      this.clientType = newClientType;
      this.clientId = newClientId;
      // Optional fields start from the same defaults the XML constructor applies, so a built
      // command and one parsed without these attributes agree.
      this.includeAll = false;
      // Starts as an empty S2sSubId, not null, to match the default passed when attributes are
      // written.
      this.subId = S2sSubId.getInstance("");
      // CS_ON: LineLength
    }

    /** Build the immutable command instance from the builder.
     * @return an immutable instance of {@link ClientUpdateGetClientUpdateSubs} created
     * from this builder. Never returns <code>null</code>.
     */
    public ClientUpdateGetClientUpdateSubs build() {
      // Each call creates a new instance from the builder's current values, so a builder can be
      // changed and built again.
      return new ClientUpdateGetClientUpdateSubs(this);
    }

    /** Set the include all flag.
     *
     * @param newIncludeAll The flag indicating whether all subscriptions for a client should be returned.
     * @return builder reference.
     */
    public Builder includeAll(final boolean newIncludeAll) {
      // Unlike the final constructor fields, includeAll and subId can be changed after the builder
      // is created.
      this.includeAll = newIncludeAll;

      return this;
    }

    /** Set the subscription identifier.
     *
     * @param newSubId The subscription identifier.
     * @return builder reference.
     */
    public Builder subId(final S2sSubId newSubId) {
      // No null check is made, so passing null replaces the empty-id default.
      this.subId = newSubId;

      return this;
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
     * Get the client type for the get client update subs command.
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

    /**
     * Get the subscription identifier.
     *
     * @return subId
     */
    S2sSubId getSubId() {
      return subId;
    }

    /**
     * Check do we include all.
     *
     * @return includeAll
     */
    boolean isIncludeAll() {
      return includeAll;
    }
  }
}
//CS_ON: FinalParameters
