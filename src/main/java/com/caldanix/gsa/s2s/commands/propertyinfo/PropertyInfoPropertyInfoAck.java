/*
 * Models the client's acknowledgement in the propertyInfo exchange, carrying only a client type
 * and a client id as command attributes. It can be parsed from an XML command element, either
 * directly or via an S2sMessage wrapper, or built with the nested Builder. attachCommandAttributes
 * writes the same two attributes back in the order the parser reads them. The schema version and
 * message-level property id go to the superclass.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

/**
 * Acknowledgement sent by the client for the propertyInfo class.
 *
 */
@AnnotationGSACommand(frameKey = "propertyInfoAck", summary = "propertyInfo.propertyInfoAck", commandTag = "pri")
public final class PropertyInfoPropertyInfoAck
        extends S2sPropertyInfoCommand
        implements S2sClientCommand, S2sResponseCommand {

    /**
     * COMMAND_NAME goes to every superclass constructor; COMMAND_TAG qualifies the two attributes
     * and is returned by getCommandTag.
     */
    static final String COMMAND_NAME = "propertyInfoAck";
    static final String COMMAND_TAG  = "pri";

    public static final String SUMMARY = "propertyInfo.propertyInfoAck";


    /**
     * All four values are required constructor arguments and there are no optional setters, so
     * build() can be called immediately.
     */
    public static class Builder {

        private final S2sClientId     clientId;
        private final S2sClientType   clientType;

        private final S2sPropertyId   propertyId;
        private final S2sSchemaVersion schemaVersion;

        /**
         * propertyId is the message-level id passed to the superclass; the acknowledgement has no
         * command-level property id of its own.
         */
        public Builder(final S2sSchemaVersion schemaVersion,
                       final S2sPropertyId propertyId,
                       final S2sClientType newClientType,
                       final S2sClientId newClientId) {

            this.schemaVersion  = schemaVersion;
            this.propertyId     = propertyId;
            this.clientType     = newClientType;
            this.clientId       = newClientId;

        }

        /**
         * Delegates to the package-private constructor, which copies clientType and clientId from
         * this builder.
         */
        public PropertyInfoPropertyInfoAck build() {
            return new PropertyInfoPropertyInfoAck(this);
        }

        /**
         * Package-private accessors used only by the PropertyInfoPropertyInfoAck(Builder)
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

    }

    /** Identifier for target client */
    private final S2sClientId clientId;

    /** Identifier for type of client */
    private final S2sClientType  clientType;

    /**
     * Extracts schema version, body node and raw XML from the message and forwards them with the
     * command nodes to the five-argument constructor.
     */
    public PropertyInfoPropertyInfoAck(final S2sMessage message,
                                       final Element cNode,
                                       final Element coNode) {

        this(message.getSchemaVersion(),
             message.getBodyNode(),
             cNode,
             coNode,
             message.getXmlContent());
    }


    /**
     * After the superclass consumes the nodes, reads clientType and clientId from coNode under
     * COMMAND_TAG.
     */
    public PropertyInfoPropertyInfoAck(final S2sSchemaVersion schemaVersion,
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

        // A missing clientType falls back to S2sClientType.SYSTEM and a missing clientId to
        // S2sClientId.DEFAULT. For example, a bare propertyInfoAck element yields SYSTEM and
        // DEFAULT.
        this.clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "clientType",
                                                    S2sClientType.SYSTEM);
        this.clientId  = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "clientId",
                                                    S2sClientId.DEFAULT);

    }

    /**
     * Constructor using the Builder for creation
     * @param builder   builder containing appropriate settings
     */
    PropertyInfoPropertyInfoAck(final Builder builder) {
        // Sends the name, schema version and message-level property id to the superclass, the same
        // trio the other builders in this package pass.
        super(COMMAND_NAME,
              builder.getSchemaVersion(),
              builder.getPropertyId());

        this.clientType = builder.getClientType();
        this.clientId   = builder.getClientId();
    }

    /**
     * Writes clientType then clientId with no default argument, unlike the flag attributes in
     * getProperties; validation failures surface as S2sMessageValidationException.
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
    }

    /**
     * The GUI shows Client Type (1001) before Client ID (1002), following displayIndex.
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
        description         = "Client type.",
        name                = "Client Type",
        isEditable          = true,
        defaultValue        = "S2S_all",
        attributeTag        = COMMAND_TAG,
        displayIndex        = 1001,
            boundEnumList       = S2sClientType.class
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

}
