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
 * player.setPointBalance: the host sets the point balance of the open player session.
 */
@AnnotationGSACommand(frameKey = PlayerSetPointBalance.COMMAND_NAME, summary = PlayerSetPointBalance.SUMMARY,
        commandTag = PlayerSetPointBalance.COMMAND_NAME)
public class PlayerSetPointBalance extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setPointBalance";
    public static final String SUMMARY = "player.setPointBalance";
    public static final String EXPECTED_RESPONSE = "player.playerStatus";
    public static final Class<PlayerPlayerStatus> EXPECTED_RESPONSE_CLASS = PlayerPlayerStatus.class;

    /**
     * Not final because each constructor sets them. The device-only path does not exist here, so
     * every constructor fills all three.
     */
    private long transactionId;
    private long overrideId;
    private G2sMeterValue pointBalance;

    public PlayerSetPointBalance(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.overrideId = G2sXml.readLong(node, "overrideId");
        this.pointBalance = G2sXml.readMeterValue(node, "pointBalance");
    }

    /** A request for the session of this transaction id. */
    public PlayerSetPointBalance(final G2sDeviceIdentifier device, final long transactionId, final long overrideId,
            final G2sMeterValue pointBalance) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.overrideId = overrideId;
        this.pointBalance = pointBalance;
    }

    /** Built by the editors and scripts from named values: transactionId, overrideId, pointBalance. */
    public PlayerSetPointBalance(final G2sCommandDevice device, final CommandParams params) {
        // Both ids default to 0. The balance is read as a long with 0L as its default and then
        // wrapped by G2sMeterValue.getInstance.
        this(device,
                G2sBeanXml.param(params, "Transaction ID", "transactionId", 0L),
                G2sBeanXml.param(params, "Override ID", "overrideId", 0L),
                G2sMeterValue.getInstance(G2sBeanXml.param(params, "Point Balance", "pointBalance", 0L)));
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

    public G2sMeterValue getPointBalance() {
        return this.pointBalance;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "overrideId", this.overrideId);
        // Written in the same order and under the same names the message constructor reads.
        G2sXml.write(commandElement, "pointBalance", this.pointBalance);
    }
}
