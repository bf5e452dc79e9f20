package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * player.setHostPoints: the host sets the host point award of the open player session.
 */
@AnnotationGSACommand(frameKey = PlayerSetHostPoints.COMMAND_NAME, summary = PlayerSetHostPoints.SUMMARY,
        commandTag = PlayerSetHostPoints.COMMAND_NAME)
public class PlayerSetHostPoints extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setHostPoints";
    public static final String SUMMARY = "player.setHostPoints";
    public static final String EXPECTED_RESPONSE = "player.hostPointsAck";
    public static final Class<PlayerHostPointsAck> EXPECTED_RESPONSE_CLASS = PlayerHostPointsAck.class;

    private long transactionId;
    private long overrideId;
    /**
     * The award is kept as a meter value; the long constructor below wraps a plain count into one.
     */
    private G2sMeterValue hostPointAward;

    public PlayerSetHostPoints(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.overrideId = G2sXml.readLong(node, "overrideId");
        this.hostPointAward = G2sXml.readMeterValue(node, "hostPointAward");
    }

    /** A request for the session of this transaction id. */
    public PlayerSetHostPoints(final G2sDeviceIdentifier device, final long transactionId, final long overrideId,
            final G2sMeterValue hostPointAward) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.overrideId = overrideId;
        this.hostPointAward = hostPointAward;
    }

    /** A request with the award as a plain count of points. */
    public PlayerSetHostPoints(final G2sDeviceIdentifier device, final long transactionId, final long overrideId,
            final long hostPointAward) {
        // A plain count is wrapped unchanged; for example, 250 points becomes
        // G2sMeterValue.getInstance(250).
        this(device, transactionId, overrideId, G2sMeterValue.getInstance(hostPointAward));
    }

    /** Built by the editors and scripts from named values: transactionId, overrideId, hostPointAward. */
    public PlayerSetHostPoints(final G2sCommandDevice device, final CommandParams params) {
        // Missing editor values default to 0. The award goes through the long constructor, which
        // does the wrapping, so an absent award becomes a meter value of 0.
        this(device,
                G2sBeanXml.param(params, "Transaction ID", "transactionId", 0L),
                G2sBeanXml.param(params, "Override ID", "overrideId", 0L),
                G2sBeanXml.param(params, "Host Point Award", "hostPointAward", 0L));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public long getOverrideId() {
        return this.overrideId;
    }

    public G2sMeterValue getHostPointAward() {
        return this.hostPointAward;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "overrideId", this.overrideId);
        // Writes the same three attribute names the reading constructor reads, so a written
        // command reads back with equal values.
        G2sXml.write(commandElement, "hostPointAward", this.hostPointAward);
    }
}
