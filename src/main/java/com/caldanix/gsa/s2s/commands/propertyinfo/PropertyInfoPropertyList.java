/*
 * Models the host's reply to getProperties: client type and client id attributes plus an ordered
 * list of propertyResult child elements. The XML constructor reads the attributes and wraps each
 * propertyResult child in an S2sPropertyResultImpl. The Builder instead takes a caller-supplied
 * list. attachCommandAttributes writes the two attributes and then appends one propertyResult
 * element per list entry, in list order. The schema version and message-level property id stay
 * with the superclass.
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
import com.caldanix.gsa.s2s.core.types.propertyinfo.S2sPropertyResult;
import com.caldanix.gsa.s2s.core.types.propertyinfo.S2sPropertyResultImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * Host response to <b>getProperties</b>, carrying a list of
 * &lt;propertyResult&gt; elements.
 *
 */
@AnnotationGSACommand(frameKey = "propertyList", summary = "propertyInfo.propertyList", commandTag = "pri")
public final class PropertyInfoPropertyList
        extends S2sPropertyInfoCommand
        implements S2sHostCommand, S2sResponseCommand {

    /**
     * COMMAND_NAME goes to every superclass constructor; COMMAND_TAG qualifies attributes and
     * child element names and is returned by getCommandTag.
     */
    static final String COMMAND_NAME = "propertyList";
    static final String COMMAND_TAG  = "pri";

    public static final String SUMMARY = "propertyInfo.propertyList";


    /**
     * The four identifying values are required; propertyResults starts as an empty ArrayList and
     * can be replaced with the one chained setter.
     */
    public static class Builder {

        private final S2sClientId     clientId;
        private final S2sClientType   clientType;

        private final S2sPropertyId   propertyId;
        private final S2sSchemaVersion schemaVersion;

        private List<S2sPropertyResult> propertyResults;

        public Builder(final S2sSchemaVersion schemaVersion,
                       final S2sPropertyId propertyId,
                       final S2sClientType newClientType,
                       final S2sClientId newClientId) {

            this.schemaVersion  = schemaVersion;
            this.propertyId     = propertyId;
            this.clientType     = newClientType;
            this.clientId       = newClientId;

            // Starting with an empty list means a builder used without propertyResults(...)
            // produces a command that writes no propertyResult children.
            this.propertyResults = new ArrayList<>();

        }

        /**
         * The built command holds the very list the builder holds, so mutating that list after
         * build() changes what attachCommandAttributes writes.
         */
        public PropertyInfoPropertyList build() {
            return new PropertyInfoPropertyList(this);
        }

        /**
         * Stores the caller's list reference as is. The list must be non-null, and every element
         * must be an S2sPropertyResultImpl, because attachCommandAttributes iterates it and casts
         * each entry.
         */
        public Builder propertyResults(final List<S2sPropertyResult> newPropertyResults) {
            this.propertyResults = newPropertyResults;
            return this;
        }

        /**
         * Package-private accessors read only by the PropertyInfoPropertyList(Builder)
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

        List<S2sPropertyResult> getPropertyResults() {
            return propertyResults;
        }

        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

    }

    /** Identifier for target client */
    private final S2sClientId    clientId;

    /** Identifier for type of client */
    private final S2sClientType  clientType;

    /** Property results carried by the message */
    private final List<S2sPropertyResult> propertyResults;


    /**
     * Extracts schema version, body node and raw XML from the message and delegates to the
     * five-argument constructor.
     */
    public PropertyInfoPropertyList(final S2sMessage message,
                                    final Element cNode,
                                    final Element coNode) {

        this(message.getSchemaVersion(),
             message.getBodyNode(),
             cNode,
             coNode,
             message.getXmlContent());
    }


    /**
     * Reads the two attributes, then scans coNode's elements to rebuild the result list.
     */
    public PropertyInfoPropertyList(final S2sSchemaVersion schemaVersion,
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

            // Missing attributes fall back to clientType SYSTEM and clientId DEFAULT.
            this.clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "clientType",
                                                    S2sClientType.SYSTEM);
        this.clientId  = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, coNode, "clientId",
                                                    S2sClientId.DEFAULT);


        // A fresh list is created per parse; if no propertyResult child is present it stays empty
        // rather than null.
        this.propertyResults = new ArrayList<>();

        // Collect the propertyResult child elements
        for (Element widget : W3CUtils.toElementIterator(coNode)) {
            // Matches on local name only, so child elements with any other name are skipped.
            // Document order is kept: for example, children propertyResult A, other,
            // propertyResult B yield the list [A, B].
            if (widget.getLocalName().equals("propertyResult")) {

                // Each result is parsed with the same schema version as the enclosing command.
                this.propertyResults.add(
                        new S2sPropertyResultImpl(schemaVersion,
                                                    widget));

            }
        }

    }

    /**
     * Constructor using the Builder for creation
     * @param builder   builder containing appropriate settings
     */
    PropertyInfoPropertyList(final Builder builder) {
        // Same superclass trio as the other builder constructors: name, schema version,
        // message-level property id.
        super(COMMAND_NAME,
              builder.getSchemaVersion(),
              builder.getPropertyId());

        this.clientType      = builder.getClientType();
        this.clientId        = builder.getClientId();
        // Takes the builder's list reference directly, as described on build().
        this.propertyResults = builder.getPropertyResults();
    }

    /**
     * Writes clientType and clientId before any child elements.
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


        // New elements are created from coNode's owner document so they can be appended to coNode,
        // and each is filled before it is appended.
        for (S2sPropertyResult propertyResult : propertyResults) {


            // The element name is qualified with COMMAND_TAG for the current schema version,
            // mirroring the local-name match used when parsing.
            Element propertyResultElement = S2sDomUtils.createElement(
                                getSchemaVersion(),
                                COMMAND_TAG,
                                coNode.getOwnerDocument(),
                                "propertyResult");

            ((S2sPropertyResultImpl) propertyResult).attachAttributes(getSchemaVersion(), propertyResultElement);

            coNode.appendChild(propertyResultElement);
        }

    }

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

    @Override
    public String getCommandTag() {
        return COMMAND_TAG;
    }

    /**
     * customClass tells the editor which concrete result type to create for list entries,
     * consistent with the S2sPropertyResultImpl cast in attachCommandAttributes.
     */
    @AnnotationPresentation(
            name              = "propertyResults",
            isEditable        = true,
            displayIndex      = 1003,
        customClass         = S2sPropertyResultImpl.class
        )
    public List<S2sPropertyResult> getPropertyResults() {
        return propertyResults;
    }


}
