package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * cabinet.masterReset: the host asks for a master reset; the hosts of the authorize list must authorize it first.
 */
@AnnotationGSACommand(frameKey = CabinetMasterReset.COMMAND_NAME, summary = CabinetMasterReset.SUMMARY,
        commandTag = CabinetMasterReset.COMMAND_NAME)
public class CabinetMasterReset extends AbstractG2SCommand implements HostRequest {

    /**
     * Tag under which the annotation registers this command; getCommandName returns the same
     * value.
     */
    public static final String COMMAND_NAME = "masterReset";
    public static final String SUMMARY = "cabinet.masterReset";
    public static final String EXPECTED_RESPONSE = "cabinet.masterResetStatus";
    public static final Class<CabinetMasterResetStatus> EXPECTED_RESPONSE_CLASS = CabinetMasterResetStatus.class;

    /**
     * 0 when a received command carries no requestId.
     */
    private long requestId;
    /**
     * This list is owned by the command. Callers' items are copied in, and the getter hands out
     * only a read-only view.
     */
    private final List<G2sAuthorizeItem> authorizeItems = new ArrayList<>();

    public CabinetMasterReset(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A missing requestId reads as 0.
        this.requestId = G2sBeanXml.readLong(node, "requestId", 0L);
        final Element list = G2sBeanXml.child(node, "authorizeList");
        // Without an authorizeList element the list stays empty, which means no host must
        // authorize.
        if (list != null) {
            for (final Element item : G2sXml.children(list, "authorizeItem")) {
                this.authorizeItems.add(G2sAuthorizeItemImpl.fromElement(item));
            }
        }
    }

    public CabinetMasterReset(final G2sDeviceIdentifier device, final long requestId,
            final Collection<? extends G2sAuthorizeItem> authorizeItems) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.requestId = requestId;
        // The caller's collection is copied, so later changes to it do not reach the command. A
        // null collection makes addAll throw NullPointerException.
        this.authorizeItems.addAll(authorizeItems);
    }

    /** Built by the editors and scripts from named values: requestId; the lists are left empty. */
    public CabinetMasterReset(final G2sCommandDevice device, final CommandParams params) {
        // Only requestId comes from the params, with 0 as the default. No authorize items can be
        // given this way.
        this(device,
                G2sBeanXml.param(params, "Request ID", "requestId", 0L),
                Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getRequestId() {
        return this.requestId;
    }

    /** The hosts that must authorize the reset; empty when none must. */
    public List<G2sAuthorizeItem> getAuthorizeItems() {
        // A read-only view over the live list, not a snapshot.
        return Collections.unmodifiableList(this.authorizeItems);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "requestId", this.requestId);
        // An empty list writes no authorizeList element. The receiving constructor reads that back
        // as an empty list.
        if (!this.authorizeItems.isEmpty()) {
            final Element list = G2sXml.addChild(commandElement, "authorizeList");
            for (final G2sAuthorizeItem item : this.authorizeItems) {
                final Element child = G2sXml.addChild(list, "authorizeItem");
                // Each item writes hostId, timeoutAction and timeoutDate; authorizationState
                // belongs only to the status.
                G2sXml.write(child, "hostId", item.getHostId());
                G2sXml.write(child, "timeoutAction", item.getTimeoutAction());
                G2sXml.write(child, "timeoutDate", item.getTimeoutDate());
            }
        }
    }
}
