package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * bonus.bonusLogList: entries of the bonus log.
 */
@AnnotationGSACommand(frameKey = BonusBonusLogList.COMMAND_NAME, summary = BonusBonusLogList.SUMMARY, commandTag = BonusBonusLogList.COMMAND_NAME)
public class BonusBonusLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "bonusLogList";
    public static final String SUMMARY = "bonus.bonusLogList";

    public BonusBonusLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "bonusLog")) {
            this.log.add(BonusLogEntry.fromElement(child));
        }
    }

    /** The entries of the EGM’s log that the request asked for. */
    public BonusBonusLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request, final G2sCommandDestination destination, final G2sDeviceIdentifier device, final Collection<? extends BonusLogEntry> log) {
        super(schemaVersion, request, destination, device);
        this.log.addAll(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    private final List<BonusLogEntry> log = new ArrayList<>();

    /** The entries in the order the EGM listed them. */
    public List<BonusLogEntry> getLog() {
        return Collections.unmodifiableList(this.log);
    }

    /** The entries newest first (by log sequence). */
    public List<BonusLogEntry> getLogSorted() {
        final List<BonusLogEntry> result = new ArrayList<>(this.log);
        result.sort(G2sLogEntry.Utils.getDescendingComparator());
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final BonusLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "bonusLog");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }
}
