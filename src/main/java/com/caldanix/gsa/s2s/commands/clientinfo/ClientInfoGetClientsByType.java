package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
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

/**
 * clientInfo:getClientsByType.
 * <p>
 * This command allows an S2S host to retrieve a list of other clients of the specified clientType.
 */
@AnnotationGSACommand(frameKey = "getClientsByType", summary = "clientInfo.getClientsByType", commandTag = "cli")
public final class ClientInfoGetClientsByType extends S2sClientInfoCommand implements S2sClientCommand,
        S2sRequestCommand {

    /**
     * <p/>
     * Name of the response command expected for this request.
     */
    public static final String EXPECTED_RESPONSE = "clientInfo.clientResultList";

    /**
     * <p/>
     * Class of the response command expected for this request.
     */
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = ClientInfoClientResultList.class;

    /**
     * <p/>
     * The commands summary.
     */
    public static final String SUMMARY = "clientInfo.getClientsByType";

    /**
     * <p/>
     * Command name for specified command.
     */
    static final String COMMAND_NAME = "getClientsByType";

    /**
     * <p/>
     * Command tag for specified command namespace prefix.
     */
    static final String COMMAND_TAG = "cli";

    /**
     * <p/>
     * Required, clienttype: Type of client to get client list.
     */
    private final S2sClientType clientType;

    /**
     * <p/>
     * Optional, default: true. Boolean: Indicates whether only active (valid) clients MUST be included in the
     * response. Valid clients are clients that were not locked out due to attempts to connect multiple clients with the
     * same clientName.
     */
    private final boolean includeActive;

    /**
     * <p/>
     * Construct a command from command parameters.
     *
     * @param params Command params.
     * @throws Exception on validation error.
     */
    public ClientInfoGetClientsByType(final CommandParams params) throws Exception {
        // The schema version and property id use the generic keys. The fields below use the
        // presentation names "Client Type" and "Include Active", which must match the getter
        // annotations.
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
                S2sPropertyId.getInstance(params.getStringParam("propertyId")));
        // clientType is parsed by getInstance with no fallback on this path. A value it rejects
        // surfaces as the declared Exception.
        this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
        // The parameter value is used directly, with no default applied here.
        this.includeActive = params.getBooleanParam("Include Active");
    }

    /**
     * <p/>
     * Construct from received data.
     * <p/>
     * Expected parameters: clientType (default S2S_system) and includeActive (default true).
     *
     * @param message      constructing s2s message.
     * @param classNode    command's chassis node.
     * @param commandNode  command node from dom.
     */
    public ClientInfoGetClientsByType(final S2sMessage message, final Element classNode, final Element commandNode) {
        // This delegates to the full constructor so both received-data paths apply the same
        // defaults.
        this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
    }

    /**
     * <p/>
     * Construct from received data.
     * <p/>
     * Expected parameters: clientType (default S2S_system) and includeActive (default true).
     *
     * @param schemaVersion  s2s schemaVersion.
     * @param bodyNode       non-null message body node
     * @param classNode      command's chassis node.
     * @param commandNode    command node from dom.
     * @param xml            xml content wrapper.
     */
    public ClientInfoGetClientsByType(final S2sSchemaVersion schemaVersion, final Element bodyNode,
                                      final Element classNode, final Element commandNode, final XmlContent xml) {
        // The superclass receives the nodes and XML first. The two attribute reads below use
        // commandNode and COMMAND_TAG.
        super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
        // An absent clientType attribute becomes S2S_system when parsing received data.
        this.clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType",
                S2sClientType.getInstance("S2S_system"));
        // The default of true here must match the default passed in attachCommandAttributes and
        // the builder's starting value.
        this.includeActive = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeActive", true);
    }

    /**
     * <p/>
     * Construct command from builder.
     *
     * @param builder initialized builder.
     */
    ClientInfoGetClientsByType(final Builder builder) {
        // This copies builder values unchanged and applies no validation.
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
        this.clientType = builder.getClientType();
        this.includeActive = builder.isIncludeActive();
    }

    /**
     * <p/>
     * Command specific dom element attachment.
     * <p/>
     * attaches command specific attributes to an xml document.
     *
     * @param commandElement The command element
     * @throws S2sMessageFactory.S2sMessageValidationException on document assembly validation error.
     */
    @Override
    public void attachCommandAttributes(final Element commandElement)
            throws S2sMessageFactory.S2sMessageValidationException {

        // clientType is required, so it is written without a default. includeActive is passed with
        // its default of true, the same value used when parsing.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", this.clientType);
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeActive",
                this.includeActive, true);
    }

    /**
     * <p/>
     * Client type.
     *
     * @return S2sClientType the clientType attribute.
     */
    @AnnotationPresentation(
            description = "Client type.",
            name = "Client Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = COMMAND_TAG,
            displayIndex = 1001,
            boundEnumList = S2sClientType.class
    )
    public S2sClientType getClientType() {

        // The returned value is the parsed param, the S2S_system fallback, or the builder value.
        return clientType;
    }

    /**
     * <p/>
     * Get the command tag to which commands of this type are assigned, ie 'cli'.
     *
     * @return the command tag of which commands of this type are a member of, ie 'cli'.
     */
    @Override
    public String getCommandTag() {

        // The value is the same "cli" prefix used to read and write this command's attributes.
        return COMMAND_TAG;
    }

    /**
     * <p/>
     * Indicates whether only active (valid) clients MUST be included in the response.
     *
     * @return boolean the includeActive attribute.
     */
    @AnnotationPresentation(
            description = "Indicates whether only active (valid) clients MUST be included in the response.",
            name = "Include Active",
            isEditable = true,
            defaultValue = "",
            attributeTag = COMMAND_TAG,
            displayIndex = 1002)
    public boolean isIncludeActive() {

        // The default is true on the received-data and builder paths.
        return includeActive;
    }

    /**
     * Buildable wrapper class.
     */
    public static class Builder {

        /**
         * <p/>
         * Required, clienttype: Type of client to get client list.
         */
        private final S2sClientType clientType;

        /**
         * <p/>
         * Optional, default: true. Boolean: Indicates whether only active (valid) clients MUST be included in the
         * response. Valid clients are clients that were not locked out due to attempts to connect multiple clients
         * with the same clientName.
         */
        private boolean includeActive;

        /**
         * <p/>
         * Property identifier.
         */
        private final S2sPropertyId propertyId;

        /**
         * <p/>
         * Message schema version.
         */
        private final S2sSchemaVersion schemaVersion;

        /**
         * Constructor.
         *
         * @param schemaVersion schema version.
         * @param propertyId property identifier.
         * @param newClientType client type.
         */
        public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
                       final S2sClientType newClientType) {

            // schemaVersion, propertyId and clientType are final. includeActive is the only value
            // that can change after construction.
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;
            this.clientType = newClientType;
            // The builder starts at true, matching the parsing and attachment default.
            this.includeActive = true;
        }

        /**
         * Builds a new command from this builder.
         *
         * @return new instance.
         */
        public ClientInfoGetClientsByType build() {

            // Each call returns a new command built from the builder's current values.
            return new ClientInfoGetClientsByType(this);
        }

        /**
         * Builder method to set '<b>includeActive</b>' property.
         *
         * @param newIncludeActive the newIncludeActive.
         * @return builder instance.
         */
        public Builder includeActive(final boolean newIncludeActive) {

            // The setter returns this for chaining, and the last value set wins.
            this.includeActive = newIncludeActive;
            return this;
        }

        /**
         * Accessor method for '<b>clientType</b>' property.
         *
         * @return S2sClientType the clientType.
         */
        S2sClientType getClientType() {

            return clientType;
        }

        /**
         * Accessor method for '<b>propertyId</b>' property.
         *
         * @return S2sPropertyId the propertyId.
         */
        S2sPropertyId getPropertyId() {

            return propertyId;
        }

        /**
         * Accessor method for '<b>schemaVersion</b>' property.
         *
         * @return S2sSchemaVersion the schemaVersion.
         */
        S2sSchemaVersion getSchemaVersion() {

            return schemaVersion;
        }

        /**
         * Accessor method for '<b>includeActive</b>' property.
         *
         * @return boolean the includeActive.
         */
        boolean isIncludeActive() {

            // This is package-private and read only by the command's builder constructor.
            return includeActive;
        }
    }
}
