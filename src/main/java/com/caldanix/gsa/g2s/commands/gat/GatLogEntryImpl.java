package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentInboundImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A GAT log entry read from its element (a {@code gatLog} entry, a {@code verificationResult} or the log info of an
 * event): the verification, its transaction and the state and result of each component.
 */
public class GatLogEntryImpl extends GatLogEntry {

    private final long logSequence;

    /** Reads the entry from its element. */
    public GatLogEntryImpl(final Element element) {
        // The super call needs the exec and component list before any other statement can run, so
        // static helpers read both from the same componentResult children.
        super(G2sXml.readDeviceId(element, "deviceId"), G2sXml.readLong(element, "transactionId"),
                G2sXml.readLong(element, "verificationId"), G2sXml.readDateTime(element, "gatDateTime"),
                firstExec(element), componentIds(element));
        // Each component starts QUEUED (see componentIds) and is then moved to the state and
        // result its element carries.
        for (final Element child : G2sXml.children(element, "componentResult")) {
            final VerifyState state = G2sXml.readEnum(child, "verifyState", VerifyState::getInstance);
            final String result = G2sXml.readString(child, "verifyResult");
            update(new GatComponentInboundImpl(G2sXml.readString(child, "componentId"), G2sHashAlgorithm.getDefault(), 0L),
                    state, (result == null) ? "" : result);
        }
        // Kept here rather than in the base entry; getSequenceNumber returns it.
        this.logSequence = G2sXml.readLong(element, "logSequence");
    }

    /** The log sequence the entry was carried with. */
    @Override
    public long getSequenceNumber() {
        return this.logSequence;
    }

    /** Writes an entry onto its element, with one {@code componentResult} child per component. */
    public static void write(final Element element, final GatLogEntry entry) {
        G2sXml.write(element, "logSequence", entry.getSequenceNumber());
        G2sXml.write(element, "deviceId", entry.getDeviceId());
        G2sXml.write(element, "transactionId", entry.getTransactionId());
        G2sXml.write(element, "verificationId", entry.getVerificationId());
        G2sXml.write(element, "gatDateTime", entry.getDateTime());
        // Each component writes its own gatExec, while reading keeps only the first one found.
        for (final GatComponentLogEntry component : entry.getComponentLog()) {
            final Element child = G2sXml.addChild(element, "componentResult");
            G2sXml.write(child, "componentId", component.getComponentId());
            G2sXml.write(child, "verifyState", component.getVerifyState());
            G2sXml.write(child, "verifyResult", component.getVerifyResult());
            G2sXml.write(child, "gatExec", component.getGATExec());
        }
    }

    /**
     * Returns the first non-null gatExec among the componentResult children, or "" when none has
     * one.
     */
    private static String firstExec(final Element element) {
        for (final Element child : G2sXml.children(element, "componentResult")) {
            final String exec = G2sXml.readString(child, "gatExec");
            if (exec != null) {
                return exec;
            }
        }
        return "";
    }

    /**
     * One QUEUED status per componentResult, in document order; duplicate ids are kept as separate
     * entries.
     */
    private static List<GatComponentStatus> componentIds(final Element element) {
        final List<GatComponentStatus> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, "componentResult")) {
            result.add(new GatComponentStatus(G2sXml.readString(child, "componentId"), VerifyState.QUEUED));
        }
        return result;
    }
}
