package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * communications.setKeepAlive: the host sets how often (milliseconds) the EGM sends it a keep-alive when nothing else
 * is sent.
 */
@AnnotationGSACommand(frameKey = CommunicationsSetKeepAlive.COMMAND_NAME, summary = CommunicationsSetKeepAlive.SUMMARY,
        commandTag = CommunicationsSetKeepAlive.COMMAND_NAME)
public class CommunicationsSetKeepAlive extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setKeepAlive";
    public static final String SUMMARY = "communications.setKeepAlive";
    public static final String EXPECTED_RESPONSE = "communications.setKeepAliveAck";
    public static final Class<CommunicationsSetKeepAliveAck> EXPECTED_RESPONSE_CLASS =
            CommunicationsSetKeepAliveAck.class;

    /** The interval a host asks for when it names none: 30 seconds. */
    public static final int DEFAULT_INTERVAL = 30000;

    /** The G2S interval is a {@code t_milliseconds}, an xs:int. */
    private final int interval;

    public CommunicationsSetKeepAlive(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // Read as an int in milliseconds, so 30000 means 30 seconds.
        this.interval = G2sXml.readInt(element, "interval");
    }

    public CommunicationsSetKeepAlive(final G2sDeviceIdentifier device, final int interval) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Any int is accepted, zero and negative values included, and it is written as given.
        this.interval = interval;
    }

    /** Asks for the default interval. */
    public CommunicationsSetKeepAlive(final G2sDeviceIdentifier device) {
        this(device, DEFAULT_INTERVAL);
    }

    /** Built by scripts and editors from the values {@code interval}. */
    public CommunicationsSetKeepAlive(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        // The interval comes from params in milliseconds, for example 60000 for one minute.
        this(device, params.getIntegerParam("interval"));
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The keep-alive interval in milliseconds. */
    public int getInterval() {
        return this.interval;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written as the bare millisecond count, for example 30000 for the default.
        G2sXml.write(commandElement, "interval", this.interval);
    }
}
