package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatVerificationStatusInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * gat.verificationStatus: how far a verification has got, component by component.
 */
@AnnotationGSACommand(frameKey = GatVerificationStatus.COMMAND_NAME, summary = GatVerificationStatus.SUMMARY,
        commandTag = GatVerificationStatus.COMMAND_NAME)
public class GatVerificationStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "verificationStatus";
    public static final String SUMMARY = "gat.verificationStatus";

    private long verificationId;
    private long transactionId;
    /**
     * Filled only by the constructors, in the order the statuses were read or given. writeCommand
     * sends them in that same order.
     */
    private final List<GatComponentStatus> componentStatuses = new ArrayList<>();

    /**
     * Reads the command from a received message: both ids first, then one status for each
     * componentStatus child.
     */
    public GatVerificationStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.verificationId = G2sXml.readLong(node, "verificationId");
        this.transactionId = G2sXml.readLong(node, "transactionId");
        for (final Element child : G2sXml.children(node, "componentStatus")) {
            // A missing componentId is kept as an empty string, so no status built here holds a
            // null id.
            this.componentStatuses.add(new GatComponentStatus(textOf(G2sXml.readString(child, "componentId")),
                    G2sXml.readEnum(child, "verifyState", VerifyState::getInstance)));
        }
    }

    /**
     * Builds the response from a log entry. The entry's ids and statuses are taken as they are at
     * this call.
     */
    public GatVerificationStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final GatLogEntry logEntry) {
        super(schemaVersion, request, destination, device);
        this.verificationId = logEntry.getVerificationId();
        this.transactionId = logEntry.getTransactionId();
        // Each status is copied into a new object in this command's own list. Adding to or
        // removing from the log entry's list later does not change what is sent.
        for (final GatComponentStatus status : logEntry.getComponentStatuses()) {
            this.componentStatuses.add(new GatComponentStatus(status.getComponentId(), status.getVerifyState()));
        }
    }

    /** The status the command carries: the verification and the state of each of its components. */
    public GatVerificationStatusInterface getStatus() {
        // The ids are captured now. The list is a read-only view of the live list, not a copy, so
        // callers cannot add or remove statuses through it.
        final long id = this.verificationId;
        final long transaction = this.transactionId;
        final List<GatComponentStatus> statuses = Collections.unmodifiableList(this.componentStatuses);
        return new GatVerificationStatusInterface() {
            @Override
            public Collection<? extends GatComponentStatus> getComponentStatuses() {
                return statuses;
            }

            @Override
            public long getVerificationId() {
                return id;
            }

            @Override
            public long getTransactionId() {
                return transaction;
            }
        };
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getVerificationId() {
        return this.verificationId;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both ids are always written. After them comes one componentStatus child per status, in
        // list order.
        G2sXml.write(commandElement, "verificationId", this.verificationId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        for (final GatComponentStatus status : this.componentStatuses) {
            final Element child = G2sXml.addChild(commandElement, "componentStatus");
            G2sXml.write(child, "componentId", status.getComponentId());
            G2sXml.write(child, "verifyState", status.getVerifyState());
        }
    }

    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
