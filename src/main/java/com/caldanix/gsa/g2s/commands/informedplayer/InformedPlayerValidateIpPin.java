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
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerPlayerPinImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpPinRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpPinRequestImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * informedPlayer.validateIpPin: the EGM asks the host to validate the (encrypted) PINs a player entered ({@code
 * playerPin} children).
 */
@AnnotationGSACommand(frameKey = InformedPlayerValidateIpPin.COMMAND_NAME,
        summary = InformedPlayerValidateIpPin.SUMMARY, commandTag = InformedPlayerValidateIpPin.COMMAND_NAME)
public class InformedPlayerValidateIpPin extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "validateIpPin";
    public static final String SUMMARY = "informedPlayer.validateIpPin";
    public static final String EXPECTED_RESPONSE = "informedPlayer.validateIpAck";
    public static final Class<InformedPlayerValidateIpAck> EXPECTED_RESPONSE_CLASS = InformedPlayerValidateIpAck.class;

    /**
     * Built by readRequest when a command is received, or supplied by the caller when one is sent.
     * writeCommand walks its pin list.
     */
    private InformedPlayerValidateIpPinRequest validateRequest;

    public InformedPlayerValidateIpPin(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.validateRequest = readRequest(node);
    }

    /** The EGM asks the host to validate the PINs the player entered. */
    public InformedPlayerValidateIpPin(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final InformedPlayerValidateIpPinRequest validateRequest) {
        // Sent by the EGM; the host answers with validateIpAck.
        super(schemaVersion, source, destination, device);
        this.validateRequest = validateRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public InformedPlayerValidateIpPinRequest getValidateRequest() {
        return this.validateRequest;
    }

    /**
     * Builds one pin per playerPin child, in document order; with no such child the list is empty.
     * The reader type is read both for the request and for each pin.
     */
    private static InformedPlayerValidateIpPinRequest readRequest(final Element node) {
        final List<InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin> pins = new ArrayList<>();
        for (final Element child : G2sXml.children(node, "playerPin")) {
            // keyPairId travels as a long and is wrapped by G2sKeyPairId. writeCommand writes
            // getValue() back out as that long.
            pins.add(new InformedPlayerPlayerPinImpl(G2sKeyPairId.getInstance(G2sXml.readLong(child, "keyPairId")),
                    G2sXml.readEnum(child, "idReaderType", IdReaderType::getInstance), G2sXml.readString(child,
                            "authCode")));
        }
        return new InformedPlayerValidateIpPinRequestImpl(G2sXml.readString(node, "idNumber"),
                G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance), G2sXml.readString(node, "playerId"),
                        pins);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The request attributes are written first, then one playerPin child per pin, in the
        // list's order.
        G2sXml.write(commandElement, "idNumber", this.validateRequest.getIdNumber());
        G2sXml.write(commandElement, "idReaderType", this.validateRequest.getIdReaderType());
        G2sXml.write(commandElement, "playerId", this.validateRequest.getPlayerId());
        for (final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pin
                : this.validateRequest.getPlayerPins()) {
            final Element child = G2sXml.addChild(commandElement, "playerPin");
            G2sXml.write(child, "keyPairId", pin.getKeyPairId().getValue());
            G2sXml.write(child, "idReaderType", pin.getIdReaderType());
            G2sXml.write(child, "authCode", pin.getAuthCode());
        }
    }
}
