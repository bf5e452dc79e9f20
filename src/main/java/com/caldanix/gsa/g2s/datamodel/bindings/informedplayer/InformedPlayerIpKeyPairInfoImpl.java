package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S InformedPlayerIpKeyPairInfoImpl data: its attributes, as carried in G2S XML.
 */
public class InformedPlayerIpKeyPairInfoImpl implements InformedPlayerIpKeyPairInfo {
    private String hashType;
    private IdReaderType idReaderType;
    private String keyPairExpiry;
    private String keyPairId;
    private G2sMeterValue keyValue;

    public InformedPlayerIpKeyPairInfoImpl(final G2sKeyPairId keyPairId, final IdReaderType idReaderType, final G2sHashAlgorithm hashType, final Calendar keyPairExpiry, final byte[] keyValue) {
        this.idReaderType = idReaderType;
    }

    public InformedPlayerIpKeyPairInfoImpl() {
    }

    @Override
    public String getHashType() {
        return this.hashType;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public String getKeyPairExpiry() {
        return this.keyPairExpiry;
    }

    @Override
    public String getKeyPairId() {
        return this.keyPairId;
    }

    @Override
    public G2sMeterValue getKeyValue() {
        return this.keyValue;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static InformedPlayerIpKeyPairInfoImpl fromElement(final Element element) {
        final InformedPlayerIpKeyPairInfoImpl result = new InformedPlayerIpKeyPairInfoImpl();
        result.hashType = G2sXml.readString(element, "hashType");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.keyPairExpiry = G2sXml.readString(element, "keyPairExpiry");
        result.keyPairId = G2sXml.readString(element, "keyPairId");
        result.keyValue = G2sXml.readMeterValue(element, "keyValue");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "hashType", this.hashType);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "keyPairExpiry", this.keyPairExpiry);
        G2sXml.write(element, "keyPairId", this.keyPairId);
        G2sXml.write(element, "keyValue", this.keyValue);
    }
}
