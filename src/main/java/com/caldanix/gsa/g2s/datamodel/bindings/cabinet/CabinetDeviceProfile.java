package com.caldanix.gsa.g2s.datamodel.bindings.cabinet;

import com.caldanix.gsa.g2s.core.enums.AuditWinAction;
import com.caldanix.gsa.g2s.core.enums.CashOutOnDisableType;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S CabinetDeviceProfile data: its attributes, as carried in G2S XML.
 */
public class CabinetDeviceProfile {
    /**
     * Only configurationId has a setter. Every other field is filled only by fromElement, so a
     * profile made with new holds null, zero and false until then.
     */
    private long configurationId;
    private String areaId;
    private AuditWinAction auditWinAction;
    private G2sMeterValue auditWinLimit;
    private String bankId;
    private CashOutOnDisableType cashOutOnDisable;
    private CurrencyId currencyId;
    private String egmPosition;
    private boolean enhancedConfigMode;
    private boolean gameAuditEnabled;
    private int idleTimePeriod;
    private boolean illegalDoorsEnabled;
    private G2sMeterValue largeWinLimit;
    private String localeId;
    private boolean logicSealEnabled;
    private String machineLocation;
    private String machineNum;
    private boolean masterResetAllowed;
    private G2sMeterValue maxCreditMeter;
    private G2sMeterValue maxHopperPayOut;
    private long occupancyTimeOut;
    private boolean progRtpEnforced;
    private boolean restartStatusMode;
    private G2sMeterValue significantWinLimit;
    private boolean splitPayOut;
    private String timeZoneOffset;
    private String timeZoneSupported;
    private String zoneId;

    /** The id of the configuration the profile belongs to. */
    public long getConfigurationId() {
        return this.configurationId;
    }

    public String getAreaId() {
        return this.areaId;
    }

    public AuditWinAction getAuditWinAction() {
        return this.auditWinAction;
    }

    public G2sMeterValue getAuditWinLimit() {
        return this.auditWinLimit;
    }

    public String getBankId() {
        return this.bankId;
    }

    public CashOutOnDisableType getCashOutOnDisable() {
        return this.cashOutOnDisable;
    }

    public CurrencyId getCurrencyId() {
        return this.currencyId;
    }

    public String getEgmPosition() {
        return this.egmPosition;
    }

    public int getIdleTimePeriod() {
        return this.idleTimePeriod;
    }

    public G2sMeterValue getLargeWinLimit() {
        return this.largeWinLimit;
    }

    public String getLocaleId() {
        return this.localeId;
    }

    public String getMachineLocation() {
        return this.machineLocation;
    }

    public String getMachineNum() {
        return this.machineNum;
    }

    public G2sMeterValue getMaxCreditMeter() {
        return this.maxCreditMeter;
    }

    public G2sMeterValue getMaxHopperPayOut() {
        return this.maxHopperPayOut;
    }

    public long getOccupancyTimeOut() {
        return this.occupancyTimeOut;
    }

    public G2sMeterValue getSignificantWinLimit() {
        return this.significantWinLimit;
    }

    public String getTimeZoneOffset() {
        return this.timeZoneOffset;
    }

