package com.caldanix.gsa.g2s.commands.central;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.OutcomeReference;
import com.caldanix.gsa.g2s.core.enums.OutcomeType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.central.G2sCentralOutcome;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * central.centralOutcome: the central host sends the outcomes of a game.
 */
@AnnotationGSACommand(frameKey = CentralCentralOutcome.COMMAND_NAME, summary = CentralCentralOutcome.SUMMARY,
        commandTag = CentralCentralOutcome.COMMAND_NAME)
public class CentralCentralOutcome extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "centralOutcome";
    public static final String SUMMARY = "central.centralOutcome";

    /**
     * One transaction id for the whole command, written on the command element rather than on each
     * outcome.
     */
    private long transactionId;
    /**
     * Holds the outcomes in received or given order; writeCommand keeps that order.
     */
    private final List<G2sCentralOutcome> outcomes = new ArrayList<>();

    public CentralCentralOutcome(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        // One DecodedG2sCentralOutcome per outcome child; none gives an empty list.
        for (final Element child : G2sXml.children(node, "outcome")) {
            this.outcomes.add(new DecodedG2sCentralOutcome(child));
        }
    }

    public CentralCentralOutcome(final G2sDeviceIdentifier device, final long transactionId,
            final Collection<? extends G2sCentralOutcome> outcomes) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        // Copies the given outcomes, so later changes to the caller's collection do not reach this
        // command. A null collection throws here.
        this.outcomes.addAll(outcomes);
    }

    /** A G2sCentralOutcome read from its element. */
    static final class DecodedG2sCentralOutcome implements G2sCentralOutcome {

        private final String lookupReference;
        private final long outcomeId;
        private final OutcomeReference outcomeReference;
        private final OutcomeType outcomeType;
        private final G2sMeterValue outcomeValue;
        private final long subSetId;
        private final int winLevelIndex;

        DecodedG2sCentralOutcome(final Element element) {
            // An absent lookupReference is kept as an empty string rather than null.
            this.lookupReference = textOf(G2sXml.readString(element, "lookupReference"));
            this.outcomeId = G2sXml.readLong(element, "outcomeId");
            this.outcomeReference = G2sXml.readEnum(element, "outcomeReference", OutcomeReference::getInstance);
            this.outcomeType = G2sXml.readEnum(element, "outcomeType", OutcomeType::getInstance);
            this.outcomeValue = G2sXml.readMeterValue(element, "outcomeValue");
            this.subSetId = G2sXml.readLong(element, "subSetId");
            this.winLevelIndex = G2sXml.readInt(element, "winLevelIndex");
        }

        @Override
        public String getLookupReference() {
            return this.lookupReference;
        }

        @Override
        public long getOutcomeId() {
            return this.outcomeId;
        }

        @Override
        public OutcomeReference getOutcomeReference() {
            return this.outcomeReference;
        }

        @Override
        public OutcomeType getOutcomeType() {
            return this.outcomeType;
        }

        @Override
        public G2sMeterValue getOutcomeValue() {
            return this.outcomeValue;
        }

        @Override
        public long getSubSetId() {
            return this.subSetId;
        }

        @Override
        public int getWinLevelIndex() {
            return this.winLevelIndex;
        }
    }

    /** The outcomes sent. */
    public List<G2sCentralOutcome> getOutcomes() {
        // A read-only view of the live list, not a snapshot.
        return Collections.unmodifiableList(this.outcomes);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written before the outcome children, on the command element itself.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        for (final G2sCentralOutcome outcome : this.outcomes) {
            final Element child = G2sXml.addChild(commandElement, "outcome");
            // Writes the same seven attributes the decoder reads, so a received command can be
            // written back out.
            G2sXml.write(child, "lookupReference", outcome.getLookupReference());
            G2sXml.write(child, "outcomeId", outcome.getOutcomeId());
            G2sXml.write(child, "outcomeReference", outcome.getOutcomeReference());
            G2sXml.write(child, "outcomeType", outcome.getOutcomeType());
            G2sXml.write(child, "outcomeValue", outcome.getOutcomeValue());
            G2sXml.write(child, "subSetId", outcome.getSubSetId());
            G2sXml.write(child, "winLevelIndex", outcome.getWinLevelIndex());
        }
    }

    /**
     * Turns null into an empty string and passes any other value through unchanged.
     */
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
