package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S InformedPlayerValidateIpPinRequestImpl data: its attributes, as carried in G2S XML.
 */
public class InformedPlayerValidateIpPinRequestImpl implements InformedPlayerValidateIpPinRequest {
    private String idNumber;
    private IdReaderType idReaderType;
    private String playerId;

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static InformedPlayerValidateIpPinRequestImpl fromElement(final Element element) {
        final InformedPlayerValidateIpPinRequestImpl result = new InformedPlayerValidateIpPinRequestImpl();
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.playerId = G2sXml.readString(element, "playerId");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "playerId", this.playerId);
    }
}
