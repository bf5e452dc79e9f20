/*
 * Models the client-information request that asks for a set of client records to be deleted. An
 * instance can be made in three ways: from GUI command parameters, by parsing the command element
 * of a received message, or through the nested Builder. Each instance holds four transaction
 * attributes (date/time, station, employee, approver) and a list of deleteClient entries. When the
 * message is written out, attachCommandAttributes turns them back into attributes and child
 * elements of the command element. The constants name ClientInfoClientInfoAction as the command
 * expected in reply.
 */
package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sEmployeeId;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sStationId;
import com.caldanix.gsa.s2s.core.types.clientinfo.DeleteClient;
import com.caldanix.gsa.s2s.core.types.clientinfo.DeleteClientImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * S2S:Client Information:Delete Client Info
 * 
 */
@AnnotationGSACommand(frameKey = "deleteClientInfo", summary = ClientInfoDeleteClientInfo.SUMMARY, commandTag = ClientInfoDeleteClientInfo.COMMAND_TAG)
public final class ClientInfoDeleteClientInfo extends S2sClientInfoCommand implements S2sClientCommand,
        S2sRequestCommand, S2sCustomGui {
    /**
     * The string key and the class below are a pair, and both point to the clientInfoAction reply,
     * so a change to one should be matched in the other.
     */
    public static final String EXPECTED_RESPONSE = "clientInfo.clientInfoAction";
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoClientInfoAction.class;
    public static final String SUMMARY = "clientInfo.deleteClientInfo";

    /**
     * COMMAND_NAME goes to the superclass from every constructor. COMMAND_TAG is passed as the tag
     * for every attribute read or written and for every deleteClient child created, and
     * getCommandTag returns it.
     */
    static final String COMMAND_NAME = "deleteClientInfo";
    static final String COMMAND_TAG = "cli";

    /**
     * The parameter constructor leaves this list empty, and the message constructor fills it from
     * the child elements. The Builder constructor takes the Builder's own list reference without
     * copying it.
     */
    private final List<DeleteClient> deleteClients;
    private final S2sEmployeeId transApproved;
    private final S2sDateTime transDateTime;
    private final S2sEmployeeId transEmployee;
    private final S2sStationId transStation;

    /**
     * For creating a new command from command parameters.
     * 
     * @param commandParams
     *            The command parameters.
     */
    public ClientInfoDeleteClientInfo(final CommandParams commandParams) throws Exception {
        // The parameter keys are the same as the name values in the @AnnotationPresentation tags
        // on the getters below. That is how values edited in the GUI come back into this
        // constructor.
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(commandParams.getStringParam("schemaVersion")),
                S2sPropertyId.getInstance(commandParams.getStringParam("propertyId")));

        transDateTime = S2sDateTime.getInstance(commandParams.getStringParam("Trans Date Time"));
        transStation = S2sStationId.getInstance(commandParams.getStringParam("Station ID"));
        transEmployee = S2sEmployeeId.getInstance(commandParams.getStringParam("Employee ID"));
        transApproved = S2sEmployeeId.getInstance(commandParams.getStringParam("Approver ID"));

        // Parameters carry no delete entries, so a command built this way starts with none, and
        // entries can only be added afterwards through getDeleteClients.
        deleteClients = new ArrayList<DeleteClient>();
    }

    /**
     * For creating S2sCommands from an S2sMessage.
     */
    public ClientInfoDeleteClientInfo(final S2sMessage msg, final Element classNode, final Element commandNode) {
        // Takes the schema version, body node and XML content from the message, then hands off to
        // the full parsing constructor.
        this(msg.getSchemaVersion(), msg.getBodyNode(), classNode, commandNode, msg.getXmlContent());
    }

    /**
     * For creating S2sCommands from an S2sMessage.
     */
    public ClientInfoDeleteClientInfo(final S2sSchemaVersion schemaVersion, final Element messageBody,
            final Element classNode, final Element commandNode, final XmlContent xmlContent) {
        super(COMMAND_NAME, schemaVersion, messageBody, classNode, commandNode, xmlContent);

        // Each attribute that is missing from the command element falls back to its type's
        // DEFAULT. These are the same defaults the Builder starts with, so a parsed command and a
        // freshly built one agree when the attributes are absent.
        transDateTime = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "transDateTime",
                S2sDateTime.DEFAULT);
        transStation = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "transStation",
                S2sStationId.DEFAULT);
        transEmployee = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "transEmployee",
                S2sEmployeeId.DEFAULT);
        transApproved = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "transApproved",
                S2sEmployeeId.DEFAULT);

        deleteClients = new ArrayList<DeleteClient>();
        // Only child elements whose local name is deleteClient become entries, and any other
        // children are skipped. Entries keep document order, so three deleteClient children give a
        // list of three in that order.
        for (final Element deleteClientElement : W3CUtils.toElementIterator(commandNode)) {
            if (deleteClientElement.getLocalName().equals("deleteClient")) {
                deleteClients.add(new DeleteClientImpl(schemaVersion, deleteClientElement));
            }
        }
    }

    @SuppressWarnings("PMD.NullAssignment")
    ClientInfoDeleteClientInfo(final Builder builder) {
        // Copies the Builder's values as they stand, with no check for null. Because the list is
        // shared, later changes through Builder.deleteClients' argument also show in this command.
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
        transDateTime = builder.getTransDateTime();
        transStation = builder.getTransStation();
        transEmployee = builder.getTransEmployee();
        transApproved = builder.getTransApproved();
        deleteClients = builder.getDeleteClients();
    }

    @Override
    public void attachCommandAttributes(final Element elementCommand)
            throws S2sMessageFactory.S2sMessageValidationException {
        // Unlike the three calls after it, transDateTime is written without a default value
        // argument. For the other three, the last argument is the same default the parser falls
        // back to, so a value equal to it reads back the same whether or not the attribute is
        // written.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, elementCommand, "transDateTime", transDateTime);
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, elementCommand, "transStation", transStation,
                S2sStationId.DEFAULT);
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, elementCommand, "transEmployee", transEmployee,
                S2sEmployeeId.DEFAULT);
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, elementCommand, "transApproved", transApproved,
                S2sEmployeeId.DEFAULT);

        // Creates one deleteClient child in the command element's own document for each entry, in
        // list order, which is the reverse of the parse loop. Each entry must be a
        // DeleteClientImpl, or the cast throws ClassCastException.
        for (final DeleteClient deleteClient : deleteClients) {
            final Element deleteClientsElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG,
                    elementCommand.getOwnerDocument(), "deleteClient");
            ((DeleteClientImpl) deleteClient).attachAttributes(getSchemaVersion(), deleteClientsElement);
            elementCommand.appendChild(deleteClientsElement);
        }
    }

    @Override
    public String getCommandTag() {
        return COMMAND_TAG;
    }

    /**
     * Returns the live list, so changes made through it, including edits in the GUI, alter what
     * attachCommandAttributes writes. The displayIndex values from 1001 to 1005 set the order of
     * the fields in the GUI.
     */
    @AnnotationPresentation(name = "deleteClients", isEditable = true, customClass = DeleteClientImpl.class, displayIndex = 1005)
    public List<DeleteClient> getDeleteClients() {
        return deleteClients;
    }

    @AnnotationPresentation(description = "Employee that approved the transaction", name = "Approver ID", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1004)
    public S2sEmployeeId getTransApproved() {
        return transApproved;
    }

    @AnnotationPresentation(description = "Date/time that the action was taken.", name = "Trans Date Time", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1001)
    public S2sDateTime getTransDateTime() {
        return transDateTime;
    }

    @AnnotationPresentation(description = "Employee that recorded the transaction.", name = "Employee ID", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1003)
    public S2sEmployeeId getTransEmployee() {
        return transEmployee;
    }

    @AnnotationPresentation(description = "Station at which the action was taken.", name = "Station ID", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1002)
    public S2sStationId getTransStation() {
        return transStation;
    }

    /**
     * A builder for objects of type {@code ClientInfoDeleteClientInfo}.
     */
    public static class Builder {
        private List<DeleteClient> deleteClients;
        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;
        private S2sEmployeeId transApproved;
        private final S2sDateTime transDateTime;
        private S2sEmployeeId transEmployee;
        private S2sStationId transStation;

        /**
         * Creates a builder for a {@code ClientInfoDeleteClientInfo}.
         * 
         * @param schemaVersion
         *            schemaVersion of the command.
         * @param propertyId
         *            The propertyId of the command.
         * @param newTransDateTime
         *            Date/time that the action was taken.
         */
        public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
                final S2sDateTime newTransDateTime) {
            // The transaction date/time is the only value the caller must supply here. Station,
            // employee and approver start at their DEFAULT values, the same ones the parser uses,
            // and the list starts empty.
            super();
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;

            transDateTime = newTransDateTime;

            deleteClients = new ArrayList<DeleteClient>();
            transStation = S2sStationId.DEFAULT;
            transEmployee = S2sEmployeeId.DEFAULT;
            transApproved = S2sEmployeeId.DEFAULT;
        }

        /**
         * Creates a {@code ClientInfoDeleteClientInfo} instance based on the values in this builder.
         */
        public ClientInfoDeleteClientInfo build() {
            return new ClientInfoDeleteClientInfo(this);
        }

        /**
         * @param newDeleteClients
         *            List of clients to delete
         * @return the reference to the Builder for chaining.
         */
        public Builder deleteClients(final List<DeleteClient> newDeleteClients) {
            // Stores the caller's list reference rather than a copy, and build passes that same
            // list into the command.
            deleteClients = newDeleteClients;
            return this;
        }

        /**
         * @param newTransApproved
         *            Employee that approved the transaction
         * @return the reference to the Builder for chaining.
         */
        public Builder transApproved(final S2sEmployeeId newTransApproved) {
            transApproved = newTransApproved;
            return this;
        }

        /**
         * @param newTransEmployee
         *            Employee that recorded the transaction.
         * @return the reference to the Builder for chaining.
         */
        public Builder transEmployee(final S2sEmployeeId newTransEmployee) {
            transEmployee = newTransEmployee;
            return this;
        }

        /**
         * @param newTransStation
         *            Station at which the action was taken.
         * @return the reference to the Builder for chaining.
         */
        public Builder transStation(final S2sStationId newTransStation) {
            transStation = newTransStation;
            return this;
        }

        /**
         * These package-private getters exist for the ClientInfoDeleteClientInfo(Builder)
         * constructor, which reads every field through them.
         */
        List<DeleteClient> getDeleteClients() {
            return deleteClients;
        }

        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        S2sEmployeeId getTransApproved() {
            return transApproved;
        }

        S2sDateTime getTransDateTime() {
            return transDateTime;
        }

        S2sEmployeeId getTransEmployee() {
            return transEmployee;
        }

        S2sStationId getTransStation() {
            return transStation;
        }
    }
}
