package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerSetPlayerMessageCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerSetPlayerMessageCommandSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * player.setPlayerMessage: the host asks a player device to show a text message, optionally only to one player.
 */
@AnnotationGSACommand(frameKey = PlayerSetPlayerMessage.COMMAND_NAME, summary = PlayerSetPlayerMessage.SUMMARY,
        commandTag = PlayerSetPlayerMessage.COMMAND_NAME)
public class PlayerSetPlayerMessage extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setPlayerMessage";
    public static final String SUMMARY = "player.setPlayerMessage";
    public static final String EXPECTED_RESPONSE = "player.playerMessageAck";
    public static final Class<PlayerPlayerMessageAck> EXPECTED_RESPONSE_CLASS = PlayerPlayerMessageAck.class;

    /**
     * Holds any implementation of the interface. Only an inbound message produces a
     * SetPlayerMessageImpl; an editor-built command holds a skeleton that looks up its params on
     * every call.
     */
    private PlayerSetPlayerMessageCommand setPlayerMessage;

    /**
     * A player message as a setPlayerMessage element carries it.
     */
    public static class SetPlayerMessageImpl implements PlayerSetPlayerMessageCommand {

        /**
         * The fields are final, so an instance is a fixed snapshot of one element's attributes.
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
            // Enum attributes are mapped through each enum's getInstance, the same functions the
            // editor constructor uses, so both paths yield the same enum types.
            this.idRestricts = G2sXml.readEnum(node, "idRestricts", IDRestriction::getInstance);
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.idNumber = G2sXml.readString(node, "idNumber");
            // idRestricts, idReaderType, idNumber and playerId are read side by side, and the
            // message can be limited to one player through them.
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

    public PlayerSetPlayerMessage(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.setPlayerMessage = new SetPlayerMessageImpl(node);
    }

    /** A request to show this message. */
    public PlayerSetPlayerMessage(final G2sDeviceIdentifier device,
            final PlayerSetPlayerMessageCommand setPlayerMessage) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.setPlayerMessage = setPlayerMessage;
    }

    /**
     * Built by the editors and scripts from named values: idNumber, idReaderType, idRestricts, messageDuration,
     * playerId, textMessage, transactionId.
     */
    public PlayerSetPlayerMessage(final G2sCommandDevice device, final CommandParams params) {
        // Each getter resolves its param when called and otherwise falls back through super to the
        // skeleton's default. A value changed in params after construction shows up in later
        // calls.
        this(device, new PlayerSetPlayerMessageCommandSkeleton() {
            @Override
            public String getIdNumber() {
                return G2sBeanXml.param(params, "ID Number", "idNumber", super.getIdNumber());
            }

            @Override
            public IdReaderType getIdReaderType() {
                // The editor gives a raw value that IdReaderType::getInstance maps. An absent
                // value keeps the skeleton's reader type.
                return G2sBeanXml.param(params, "ID Reader Type", "idReaderType", IdReaderType::getInstance,
                        super.getIdReaderType());
            }

            @Override
            public IDRestriction getIdRestricts() {
                return G2sBeanXml.param(params, "ID Restricts", "idRestricts", IDRestriction::getInstance,
                        super.getIdRestricts());
            }

            @Override
            public long getMessageDuration() {
                return G2sBeanXml.param(params, "Message Duration", "messageDuration", super.getMessageDuration());
            }

            @Override
            public String getPlayerId() {
                return G2sBeanXml.param(params, "Player ID", "playerId", super.getPlayerId());
            }

            @Override
            public String getTextMessage() {
                return G2sBeanXml.param(params, "Text Message", "textMessage", super.getTextMessage());
            }

            @Override
            public long getTransactionId() {
                return G2sBeanXml.param(params, "Transaction ID", "transactionId", super.getTransactionId());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The setPlayerMessage values (read back from the command when it was built from another implementation). */
    public SetPlayerMessageImpl getSetPlayerMessage() {
        // Any other implementation is serialised with toG2sMessage and read back, so each call
        // builds a new snapshot of what would be sent.
        return (this.setPlayerMessage instanceof SetPlayerMessageImpl) ? (SetPlayerMessageImpl) this.setPlayerMessage
                : new SetPlayerMessageImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // These seven names must match those SetPlayerMessageImpl reads, or a read-back command
        // would lack the unmatched values.
        PayloadXml.write(commandElement, this.setPlayerMessage, "transactionId", "idRestricts", "idReaderType",
                "idNumber", "playerId", "textMessage", "messageDuration");
    }
}
