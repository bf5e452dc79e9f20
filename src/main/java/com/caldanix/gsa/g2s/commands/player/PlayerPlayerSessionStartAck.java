package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartAck;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * player.playerSessionStartAck: the host acknowledges a player session start with the player's point balance, carry
 * over and player override.
 */
@AnnotationGSACommand(frameKey = PlayerPlayerSessionStartAck.COMMAND_NAME,
        summary = PlayerPlayerSessionStartAck.SUMMARY, commandTag = PlayerPlayerSessionStartAck.COMMAND_NAME)
public class PlayerPlayerSessionStartAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "playerSessionStartAck";
    public static final String SUMMARY = "player.playerSessionStartAck";

    /**
     * This holds a PlayerSessionStartAckImpl when read from a message; otherwise it holds whatever
     * implementation the caller passed.
     */
    private PlayerDevicePlayerSessionStartAck playerSessionStartAck;

    /**
     * A session start acknowledgement as a playerSessionStartAck element carries it.
     */
    public static class PlayerSessionStartAckImpl implements PlayerDevicePlayerSessionStartAck {

        private final long transactionId;
        private final G2sMeterValue pointBalance;
        private final G2sMeterValue hostCarryOver;
        /**
         * overrideId is a long, and playerTarget and playerAward are ints. Each field's type must
         * match the G2sXml reader used for it below.
         */
        private final long overrideId;
        private final int playerTarget;
        private final G2sMeterValue playerIncrement;
        private final int playerAward;
        private final Calendar playerStart;
        private final Calendar playerEnd;

        /** Reads the attributes of the element. */
        public PlayerSessionStartAckImpl(final Element node) {
            // These attribute names must match the list in writeCommand, because
            // getPlayerSessionStartAck parses the written XML back with this constructor.
            this.transactionId = G2sXml.readLong(node, "transactionId");
            this.pointBalance = G2sXml.readMeterValue(node, "pointBalance");
            this.hostCarryOver = G2sXml.readMeterValue(node, "hostCarryOver");
            this.overrideId = G2sXml.readLong(node, "overrideId");
            this.playerTarget = G2sXml.readInt(node, "playerTarget");
            this.playerIncrement = G2sXml.readMeterValue(node, "playerIncrement");
            this.playerAward = G2sXml.readInt(node, "playerAward");
            this.playerStart = G2sXml.readDateTime(node, "playerStart");
            this.playerEnd = G2sXml.readDateTime(node, "playerEnd");
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public G2sMeterValue getPointBalance() {
            return this.pointBalance;
        }

        public G2sMeterValue getHostCarryOver() {
            return this.hostCarryOver;
        }

        public long getOverrideId() {
            return this.overrideId;
        }

        public int getPlayerTarget() {
            return this.playerTarget;
        }

        public G2sMeterValue getPlayerIncrement() {
            return this.playerIncrement;
        }

        public int getPlayerAward() {
            return this.playerAward;
        }

        public Calendar getPlayerStart() {
            return this.playerStart;
        }

        public Calendar getPlayerEnd() {
            return this.playerEnd;
        }

    }

    public PlayerPlayerSessionStartAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A received command always holds a PlayerSessionStartAckImpl, so getPlayerSessionStartAck
        // returns it without parsing.
        this.playerSessionStartAck = new PlayerSessionStartAckImpl(node);
    }

    /** The host's answer to a session start: the player's balance, carry over and player override. */
    public PlayerPlayerSessionStartAck(final G2sDeviceIdentifier device,
            final PlayerDevicePlayerSessionStartAck playerSessionStartAck) {
        // A host-built ack always uses the current schema version and takes only the device.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The caller's object is held, not copied.
        this.playerSessionStartAck = playerSessionStartAck;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The playerSessionStartAck values (read back from the command when it was built from another implementation). */
    public PlayerSessionStartAckImpl getPlayerSessionStartAck() {
        // Any other implementation is converted by writing the command and parsing the result.
        // This is not cached, so each call builds a new object.
        return (this.playerSessionStartAck instanceof PlayerSessionStartAckImpl)
                ? (PlayerSessionStartAckImpl) this.playerSessionStartAck
                : new PlayerSessionStartAckImpl(toG2sMessage().getCommandNode());
    }

    /** The transaction id of the session acknowledged. */
    public long getTransactionId() {
        // For a command built from another implementation, this serializes and parses the command
        // on every call.
        return getPlayerSessionStartAck().getTransactionId();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Each name must match both an attribute the Impl constructor reads and a property of the
        // held implementation. Attributes are written in this order.
        PayloadXml.write(commandElement, this.playerSessionStartAck, "transactionId", "pointBalance", "hostCarryOver",
                "overrideId", "playerTarget", "playerIncrement", "playerAward", "playerStart", "playerEnd");
    }
}
