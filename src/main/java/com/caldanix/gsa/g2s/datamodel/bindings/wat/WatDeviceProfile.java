package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.WatInterfaceMode;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S WatDeviceProfile data: its attributes, as carried in G2S XML.
 */
public class WatDeviceProfile {
    private boolean authenticationRequired;
    private long cashOutDelay;
    /**
     * hashType is not among the attributes read or written below. It is set only through
     * setHashType and stays null on a profile made by fromElement.
     */
    private G2sHashAlgorithm hashType;
    private String idReaderId;
    private WatInterfaceMode interfaceMode;

    public long getCashOutDelay() {
        return this.cashOutDelay;
    }

    public G2sHashAlgorithm getHashType() {
        return this.hashType;
    }

    public String getIdReaderId() {
        return this.idReaderId;
    }

    public WatInterfaceMode getInterfaceMode() {
        return this.interfaceMode;
    }

    public boolean isAuthenticationRequired() {
        return this.authenticationRequired;
    }

    /**
     * This is the only setter; the other attributes change only through fromElement.
     */
    public void setHashType(final G2sHashAlgorithm value) {
        this.hashType = value;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static WatDeviceProfile fromElement(final Element element) {
        final WatDeviceProfile result = new WatDeviceProfile();
        result.authenticationRequired = G2sXml.readBoolean(element, "authenticationRequired");
        result.cashOutDelay = G2sXml.readLong(element, "cashOutDelay");
        result.idReaderId = G2sXml.readString(element, "idReaderId");
        // The value is looked up through WatInterfaceMode.getInstance, which decides what an
        // unknown or absent value yields.
        result.interfaceMode = G2sXml.readEnum(element, "interfaceMode", WatInterfaceMode::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "authenticationRequired", this.authenticationRequired);
        G2sXml.write(element, "cashOutDelay", this.cashOutDelay);
        G2sXml.write(element, "idReaderId", this.idReaderId);
        G2sXml.write(element, "interfaceMode", this.interfaceMode);
    }
}