    public String getTimeZoneSupported() {
        return this.timeZoneSupported;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public boolean isEnhancedConfigMode() {
        return this.enhancedConfigMode;
    }

    public boolean isGameAuditEnabled() {
        return this.gameAuditEnabled;
    }

    public boolean isIllegalDoorsEnabled() {
        return this.illegalDoorsEnabled;
    }

    public boolean isLogicSealEnabled() {
        return this.logicSealEnabled;
    }

    public boolean isMasterResetAllowed() {
        return this.masterResetAllowed;
    }

    public boolean isProgRtpEnforced() {
        return this.progRtpEnforced;
    }

    public boolean isRestartStatusMode() {
        return this.restartStatusMode;
    }

    public boolean isSplitPayOut() {
        return this.splitPayOut;
    }

    /**
     * This lets the configuration id be changed after reading. writeTo then emits the new value
     * rather than the one that was read.
     */
    public void setConfigurationId(final long value) {
        this.configurationId = value;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static CabinetDeviceProfile fromElement(final Element element) {
        // Fields start at their defaults, and each is set from the attribute of the same name.
        // These names must match those in writeTo, or a written profile would not read back as it
        // was.
        final CabinetDeviceProfile result = new CabinetDeviceProfile();
        result.areaId = G2sXml.readString(element, "areaId");
        // Enum-valued attributes go through each type's getInstance lookup. currencyId is read the
        // same way, though its type is CurrencyId.
        result.auditWinAction = G2sXml.readEnum(element, "auditWinAction", AuditWinAction::getInstance);
        result.auditWinLimit = G2sXml.readMeterValue(element, "auditWinLimit");
        result.bankId = G2sXml.readString(element, "bankId");
        result.cashOutOnDisable = G2sXml.readEnum(element, "cashOutOnDisable", CashOutOnDisableType::getInstance);
        result.configurationId = G2sXml.readLong(element, "configurationId");
        result.currencyId = G2sXml.readEnum(element, "currencyId", CurrencyId::getInstance);
        result.egmPosition = G2sXml.readString(element, "egmPosition");
        result.enhancedConfigMode = G2sXml.readBoolean(element, "enhancedConfigMode");
        result.gameAuditEnabled = G2sXml.readBoolean(element, "gameAuditEnabled");
        result.idleTimePeriod = G2sXml.readInt(element, "idleTimePeriod");
        result.illegalDoorsEnabled = G2sXml.readBoolean(element, "illegalDoorsEnabled");
        result.largeWinLimit = G2sXml.readMeterValue(element, "largeWinLimit");
        result.localeId = G2sXml.readString(element, "localeId");
        result.logicSealEnabled = G2sXml.readBoolean(element, "logicSealEnabled");
        result.machineLocation = G2sXml.readString(element, "machineLocation");
        result.machineNum = G2sXml.readString(element, "machineNum");
        result.masterResetAllowed = G2sXml.readBoolean(element, "masterResetAllowed");
        result.maxCreditMeter = G2sXml.readMeterValue(element, "maxCreditMeter");
        result.maxHopperPayOut = G2sXml.readMeterValue(element, "maxHopperPayOut");
        result.occupancyTimeOut = G2sXml.readLong(element, "occupancyTimeOut");
        result.progRtpEnforced = G2sXml.readBoolean(element, "progRtpEnforced");
        result.restartStatusMode = G2sXml.readBoolean(element, "restartStatusMode");
        result.significantWinLimit = G2sXml.readMeterValue(element, "significantWinLimit");
        result.splitPayOut = G2sXml.readBoolean(element, "splitPayOut");
        result.timeZoneOffset = G2sXml.readString(element, "timeZoneOffset");
        result.timeZoneSupported = G2sXml.readString(element, "timeZoneSupported");
        result.zoneId = G2sXml.readString(element, "zoneId");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Every field is written, configurationId included, in the same alphabetical order
        // fromElement reads them. A new field has to be added to both methods.
        G2sXml.write(element, "areaId", this.areaId);
        G2sXml.write(element, "auditWinAction", this.auditWinAction);
        G2sXml.write(element, "auditWinLimit", this.auditWinLimit);
        G2sXml.write(element, "bankId", this.bankId);
        G2sXml.write(element, "cashOutOnDisable", this.cashOutOnDisable);
        G2sXml.write(element, "configurationId", this.configurationId);
        G2sXml.write(element, "currencyId", this.currencyId);
        G2sXml.write(element, "egmPosition", this.egmPosition);
        G2sXml.write(element, "enhancedConfigMode", this.enhancedConfigMode);
        G2sXml.write(element, "gameAuditEnabled", this.gameAuditEnabled);
        G2sXml.write(element, "idleTimePeriod", this.idleTimePeriod);
        G2sXml.write(element, "illegalDoorsEnabled", this.illegalDoorsEnabled);
        G2sXml.write(element, "largeWinLimit", this.largeWinLimit);
        G2sXml.write(element, "localeId", this.localeId);
        G2sXml.write(element, "logicSealEnabled", this.logicSealEnabled);
        G2sXml.write(element, "machineLocation", this.machineLocation);
        G2sXml.write(element, "machineNum", this.machineNum);
        G2sXml.write(element, "masterResetAllowed", this.masterResetAllowed);
        G2sXml.write(element, "maxCreditMeter", this.maxCreditMeter);
        G2sXml.write(element, "maxHopperPayOut", this.maxHopperPayOut);
        G2sXml.write(element, "occupancyTimeOut", this.occupancyTimeOut);
        G2sXml.write(element, "progRtpEnforced", this.progRtpEnforced);
        G2sXml.write(element, "restartStatusMode", this.restartStatusMode);
        G2sXml.write(element, "significantWinLimit", this.significantWinLimit);
        G2sXml.write(element, "splitPayOut", this.splitPayOut);
        G2sXml.write(element, "timeZoneOffset", this.timeZoneOffset);
        G2sXml.write(element, "timeZoneSupported", this.timeZoneSupported);
        G2sXml.write(element, "zoneId", this.zoneId);
    }
}
