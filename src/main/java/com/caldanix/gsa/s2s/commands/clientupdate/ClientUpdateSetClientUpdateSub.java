package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.datasets.clientupdate.ClientUpdateSub;
import com.caldanix.gsa.s2s.datasets.clientupdate.ClientUpdateSubImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * 
 * Allows management of a client update subscription.
 * 
 */
@AnnotationGSACommand(frameKey = ClientUpdateSetClientUpdateSub.COMMAND_NAME, summary = ClientUpdateSetClientUpdateSub.SUMMARY, commandTag = ClientUpdateSetClientUpdateSub.COMMAND_TAG)
public final class ClientUpdateSetClientUpdateSub extends S2sClientUpdateCommand implements S2sClientCommand,
        S2sRequestCommand, S2sCustomGui {

    /**
     * Builder class for {@link ClientUpdateSetClientUpdateSub}.
     */
    public static class Builder {

        /**
         * Builder fields are final, so each value is fixed once at construction and there are no
         * setters to change it afterwards.
         */
        private final S2sClientId clientId;
        private final S2sClientType clientType;
        private final ClientUpdateSub clientUpdateSub;

        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;

        /**
         * Constructor for {@link Builder}.
         * 
         * @param newSchemaVersion
         *            The S2S schema version.
         * @param newPropertyId
         *            The property ID.
         * @param newClientType
         *            The client type.
         * @param newClientId
         *            The client ID.
         * @param newClientUpdateSub
         *            The client update subscription dataset.
         */
        public Builder(final S2sSchemaVersion newSchemaVersion, final S2sPropertyId newPropertyId,
                final S2sClientType newClientType, final S2sClientId newClientId,
                final ClientUpdateSub newClientUpdateSub) {
            super();
            this.schemaVersion = newSchemaVersion;
            this.propertyId = newPropertyId;
            this.clientType = newClientType;
            this.clientId = newClientId;
            this.clientUpdateSub = newClientUpdateSub;
        }

        /**
         * Builds an instance of {@link ClientUpdateSetClientUpdateSub}.
         * 
         * @return The generated object.
         */
        public ClientUpdateSetClientUpdateSub build() {
            // The command keeps exactly one subscription from this builder, wrapped in a
            // single-element list, so a null subscription becomes a one-element list holding null.
            return new ClientUpdateSetClientUpdateSub(this);
        }

        /**
         * Getter for 'clientId'.
         * 
         * @return The value of 'clientId'.
         */
        S2sClientId getClientId() {
            return this.clientId;
        }

        /**
         * Getter for 'clientType'.
         * 
         * @return The value of 'clientType'.
         */
        S2sClientType getClientType() {
            return this.clientType;
        }

        /**
         * Getter for 'clientUpdateSub'.
         * 
         * @return The value of 'clientUpdateSub'.
         */
        ClientUpdateSub getClientUpdateSub() {
            return this.clientUpdateSub;
        }

        /**
         * Getter for 'propertyId'.
         * 
         * @return The value of 'propertyId'.
         */
        S2sPropertyId getPropertyId() {
            return this.propertyId;
        }

        /**
         * Getter for 'schemaVersion'.
         * 
         * @return The value of 'schemaVersion'.
         */
        S2sSchemaVersion getSchemaVersion() {
            return this.schemaVersion;
        }

    }

    /** The command's expected response. */
    public static final String EXPECTED_RESPONSE = "clientUpdate.setClientUpdateAck";
    /** The command's expected response class. */
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = ClientUpdateSetClientUpdateAck.class;
    /** The command's summary. */
    public static final String SUMMARY = "clientUpdate.setClientUpdateSub";

    /** The command name. */
    static final String COMMAND_NAME = "setClientUpdateSub";

    /** The command tag. */
    static final String COMMAND_TAG = "clu";

    /**
     * These fields are set only by the constructors and are not serialized until
     * attachCommandAttributes is called.
     */
    private final S2sClientId clientId;
    private final S2sClientType clientType;
    /**
     * The parameter constructor leaves this list empty, the XML constructor holds zero or one
     * entry, and the builder constructor holds exactly one entry in an immutable list.
     */
    private final List<ClientUpdateSub> clientUpdateSubs;

    /**
     * Constructor for {@code ClientUpdateSetClientUpdateSub}.
     * 
     * @param theParams
     *            The command parameters.
     * @throws Exception
     *             Thrown when failure to extract parameters from
     *             {@code theParams}.
     */
    public ClientUpdateSetClientUpdateSub(final CommandParams theParams) throws Exception {
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(theParams.getStringParam("schemaVersion")),
                S2sPropertyId.getInstance(theParams.getStringParam("propertyId")));

        // The "Client Type" and "Client ID" keys match the names in the AnnotationPresentation
        // entries on the getters, which is how edited GUI values are read back here.
        this.clientType = S2sClientType.getInstance(theParams.getStringParam("Client Type"));
        this.clientId = S2sClientId.getInstance(theParams.getStringParam("Client ID"));
        // No subscription is read from the parameters, so getClientUpdateSub on an instance built
        // this way throws IndexOutOfBoundsException.
        this.clientUpdateSubs = new ArrayList<ClientUpdateSub>();
    }

    /**
     * Constructor for {@code ClientUpdateSetClientUpdateSub}.
     * 
     * @param theMessage
     *            The S2S message.
     * @param theClassNode
     *            The class node.
     * @param theCommandNode
     *            The command node.
     */
    public ClientUpdateSetClientUpdateSub(final S2sMessage theMessage, final Element theClassNode,
            final Element theCommandNode) {
        this(theMessage.getSchemaVersion(), theMessage.getBodyNode(), theClassNode, theCommandNode,
                theMessage.getXmlContent());
    }

    /**
     * Constructor for {@link ClientUpdateSetClientUpdateSub}.
     * 
     * @param theSchemaVersion
     *            The S2S schema version.
     * @param theUberNode
     *            The uber node.
     * @param theClassNode
     *            The class node.
     * @param theCommandNode
     *            The command node.
     * @param xmlContent
     *            The parent XML content.
     */
    public ClientUpdateSetClientUpdateSub(final S2sSchemaVersion theSchemaVersion, final Element theUberNode,
            final Element theClassNode, final Element theCommandNode, final XmlContent xmlContent) {
        super(COMMAND_NAME, theSchemaVersion, theUberNode, theClassNode, theCommandNode, xmlContent);

        // A missing clientType attribute falls back to "S2S_system", while the GUI annotation
        // declares an empty default.
        this.clientType = S2sDomUtils.getAttribute(theSchemaVersion, COMMAND_TAG, theCommandNode, "clientType",
                S2sClientType.getInstance("S2S_system"));
        // A missing clientId attribute becomes a client ID built from the empty string.
        this.clientId =
                S2sDomUtils.getAttribute(theSchemaVersion, COMMAND_TAG, theCommandNode, "clientId",
                        S2sClientId.getInstance(""));

        this.clientUpdateSubs = new ArrayList<ClientUpdateSub>();
        // Only the first clientUpdateSub child is read, so any further ones in the message are
        // ignored.
        Element clientUpdateSubElement = W3CUtils.getChild(theCommandNode, "clientUpdateSub");
        if (clientUpdateSubElement != null) {
            this.clientUpdateSubs.add(new ClientUpdateSubImpl(theSchemaVersion, clientUpdateSubElement));
        }
    }

    /**
     * Constructor for {@link ClientUpdateSetClientUpdateSub}.
     * 
     * @param theBuilder
     *            The builder pattern.
     */
    ClientUpdateSetClientUpdateSub(final Builder theBuilder) {
        // The builder constructor is package-private, so outside this package instances are made
        // through Builder.build().
        super(COMMAND_NAME, theBuilder.getSchemaVersion(), theBuilder.getPropertyId());

        this.clientType = theBuilder.getClientType();
        this.clientId = theBuilder.getClientId();
        // Collections.singletonList is immutable, so callers of getClientUpdateSubAsList cannot
        // add to or remove from this instance's list.
        this.clientUpdateSubs = Collections.singletonList(theBuilder.getClientUpdateSub());
    }

    /**
     * <p>
     * Adds the required attributes to the XML node that represents this command.
     * </p>
     * 
     * Attributes are as follows:
     * <ul>
     * <li>{@code clientId}
     * <li>{@code clientType}
     * </ul>
     * 
     * The {@code ClientUpdateSub} needs to be wrapped as a child node.
     * 
     * @param theCommandNode
     *            The command node to which attributes should be added.
     * @throws S2sMessageFactory.S2sMessageValidationException
     *             Thrown if adding attributes to the node fails.
     */
    @Override
    public void attachCommandAttributes(final Element theCommandNode)
            throws S2sMessageFactory.S2sMessageValidationException {
        // clientType
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, theCommandNode, "clientType", this.clientType);
        // clientId
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, theCommandNode, "clientId", this.clientId);

        // clientUpdateSub needs to be constructed as an element to attach to command element
        if (this.clientUpdateSubs != null && this.clientUpdateSubs.size() > 0) {
            // Only the first subscription is written, which matches the zero-or-one rule the
            // constructors keep.
            ClientUpdateSub clientUpdateSub = this.clientUpdateSubs.get(0);
            // The child element is created from the command node's owning document so that it can
            // be appended to that node without a wrong-document error.
            Element clientUpdateSubElement =
                    S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, theCommandNode.getOwnerDocument(),
                            "clientUpdateSub");
            ((ClientUpdateSubImpl) clientUpdateSub).attachAttributes(getSchemaVersion(), clientUpdateSubElement);
            // The child is appended after the attributes are set, so it comes after any earlier
            // children of the command node.
            theCommandNode.appendChild(clientUpdateSubElement);
        }
    }

    /**
     * Gets the client ID.
     * 
     * @return Client ID.
     */
    @AnnotationPresentation(description = "Client identifier.", name = "Client ID", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1002)
    public S2sClientId getClientId() {
        return this.clientId;
    }

    /**
     * Gets the type of client.
     * 
     * @return Client type.
     */
    @AnnotationPresentation(description = "Client type.", name = "Client Type", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1001, boundEnumList = S2sClientType.class)
    public S2sClientType getClientType() {
        return this.clientType;
    }

    /**
     * Gets the {@code ClientUpdateSub} object to which {@code this} refers.
     * 
     * @return The {@code ClientUpdateSub} object.
     */
    public ClientUpdateSub getClientUpdateSub() {
        // This throws IndexOutOfBoundsException when the list is empty, as it is after the
        // parameter constructor or after parsing XML with no clientUpdateSub child.
        return this.clientUpdateSubs.get(0);
    }

    /**
     * Gets the {@code ClientUpdateSub} list.
     * <p>
     * This is used primarily for GUI to render this field.
     * 
     * @return clientUpdateSub list.
     */
    @AnnotationPresentation(name = "clientUpdateSub", isEditable = true, customClass = ClientUpdateSubImpl.class, displayIndex = 1003)
    public List<ClientUpdateSub> getClientUpdateSubAsList() {
        // The list is returned directly rather than copied, so it is mutable for the parameter and
        // XML constructors and immutable for the builder constructor.
        return this.clientUpdateSubs;
    }

    /**
     * This tag matches the CLU_TAG that the superclass passes up, and is also the tag used for the
     * clientType and clientId attributes.
     */
    @Override
    public String getCommandTag() {
        return COMMAND_TAG;
    }

}
