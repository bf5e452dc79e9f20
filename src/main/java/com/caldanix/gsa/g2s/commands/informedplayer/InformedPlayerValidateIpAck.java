package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpAckInfo;

import org.w3c.dom.Element;

/**
 * informedPlayer.validateIpAck: the host answers a PIN validation with the id of the validation (empty when the PIN
 * is refused).
 */
@AnnotationGSACommand(frameKey = InformedPlayerValidateIpAck.COMMAND_NAME,
        summary = InformedPlayerValidateIpAck.SUMMARY, commandTag = InformedPlayerValidateIpAck.COMMAND_NAME)
public class InformedPlayerValidateIpAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "validateIpAck";
    public static final String SUMMARY = "informedPlayer.validateIpAck";

    /**
     * Holds either the element-backed ValidateIpAckImpl for a received answer or the caller's info
     * for one being sent.
     */
    private InformedPlayerValidateIpAckInfo info;

    /**
     * A PIN validation answer as a validateIpAck element carries it.
     */
    public static class ValidateIpAckImpl implements InformedPlayerValidateIpAckInfo {

        private final String idNumber;
        private final String playerId;
        private final IdReaderType idReaderType;
        private final byte[] pinValidationId;

        /** Reads the attributes of the element. */
        public ValidateIpAckImpl(final Element node) {
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.playerId = G2sXml.readString(node, "playerId");
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            // The validation id is bytes, so it is read through PayloadXml rather than G2sXml.
            this.pinValidationId = PayloadXml.readBytes(node, "pinValidationId");
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        /**
         * Returns the stored array itself, not a copy, so changes made through it show in this
         * entry.
         */
        public byte[] getPinValidationId() {
            return this.pinValidationId;
        }

    }

    public InformedPlayerValidateIpAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.info = new ValidateIpAckImpl(node);
    }

    /** The host's answer to a PIN validation. */
    public InformedPlayerValidateIpAck(final G2sDeviceIdentifier device, final InformedPlayerValidateIpAckInfo info) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Held as given, not copied.
        this.info = info;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public InformedPlayerValidateIpAckInfo getInfo() {
        return this.info;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the same four attribute names, in this order, that the element constructor reads.
        PayloadXml.write(commandElement, this.info, "idNumber", "playerId", "idReaderType", "pinValidationId");
    }
}
