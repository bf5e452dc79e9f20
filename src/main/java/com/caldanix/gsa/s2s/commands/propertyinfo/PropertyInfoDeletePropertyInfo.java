package com.caldanix.gsa.s2s.commands.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sEmployeeId;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sStationId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

/**
 * Request command to delete property info.
 *
 */
@AnnotationGSACommand(frameKey = "deletePropertyInfo", summary = "propertyInfo.deletePropertyInfo", commandTag = "pri")
public final class PropertyInfoDeletePropertyInfo extends S2sPropertyInfoCommand implements S2sClientCommand, S2sRequestCommand {

  /**
   * the expected response
   */
  public static final String EXPECTED_RESPONSE = "propertyInfo.propertyInfoAction";

  /**
   * the class for the expected response for this command
   */
  public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = PropertyInfoPropertyInfoAction.class;

  /**
   * the human readable summary to use for this command
   */
  public static final String SUMMARY = "propertyInfo.deletePropertyInfo";

  /**
   * the command name for this command
   */
  static final String COMMAND_NAME = "deletePropertyInfo";

  /**
   * The tag which will appear in the message to indicate this command
   */
  static final String COMMAND_TAG = "pri";

  /**
   * Optional identifier for a specific client that initiated this request.
   */
  private final S2sClientId clientId;

  /**
   * This attribute indicates the type of client that initiated this request.
   */
  private final S2sClientType clientType;

  /**
   * Fields are declared in alphabetical order. The constructors assign them in the order client
   * type, client ID, date/time, station, employee, approver.
   */
  private final S2sEmployeeId transApproved;

  /**
   * Required. This attribute indicates the date and time that the action was taken for this transaction.
   */
  private final S2sDateTime transDateTime;
  private final S2sEmployeeId transEmployee;
  private final S2sStationId transStation;

