/*
 * Models the host's notice that an action was taken on a property, carrying client type, client id
 * and the action value transAction. Instances come from a parsed command element, directly or
 * through an S2sMessage, or from the nested Builder, which needs every value up front.
 * attachCommandAttributes writes clientType, clientId and transAction in the same order the parser
 * reads them. The schema version and message-level property id are held by the superclass.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.core.types.enums.S2sPriTransAction;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

/**
 * Sent by the host to identify the action taken on a property; the action
 * is given by <b>transAction</b>.
 *
 */
@AnnotationGSACommand(frameKey = "propertyInfoAction", summary = "propertyInfo.propertyInfoAction", commandTag = "pri")
public final class PropertyInfoPropertyInfoAction
        extends S2sPropertyInfoCommand
        implements S2sHostCommand, S2sResponseCommand {

    /**
     * COMMAND_NAME goes to every superclass constructor; COMMAND_TAG qualifies the three
     * attributes and is returned by getCommandTag.
     */
    static final String COMMAND_NAME = "propertyInfoAction";
    static final String COMMAND_TAG  = "pri";

    public static final String SUMMARY = "propertyInfo.propertyInfoAction";


    /**
     * All five values, including transAction, are required constructor arguments; there are no
     * chained setters, so the builder is complete once constructed.
     */
    public static class Builder {

        private final S2sClientId     clientId;
        private final S2sClientType   clientType;

        private final S2sPropertyId   propertyId;
        private final S2sSchemaVersion schemaVersion;

        private final S2sPriTransAction  transAction;

        /**
         * The action must be supplied by the caller; the ADD fallback applies only to the XML
         * constructor.
         */
        public Builder(final S2sSchemaVersion schemaVersion,
                       final S2sPropertyId propertyId,
                       final S2sClientType newClientType,
                       final S2sClientId newClientId,
                       final S2sPriTransAction newTransAction) {

            this.schemaVersion  = schemaVersion;
            this.propertyId     = propertyId;
            this.clientType     = newClientType;
            this.clientId       = newClientId;
            this.transAction    = newTransAction;

        }

        /**
         * Hands this builder to the package-private constructor, which copies the three command
         * values.
         */
        public PropertyInfoPropertyInfoAction build() {
            return new PropertyInfoPropertyInfoAction(this);
        }

        /**
         * Package-private accessors read only by the PropertyInfoPropertyInfoAction(Builder)
         * constructor.
         */
        S2sClientId getClientId() {
            return clientId;
        }

        S2sClientType getClientType() {
            return clientType;
        }

        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        S2sPriTransAction getTransAction() {
            return transAction;
        }

    }

    /** Identifier for target client */
    private final S2sClientId    clientId;

    /** Identifier for type of client */
    private final S2sClientType  clientType;

    /** Identifies the action taken */
    private final S2sPriTransAction   transAction;


    /**
     * Extracts schema version, body node and raw XML from the message, then delegates to the
     * five-argument constructor.
     */
    public PropertyInfoPropertyInfoAction(final S2sMessage message,
                                          final Element cNode,
                                          final Element coNode) {

        this(message.getSchemaVersion(),
             message.getBodyNode(),
             cNode,
             coNode,
             message.getXmlContent());
    }


    /**
     * The superclass consumes the nodes first; the three attributes are then read from coNode
     * under COMMAND_TAG.
     */
    public PropertyInfoPropertyInfoAction(final S2sSchemaVersion schemaVersion,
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

        // Fallbacks when an attribute is absent: clientType SYSTEM and clientId DEFAULT. For
        // example, an element carrying only transAction still yields a usable command with those
        // two values.
        this.clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "clientType",
                                                    S2sClientType.SYSTEM);
        this.clientId  = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "clientId",
                                                    S2sClientId.DEFAULT);
        // A missing transAction falls back to S2sPriTransAction.ADD, so parsing does not report an
        // absent action as an error.
        this.transAction  = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "transAction",
                                                    S2sPriTransAction.ADD);
    }

    /**
     * Constructor using the Builder for creation
     * @param builder   builder containing appropriate settings
     */
    PropertyInfoPropertyInfoAction(final Builder builder) {
        // Same superclass trio as the other builder constructors: name, schema version,
        // message-level property id.
        super(COMMAND_NAME,
              builder.getSchemaVersion(),
              builder.getPropertyId());

        this.clientType     = builder.getClientType();
        this.clientId       = builder.getClientId();
        this.transAction    = builder.getTransAction();
    }

    /**
     * Writes clientType, clientId, transAction with no default argument, matching the read order
     * in the XML constructor; any S2sMessageValidationException propagates.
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

        S2sDomUtils.addAttribute(
                getSchemaVersion(),
                COMMAND_TAG,
                coNode,
                "transAction",
                transAction);
    }

    /**
     * The GUI orders fields by displayIndex: Client Type 1001, Client ID 1002, Trans Action 1003.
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
     * Returns "pri", the tag declared in the class annotation.
     */
    @Override
    public String getCommandTag() {
        return COMMAND_TAG;
    }

    /**
     * boundEnumList lets the editor offer the S2sPriTransAction constants for this field.
     */
    @AnnotationPresentation(
        description       = "Identifies the action taken.",
        name              = "Trans Action",
        isEditable        = true,
        defaultValue      = "",
        attributeTag      = COMMAND_TAG,
        displayIndex      = 1003,
        boundEnumList     = S2sPriTransAction.class
        )
    public S2sPriTransAction getTransAction() {
        return transAction;
    }


}
