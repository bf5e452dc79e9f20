package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.MasterResetState;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * cabinet.masterResetStatus: the state of a master reset and of the authorizations it waits for; the EGM sends it as a
 * response and, on a change, as a request.
 */
@AnnotationGSACommand(frameKey = CabinetMasterResetStatus.COMMAND_NAME, summary = CabinetMasterResetStatus.SUMMARY,
        commandTag = CabinetMasterResetStatus.COMMAND_NAME)
public class CabinetMasterResetStatus extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    /**
     * The same element serves two roles. As a request from the EGM it expects an ack; as a
     * response to a host request it answers that request.
     */
    public static final String COMMAND_NAME = "masterResetStatus";
    public static final String SUMMARY = "cabinet.masterResetStatus";
    public static final String EXPECTED_RESPONSE = "cabinet.masterResetStatusAck";
    /**
     * Used for the request form: the host acknowledges with cabinet.masterResetStatusAck, carrying
     * the requestId.
     */
    public static final Class<CabinetMasterResetStatusAck> EXPECTED_RESPONSE_CLASS = CabinetMasterResetStatusAck.class;

    /**
     * Holds all of the command's data. writeCommand delegates to it, so the command has no fields
     * of its own.
     */
    private MasterResetStatusImpl masterResetStatus;

    public CabinetMasterResetStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // All parsing is done by MasterResetStatusImpl(Element), the same code that reads the data
        // for the answer form.
        this.masterResetStatus = new MasterResetStatusImpl(node);
    }

    /** The EGM's answer to a master reset request. */
    public CabinetMasterResetStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long requestId,
            final MasterResetState masterResetState, final Collection<? extends G2sAuthorizeStatus> authorizeStatuses) {
        // Answer form: built from the request it answers rather than from a source.
        super(schemaVersion, request, destination, device);
        this.masterResetStatus = new MasterResetStatusImpl(requestId, masterResetState, authorizeStatuses);
    }

    /** The EGM tells the host of a change of the master reset (a request the host acknowledges). */
    public CabinetMasterResetStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long requestId,
            final MasterResetState masterResetState, final Collection<? extends G2sAuthorizeStatus> authorizeStatuses) {
        // Request form: the EGM reports a change of the master reset on its own.
        super(schemaVersion, source, destination, device);
        this.masterResetStatus = new MasterResetStatusImpl(requestId, masterResetState, authorizeStatuses);
        // Only a source without a session type is turned into a request with the default time to
        // live. A source that brings its own session type keeps it and its time to live.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The master reset status a {@code masterResetStatus} element carries: the request, its state and the
     * authorizations.
     */
    public static class MasterResetStatusImpl implements G2sDeviceStatus {

        private final long requestId;
        private final MasterResetState masterResetState;
        /**
         * Owned copy of the authorizations; empty when none are given.
         */
        private final List<G2sAuthorizeStatus> authorizeStatuses = new ArrayList<>();

        public MasterResetStatusImpl(final long requestId, final MasterResetState masterResetState,
                final Collection<? extends G2sAuthorizeStatus> authorizeStatuses) {
            this.requestId = requestId;
            this.masterResetState = masterResetState;
            // A null collection is accepted here and leaves the list empty.
            if (authorizeStatuses != null) {
                this.authorizeStatuses.addAll(authorizeStatuses);
            }
        }

        /** The status an element carries. */
        public MasterResetStatusImpl(final Element element) {
            // A missing requestId reads as 0. masterResetState is read with no default.
            this.requestId = G2sBeanXml.readLong(element, "requestId", 0L);
            this.masterResetState = G2sXml.readEnum(element, "masterResetState", MasterResetState::getInstance);
            final Element list = G2sBeanXml.child(element, "authorizeStatusList");
            // Without an authorizeStatusList element the list is empty.
            if (list != null) {
                for (final Element item : G2sXml.children(list, "authorizeStatus")) {
                    // Arguments follow the constructor order: hostId, timeoutAction, timeoutDate,
                    // authorizationState. The attribute names must match those writeTo writes.
                    this.authorizeStatuses.add(new G2sAuthorizeStatus(G2sXml.readHostId(item, "hostId"),
                            G2sXml.readEnum(item, "timeoutAction", TimeoutAction::getInstance),
                            G2sXml.readDateTime(item, "timeoutDate"),
                            G2sXml.readEnum(item, "authorizationState", AuthorizationState::getInstance)));
                }
            }
        }

        public long getRequestId() {
            return this.requestId;
        }

        public MasterResetState getMasterResetState() {
            return this.masterResetState;
        }

        public List<G2sAuthorizeStatus> getAuthorizeStatuses() {
            // A read-only view over the live list, not a snapshot.
            return Collections.unmodifiableList(this.authorizeStatuses);
        }

        /** True: a master reset status leaves the EGM's own enable as it is (it carries none). */
        @Override
        public boolean isEgmEnabled() {
            return true;
        }

        /**
         * Writes onto the element it is given. writeCommand passes the command element, so no
         * extra masterResetStatus child is created.
         */
        void writeTo(final Element element) {
            G2sXml.write(element, "requestId", this.requestId);
            G2sXml.write(element, "masterResetState", this.masterResetState);
            // An empty list writes no authorizeStatusList element, and the element constructor
            // reads that back as empty.
            if (!this.authorizeStatuses.isEmpty()) {
                final Element list = G2sXml.addChild(element, "authorizeStatusList");
                for (final G2sAuthorizeStatus status : this.authorizeStatuses) {
                    final Element child = G2sXml.addChild(list, "authorizeStatus");
                    G2sXml.write(child, "hostId", status.getHostId());
                    G2sXml.write(child, "authorizationState", status.getAuthorizationState());
                    G2sXml.write(child, "timeoutAction", status.getTimeoutAction());
                    G2sXml.write(child, "timeoutDate", status.getTimeoutDate());
                }
            }
        }
    }

    /** The master reset status the command carries. */
    public MasterResetStatusImpl getMasterResetStatus2() {
        // Returns the held object itself. Its lists are read-only views.
        return this.masterResetStatus;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.masterResetStatus.writeTo(commandElement);
    }
}
