/*
 * Models the client-information request that asks for client records, with two flags that say
 * whether combo and device sub-elements should be included. An optional list of getClient entries
 * names specific clients. Like the delete request, it can be made from GUI parameters, by parsing
 * a received command element, or through its Builder. attachCommandAttributes writes the flags and
 * one getClient child per entry back out. The constants name ClientInfoClientInfoList as the
 * expected reply.
 */
package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.clientinfo.GetClient;
import com.caldanix.gsa.s2s.core.types.clientinfo.GetClientImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * S2S:Client Information:Get Client Info
 * 
 */
@AnnotationGSACommand(frameKey = "getClientInfo", summary = ClientInfoGetClientInfo.SUMMARY, commandTag = ClientInfoGetClientInfo.COMMAND_TAG)
public final class ClientInfoGetClientInfo extends S2sClientInfoCommand implements S2sClientCommand, S2sRequestCommand,
        S2sCustomGui {
    /**
     * The string key and the class are a pair, and both refer to the clientInfoList reply.
     */
    public static final String EXPECTED_RESPONSE = "clientInfo.clientInfoList";
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoClientInfoList.class;
    public static final String SUMMARY = "clientInfo.getClientInfo";

    static final String COMMAND_NAME = "getClientInfo";
    static final String COMMAND_TAG = "cli";

    private final List<GetClient> getClients;
    private final boolean includeCombos;
    private final boolean includeDevices;

    /**
     * For creating a new command from command parameters.
     * 
     * @param commandParams
     *            The command parameters.
     */
    public ClientInfoGetClientInfo(final CommandParams commandParams) throws Exception {
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(commandParams.getStringParam("schemaVersion")),
                S2sPropertyId.getInstance(commandParams.getStringParam("propertyId")));

        // The flags are read by the same names the GUI annotations use on isIncludeCombos and
        // isIncludeDevices. The getClient list is not read from parameters.
        includeCombos = commandParams.getBooleanParam("Include Combos");
        includeDevices = commandParams.getBooleanParam("Include Devices");

        getClients = new ArrayList<GetClient>();
    }

    /**
     * For creating S2sCommands from an S2sMessage.
     */
    public ClientInfoGetClientInfo(final S2sMessage msg, final Element classNode, final Element commandNode) {
        // Takes the message's schema version, body node and XML content, then hands off to the
        // parsing constructor.
        this(msg.getSchemaVersion(), msg.getBodyNode(), classNode, commandNode, msg.getXmlContent());
    }

    /**
     * For creating S2sCommands from an S2sMessage.
     */
    public ClientInfoGetClientInfo(final S2sSchemaVersion schemaVersion, final Element messageBody,
            final Element classNode, final Element commandNode, final XmlContent xmlContent) {
        super(COMMAND_NAME, schemaVersion, messageBody, classNode, commandNode, xmlContent);

        // An attribute that is missing reads as false, which matches the Builder's starting values
        // and the annotation defaultValue.
        includeCombos = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeCombos", false);
        includeDevices = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeDevices", false);

        getClients = new ArrayList<GetClient>();
        // Only child elements named getClient are kept, as GetClientImpl entries in document
        // order, and other children are ignored.
        for (final Element getClientElement : W3CUtils.toElementIterator(commandNode)) {
            if (getClientElement.getLocalName().equals("getClient")) {
                getClients.add(new GetClientImpl(schemaVersion, getClientElement));
            }
        }
    }

    @SuppressWarnings("PMD.NullAssignment")
    ClientInfoGetClientInfo(final Builder builder) {
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
        // Takes the Builder's flags as they are and shares its list reference without a copy.
        includeCombos = builder.isIncludeCombos();
        includeDevices = builder.isIncludeDevices();
        getClients = builder.getGetClients();
    }

    @Override
    public void attachCommandAttributes(final Element elementCommand)
            throws S2sMessageFactory.S2sMessageValidationException {
        // Passing false as the default value, the same one the parser falls back to, means a false
        // flag reads back as false whether or not the attribute is written.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, elementCommand, "includeCombos", includeCombos, false);
        S2sDomUtils
                .addAttribute(getSchemaVersion(), COMMAND_TAG, elementCommand, "includeDevices", includeDevices, false);

        // Appends one getClient child per entry, in list order, created in the command element's
        // own document. Every entry must be a GetClientImpl, or the cast throws
        // ClassCastException.
        for (final GetClient getClient : getClients) {
            final Element getClientsElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG,
                    elementCommand.getOwnerDocument(), "getClient");
            ((GetClientImpl) getClient).attachAttributes(getSchemaVersion(), getClientsElement);
            elementCommand.appendChild(getClientsElement);
        }
    }

    @Override
    public String getCommandTag() {
        return COMMAND_TAG;
    }

    /**
     * Returns the live list, so additions made through it change the serialized output.
     */
    @AnnotationPresentation(name = "getClients", isEditable = true, customClass = GetClientImpl.class, displayIndex = 1003)
    public List<GetClient> getGetClients() {
        return getClients;
    }

    @AnnotationPresentation(description = "Indicates whether egmCombo sub-elements of egmProfile elements MUST be included in the results", name = "Include Combos", isEditable = true, defaultValue = "false", attributeTag = COMMAND_TAG, displayIndex = 1001)
    public boolean isIncludeCombos() {
        return includeCombos;
    }

    @AnnotationPresentation(description = "indicates whether egmDevice sub-elements of egmProfile elements MUST be included in the results", name = "Include Devices", isEditable = true, defaultValue = "false", attributeTag = COMMAND_TAG, displayIndex = 1002)
    public boolean isIncludeDevices() {
        return includeDevices;
    }

    /**
     * A builder for objects of type {@code ClientInfoGetClientInfo}.
     */
    public static class Builder {
        private List<GetClient> getClients;
        private boolean includeCombos;
        private boolean includeDevices;
        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;

        /**
         * Creates a builder for a {@code ClientInfoGetClientInfo}.
         * 
         * @param schemaVersion
         *            schemaVersion of the command.
         * @param propertyId
         *            The propertyId of the command.
         */
        public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId) {
            // Only the schema version and property id are required. Both flags start as false and
            // the list starts empty, so a request built with no further calls names no specific
            // clients.
            super();
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;

            getClients = new ArrayList<GetClient>();
            includeCombos = false;
            includeDevices = false;
        }

        /**
         * Creates a {@code ClientInfoGetClientInfo} instance based on the values in this builder.
         */
        public ClientInfoGetClientInfo build() {
            return new ClientInfoGetClientInfo(this);
        }

        /**
         * @param newGetClients
         *            List of specific clients to retrieve
         * @return the reference to the Builder for chaining.
         */
        public Builder getClients(final List<GetClient> newGetClients) {
            // Keeps the caller's list itself rather than a copy, and the built command shares it.
            getClients = newGetClients;
            return this;
        }

        /**
         * @param newIncludeCombos
         *            Indicates whether egmCombo sub-elements of egmProfile elements MUST be included in the results
         * @return the reference to the Builder for chaining.
         */
        public Builder includeCombos(final boolean newIncludeCombos) {
            includeCombos = newIncludeCombos;
            return this;
        }

        /**
         * @param newIncludeDevices
         *            indicates whether egmDevice sub-elements of egmProfile elements MUST be included in the results
         * @return the reference to the Builder for chaining.
         */
        public Builder includeDevices(final boolean newIncludeDevices) {
            includeDevices = newIncludeDevices;
            return this;
        }

        /**
         * These package-private getters are read only by the ClientInfoGetClientInfo(Builder)
         * constructor.
         */
        List<GetClient> getGetClients() {
            return getClients;
        }

        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        boolean isIncludeCombos() {
            return includeCombos;
        }

        boolean isIncludeDevices() {
            return includeDevices;
        }
    }
}
