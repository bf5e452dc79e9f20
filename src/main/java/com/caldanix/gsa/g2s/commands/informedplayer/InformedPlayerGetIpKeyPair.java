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
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.KeyPairRequestInfo;

import org.w3c.dom.Element;

/**
 * informedPlayer.getIpKeyPair: the EGM asks the host for the key pair it uses to encrypt player PINs.
 */
@AnnotationGSACommand(frameKey = InformedPlayerGetIpKeyPair.COMMAND_NAME,
        summary = InformedPlayerGetIpKeyPair.SUMMARY, commandTag = InformedPlayerGetIpKeyPair.COMMAND_NAME)
public class InformedPlayerGetIpKeyPair extends AbstractG2SCommand implements EgmRequest, KeyPairRequestInfo {

    public static final String COMMAND_NAME = "getIpKeyPair";
    public static final String SUMMARY = "informedPlayer.getIpKeyPair";
    /**
     * The reply this request expects. Keep the name and class in step with
     * InformedPlayerIpKeyPair.
     */
    public static final String EXPECTED_RESPONSE = "informedPlayer.ipKeyPair";
    public static final Class<InformedPlayerIpKeyPair> EXPECTED_RESPONSE_CLASS = InformedPlayerIpKeyPair.class;

    private G2sKeyPairId keyPairId;
    private IdReaderType idReaderType;
    private G2sHashAlgorithm hashType;

    /**
     * Reads the request from a received message. The attribute names must match those written in
     * writeCommand, or a sent command reads back different.
     */
    public InformedPlayerGetIpKeyPair(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The id arrives as a long and is wrapped in G2sKeyPairId. The other two fields go through
        // their getInstance lookups.
        this.keyPairId = G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId"));
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.hashType = G2sXml.readEnum(node, "hashType", G2sHashAlgorithm::getInstance);
    }

    /** The EGM asks for the key pair of this id, for PINs of this ID reader type. */
    public InformedPlayerGetIpKeyPair(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final G2sKeyPairId keyPairId,
            final IdReaderType idReaderType, final G2sHashAlgorithm hashType) {
        // Built locally, so the caller chooses the schema version, source and destination.
        super(schemaVersion, source, destination, device);
        this.keyPairId = keyPairId;
        this.idReaderType = idReaderType;
        this.hashType = hashType;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public G2sHashAlgorithm getHashType() {
        return this.hashType;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // A command built with a null key pair id passes null on instead of calling getValue on
        // it.
        G2sXml.write(commandElement, "keyPairId", (this.keyPairId == null) ? null : this.keyPairId.getValue());
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "hashType", this.hashType);
    }
}
