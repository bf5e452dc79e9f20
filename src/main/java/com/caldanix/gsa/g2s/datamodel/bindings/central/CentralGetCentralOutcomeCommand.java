package com.caldanix.gsa.g2s.datamodel.bindings.central;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.core.types.WagerCategoryName;

/**
 * Base for CentralGetCentralOutcomeCommand data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class CentralGetCentralOutcomeCommand {
    /**
     * The fields are private, have no setters and are never assigned here. Each getter returns
     * null or zero unless a subclass overrides it.
     */
    private G2sDenomId denomId;
    private DeviceId gamePlayDevice;
    private int outcomeQuantity;
    private PaytableId paytableId;
    private ThemeId themeId;
    private long transactionId;
    private G2sDenomId wagerAmount;
    private WagerCategoryName wagerCataegory;

    protected CentralGetCentralOutcomeCommand() {
    }

    public G2sDenomId getDenomId() {
        return this.denomId;
    }

    public DeviceId getGamePlayDevice() {
        return this.gamePlayDevice;
    }

    public int getOutcomeQuantity() {
        return this.outcomeQuantity;
    }

    public PaytableId getPaytableId() {
        return this.paytableId;
    }

    public ThemeId getThemeId() {
        return this.themeId;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public G2sDenomId getWagerAmount() {
        return this.wagerAmount;
    }

    public WagerCategoryName getWagerCataegory() {
        return this.wagerCataegory;
    }
}
