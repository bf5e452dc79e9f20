package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * communications.transcriptMarker: either side puts a named marker into the transcript of the conversation, so that
 * the traffic between two markers can be found again. Nobody answers it but with a bitBucket.
 */
@AnnotationGSACommand(frameKey = CommunicationsTranscriptMarker.COMMAND_NAME,
        summary = CommunicationsTranscriptMarker.SUMMARY, commandTag = CommunicationsTranscriptMarker.COMMAND_NAME)
public class CommunicationsTranscriptMarker extends AbstractG2SCommand implements HostRequest, EgmRequest {

    /**
     * Either side may send this command, since it implements both HostRequest and EgmRequest. The
     * only answer expected is a bitBucket.
     */
    public static final String COMMAND_NAME = "transcriptMarker";
    public static final String SUMMARY = "communications.transcriptMarker";
    public static final String EXPECTED_RESPONSE = "communications.bitBucket";
    public static final Class<CommunicationsBitBucket> EXPECTED_RESPONSE_CLASS = CommunicationsBitBucket.class;

    private final String transcriptMarker;

    /**
     * An absent transcriptMarker attribute is kept as an empty string. Every constructor does the
     * same, so getTranscriptMarker never returns null.
     */
    public CommunicationsTranscriptMarker(final G2sMessage message) {
        super(message);
        final String marker = G2sXml.readString(message.getCommandNode(), "transcriptMarker");
        this.transcriptMarker = (marker == null) ? "" : marker;
    }

    /** A host's marker. */
    public CommunicationsTranscriptMarker(final G2sDeviceIdentifier device, final String transcriptMarker) {
        // A host's marker always goes out at the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transcriptMarker = (transcriptMarker == null) ? "" : transcriptMarker;
    }

    /** An EGM's marker to its host. */
    public CommunicationsTranscriptMarker(final G2SSchemaVersion schemaVersion, final Host host,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String transcriptMarker) {
        // The EGM supplies the schema version, host and destination itself instead of taking the
        // current version.
        super(schemaVersion, host, destination, device);
        this.transcriptMarker = (transcriptMarker == null) ? "" : transcriptMarker;
    }

    /** Built by the editors and scripts from named values: transcriptMarker. */
    public CommunicationsTranscriptMarker(final G2sCommandDevice device, final CommandParams params) {
        // Passes an empty string as the default for the named value. If the result is still null,
        // the called constructor turns it into an empty marker.
        this(device, G2sBeanXml.param(params, "Transcript Marker", "transcriptMarker", ""));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The name of the marker. */
    public String getTranscriptMarker() {
        return this.transcriptMarker;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transcriptMarker", this.transcriptMarker);
    }
}
