package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * bonus.setBonusMessage: the host shows a message to the player (any player, or the one of this id).
 */
@AnnotationGSACommand(frameKey = BonusSetBonusMessage.COMMAND_NAME, summary = BonusSetBonusMessage.SUMMARY, commandTag = BonusSetBonusMessage.COMMAND_NAME)
public class BonusSetBonusMessage extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setBonusMessage";
    public static final String SUMMARY = "bonus.setBonusMessage";
    public static final String EXPECTED_RESPONSE = "bonus.bonusMessageAck";
    public static final Class<BonusBonusMessageAck> EXPECTED_RESPONSE_CLASS = BonusBonusMessageAck.class;

    private String idNumber = "";
    private IdReaderType idReaderType = IdReaderType.NONE;
    private IDRestriction idRestriction = IDRestriction.NONE;
    private int messageDuration = 0;
    private String playerId = "";
    private String textMessage = "";

    public BonusSetBonusMessage(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idNumber = G2sBeanXml.readString(node, "idNumber", "");
        this.idReaderType = orDefault(G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance), IdReaderType.NONE);
        this.idRestriction = orDefault(G2sXml.readEnum(node, "idRestriction", IDRestriction::getInstance), IDRestriction.NONE);
        this.messageDuration = (int) G2sBeanXml.readLong(node, "messageDuration", 0);
        this.playerId = G2sBeanXml.readString(node, "playerId", "");
        this.textMessage = G2sBeanXml.readString(node, "textMessage", "");
    }

    public BonusSetBonusMessage(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    public BonusSetBonusMessage(final G2sDeviceIdentifier device, final String idNumber, final IdReaderType idReaderType, final IDRestriction idRestriction, final int messageDuration, final String playerId, final String textMessage) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.idNumber = idNumber;
        this.idReaderType = idReaderType;
        this.idRestriction = idRestriction;
        this.messageDuration = messageDuration;
        this.playerId = playerId;
        this.textMessage = textMessage;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public IDRestriction getIdRestriction() {
        return this.idRestriction;
    }

    public int getMessageDuration() {
        return this.messageDuration;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public String getTextMessage() {
        return this.textMessage;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idRestriction", this.idRestriction);
        G2sXml.write(commandElement, "messageDuration", this.messageDuration);
        G2sXml.write(commandElement, "playerId", this.playerId);
        G2sXml.write(commandElement, "textMessage", this.textMessage);
    }

    private static <T> T orDefault(final T value, final T defaultValue) {
        return (value == null) ? defaultValue : value;
    }
}
