package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerSetPlayerMessageCommand;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * player.setPlayerMessageMulticast: the host asks the player devices of a multicast group to show a text message (no
 * answer).
 */
@AnnotationGSACommand(frameKey = PlayerSetPlayerMessageMulticast.COMMAND_NAME,
        summary = PlayerSetPlayerMessageMulticast.SUMMARY, commandTag = PlayerSetPlayerMessageMulticast.COMMAND_NAME)
public class PlayerSetPlayerMessageMulticast extends AbstractG2SCommand implements HostRequest, MulticastCommand {

    /**
     * Used as the frame key and command tag in the annotation and returned by getCommandName.
     * SUMMARY adds the class prefix.
     */
    public static final String COMMAND_NAME = "setPlayerMessageMulticast";
    /**
     * No EXPECTED_RESPONSE is declared, unlike the other requests here, since a multicast request
     * gets no answer.
     */
    public static final String SUMMARY = "player.setPlayerMessageMulticast";

    /**
     * Holds the parsed SetPlayerMessageImpl for an inbound command, or whatever implementation the
     * caller passed for an outbound one. writeCommand reads it only through the interface.
     */
    private PlayerSetPlayerMessageCommand setPlayerMessage;
    /**
     * Set only by the outbound constructor. It stays null for a command built from a message,
     * which is what makes getMulticastId fall back to the base class.
     */
    private MulticastId sentMulticastId;

    /**
     * A player message as a setPlayerMessageMulticast element carries it.
     */
    public static class SetPlayerMessageImpl implements PlayerSetPlayerMessageCommand {

        /**
         * All fields are final and filled from one element in the constructor, so an instance is a
         * fixed snapshot of that element.
         */
        private final long transactionId;
        private final IDRestriction idRestricts;
        private final IdReaderType idReaderType;
        private final String idNumber;
        private final String playerId;
        private final String textMessage;
        private final long messageDuration;

        /** Reads the attributes of the element. */
        public SetPlayerMessageImpl(final Element node) {
            this.transactionId = G2sXml.readLong(node, "transactionId");
            this.idRestricts = G2sXml.readEnum(node, "idRestricts", IDRestriction::getInstance);
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.playerId = G2sXml.readString(node, "playerId");
            this.textMessage = G2sXml.readString(node, "textMessage");
            this.messageDuration = G2sXml.readLong(node, "messageDuration");
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public IDRestriction getIdRestricts() {
            return this.idRestricts;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public String getTextMessage() {
            return this.textMessage;
        }

        public long getMessageDuration() {
            return this.messageDuration;
        }

    }

    /**
     * Parses the command node at once, and leaves sentMulticastId null.
     */
    public PlayerSetPlayerMessageMulticast(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.setPlayerMessage = new SetPlayerMessageImpl(node);
    }

    /** A request to every player device of the multicast group. */
    public PlayerSetPlayerMessageMulticast(final MulticastId multicastId,
            final PlayerSetPlayerMessageCommand setPlayerMessage) {
        // The device part is always the player class with ALL_DEVICES. Which devices receive it is
        // decided by the multicast group, not by a device id.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), G2sCommandDevice.of(DeviceClass.PLAYER,
                DeviceId.ALL_DEVICES));
        this.sentMulticastId = multicastId;
        this.setPlayerMessage = setPlayerMessage;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The group the command is sent to, or (for an inbound command) the group it came in on. */
    @Override
    public MulticastId getMulticastId() {
        return (this.sentMulticastId != null) ? this.sentMulticastId : super.getMulticastId();
    }
    /** The setPlayerMessage values (read back from the command when it was built from another implementation). */
    public SetPlayerMessageImpl getSetPlayerMessage() {
        // Any other implementation is turned into an Impl by serializing the whole command and
        // parsing the element back. So each call on that path does that work again and returns a
        // new object.
        return (this.setPlayerMessage instanceof SetPlayerMessageImpl) ? (SetPlayerMessageImpl) this.setPlayerMessage
                : new SetPlayerMessageImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // These are the same seven names the SetPlayerMessageImpl constructor reads. Keep the two
        // lists in step, since getSetPlayerMessage may parse back what this writes.
        PayloadXml.write(commandElement, this.setPlayerMessage, "transactionId", "idRestricts", "idReaderType",
                "idNumber", "playerId", "textMessage", "messageDuration");
    }
}
