/*
 * Models the client-to-host request that asks for a list of properties and expects a propertyList
 * reply. An instance can be built three ways: from named GUI parameters (CommandParams), from a
 * parsed XML command element, or from the nested Builder. Each way fills the same five
 * command-level fields, and attachCommandAttributes writes them back onto a command element. The
 * schema version and the message-level property id go to the superclass. The filter flags and a
 * separate command-level property id stay in this class.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo;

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

/**
 * Client request for the list of properties; the host answers with
 * a <b>propertyList</b> command.
 *
 */
@AnnotationGSACommand(frameKey = "getProperties", summary = "propertyInfo.getProperties", commandTag = "pri")
public final class PropertyInfoGetProperties
        extends S2sPropertyInfoCommand
        implements S2sClientCommand, S2sRequestCommand {

    /**
     * Passed as the command name to every superclass constructor in this class; COMMAND_TAG
     * qualifies every attribute read and written here and is what getCommandTag returns.
     */
    static final String COMMAND_NAME = "getProperties";
    static final String COMMAND_TAG  = "pri";

    /** Class of the expected response. */
    public static final Class< ? extends S2sCommand> EXPECTED_RESPONSE_CLASS =
            PropertyInfoPropertyList.class;

    /** Name of the expected response. */
    public static final String EXPECTED_RESPONSE =
            "propertyInfo.propertyList";

    /**
     * Same string as the summary in the class annotation and as EXPECTED_RESPONSE's counterpart
     * for the request side.
     */
    public static final String SUMMARY = "propertyInfo.getProperties";


    /**
     * Collects the four required values in its constructor and lets callers override the three
     * optional ones with chained setters before build().
     */
    public static class Builder {

        private final S2sClientId     clientId;
        private final S2sClientType   clientType;
        /**
         * Unlike the final fields, these three are mutable so the chained setters can overwrite
         * the defaults set in the constructor.
         */
        private S2sPropertyId   commandPropertyId;
        private boolean         includeActive;
        private boolean         includeAll;

        private final S2sPropertyId   propertyId;
        private final S2sSchemaVersion schemaVersion;

        /**
         * propertyId here is the message-level id handed to the superclass, not the command-level
         * commandPropertyId set by propertyId(...).
         */
        public Builder(final S2sSchemaVersion schemaVersion,
                       final S2sPropertyId propertyId,
                       final S2sClientType newClientType,
                       final S2sClientId newClientId) {

            this.schemaVersion        = schemaVersion;
            this.propertyId           = propertyId;
            this.clientType           = newClientType;
            this.clientId             = newClientId;

            // Defaults
            this.includeAll         = false;
            // These defaults match the fallbacks in the XML constructor, so new Builder(v, p, t,
            // c).build() carries includeAll=false, includeActive=true, exactly like a parsed
            // element with neither attribute.
            this.includeActive      = true;
            this.commandPropertyId  = S2sPropertyId.getInstance("");
        }


        /**
         * The builder instance is read once by the package-private constructor; later changes to
         * the builder do not affect an already built command.
         */
        public PropertyInfoGetProperties build() {
            return new PropertyInfoGetProperties(this);
        }

        public Builder includeActive(final boolean newIncludeActive) {
            this.includeActive = newIncludeActive;
            return this;
        }

        public Builder includeAll(final boolean newIncludeAll) {
            this.includeAll = newIncludeAll;
            return this;
        }

        /**
         * Despite its name this sets commandPropertyId, the attribute written inside the command
         * element, and leaves the constructor's propertyId untouched.
         */
        public Builder propertyId(final S2sPropertyId newPropertyId) {
            this.commandPropertyId = newPropertyId;
            return this;
        }

        /**
         * Package-private accessors read only by the PropertyInfoGetProperties(Builder)
         * constructor.
         */
        S2sClientId getClientId() {
            return clientId;
        }

        S2sClientType getClientType() {
            return clientType;
        }

        S2sPropertyId getCommandPropertyId() {
            return commandPropertyId;
        }

        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        boolean isIncludeActive() {
            return includeActive;
        }

        boolean isIncludeAll() {
            return includeAll;
        }

    }

    /** Identifier for target client */
    private final S2sClientId   clientId;

    /** Identifier for type of client */
    private final S2sClientType clientType;

    /** Identifier for specific property */
    private final S2sPropertyId commandPropertyId;


    /** If set all properties are included in the result list */
    private final boolean   includeAll;

    /** If set just active properties are included in the result list */
    private final boolean   includeActive;


    public PropertyInfoGetProperties(final CommandParams params) throws Exception {
        super(COMMAND_NAME,
              S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
              S2sPropertyId.getInstance(params.getStringParam("propertyId")));

        this.clientType         = S2sClientType.getInstance(
                                      params.getStringParam("Client Type"));
        this.clientId           = S2sClientId.getInstance(
                                      params.getStringParam("Client ID"));
        // Boolean flags come from getBooleanParam, so no fallback default is applied here as it is
        // in the XML constructor.
        this.includeAll         = params.getBooleanParam(
                                      "Include All");
        this.includeActive      = params.getBooleanParam(
                                      "Include Active");
        this.commandPropertyId  = S2sPropertyId.getInstance(
                                      params.getStringParam("Property ID"));

    }

    /**
     * Pulls schema version, body node and raw XML from the enclosing message and delegates to the
     * five-argument constructor.
     */
    public PropertyInfoGetProperties(final S2sMessage message,
                                     final Element cNode,
                                     final Element coNode) {

        this(message.getSchemaVersion(),
             message.getBodyNode(),
             cNode,
             coNode,
             message.getXmlContent());
    }


    /**
     * The superclass handles the body, command and command-owner nodes. This constructor then
     * reads the five command attributes from coNode, each qualified by COMMAND_TAG for the given
     * schema version.
     */
    public PropertyInfoGetProperties(final S2sSchemaVersion schemaVersion,
                                     final Element bodyNode,
                                     final Element cNode,
                                     final Element coNode,
                                     final XmlContent xml) {

        super(COMMAND_NAME,
              schemaVersion,
              bodyNode,
              cNode,
              coNode,
              xml);

        // Each read supplies its own fallback value as the last argument. For example, an element
        // with includeAll="true" and no includeActive yields includeAll=true, includeActive=true,
        // clientType SYSTEM and clientId DEFAULT.
        this.clientType         = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "clientType",
                                                S2sClientType.SYSTEM);
        this.clientId           = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "clientId",
                                                S2sClientId.DEFAULT);
        this.includeAll         = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "includeAll",
                                                false);
        this.includeActive      = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "includeActive",
                                                true);
        // The fallback is S2sPropertyId.getInstance(""), the same value the Builder uses by
        // default and attachCommandAttributes passes as its default.
        this.commandPropertyId  = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "propertyId",
                                                S2sPropertyId.getInstance(""));
    }



    /**
     * Package-private so commands are created through Builder.build(); it copies each builder
     * value as is, with no validation.
     */
    PropertyInfoGetProperties(final Builder builder) {
        super(COMMAND_NAME,
              builder.getSchemaVersion(),
              builder.getPropertyId());


        this.clientType        = builder.getClientType();
        this.clientId          = builder.getClientId();
        this.includeAll        = builder.isIncludeAll();
        this.includeActive     = builder.isIncludeActive();
        this.commandPropertyId = builder.getCommandPropertyId();
    }

    /**
     * Writes the attributes in a fixed order: clientType, clientId, includeAll, includeActive,
     * propertyId. Any S2sMessageValidationException from S2sDomUtils propagates to the message
     * factory caller.
     */
    @Override
    public void attachCommandAttributes(final Element coNode)
        throws S2sMessageFactory.S2sMessageValidationException {

        S2sDomUtils.addAttribute(
                getSchemaVersion(),
                COMMAND_TAG,
                coNode,
                "clientType",
                clientType);

        S2sDomUtils.addAttribute(
                getSchemaVersion(),
                COMMAND_TAG,
                coNode,
                "clientId",
                clientId);

        // The trailing argument is the same default used when parsing (false for includeAll, true
        // for includeActive), which keeps write and read of the flags symmetric.
        S2sDomUtils.addAttribute(
                getSchemaVersion(),
                COMMAND_TAG,
                coNode,
                "includeAll",
                includeAll,
                false);

        S2sDomUtils.addAttribute(
                getSchemaVersion(),
                COMMAND_TAG,
                coNode,
                "includeActive",
                includeActive,
                true);

        // Passes S2sPropertyId.getInstance("") as the default, matching the parsing fallback for
        // propertyId.
        S2sDomUtils.addAttribute(
                getSchemaVersion(),
                COMMAND_TAG,
                coNode,
                "propertyId",
                commandPropertyId,
                S2sPropertyId.getInstance(""));

    }

    /**
     * displayIndex values 1001 to 1005 across the getters set the GUI order: type, id, includeAll,
     * includeActive, property id.
     */
    @AnnotationPresentation(
        description       = "Client identifier.",
        name              = "Client ID",
        isEditable        = true,
        defaultValue      = "",
        attributeTag      = COMMAND_TAG,
        displayIndex      = 1002
        )
    public S2sClientId getClientId() {
        return clientId;
    }

    @AnnotationPresentation(
        description       = "Client type.",
        name              = "Client Type",
        isEditable        = true,
        defaultValue      = "S2S_all",
        attributeTag      = COMMAND_TAG,
        displayIndex      = 1001,
        boundEnumList     = S2sClientType.class
        )
    public S2sClientType getClientType() {
        return clientType;
    }

    /**
     * Returns the command-level id, distinct from the superclass's message-level property id.
     */
    @AnnotationPresentation(
        description       = "Property identifier; if set to <empty> then ignored by the host.",
        name              = "Property ID",
        isEditable        = true,
        defaultValue      = "",
        attributeTag      = COMMAND_TAG,
        displayIndex      = 1005
        )
    public S2sPropertyId getCommandPropertyId() {
        return commandPropertyId;
    }
    /**
     * Overrides the superclass hook with "pri", the same tag declared in the class annotation.
     */
    @Override
    public String getCommandTag() {
        return COMMAND_TAG;
    }

    /**
     * The name "Include Active" is the key the CommandParams constructor reads for this flag.
     */
    @AnnotationPresentation(
        description       = "Indicates whether just active properties MUST be included in the result list.",
        name              = "Include Active",
        isEditable        = true,
        defaultValue      = "false",
        attributeTag      = COMMAND_TAG,
        displayIndex      = 1004
        )
    public boolean isIncludeActive() {
        return includeActive;
    }

    /**
     * The name "Include All" is the key the CommandParams constructor reads for this flag.
     */
    @AnnotationPresentation(
        description       = "Indicates whether all properties MUST be included in the result list.",
        name              = "Include All",
        isEditable        = true,
        defaultValue      = "true",
        attributeTag      = COMMAND_TAG,
        displayIndex      = 1003
        )
    public boolean isIncludeAll() {
        return includeAll;
    }
}