  /**
   *
   * Constructor to build the command from command parameters.
   *
   * @param params
   *          The command parameters.
   */
  public PropertyInfoDeletePropertyInfo(final CommandParams params) throws Exception {
    // The parameter names are the display names from the AnnotationPresentation getters below.
    // Renaming a display name breaks this lookup.
    super(PropertyInfoDeletePropertyInfo.COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
        S2sPropertyId.getInstance(params.getStringParam("propertyId")));

    // All six values are mandatory here and run through getInstance, unlike the message
    // constructor, which falls back to defaults.
    this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
    this.clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
    this.transDateTime = S2sDateTime.getInstance(params.getStringParam("Trans Date Time"));
    this.transStation = S2sStationId.getInstance(params.getStringParam("Station ID"));
    this.transEmployee = S2sEmployeeId.getInstance(params.getStringParam("Employee ID"));
    this.transApproved = S2sEmployeeId.getInstance(params.getStringParam("Approver ID"));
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
  public PropertyInfoDeletePropertyInfo(final S2sMessage message, final Element classNode, final Element commandNode) {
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
  public PropertyInfoDeletePropertyInfo(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode,
      final Element commandNode, final XmlContent xml) {
    super(PropertyInfoDeletePropertyInfo.COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

    // An absent attribute falls back to a default. Client type defaults to SYSTEM, while the
    // presentation default is "S2S_all".
    this.clientType = S2sDomUtils.getAttribute(schemaVersion, "pri", commandNode, "clientType",
        S2sClientType.SYSTEM);
    this.clientId = S2sDomUtils.getAttribute(schemaVersion, "pri", commandNode, "clientId",
        S2sClientId.DEFAULT);
    this.transDateTime = S2sDomUtils.getAttribute(schemaVersion, "pri", commandNode, "transDateTime",
        S2sDateTime.DEFAULT);
    this.transStation = S2sDomUtils.getAttribute(schemaVersion, "pri", commandNode, "transStation",
        S2sStationId.DEFAULT);
    this.transEmployee = S2sDomUtils.getAttribute(schemaVersion, "pri", commandNode, "transEmployee",
        S2sEmployeeId.DEFAULT);
    this.transApproved = S2sDomUtils.getAttribute(schemaVersion, "pri", commandNode, "transApproved",
        S2sEmployeeId.DEFAULT);
  }

  /**
   *
   * Constructor to build from a builder.
   *
   * @param builder
   *          The builder to use.
   */
  PropertyInfoDeletePropertyInfo(final Builder builder) {
    super(PropertyInfoDeletePropertyInfo.COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());

    this.clientType = builder.getClientType();
    this.clientId = builder.getClientId();
    this.transDateTime = builder.getTransDateTime();
    this.transStation = builder.getTransStation();
    this.transEmployee = builder.getTransEmployee();
    this.transApproved = builder.getTransApproved();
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

    // The first three attributes are passed with no default argument. The last three pass a
    // DEFAULT, which presumably allows that value to be left out of the output.
    S2sDomUtils.addAttribute(getSchemaVersion(), "pri", commandElement, "clientType", this.clientType);
    S2sDomUtils.addAttribute(getSchemaVersion(), "pri", commandElement, "clientId", this.clientId);
    S2sDomUtils.addAttribute(getSchemaVersion(), "pri", commandElement, "transDateTime",
        this.transDateTime);
    S2sDomUtils.addAttribute(getSchemaVersion(), "pri", commandElement, "transStation", this.transStation,
        S2sStationId.DEFAULT);
    S2sDomUtils.addAttribute(getSchemaVersion(), "pri", commandElement, "transEmployee",
        this.transEmployee, S2sEmployeeId.DEFAULT);
    S2sDomUtils.addAttribute(getSchemaVersion(), "pri", commandElement, "transApproved",
        this.transApproved, S2sEmployeeId.DEFAULT);
  }

  /**
   * The display names used on these getters are the keys read by the CommandParams constructor.
   */
  @AnnotationPresentation(description = "Client identifier.", name = "Client ID", isEditable = true, defaultValue = "", attributeTag = "pri", displayIndex = 1002)
  public S2sClientId getClientId() {
    return this.clientId;
  }

  @AnnotationPresentation(description = "Client type.", name = "Client Type", isEditable = true, defaultValue = "S2S_all", attributeTag = "pri", displayIndex = 1001, boundEnumList = S2sClientType.class)
  public S2sClientType getClientType() {
    return this.clientType;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldanix.gsa.s2s.commands.S2sCommand#getCommandTag()
   */
  @Override
  public String getCommandTag() {
    return PropertyInfoDeletePropertyInfo.COMMAND_TAG;
  }

  @AnnotationPresentation(description = "Employee that approved the transaction", name = "Approver ID", isEditable = true, defaultValue = "", attributeTag = "pri", displayIndex = 1006)
  public S2sEmployeeId getTransApproved() {
    return this.transApproved;
  }

  @AnnotationPresentation(description = "Date/time that the action was taken.", name = "Trans Date Time", isEditable = true, defaultValue = "", attributeTag = "pri", displayIndex = 1003)
  public S2sDateTime getTransDateTime() {
    return this.transDateTime;
  }

  @AnnotationPresentation(description = "Employee that recorded the transaction.", name = "Employee ID", isEditable = true, defaultValue = "", attributeTag = "pri", displayIndex = 1005)
  public S2sEmployeeId getTransEmployee() {
    return this.transEmployee;
  }

  @AnnotationPresentation(description = "Station at which the action was taken.", name = "Station ID", isEditable = true, defaultValue = "", attributeTag = "pri", displayIndex = 1004)
  public S2sStationId getTransStation() {
    return this.transStation;
  }

  /**
   * The builder for the class.
   *
   */
  public static class Builder {

    /**
     * Client ID, client type and date/time are final and set only through the constructor. Station
     * and the two employee fields can be changed by setters.
     */
    private final S2sClientId clientId;

    private final S2sClientType clientType;

    private final S2sPropertyId propertyId;

    private final S2sSchemaVersion schemaVersion;

    private S2sEmployeeId transApproved;

    private final S2sDateTime transDateTime;

    private S2sEmployeeId transEmployee;

    private S2sStationId transStation;

    /**
     *
     * The constructor for the class.
     *
     * @param schemaVersion
     *          The schema version.
     * @param propertyId
     *          The property identifier.
     * @param newClientType
     *          Client type.
     * @param newClientId
     *          Client identifier.
     * @param newTransDateTime
     *          Date/time that the action was taken.
     */
    public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType,
        final S2sClientId newClientId, final S2sDateTime newTransDateTime) {
      this.schemaVersion = schemaVersion;
      this.propertyId = propertyId;

      this.clientType = newClientType;
      this.clientId = newClientId;
      this.transDateTime = newTransDateTime;
      // Optional fields start at DEFAULT, matching both the values used when attributes are absent
      // in incoming messages and the defaults passed in attachCommandAttributes.
      this.transStation = S2sStationId.DEFAULT;
      this.transEmployee = S2sEmployeeId.DEFAULT;
      this.transApproved = S2sEmployeeId.DEFAULT;
    }

    /**
     *
     * Builds a PropertyInfoDeletePropertyInfo.
     *
     * @return the PropertyInfoDeletePropertyInfo.
     */
    public PropertyInfoDeletePropertyInfo build() {
      return new PropertyInfoDeletePropertyInfo(this);
    }

    /**
     *
     * Sets the transApproved.
     *
     * @param newTransApproved
     *          Employee that approved the transaction.
     *
     * @return the builder.
     */
    public Builder transApproved(final S2sEmployeeId newTransApproved) {
      this.transApproved = newTransApproved;
      return this;
    }

    /**
     *
     * Sets the transEmployee.
     *
     * @param newTransEmployee
     *          Employee that recorded the transaction.
     *
     * @return the builder.
     */
    public Builder transEmployee(final S2sEmployeeId newTransEmployee) {
      this.transEmployee = newTransEmployee;
      return this;
    }

    /**
     *
     * Sets the transStation.
     *
     * @param newTransStation
     *          Station at which the action was taken.
     *
     * @return the builder.
     */
    public Builder transStation(final S2sStationId newTransStation) {
      this.transStation = newTransStation;
      return this;
    }

    S2sClientId getClientId() {
      return this.clientId;
    }

    S2sClientType getClientType() {
      return this.clientType;
    }

    S2sPropertyId getPropertyId() {
      return this.propertyId;
    }

    S2sSchemaVersion getSchemaVersion() {
      return this.schemaVersion;
    }

    S2sEmployeeId getTransApproved() {
      return this.transApproved;
    }

    S2sDateTime getTransDateTime() {
      return this.transDateTime;
    }

    S2sEmployeeId getTransEmployee() {
      return this.transEmployee;
    }

    S2sStationId getTransStation() {
      return this.transStation;
    }
  }
}
