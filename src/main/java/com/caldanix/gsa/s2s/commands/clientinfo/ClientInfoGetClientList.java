package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sId32;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

/**
 * clientInfo:getClientList.
 * <p>
 * This command allows an S2S host to query the client list of another S2S host, using paging in order to reduce the
 * sheer size of the response. In particular, the command allows the S2S client to specify the maximum number of clients
 * to return in a response, by way of a maxQueryResults attribute. In addition, the command allows a client to specify
 * "paging parameters" by way of lastClientType, lastClientId and lastQueryId attributes. These correspond to the
 * clientType, clientId and queryId attributes of the last clientProfile element received in a previous, paged response;
 * for initial queries, these parameters are ignored. Finally, the command allows a client to specify what clients are
 * to be included in the response by way of clientType, includeActive, includeCombos and includeDevices attributes.
 * The host MAY choose to honor the maxQueryResults request by limiting the actual number of elements sent in the
 * response. If the host does limit the total number of clients returned, it MAY include a queryId attribute in the
 * clientInfo:clientInfoList response which the client can present in a subsequent request in order to obtain the next
 * "page" of results.
 */
@AnnotationGSACommand(frameKey = "getClientList", summary = "clientInfo.getClientList", commandTag = "cli")
public final class ClientInfoGetClientList extends S2sClientInfoCommand implements S2sClientCommand,
        S2sRequestCommand {

    /**
     * <p/>
     * Name of the response command expected for this request.
     */
    public static final String EXPECTED_RESPONSE = "clientInfo.clientInfoList";

    /**
     * <p/>
     * Class of the response command expected for this request.
     */
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = ClientInfoClientInfoList.class;

    /**
     * <p/>
     * The commands summary.
     */
    public static final String SUMMARY = "clientInfo.getClientList";

    /**
     * <p/>
     * Command name for specified command.
     */
    static final String COMMAND_NAME = "getClientList";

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
     * Optional, default: false. Boolean: Indicates whether egmCombo sub-elements of egmProfile elements MUST be
     * included in the response.
     */
    private final boolean includeCombos;

    /**
     * <p/>
     * Optional, default: false. Boolean. Indicates whether egmDevice sub-elements of egmProfile elements MUST be
     * included in the response.
     */
    private final boolean includeDevices;

    /**
     * <p/>
     * Optional, S2S_clientId, default: "S2S_all". The last clientId received in a previous query. When issuing an
     * initial query, the client SHOULD set this attribute to S2S_all.
     */
    private final S2sClientId lastClientId;

    /**
     * <p/>
     * Optional, S2S_clientType, default: "S2S_all". The last clientType received in a previous query.
     */
    private final S2sClientType lastClientType;

    /**
     * <p/>
     * Optional, QueryId. A host MAY choose to process client list queries asynchronously. If so, they MUST
     * return a queryId attribute in the clientInfoList response. The queryId MUST be a unique, non-zero 32-bit
     * hexadecimal string (using lower case "a" through "f" to represent the six hexadecimal digits not represented by
     * "0" through "9"). When issuing an initial query, the client SHOULD set this attribute to 0, as a signal to the
     * host that is MAY NOT include the attribute in the response; the same behavior is expected when the host chooses
     * to process the command synchronously and returns all available clients.
     */
    private final S2sId32 lastQueryId;

    /**
     * <p/>
     * Optional, default: 0. The maximum number of clients that the host MAY return in the result list. Setting this
     * attribute to 0 signals the host the client does not care how many (if any) clients are returned in the result
     * list. Hosts SHOULD return the total number of clients in the list if the number of clients is less than or equal
     * to this attribute. Actual numbers of clients returned can be less than the maxQueryResults attribute.
     */
    private final S2sQuantity maxQueryResults;

    /**
     * <p/>
     * Construct a command from command parameters.
     *
     * @param params Command params.
     * @throws Exception on validation error.
     */
    public ClientInfoGetClientList(final CommandParams params) throws Exception {
        // The schema version and property id come from the generic "schemaVersion" and
        // "propertyId" keys, while the command fields below use the display names declared in the
        // AnnotationPresentation entries on the getters. Renaming a presentation name without
        // changing the matching key here breaks this constructor.
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
              S2sPropertyId.getInstance(params.getStringParam("propertyId")));
        // Each key must equal the name of the getter's presentation annotation, for example
        // "Client Type" and "Max Query Results". Parsing is delegated to each type's getInstance,
        // so a value it rejects surfaces as the declared Exception.
        this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
        this.maxQueryResults = S2sQuantity.getInstance(params.getStringParam("Max Query Results"));
        this.lastClientType = S2sClientType.getInstance(params.getStringParam("Last Client Type"));
        this.lastClientId = S2sClientId.getInstance(params.getStringParam("Last Client ID"));
        this.lastQueryId = S2sId32.getInstance(params.getStringParam("Last Query ID"));
        // The three flags are read with getBooleanParam and get no default at this point. Whatever
        // the parameter source supplies for an absent key is used as is.
        this.includeActive = params.getBooleanParam("Include Active");
        this.includeCombos = params.getBooleanParam("Include Combos");
        this.includeDevices = params.getBooleanParam("Include Devices");
    }

    /**
     * <p/>
     * Construct from received data.
     * <p/>
     * Expected parameters: clientType (default S2S_system), maxQueryResults (default 0), lastClientType (default
     * S2S_all), lastClientId (default S2S_all), lastQueryId, includeActive (default true), includeCombos (default
     * false) and includeDevices (default false).
     *
     * @param message      constructing s2s message.
     * @param classNode    command's chassis node.
     * @param commandNode  command node from dom.
     */
    public ClientInfoGetClientList(final S2sMessage message, final Element classNode, final Element commandNode) {
        // This delegates to the full constructor, taking the schema version, body node and XML
        // content from the received message. Both paths therefore apply the same attribute
        // defaults.
        this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
    }

    /**
     * <p/>
     * Construct from received data.
     * <p/>
     * Expected parameters: clientType (default S2S_system), maxQueryResults (default 0), lastClientType (default
     * S2S_all), lastClientId (default S2S_all), lastQueryId, includeActive (default true), includeCombos (default
     * false) and includeDevices (default false).
     *
     * @param schemaVersion  s2s schemaVersion.
     * @param bodyNode       non-null message body node
     * @param classNode      command's chassis node.
     * @param commandNode    command node from dom.
     * @param xml            xml content wrapper.
     */
    public ClientInfoGetClientList(final S2sSchemaVersion schemaVersion, final Element bodyNode,
                                   final Element classNode, final Element commandNode, final XmlContent xml) {
        // The superclass is given the nodes and XML first. The attribute reads below only use the
        // schemaVersion argument, COMMAND_TAG and commandNode.
        super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
        // An absent clientType attribute becomes S2S_system on this received-data path.
        this.clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType",
                                                   S2sClientType.getInstance("S2S_system"));
        // The defaults here (0, S2S_all, S2S_all, S2sId32.DEFAULT, true, false, false) are the
        // same values that attachCommandAttributes passes as defaults and that Builder starts
        // from. Change all three places together or the paths will disagree.
        this.maxQueryResults = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "maxQueryResults",
                S2sQuantity.getInstance("0"));
        this.lastClientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "lastClientType",
                                                       S2sClientType.getInstance("S2S_all"));
        this.lastClientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "lastClientId",
                S2sClientId.getInstance("S2S_all"));
        // With S2sId32.DEFAULT as the fallback, a first-page request that carries no lastQueryId
        // reads back as that same value.
        this.lastQueryId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "lastQueryId",
                                                    S2sId32.DEFAULT);
        // includeActive falls back to true while the other two flags fall back to false. The
        // asymmetry matches the field documentation.
        this.includeActive = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeActive",
                                                      true);
        this.includeCombos = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeCombos",
                                                      false);
        this.includeDevices = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeDevices",
                                                       false);
    }

    /**
     * <p/>
     * Construct command from builder.
     *
     * @param builder initialized builder.
     */
    ClientInfoGetClientList(final Builder builder) {
        // The builder has already applied every default. This constructor copies values across
        // unchanged and performs no validation, so null setter arguments reach the fields as null.
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
        this.clientType = builder.getClientType();
        this.maxQueryResults = builder.getMaxQueryResults();
        this.lastClientType = builder.getLastClientType();
        this.lastClientId = builder.getLastClientId();
        this.lastQueryId = builder.getLastQueryId();
        this.includeActive = builder.isIncludeActive();
        this.includeCombos = builder.isIncludeCombos();
        this.includeDevices = builder.isIncludeDevices();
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

        // clientType is passed with no default value, unlike every other attribute, because it is
        // the one required attribute.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", this.clientType);
        // Each optional attribute is passed together with the same default used when parsing.
        // Writing and reading therefore share one notion of the default for maxQueryResults,
        // lastClientType, lastClientId and lastQueryId.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "maxQueryResults",
                                 this.maxQueryResults, S2sQuantity.getInstance("0"));
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "lastClientType",
                                 this.lastClientType, S2sClientType.getInstance("S2S_all"));
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "lastClientId",
                                 this.lastClientId, S2sClientId.getInstance("S2S_all"));
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "lastQueryId",
                                 this.lastQueryId, S2sId32.DEFAULT);
        // The boolean defaults here (true, false, false) must stay in step with the received-data
        // constructor and the builder.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeActive",
                                 this.includeActive, true);
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeCombos",
                                 this.includeCombos, false);
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeDevices",
                                 this.includeDevices, false);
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
            defaultValue = "S2S_all",
            attributeTag = COMMAND_TAG,
            displayIndex = 1001,
            boundEnumList = S2sClientType.class
            )
    public S2sClientType getClientType() {

        // clientType holds whatever the constructor stored: a parsed param, the S2S_system
        // fallback, or the builder value.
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

        // The value is the same "cli" prefix used for every attribute written and read by this
        // command.
        return COMMAND_TAG;
    }

    /**
     * <p/>
     * The last clientId received in a previous query.
     *
     * @return S2sClientId the lastClientId attribute.
     */
    @AnnotationPresentation(
            description = "The last clientId received in a previous query.",
            name = "Last Client ID",
            isEditable = true,
            defaultValue = "S2S_all",
            attributeTag = COMMAND_TAG,
            displayIndex = 1004)
    public S2sClientId getLastClientId() {

        // S2S_all is the value for an initial query. A later page passes the clientId of the last
        // clientProfile received.
        return lastClientId;
    }

    /**
     * <p/>
     * The last clientType received in a previous query.
     *
     * @return S2sClientType the lastClientType attribute.
     */
    @AnnotationPresentation(
            description = "The last clientType received in a previous query.",
            name = "Last Client Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = COMMAND_TAG,
            displayIndex = 1003,
            boundEnumList = S2sClientType.class)
    public S2sClientType getLastClientType() {

        // This is paired with getLastClientId and getLastQueryId to identify the position after
        // the last client of the previous page.
        return lastClientType;
    }

    /**
     * <p/>
     * The identifier of the last query performed by the host.
     *
     * @return S2sId32 the lastQueryId attribute.
     */
    @AnnotationPresentation(
            description = "The identifier of the last query performed by the host",
            name = "Last Query ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = COMMAND_TAG,
            displayIndex = 1005)
    public S2sId32 getLastQueryId() {

        // A first-page request keeps S2sId32.DEFAULT. A follow-up request carries the queryId
        // returned in the previous clientInfoList response.
        return lastQueryId;
    }

    /**
     * <p/>
     * The maximum number of clients that the host MAY return in the result list.
     *
     * @return S2sQuantity the maxQueryResults attribute.
     */
    @AnnotationPresentation(
            description = "The maximum number of clients that the host MAY return in the result list.",
            name = "Max Query Results",
            isEditable = true,
            defaultValue = "0",
            attributeTag = COMMAND_TAG,
            displayIndex = 1002)
    public S2sQuantity getMaxQueryResults() {

        // A value of 0 means no limit is requested. The host may still return fewer clients than
        // any non-zero value.
        return maxQueryResults;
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
            defaultValue = "true",
            attributeTag = COMMAND_TAG,
            displayIndex = 1006)
    public boolean isIncludeActive() {

        // The default is true for all three construction paths.
        return includeActive;
    }

    /**
     * <p/>
     * Indicates whether egmCombo sub-elements of egmProfile elements MUST be included in the results.
     *
     * @return boolean the includeCombos attribute.
     */
    @AnnotationPresentation(
            description = "Indicates whether egmCombo sub-elements of egmProfile elements MUST be included in the results",
            name = "Include Combos",
            isEditable = true,
            defaultValue = "false",
            attributeTag = COMMAND_TAG,
            displayIndex = 1007)
    public boolean isIncludeCombos() {

        // The default is false. It controls only the egmCombo sub-elements of egmProfile elements
        // in the response.
        return includeCombos;
    }

    /**
     * <p/>
     * indicates whether egmDevice sub-elements of egmProfile elements MUST be included in the results.
     *
     * @return boolean the includeDevices attribute.
     */
    @AnnotationPresentation(
            description = "indicates whether egmDevice sub-elements of egmProfile elements MUST be included in the results",
            name = "Include Devices",
            isEditable = true,
            defaultValue = "false",
            attributeTag = COMMAND_TAG,
            displayIndex = 1008)
    public boolean isIncludeDevices() {

        // The default is false. It controls only the egmDevice sub-elements of egmProfile elements
        // in the response.
        return includeDevices;
    }

    // ClientInfoGetClientList Builder class.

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
         * Optional, default: false. Boolean: Indicates whether egmCombo sub-elements of egmProfile elements MUST be
         * included in the response.
         */
        private boolean includeCombos;

        /**
         * <p/>
         * Optional, default: false. Boolean. indicates whether egmDevice sub-elements of egmProfile elements MUST be
         * included in the results.
         */
        private boolean includeDevices;

        /**
         * <p/>
         * Optional, S2S_clientId, default: "S2S_all" The last clientId received in a previous query. When issuing an
         * initial query, the client SHOULD set this attribute to S2S_all.
         */
        private S2sClientId lastClientId;

        /**
         * <p/>
         * Optional, S2S_clientType, default: "S2S_all" The last clientType received in a previous query.
         */
        private S2sClientType lastClientType;

        /**
         * <p/>
         * Optional, QueryId. A host MAY choose to process client list queries asynchronously. If so, they
         * MUST return a queryId attribute in the clientInfoList response. The queryId MUST be a unique, non-zero 32-bit
         * hexadecimal string (using lower case "a" through "f" to represent the six hexadecimal digits not represented
         * by "0" through "9"). When issuing an initial query, the client SHOULD set this attribute to 0, as a signal to
         * the host that is MAY NOT include the attribute in the response; the same behavior is expected when the host
         * chooses to process the command synchronously and returns all available clients.
         */
        private S2sId32 lastQueryId;

        /**
         * <p/>
         * Optional, default: 0. The maximum number of clients that the host MAY return in the result list. Setting this
         * attribute to 0 signals the host the client does not care how many (if any) clients are returned in the result
         * list. Hosts SHOULD return the total number of clients in the list if the number of clients is less than or
         * equal to this attribute. Actual numbers of clients returned can be less than the maxQueryResults attribute.
         */
        private S2sQuantity maxQueryResults;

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

            // clientType, propertyId and schemaVersion are final and fixed at construction. Only
            // the optional paging and filter values have setters.
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;
            this.clientType = newClientType;
            // These starting values give an initial, unpaged query (0, S2S_all, S2S_all, DEFAULT,
            // true, false, false). They mirror the parsing and attachment defaults.
            this.maxQueryResults = S2sQuantity.getInstance("0");
            this.lastClientType = S2sClientType.getInstance("S2S_all");
            this.lastClientId = S2sClientId.getInstance("S2S_all");
            this.lastQueryId = S2sId32.DEFAULT;
            this.includeActive = true;
            this.includeCombos = false;
            this.includeDevices = false;
        }

        /**
         * Builds a new command from this builder.
         *
         * @return new instance.
         */
        public ClientInfoGetClientList build() {

            // Each call creates a new command from the builder's current values. The builder can
            // be changed and reused to build the next page.
            return new ClientInfoGetClientList(this);
        }

        /**
         * Builder method to set '<b>includeActive</b>' property.
         *
         * @param newIncludeActive the newIncludeActive.
         * @return builder instance.
         */
        public Builder includeActive(final boolean newIncludeActive) {

            // Each setter returns this so calls can be chained, and a later call for the same
            // property replaces the earlier value.
            this.includeActive = newIncludeActive;
            return this;
        }

        /**
         * Builder method to set '<b>includeCombos</b>' property.
         *
         * @param newIncludeCombos the includeCombos.
         * @return builder instance.
         */
        public Builder includeCombos(final boolean newIncludeCombos) {

            this.includeCombos = newIncludeCombos;
            return this;
        }

        /**
         * Builder method to set '<b>includeDevices</b>' property.
         *
         * @param newIncludeDevices the includeDevices.
         * @return builder instance.
         */
        public Builder includeDevices(final boolean newIncludeDevices) {

            this.includeDevices = newIncludeDevices;
            return this;
        }

        /**
         * Builder method to set '<b>lastClientId</b>' property.
         *
         * @param newLastClientId the lastClientId.
         * @return builder instance.
         */
        public Builder lastClientId(final S2sClientId newLastClientId) {

            // For the next page, set lastClientId, lastClientType and lastQueryId together from
            // the previous response. Setting only one leaves the others at their initial-query
            // defaults.
            this.lastClientId = newLastClientId;
            return this;
        }

        /**
         * Builder method to set '<b>lastClientType</b>' property.
         *
         * @param newLastClientType the lastClientType.
         * @return builder instance.
         */
        public Builder lastClientType(final S2sClientType newLastClientType) {

            this.lastClientType = newLastClientType;
            return this;
        }

        /**
         * Builder method to set '<b>lastQueryId</b>' property.
         *
         * @param newLastQueryId the lastQueryId.
         * @return builder instance.
         */
        public Builder lastQueryId(final S2sId32 newLastQueryId) {

            // Leave this at S2sId32.DEFAULT for the first page.
            this.lastQueryId = newLastQueryId;
            return this;
        }

        /**
         * Builder method to set '<b>maxQueryResults</b>' property.
         *
         * @param newMaxQueryResults the maxQueryResults.
         * @return builder instance.
         */
        public Builder maxQueryResults(final S2sQuantity newMaxQueryResults) {

            // The setter does not check the value. A quantity of 0 asks for no limit.
            this.maxQueryResults = newMaxQueryResults;
            return this;
        }

        /**
         * Accessor method for '<b>clientType</b>' property.
         *
         * @return S2sClientType the clientType.
         */
        S2sClientType getClientType() {

            // The builder getters are package-private so that only the command's builder
            // constructor reads them.
            return clientType;
        }

        /**
         * Accessor method for '<b>lastClientId</b>' property.
         *
         * @return S2sClientId the lastClientId.
         */
        S2sClientId getLastClientId() {

            return lastClientId;
        }

        /**
         * Accessor method for '<b>lastClientType</b>' property.
         *
         * @return S2sClientType the lastClientType.
         */
        S2sClientType getLastClientType() {

            return lastClientType;
        }

        /**
         * Accessor method for '<b>lastQueryId</b>' property.
         *
         * @return S2sId32 the lastQueryId.
         */
        S2sId32 getLastQueryId() {

            return lastQueryId;
        }

        /**
         * Accessor method for '<b>maxQueryResults</b>' property.
         *
         * @return S2sQuantity the maxQueryResults.
         */
        S2sQuantity getMaxQueryResults() {

            return maxQueryResults;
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

            return includeActive;
        }

        /**
         * Accessor method for '<b>includeCombos</b>' property.
         *
         * @return boolean the includeCombos.
         */
        boolean isIncludeCombos() {

            return includeCombos;
        }

        /**
         * Accessor method for '<b>includeDevices</b>' property.
         *
         * @return boolean the includeDevices.
         */
        boolean isIncludeDevices() {

            return includeDevices;
        }
    }
}
