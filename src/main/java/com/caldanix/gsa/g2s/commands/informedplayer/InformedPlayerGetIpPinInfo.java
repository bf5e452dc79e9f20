package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * informedPlayer.getIpPinInfo: the EGM asks the host whether (and on which ID readers) a player must enter a PIN.
 */
@AnnotationGSACommand(frameKey = InformedPlayerGetIpPinInfo.COMMAND_NAME,
        summary = InformedPlayerGetIpPinInfo.SUMMARY, commandTag = InformedPlayerGetIpPinInfo.COMMAND_NAME)
public class InformedPlayerGetIpPinInfo extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getIpPinInfo";
    public static final String SUMMARY = "informedPlayer.getIpPinInfo";
    /**
     * The reply this request expects. Keep it in step with InformedPlayerIpPinInfo.
     */
    public static final String EXPECTED_RESPONSE = "informedPlayer.ipPinInfo";
    public static final Class<InformedPlayerIpPinInfo> EXPECTED_RESPONSE_CLASS = InformedPlayerIpPinInfo.class;

    private IdReaderType idReaderType;
    private String idNumber;
    private String playerId;

    /**
     * Reads the request from a received message. The attribute names must match those written in
     * writeCommand.
     */
    public InformedPlayerGetIpPinInfo(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        // idNumber and playerId are kept as the strings received, with no parsing or checks.
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.playerId = G2sXml.readString(node, "playerId");
    }

    /** The EGM asks how the player of this card must enter a PIN. */
    public InformedPlayerGetIpPinInfo(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final IdReaderType idReaderType, final String idNumber, final String playerId) {
        // Built locally, so the caller chooses the schema version, source and destination.
        super(schemaVersion, source, destination, device);
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.playerId = playerId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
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
        // Written under the same names the message constructor reads, so a sent request reads back
        // the same.
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "playerId", this.playerId);
    }
}
