package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.datasets.clientupdate.ClientUpdateSub;
import com.caldanix.gsa.s2s.datasets.clientupdate.ClientUpdateSubImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

//CS_OFF: LineLength
//CS_OFF: FinalParameters

/**
 * Class representing the setClientUpdateAck S2S command.
 *
 * <p/>This command is sent by the host to acknowledge
 * receipt and processing of the client update subscription.
 * @see Builder
 *
 * <i>---This class is for internal use only---</i>
 */
@AnnotationGSACommand(frameKey = "setClientUpdateAck", summary = ClientUpdateSetClientUpdateAck.SUMMARY, commandTag = ClientUpdateSetClientUpdateAck.COMMAND_TAG)
public final class ClientUpdateSetClientUpdateAck extends S2sClientUpdateCommand
    implements S2sHostCommand, S2sResponseCommand {

  // CS_OFF: ConstantName

  /** A command summary description suitable for use as a catalog entry 'Summary'.  */
  public static final String SUMMARY = "clientUpdate.setClientUpdateAck";

  // CS_ON: ConstantName

  /** The command name. */
  static final String COMMAND_NAME = "setClientUpdateAck";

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

  /** The client type for the set client update acknowledgement. */
  // REQUIRED attribute.
  private final S2sClientType clientType;

  /** The client update subscription being acknowledged; may be null. */
  private final ClientUpdateSub clientUpdateSub;

  // CS_ON: DeclarationOrder

  /**
   * Constructor for XML processing.
   *
   * @param message The {@link S2sMessage} holding this instance. Must not be null.
   * @param classNode The class node.
   * @param commandNode The commandNode that holds the elements of this instance.
   *       Must not be <code>null</code>.
   */
  public ClientUpdateSetClientUpdateAck(final S2sMessage message, final Element classNode, final Element commandNode) {
    // Message-based parsing shares the element-based path below; message must not be null.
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
  public ClientUpdateSetClientUpdateAck(final S2sSchemaVersion schemaVersion, final Element bodyNode,
      final Element classNode, final Element commandNode, final XmlContent xml) {

    // This is a host-side response, so it is built only from XML or a builder and has no
    // command-line constructor.
    super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

    // CS_OFF: LineLength
    clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.getInstance("S2S_system"));
    // Missing attributes default to an empty id, and to the type passed as the clientType default,
    // so neither field is null after parsing.
    clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.getInstance(""));
    // CS_ON: LineLength

    // The clientUpdateSub element is read only when present.
    {
      // The child is looked up by its plain name "clientUpdateSub", while writing creates it
      // through S2sDomUtils with the "clu" tag.
      final Element clientUpdateSubElement = W3CUtils.getChild(commandNode, "clientUpdateSub");
      if (clientUpdateSubElement != null) {
        // The child element is parsed using the same schemaVersion as the enclosing command.
        this.clientUpdateSub = new ClientUpdateSubImpl(schemaVersion, clientUpdateSubElement);
      } else {
        // Without the child, the field stays null, and getClientUpdateSub returns null to callers.
        this.clientUpdateSub = null;
      }
    }
  }

  /**
   * Constructs the immutable command instance from the builder.
   *
   * @param builder The builder object to construct an immutable object from.
   */
  ClientUpdateSetClientUpdateAck(final Builder builder) {
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());

    this.clientType = builder.getClientType();
    this.clientId = builder.getClientId();
    // The builder accepts a null subscription, and attachCommandAttributes then leaves the child
    // element out.
    this.clientUpdateSub = builder.getClientUpdateSub();
  }

  /** {@inheritDoc} <p/><i>---This method is for internal use only---</i> */
  @Override
  public void attachCommandAttributes(final Element commandElement)
      throws S2sMessageFactory.S2sMessageValidationException {

    // CS_OFF: LineLength
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
    // CS_ON: LineLength

    // clientUpdateSub element, written only when present
    if (this.clientUpdateSub != null) {
      // The element is created in the command element's own document, so it can be appended below
      // without importing it.
      final Element clientUpdateSubElement = S2sDomUtils.createElement(getSchemaVersion(),
          COMMAND_TAG, commandElement.getOwnerDocument(), "clientUpdateSub");

      ((ClientUpdateSubImpl) clientUpdateSub).attachAttributes(getSchemaVersion(), clientUpdateSubElement);

      // The attributes are attached before the child is appended to the command element.
      commandElement.appendChild(clientUpdateSubElement);
    }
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
      defaultValue = "", attributeTag = ClientUpdateSetClientUpdateAck.COMMAND_TAG, displayIndex = 1002)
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
      attributeTag = ClientUpdateSetClientUpdateAck.COMMAND_TAG, displayIndex = 1001, boundEnumList = S2sClientType.class)
  public S2sClientType getClientType() {
    return clientType;
  }

  /**
   * Get the client update sub.
   *
   * @return clientUpdateSub
   */
  public ClientUpdateSub getClientUpdateSub() {
    return clientUpdateSub;
  }

  /**
   * Get the client update sub as list.
   *
   * <ul>
   *  <li>Optional Element</li>
   * </ul>
   *
   * @return clientUpdateSubAsList
   */
  @AnnotationPresentation(name = "clientUpdateSub", isEditable = true, customClass = ClientUpdateSubImpl.class, displayIndex = 1003)
  public Collection<ClientUpdateSub> getClientUpdateSubAsList() {
    // The list holds one element when a subscription exists and is empty otherwise, never null.
    // The single-item case is immutable, but the empty case is a new mutable ArrayList.
    return (clientUpdateSub != null) ? Collections.singleton(clientUpdateSub) : new ArrayList<ClientUpdateSub>();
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
   * Builder for constructing an immutable instance of {@link ClientUpdateSetClientUpdateAck}.
   *
   * <ul>
   *   <li>The command name is "setClientUpdateAck".</li>
   * </ul>
   */
  public static class Builder {

    /** The client identifier. */
    private final S2sClientId clientId;

    /** The client type for the set client update acknowledgement. */
    private final S2sClientType clientType;

    /** The client update subscription being acknowledged. */
    private final ClientUpdateSub clientUpdateSub;

    /** The property identifier for the command. */
    private final S2sPropertyId propertyId;

    /** The schema version for the command. */
    private final S2sSchemaVersion schemaVersion;

    /** Constructs a new builder instance for creating an immutable instance of {@link ClientUpdateSetClientUpdateAck}.
     *
     * @param schemaVersion The S2S schema version to utilize when constructing
     * the immutable object.  This will determine compliance of the resulting
     * object to the structure defined by the schema.  Must not be <code>null</code>.
     * @param propertyId The property identifier for the command.  Must not be <code>null</code>.
     * @param newClientType The client type for the set client update acknowledgement.  Must not be <code>null</code>.
     * @param newClientId The client identifier.  Must not be <code>null</code>.
     * @param newClientUpdateSub The client update subscription being acknowledged.
     */
    public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType,
        final S2sClientId newClientId, final ClientUpdateSub newClientUpdateSub) {

      // CS_OFF: LineLength
      this.schemaVersion = schemaVersion;
      this.propertyId = propertyId;
      this.clientType = newClientType;
      this.clientId = newClientId;
      // May be null, which leaves the subscription out of the written command.
      this.clientUpdateSub = newClientUpdateSub;
      // CS_ON: LineLength
    }

    /** Build the immutable command instance from the builder.
     * @return an immutable instance of {@link ClientUpdateSetClientUpdateAck} created
     * from this builder. Never returns <code>null</code>.
     */
    public ClientUpdateSetClientUpdateAck build() {
      // When a subscription is present, it must be a ClientUpdateSubImpl, since
      // attachCommandAttributes casts it to that class.
      return new ClientUpdateSetClientUpdateAck(this);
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
     * Get the client type for the set client update acknowledgement.
     *
     * @return clientType
     */
    S2sClientType getClientType() {
      return clientType;
    }

    /**
     * Get the client update subscription being acknowledged.
     *
     * @return clientUpdateSub
     */
    ClientUpdateSub getClientUpdateSub() {
      return clientUpdateSub;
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
