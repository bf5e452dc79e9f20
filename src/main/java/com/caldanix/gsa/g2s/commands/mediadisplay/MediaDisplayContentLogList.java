package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.ContentState;
import com.caldanix.gsa.g2s.core.enums.MediaDisplayConnectException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayContentLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * mediaDisplay.contentLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = MediaDisplayContentLogList.COMMAND_NAME, summary = MediaDisplayContentLogList.SUMMARY,
        commandTag = MediaDisplayContentLogList.COMMAND_NAME)
public class MediaDisplayContentLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "contentLogList";
    public static final String SUMMARY = "mediaDisplay.contentLogList";

    /**
     * Kept in the order received or given; writeCommand writes it in this order.
     */
    private final List<MediaDisplayContentLogEntry> log = new ArrayList<>();

    public MediaDisplayContentLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "contentLog")) {
            // Within this class, this name means the nested class below, which reads an element.
            // It is not the package-level class of the same name.
            this.log.add(new MediaDisplayContentLogEntryImpl(child));
        }
    }

    public MediaDisplayContentLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends MediaDisplayContentLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // A null collection gives an empty log.
        if (log != null) {
            this.log.addAll(log);
        }
    }

    /**
     * A MediaDisplayContentLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class MediaDisplayContentLogEntryImpl extends MediaDisplayContentLogEntry {

        private final MediaDisplayContentLogEntry read;
        private final long logSequence;
        private final long transactionId;

        public MediaDisplayContentLogEntryImpl(final Element element) {
            // Parses the entry's own attributes. The sequence and transaction id are read
            // separately from the same element, matching how writeCommand writes them before
            // writeTo.
            this.read = MediaDisplayContentLogEntry.fromElement(element);
            this.logSequence = G2sXml.readLong(element, "logSequence");
            this.transactionId = G2sXml.readLong(element, "transactionId");
        }

        @Override
        public long getSequenceNumber() {
            return this.logSequence;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public long getContentId() {
            return this.read.getContentId();
        }

        @Override
        public Calendar getContentLoadedDateTime() {
            return this.read.getContentLoadedDateTime();
        }

        @Override
        public ContentState getContentState() {
            return this.read.getContentState();
        }

        @Override
        public DeviceId getDeviceId() {
            return this.read.getDeviceId();
        }

        @Override
        public MediaDisplayConnectException getMediaDisplayConnectException() {
            return this.read.getMediaDisplayConnectException();
        }
    }

    /** The entries as carried. */
    public List<MediaDisplayContentLogEntry> getLog() {
        // A read-only view, so callers cannot change the log through it.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<MediaDisplayContentLogEntry> getLogSorted() {
        // A fresh copy on each call, so sorting never reorders the carried log or what getLog
        // returns.
        final List<MediaDisplayContentLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final MediaDisplayContentLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "contentLog");
            // The sequence and transaction id go on the child before the entry writes its own
            // attributes.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // A new list on each call, with one result per matching child in the order G2sXml.children
        // gives them.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
