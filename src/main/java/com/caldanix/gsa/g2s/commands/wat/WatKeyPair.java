package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatKeyPairCommand;

import java.util.Base64;
import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * wat.keyPair: the host answers getKeyPair with the key pair (id, hash type, expiry and key value).
 */
@AnnotationGSACommand(frameKey = WatKeyPair.COMMAND_NAME, summary = WatKeyPair.SUMMARY,
        commandTag = WatKeyPair.COMMAND_NAME)
public class WatKeyPair extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "keyPair";
    public static final String SUMMARY = "wat.keyPair";

    private G2sKeyPairId keyPairId;
    private G2sHashAlgorithm hashType;
    private Calendar keyPairExpiry;
    private byte[] keyValue;

    public WatKeyPair(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // keyPairId arrives as a plain long and is wrapped here; writeCommand unwraps it again
        // with getValue.
        this.keyPairId = G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId"));
        this.hashType = G2sXml.readEnum(node, "hashType", G2sHashAlgorithm::getInstance);
        this.keyPairExpiry = G2sXml.readDateTime(node, "keyPairExpiry");
        // keyValue is Base64 text in the element, and writeCommand encodes it the same way, so
        // reading and writing must agree on that encoding.
        this.keyValue = PayloadXml.readBytes(node, "keyValue");
    }

    /** The host's key pair for the EGM's request. */
    public WatKeyPair(final G2sDeviceIdentifier device, final WatKeyPairCommand keyPair) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.keyPairId = keyPair.getKeyPairId();
        this.hashType = keyPair.getHashType();
        this.keyPairExpiry = keyPair.getKeyPairExpiry();
        // The array is stored as given and getKeyValue returns that same array, so a caller's
        // changes show in the next writeCommand.
        this.keyValue = keyPair.getKeyValue();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    public G2sHashAlgorithm getHashType() {
        return this.hashType;
    }

    public Calendar getKeyPairExpiry() {
        return this.keyPairExpiry;
    }

    public byte[] getKeyValue() {
        return this.keyValue;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "keyPairId", (this.keyPairId == null) ? null : this.keyPairId.getValue());
        G2sXml.write(commandElement, "hashType", this.hashType);
        G2sXml.write(commandElement, "keyPairExpiry", this.keyPairExpiry);
        // A null id or key is passed on as null instead of being unwrapped or encoded.
        G2sXml.write(commandElement, "keyValue", (this.keyValue == null) ? null
                : Base64.getEncoder().encodeToString(this.keyValue));
    }
}
