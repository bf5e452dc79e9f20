package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S InformedPlayerDeviceProfile data: its attributes, as carried in G2S XML.
 */
public class InformedPlayerDeviceProfile {

    /**
     * The G2S InformedPlayerAuthenticationDevice data: its attributes, as carried in G2S XML.
     */
    public static class InformedPlayerAuthenticationDevice {
        /**
         * Set only by setExpired or fromElement. writeTo always writes it together with the other
         * two attributes.
         */
        private boolean expired;
        private G2sHashAlgorithm hashType;
        private IdReaderType idReaderType;

        public G2sHashAlgorithm getHashType() {
            return this.hashType;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public void setExpired(final boolean value) {
            this.expired = value;
        }

        /** Reads the G2S attributes of this binding from its element. */
        public static InformedPlayerAuthenticationDevice fromElement(final Element element) {
            // A new binding is built on each call. Every attribute is taken from the element, and
            // nothing is carried over from an earlier instance.
            final InformedPlayerAuthenticationDevice result = new InformedPlayerAuthenticationDevice();
            result.expired = G2sXml.readBoolean(element, "expired");
            result.hashType = G2sXml.readEnum(element, "hashType", G2sHashAlgorithm::getInstance);
            result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            return result;
        }

        /** Writes the G2S attributes of this binding onto its element. */
        public void writeTo(final Element element) {
            // Uses the same three attribute names that fromElement reads, so the names in the two
            // methods must be kept in step.
            G2sXml.write(element, "expired", this.expired);
            G2sXml.write(element, "hashType", this.hashType);
            G2sXml.write(element, "idReaderType", this.idReaderType);
        }
    }
}
