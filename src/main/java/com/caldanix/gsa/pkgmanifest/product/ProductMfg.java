package com.caldanix.gsa.pkgmanifest.product;

import com.caldanix.gsa.pkgmanifest.types.MfgCode;

/**
 * A manufacturer whose EGMs a product is made for, with the manufacturer's own name for it.
 */
public final class ProductMfg {

    private final MfgCode mfgCode;
    private final String mfgProductName;

    /**
     * Neither value is checked, so a null code or name is kept and shows as null in toString.
     */
    public ProductMfg(final MfgCode mfgCode, final String mfgProductName) {
        this.mfgCode = mfgCode;
        this.mfgProductName = mfgProductName;
    }

    public MfgCode getMfgCode() {
        return this.mfgCode;
    }

    public String getMfgProductName() {
        return this.mfgProductName;
    }

    @Override
    public String toString() {
        return "ProductMfg( " + this.mfgCode + ", " + this.mfgProductName + " )";
    }
}
