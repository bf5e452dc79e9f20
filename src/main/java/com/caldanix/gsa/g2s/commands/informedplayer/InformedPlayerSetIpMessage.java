package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerSetIpMessageInfo;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * informedPlayer.setIpMessage: the host asks an informed player device to show a message, optionally only to one
 * player.
 */
@AnnotationGSACommand(frameKey = InformedPlayerSetIpMessage.COMMAND_NAME,
        summary = InformedPlayerSetIpMessage.SUMMARY, commandTag = InformedPlayerSetIpMessage.COMMAND_NAME)
public class InformedPlayerSetIpMessage extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setIpMessage";
    public static final String SUMMARY = "informedPlayer.setIpMessage";
    public static final String EXPECTED_RESPONSE = "informedPlayer.ipMessageAck";
    /**
     * The device answers with ipMessageAck, not ipStatus.
     */
    public static final Class<InformedPlayerIpMessageAck> EXPECTED_RESPONSE_CLASS = InformedPlayerIpMessageAck.class;

    private long ipRefId;
    private String textMessage;
    private long messageDuration;
    private IDRestriction idRestriction;
    private IdReaderType idReaderType;
    private String idNumber;
    private String playerId;

    public InformedPlayerSetIpMessage(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Attributes are taken as G2sXml reads them. Unlike the params constructor, no defaults
        // are applied here.
        this.ipRefId = G2sXml.readLong(node, "ipRefId");
        this.textMessage = G2sXml.readString(node, "textMessage");
        this.messageDuration = G2sXml.readLong(node, "messageDuration");
        this.idRestriction = G2sXml.readEnum(node, "idRestriction", IDRestriction::getInstance);
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.playerId = G2sXml.readString(node, "playerId");
    }

    /** A request to show the message this information describes. */
    public InformedPlayerSetIpMessage(final G2sDeviceIdentifier device, final InformedPlayerSetIpMessageInfo info) {
        // The values are copied once, so later changes to info do not reach this command.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.ipRefId = info.getIpRefId();
        this.textMessage = info.getTextMessage();
        this.messageDuration = info.getMessageDuration();
        this.idRestriction = info.getIdRestriction();
        this.idReaderType = info.getIdReaderType();
        this.idNumber = info.getIdNumber();
        this.playerId = info.getPlayerId();
    }

    /**
     * A request from named values (as scripts and the operator panels give them): "IP Ref ID", "Text Message",
     * "Message Duration", "ID Restriction", "ID Reader Type", "ID Number" and "Player ID".
     */
    public InformedPlayerSetIpMessage(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Values may be Numbers, Strings or enum constants, as the callers put them. Each field
        // below has its own fallback.
        final Map<String, Object> values = params.getParams();
        this.ipRefId = number(values.get("IP Ref ID"));
        this.textMessage = text(values.get("Text Message"));
        this.messageDuration = number(values.get("Message Duration"));
        // The default applies only when the key is absent: a key mapped to null yields null. A
        // value of another type throws ClassCastException.
        this.idRestriction = (IDRestriction) values.getOrDefault("ID Restriction", IDRestriction.NONE);
        this.idReaderType = (IdReaderType) values.getOrDefault("ID Reader Type", IdReaderType.NONE);
        this.idNumber = text(values.get("ID Number"));
        this.playerId = text(values.get("Player ID"));
    }

    /**
     * A Number goes through longValue, so 2.9 becomes 2. Null or an empty string gives 0. Other
     * text is trimmed and parsed, so " 15 " gives 15. A string of only spaces, or non-numeric
     * text, throws NumberFormatException.
     */
    private static long number(final Object value) {
        return (value instanceof Number) ? ((Number) value).longValue()
                : (value == null || value.toString().isEmpty()) ? 0L : Long.parseLong(value.toString().trim());
    }

    /**
     * Null becomes an empty string; anything else becomes its toString.
     */
    private static String text(final Object value) {
        return (value == null) ? "" : value.toString();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getIpRefId() {
        return this.ipRefId;
    }

    public String getTextMessage() {
        return this.textMessage;
    }

    public long getMessageDuration() {
        return this.messageDuration;
    }

    public IDRestriction getIdRestriction() {
        return this.idRestriction;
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

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "ipRefId", this.ipRefId);
        G2sXml.write(commandElement, "textMessage", this.textMessage);
        G2sXml.write(commandElement, "messageDuration", this.messageDuration);
        G2sXml.write(commandElement, "idRestriction", this.idRestriction);
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "playerId", this.playerId);
    }
}
