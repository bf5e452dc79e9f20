package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S InformedPlayerValidateIpPinRequest data, as its attributes are read and written.
 */
public interface InformedPlayerValidateIpPinRequest {
    String getIdNumber();
    IdReaderType getIdReaderType();
    String getPlayerId();

    /**
     * The G2S InformedPlayerPlayerPin data: its attributes, as carried in G2S XML.
     */
    public static class InformedPlayerPlayerPin {
        private String authCode;
        private IdReaderType idReaderType;
        private G2sKeyPairId keyPairId;

        public String getAuthCode() {
            return this.authCode;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public G2sKeyPairId getKeyPairId() {
            return this.keyPairId;
        }

        /** Reads the G2S attributes of this binding from its element. */
        public static InformedPlayerPlayerPin fromElement(final Element element) {
            final InformedPlayerPlayerPin result = new InformedPlayerPlayerPin();
            result.authCode = G2sXml.readString(element, "authCode");
            result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            return result;
        }

        /** Writes the G2S attributes of this binding onto its element. */
        public void writeTo(final Element element) {
            G2sXml.write(element, "authCode", this.authCode);
            G2sXml.write(element, "idReaderType", this.idReaderType);
        }
    }
}
