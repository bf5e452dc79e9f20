package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.KeyPairRequestInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatGetKeyPairRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatGetKeyPairRequestSkeleton;

import org.w3c.dom.Element;

/**
 * wat.getKeyPair: the EGM asks the host for the key pair it uses to hash authorization codes.
 */
@AnnotationGSACommand(frameKey = WatGetKeyPair.COMMAND_NAME, summary = WatGetKeyPair.SUMMARY,
        commandTag = WatGetKeyPair.COMMAND_NAME)
public class WatGetKeyPair extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getKeyPair";
    public static final String SUMMARY = "wat.getKeyPair";
    public static final String EXPECTED_RESPONSE = "wat.keyPair";
    /**
     * wat.keyPair answers this request; keep the name and the class in step.
     */
    public static final Class<WatKeyPair> EXPECTED_RESPONSE_CLASS = WatKeyPair.class;

    private WatGetKeyPairRequest keyPairRequest;

    /**
     * A key pair request as a getKeyPair element carries it.
     */
    public static class KeyPairRequestImpl extends WatGetKeyPairRequestSkeleton implements KeyPairRequestInfo {

        /**
         * The device id comes from the message, not the element. Only keyPairId and hashType are
         * read from attributes.
         */
        private final DeviceId deviceId;
        private final G2sKeyPairId keyPairId;
        private final G2sHashAlgorithm hashType;

        /** Reads the attributes of the element, for the WAT device of this id. */
        public KeyPairRequestImpl(final Element node, final DeviceId deviceId) {
            this.deviceId = deviceId;
            this.keyPairId = G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId"));
            this.hashType = G2sXml.readEnum(node, "hashType", G2sHashAlgorithm::getInstance);
        }

        @Override
        public DeviceClass getDeviceClass() {
            // Fixed to WAT, whatever the element holds.
            return DeviceClass.WAT;
        }

        @Override
        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        @Override
        public G2sHashAlgorithm getHashType() {
            return this.hashType;
        }

        /** WAT key pairs are not tied to an ID reader. */
        @Override
        public IdReaderType getIdReaderType() {
            return IdReaderType.NONE;
        }

        @Override
        public G2sKeyPairId getKeyPairId() {
            return this.keyPairId;
        }
    }

    public WatGetKeyPair(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The device id comes from the message's device because the element does not carry one.
        this.keyPairRequest = new KeyPairRequestImpl(node, message.getDevice().getDeviceId());
    }

    /** The EGM asks for the key pair this request names. */
    public WatGetKeyPair(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final WatGetKeyPairRequest keyPairRequest) {
        super(schemaVersion, source, destination, device);
        this.keyPairRequest = keyPairRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The key pair asked for (read back from the command when it was built from another implementation). */
    public KeyPairRequestImpl getKeyPairRequest() {
        // A read-back uses this command's own device id, because the written element carries none.
        return (this.keyPairRequest instanceof KeyPairRequestImpl) ? (KeyPairRequestImpl) this.keyPairRequest
                : new KeyPairRequestImpl(toG2sMessage().getCommandNode(), getDeviceId());
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Requires a key pair id. Unlike the account and balance requests, getValue() is called
        // here without a null check.
        G2sXml.write(commandElement, "keyPairId", this.keyPairRequest.getKeyPairId().getValue());
        // Device class and ID reader type are not written; KeyPairRequestImpl fixes them.
        G2sXml.write(commandElement, "hashType", this.keyPairRequest.getHashType());
    }
}
