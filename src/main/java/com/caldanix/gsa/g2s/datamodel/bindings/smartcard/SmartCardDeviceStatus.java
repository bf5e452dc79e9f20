package com.caldanix.gsa.g2s.datamodel.bindings.smartcard;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S SmartCardDeviceStatus data: its attributes, as carried in G2S XML.
 */
public class SmartCardDeviceStatus implements G2sDeviceStatus {
    /**
     * cardSerialNumber, egmEnabled, hostEnabled, hostLocked and pinRequired have no setter, so
     * only fromElement gives them values. The other fields can be set either way.
     */
    private boolean autoTransfer;
    private G2sMeterValue autoTransferAmt;
    private G2sMeterValue autoTransferThreshold;
    private boolean cardBlocked;
    private String cardSerialNumber;
    private boolean cashlessEnabled;
    private boolean egmEnabled;
    private boolean hostEnabled;
    private boolean hostLocked;
    private String idNumber;
    private boolean maxBalanceExceeded;
    private G2sMeterValue maxTransferAmt;
    private boolean pinLocked;
    private boolean pinRequired;
    private boolean pinVerified;

    /**
     * A new instance holds null meter values until a setter or fromElement supplies them.
     */
    public G2sMeterValue getAutoTransferAmt() {
        return this.autoTransferAmt;
    }

    public G2sMeterValue getAutoTransferThreshold() {
        return this.autoTransferThreshold;
    }

    public String getCardSerialNumber() {
        return this.cardSerialNumber;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public G2sMeterValue getMaxTransferAmt() {
        return this.maxTransferAmt;
    }

    public boolean isAutoTransfer() {
        return this.autoTransfer;
    }

    public boolean isCardBlocked() {
        return this.cardBlocked;
    }

    public boolean isCashlessEnabled() {
        return this.cashlessEnabled;
    }

    /**
     * Comes from G2sDeviceStatus. There is no setter, so a status built with new reports false
     * here until fromElement fills it.
     */
    @Override
    public boolean isEgmEnabled() {
        return this.egmEnabled;
    }

    public boolean isHostEnabled() {
        return this.hostEnabled;
    }

    public boolean isHostLocked() {
        return this.hostLocked;
    }

    public boolean isMaxBalanceExceeded() {
        return this.maxBalanceExceeded;
    }

    public boolean isPinLocked() {
        return this.pinLocked;
    }

    public boolean isPinRequired() {
        return this.pinRequired;
    }

    public boolean isPinVerified() {
        return this.pinVerified;
    }

    /**
     * Setters only store the value. Nothing checks it, and a null meter value is kept as null.
     */
    public void setAutoTransfer(final boolean value) {
        this.autoTransfer = value;
    }

    public void setAutoTransferAmt(final G2sMeterValue value) {
        this.autoTransferAmt = value;
    }

    public void setAutoTransferThreshold(final G2sMeterValue value) {
        this.autoTransferThreshold = value;
    }

    public void setCardBlocked(final boolean value) {
        this.cardBlocked = value;
    }

    public void setCashlessEnabled(final boolean value) {
        this.cashlessEnabled = value;
    }

    public void setIdNumber(final String value) {
        this.idNumber = value;
    }

    public void setMaxBalanceExceeded(final boolean value) {
        this.maxBalanceExceeded = value;
    }

    public void setMaxTransferAmt(final G2sMeterValue value) {
        this.maxTransferAmt = value;
    }

    public void setPinLocked(final boolean value) {
        this.pinLocked = value;
    }

    public void setPinVerified(final boolean value) {
        this.pinVerified = value;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static SmartCardDeviceStatus fromElement(final Element element) {
        // Reads every field. A field added to this class needs a line here and one in writeTo, or
        // it is lost on a round trip through XML.
        final SmartCardDeviceStatus result = new SmartCardDeviceStatus();
        result.autoTransfer = G2sXml.readBoolean(element, "autoTransfer");
        result.autoTransferAmt = G2sXml.readMeterValue(element, "autoTransferAmt");
        result.autoTransferThreshold = G2sXml.readMeterValue(element, "autoTransferThreshold");
        result.cardBlocked = G2sXml.readBoolean(element, "cardBlocked");
        result.cardSerialNumber = G2sXml.readString(element, "cardSerialNumber");
        result.cashlessEnabled = G2sXml.readBoolean(element, "cashlessEnabled");
        result.egmEnabled = G2sXml.readBoolean(element, "egmEnabled");
        result.hostEnabled = G2sXml.readBoolean(element, "hostEnabled");
        result.hostLocked = G2sXml.readBoolean(element, "hostLocked");
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.maxBalanceExceeded = G2sXml.readBoolean(element, "maxBalanceExceeded");
        result.maxTransferAmt = G2sXml.readMeterValue(element, "maxTransferAmt");
        result.pinLocked = G2sXml.readBoolean(element, "pinLocked");
        result.pinRequired = G2sXml.readBoolean(element, "pinRequired");
        result.pinVerified = G2sXml.readBoolean(element, "pinVerified");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the same attributes in the same order that fromElement reads them. Keep the two
        // lists matched.
        G2sXml.write(element, "autoTransfer", this.autoTransfer);
        G2sXml.write(element, "autoTransferAmt", this.autoTransferAmt);
        G2sXml.write(element, "autoTransferThreshold", this.autoTransferThreshold);
        G2sXml.write(element, "cardBlocked", this.cardBlocked);
        G2sXml.write(element, "cardSerialNumber", this.cardSerialNumber);
        G2sXml.write(element, "cashlessEnabled", this.cashlessEnabled);
        G2sXml.write(element, "egmEnabled", this.egmEnabled);
        G2sXml.write(element, "hostEnabled", this.hostEnabled);
        G2sXml.write(element, "hostLocked", this.hostLocked);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "maxBalanceExceeded", this.maxBalanceExceeded);
        G2sXml.write(element, "maxTransferAmt", this.maxTransferAmt);
        G2sXml.write(element, "pinLocked", this.pinLocked);
        G2sXml.write(element, "pinRequired", this.pinRequired);
        G2sXml.write(element, "pinVerified", this.pinVerified);
    }
}
