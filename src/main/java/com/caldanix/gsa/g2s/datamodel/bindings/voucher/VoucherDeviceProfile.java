package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S VoucherDeviceProfile data: its attributes, as carried in G2S XML.
 */
public class VoucherDeviceProfile {
    /**
     * No constructor is declared, so the public default one gives null strings and meter values, 0
     * and false; only idReaderId has a non-null start.
     */
    private long configurationId;
    private boolean allowVoucherIssue;
    private boolean allowVoucherRedeem;
    /**
     * Starts at ZERO, fromElement maps a missing reader to ZERO, and there is no setter, so
     * getIdReaderId never returns null.
     */
    private DeviceId idReaderId = DeviceId.ZERO;
    private G2sMeterValue maxOffLinePayOut;
    private G2sMeterValue maxOnLinePayOut;
    private int maxValidationIds;
    private int minLevelValidationIds;
    private boolean printNonCashOffLine;
    private boolean printOffLine;
    private String propertyLine1;
    private String propertyLine2;
    private String propertyName;
    private String titleCash;
    private String titleNonCash;
    private String titlePromo;
    private long voucherHoldTime;

    /** The id of the configuration the profile belongs to. */
    public long getConfigurationId() {
        return this.configurationId;
    }

    public DeviceId getIdReaderId() {
        return this.idReaderId;
    }

    public G2sMeterValue getMaxOffLinePayOut() {
        return this.maxOffLinePayOut;
    }

    public G2sMeterValue getMaxOnLinePayOut() {
        return this.maxOnLinePayOut;
    }

    public int getMaxValidationIds() {
        return this.maxValidationIds;
    }

    public int getMinLevelValidationIds() {
        return this.minLevelValidationIds;
    }

    public String getPropertyLine1() {
        return this.propertyLine1;
    }

    public String getPropertyLine2() {
        return this.propertyLine2;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public String getTitleCash() {
        return this.titleCash;
    }

    public String getTitleNonCash() {
        return this.titleNonCash;
    }

    public String getTitlePromo() {
        return this.titlePromo;
    }

    /**
     * Read and written as a long, with no unit conversion here.
     */
    public long getVoucherHoldTime() {
        return this.voucherHoldTime;
    }

    public boolean isAllowVoucherIssue() {
        return this.allowVoucherIssue;
    }

    public boolean isAllowVoucherRedeem() {
        return this.allowVoucherRedeem;
    }

    public boolean isPrintNonCashOffLine() {
        return this.printNonCashOffLine;
    }

    public boolean isPrintOffLine() {
        return this.printOffLine;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static VoucherDeviceProfile fromElement(final Element element) {
        // Every attribute is stored as read; nothing here checks ranges or relations, such as
        // minLevelValidationIds against maxValidationIds or the two payout limits against each
        // other.
        final VoucherDeviceProfile result = new VoucherDeviceProfile();
        result.configurationId = G2sXml.readLong(element, "configurationId");
        result.allowVoucherIssue = G2sXml.readBoolean(element, "allowVoucherIssue");
        result.allowVoucherRedeem = G2sXml.readBoolean(element, "allowVoucherRedeem");
        final DeviceId idReaderId = G2sXml.readDeviceId(element, "idReaderId");
        // no ID reader (0) unless the element names one, as G2S defaults it
        result.idReaderId = (idReaderId == null) ? DeviceId.ZERO : idReaderId;
        result.maxOffLinePayOut = G2sXml.readMeterValue(element, "maxOffLinePayOut");
        result.maxOnLinePayOut = G2sXml.readMeterValue(element, "maxOnLinePayOut");
        result.maxValidationIds = G2sXml.readInt(element, "maxValidationIds");
        result.minLevelValidationIds = G2sXml.readInt(element, "minLevelValidationIds");
        result.printNonCashOffLine = G2sXml.readBoolean(element, "printNonCashOffLine");
        result.printOffLine = G2sXml.readBoolean(element, "printOffLine");
        result.propertyLine1 = G2sXml.readString(element, "propertyLine1");
        result.propertyLine2 = G2sXml.readString(element, "propertyLine2");
        result.propertyName = G2sXml.readString(element, "propertyName");
        result.titleCash = G2sXml.readString(element, "titleCash");
        result.titleNonCash = G2sXml.readString(element, "titleNonCash");
        result.titlePromo = G2sXml.readString(element, "titlePromo");
        result.voucherHoldTime = G2sXml.readLong(element, "voucherHoldTime");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // The names and the set of attributes written must match fromElement, so that a profile
        // written and read back carries the same values, configurationId included.
        G2sXml.write(element, "configurationId", this.configurationId);
        G2sXml.write(element, "allowVoucherIssue", this.allowVoucherIssue);
        G2sXml.write(element, "allowVoucherRedeem", this.allowVoucherRedeem);
        // Always written, as ZERO when the profile has no reader, because the field is never null.
        G2sXml.write(element, "idReaderId", this.idReaderId);
        G2sXml.write(element, "maxOffLinePayOut", this.maxOffLinePayOut);
        G2sXml.write(element, "maxOnLinePayOut", this.maxOnLinePayOut);
        G2sXml.write(element, "maxValidationIds", this.maxValidationIds);
        G2sXml.write(element, "minLevelValidationIds", this.minLevelValidationIds);
        G2sXml.write(element, "printNonCashOffLine", this.printNonCashOffLine);
        G2sXml.write(element, "printOffLine", this.printOffLine);
        G2sXml.write(element, "propertyLine1", this.propertyLine1);
        G2sXml.write(element, "propertyLine2", this.propertyLine2);
        G2sXml.write(element, "propertyName", this.propertyName);
        G2sXml.write(element, "titleCash", this.titleCash);
        G2sXml.write(element, "titleNonCash", this.titleNonCash);
        G2sXml.write(element, "titlePromo", this.titlePromo);
        G2sXml.write(element, "voucherHoldTime", this.voucherHoldTime);
    }
}
