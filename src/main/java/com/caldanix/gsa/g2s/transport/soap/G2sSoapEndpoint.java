package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.common.cxf.SoapService;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManagerImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.egm.G2sEgmCommsChannelManager;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseHttpErrorCode;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseMessageError;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseNoResponse;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseSkeleton;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseSoapFault;
import com.gamingstandards.wsdl.g2s.v1.G2SRequestParameters;
import com.gamingstandards.wsdl.g2s.v1_0.G2SMessagePortType;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.ws.WebServiceException;

import org.apache.cxf.interceptor.Fault;

import uber.prime.logger.LoggerProvider;

/**
 * The G2S message port a host or an EGM serves: it finds the comms manager of each inbound message (by the ids it
 * carries), reads its commands, answers the g2sAck at once (or the scripted acknowledgement the comms manager is
 * set up with) and hands the commands to the channel, which processes them afterwards.
 */
public abstract class G2sSoapEndpoint extends LoggerProvider implements G2SMessagePortType, SoapService {

    /** The g2sAck error code of a message that is not a readable g2sMessage (Incomplete/Malformed XML). */
    public static final String MESSAGE_NOT_READABLE = "G2S_MSX004";

    /** The g2sAck error code of a message for an EGM this end has no channel for (Incorrect egmId). */
    public static final String UNKNOWN_CHANNEL = "G2S_MSX002";

    /** The g2sAck error code of a message for a host this end does not serve (Incorrect hostId). */
    public static final String UNKNOWN_HOST = "G2S_MSX001";

    private static final AtomicLong SERIAL_NUMBERS = new AtomicLong();

    /**
     * Numbered from 1, in creation order, across every endpoint in the JVM. toString shows it so
     * that servers can be told apart in logs.
     */
    private final long serialNumber = SERIAL_NUMBERS.incrementAndGet();

    private final G2SSchemaVersion schemaVersion;

    /**
     * Creates the endpoint.
     *
     * @param clazz the class to log under
     * @param loggerTitle the short name used in logs
     * @param schemaVersion the schema of the acknowledgements written when no channel is found
     */
    protected G2sSoapEndpoint(final Class<?> clazz, final String loggerTitle, final G2SSchemaVersion schemaVersion) {
        super(clazz, loggerTitle);
        // A null schema falls back to the current one, so acks written with no channel always have
        // a namespace.
        this.schemaVersion = (schemaVersion == null) ? G2SSchemaVersion.getCurrentSchemaVersion() : schemaVersion;
    }

    @Override
    public String sendG2SMessage(final G2SRequestParameters request) {
        final HostId hostId = HostId.getInstance(request.getG2SHostId());
        // A missing EGM id becomes the empty string, so EgmId.getInstance is never given null.
        final EgmId egmId = EgmId.getInstance((request.getG2SEgmId() == null) ? "" : request.getG2SEgmId());
        final String xml = request.getG2SRequest();
        final G2sCommsManager commsManager = findCommsManager(hostId, egmId, xml);
        // A manager of another type, or one with no channel, is answered as unknown. The ack uses
        // the endpoint's schema because no channel is there to give one.
        if (!(commsManager instanceof G2sCommsManagerImpl)
                || (((G2sCommsManagerImpl) commsManager).getCommsChannelManager() == null)) {
            warnf("No comms channel for host %s and EGM %s", hostId, egmId);
            // A known host means the EGM id is wrong (MSX002). Otherwise the host id is wrong
            // (MSX001).
            final String code = isHostKnown(hostId) ? UNKNOWN_CHANNEL : UNKNOWN_HOST;
            return G2sAckUtil.toXml(this.schemaVersion, hostId, egmId, code,
                    "No comms channel for host " + hostId + " and EGM " + egmId);
        }
        final G2sEgmCommsChannelManager channel = ((G2sCommsManagerImpl) commsManager).getCommsChannelManager();
        // Disruption is checked before the message is read, so a scripted disruption answers even
        // unreadable XML, and none of its commands reach the channel.
        final G2sAckResponseSkeleton disrupted = channel.disruptInbound(xml);
        if (disrupted != null) {
            return scriptedAck(disrupted, channel.getSchemaVersion(), hostId, egmId);
        }
        final List<AbstractG2SCommand> commands;
        try {
            // An unreadable message is refused with MSX004, and nothing reaches the channel.
            commands = channel.readMessage(xml);
        } catch (final G2SMessageValidationException e) {
            warnf("Unreadable message from EGM %s: %s", egmId, e.getMessage());
            return G2sAckUtil.toXml(channel.getSchemaVersion(), hostId, egmId, MESSAGE_NOT_READABLE, e.getMessage());
        }
        // The first command with a scripted response decides the ack. No command of the message is
        // then accepted, not even those before it.
        for (final AbstractG2SCommand command : commands) {
            final G2sAckResponseSkeleton scripted =
                    commsManager.getG2sAckResponseManager().findResponse(command.getQualifiedCommandName());
            if (scripted != null) {
                return scriptedAck(scripted, channel.getSchemaVersion(), hostId, egmId);
            }
        }
        // Commands are handed over before the ack is written, and the channel processes them
        // later. The ack says only that the message was taken, not that it was carried out.
        channel.acceptInbound(commands);
        return G2sAckUtil.toXml(channel.getSchemaVersion(), hostId, egmId, G2sAckUtil.NO_ERROR, "");
    }

    /**
     * Gets the serial number of the endpoint.
     *
     * @return the number
     */
    public long getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Gets the schema of the endpoint.
     *
     * @return the schema
     */
    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    @Override
    public void shutdown() {
        // nothing held by default
    }

    /**
     * Finds the comms manager of an inbound message.
     *
     * @param hostId the host id of the message
     * @param egmId the EGM id of the message
     * @param xml the message
     * @return the manager, null when this end has none
     */
    protected abstract G2sCommsManager findCommsManager(HostId hostId, EgmId egmId, String xml);

    /**
     * Tells whether this end serves a host, to tell a message for an unknown host from one for an unknown EGM.
     *
     * @param hostId the host id of the message
     * @return true when the host is served here
     */
    protected abstract boolean isHostKnown(HostId hostId);

    private String scriptedAck(final G2sAckResponseSkeleton scripted, final G2SSchemaVersion version, final HostId hostId,
            final EgmId egmId) {
        infof("Scripted acknowledgement %s", scripted);
        // A scripted message error writes its own code and text into an ordinary ack.
        if (scripted instanceof G2sAckResponseMessageError) {
            final G2sAckResponseMessageError error = (G2sAckResponseMessageError) scripted;
            return G2sAckUtil.toXml(version, hostId, egmId, error.getErrorCode(), error.getErrorText());
        }
        if (scripted instanceof G2sAckResponseSoapFault) {
            // Thrown so the SOAP stack answers with a fault instead of an ack.
            throw new WebServiceException("Scripted SOAP fault for " + scripted.getCommandName());
        }
        if (scripted instanceof G2sAckResponseHttpErrorCode) {
            final Fault fault = new Fault(new IllegalStateException("Scripted HTTP error for " + scripted.getCommandName()));
            // CXF sends the fault's status code as the HTTP status, so the peer sees that HTTP
            // error instead of an ack.
            fault.setStatusCode(((G2sAckResponseHttpErrorCode) scripted).getErrorCode());
            throw fault;
        }
        if (scripted instanceof G2sAckResponseNoResponse) {
            // An empty body stands for no g2sAck at all.
            return "";
        }
        // Any other kind of scripted response is answered as if the message had been taken.
        return G2sAckUtil.toXml(version, hostId, egmId, G2sAckUtil.NO_ERROR, "");
    }
}
