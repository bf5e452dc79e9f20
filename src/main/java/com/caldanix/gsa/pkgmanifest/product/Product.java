package com.caldanix.gsa.pkgmanifest.product;

import com.caldanix.gsa.pkgmanifest.enums.ProductType;
import com.caldanix.gsa.pkgmanifest.types.MfgCode;
import com.caldanix.gsa.pkgmanifest.types.ProductId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A product of a package manifest: what it is, who made it, its release, its install order, the packages it
 * needs, the manufacturers it is for, its locales and its games.
 */
public class Product {

    private final ProductType productType;
    private final ProductId productId;
    private final MfgCode mfgCode;
    private final String releaseNum;
    /**
     * The caller's Calendar is kept and returned as it is, so changes made to it elsewhere show
     * through this product.
     */
    private final Calendar releaseDateTime;
    private final int installSeqId;
    private final List<RequiredPackage> requiredPackages;
    private final List<ProductMfg> productMfgs;
    private final List<Localization> localizations;
    private final List<GameAttributes> gameAttributes;

    /**
     * Only the four lists are copied. The other arguments are kept as given and may be null.
     */
    public Product(final ProductType productType, final ProductId productId, final MfgCode mfgCode,
            final String releaseNum, final Calendar releaseDateTime, final int installSeqId,
            final List<RequiredPackage> requiredPackages, final List<ProductMfg> productMfgs,
            final List<Localization> localizations, final List<GameAttributes> gameAttributes) {
        this.productType = productType;
        this.productId = productId;
        this.mfgCode = mfgCode;
        this.releaseNum = releaseNum;
        this.releaseDateTime = releaseDateTime;
        this.installSeqId = installSeqId;
        this.requiredPackages = copy(requiredPackages);
        this.productMfgs = copy(productMfgs);
        this.localizations = copy(localizations);
        this.gameAttributes = copy(gameAttributes);
    }

    public ProductType getProductType() {
        return this.productType;
    }

    public ProductId getProductId() {
        return this.productId;
    }

    public MfgCode getMfgCode() {
        return this.mfgCode;
    }

    public String getReleaseNum() {
        return this.releaseNum;
    }

    public Calendar getReleaseDateTime() {
        return this.releaseDateTime;
    }

    public int getInstallSeqId() {
        return this.installSeqId;
    }

    public List<RequiredPackage> getRequiredPackages() {
        // Every list getter returns a read-only list, so add or set on it throws
        // UnsupportedOperationException.
        return this.requiredPackages;
    }

    public List<ProductMfg> getProductMfgs() {
        return this.productMfgs;
    }

    public List<Localization> getLocalizations() {
        return this.localizations;
    }

    public List<GameAttributes> getGameAttributes() {
        return this.gameAttributes;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( " + this.productId + ", " + this.mfgCode + ", " + this.productType
                + ", release=" + this.releaseNum + " )";
    }

    private static <T> List<T> copy(final List<T> list) {
        // A null list becomes an empty one, so the getters never return null. The copy keeps later
        // changes to the caller's list out, though the elements themselves are shared.
        return (list == null) ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }
}
