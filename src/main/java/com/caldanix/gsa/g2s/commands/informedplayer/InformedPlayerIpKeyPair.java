package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfoImpl;

import org.w3c.dom.Element;

/**
 * informedPlayer.ipKeyPair: the host answers getIpKeyPair with the key pair (id, hash type, expiry and key value).
 */
@AnnotationGSACommand(frameKey = InformedPlayerIpKeyPair.COMMAND_NAME, summary = InformedPlayerIpKeyPair.SUMMARY,
        commandTag = InformedPlayerIpKeyPair.COMMAND_NAME)
public class InformedPlayerIpKeyPair extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "ipKeyPair";
    public static final String SUMMARY = "informedPlayer.ipKeyPair";

    /**
     * Holds the key pair, whether it was read from a message or handed in by the host.
     */
    private InformedPlayerIpKeyPairInfo info;

    public InformedPlayerIpKeyPair(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The arguments follow the InformedPlayerIpKeyPairInfoImpl constructor order: id, reader
        // type, hash type, expiry, key value. The key value is read as bytes through PayloadXml
        // rather than G2sXml.
        this.info = new InformedPlayerIpKeyPairInfoImpl(
                G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId")),
                G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance),
                G2sXml.readEnum(node, "hashType", G2sHashAlgorithm::getInstance), G2sXml.readDateTime(node,
                        "keyPairExpiry"),
                PayloadXml.readBytes(node, "keyValue"));
    }

    /** The host's key pair for the EGM's request. */
    public InformedPlayerIpKeyPair(final G2sDeviceIdentifier device, final InformedPlayerIpKeyPairInfo info) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The info is stored as given, and getInfo returns this same instance.
        this.info = info;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public InformedPlayerIpKeyPairInfo getInfo() {
        return this.info;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // These five names must match the ones the message constructor reads, or a sent key pair
        // reads back incomplete.
        PayloadXml.write(commandElement, this.info, "keyPairId", "idReaderType", "hashType", "keyPairExpiry",
                "keyValue");
    }
}
