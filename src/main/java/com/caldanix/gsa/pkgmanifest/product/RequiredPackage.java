package com.caldanix.gsa.pkgmanifest.product;

/**
 * A package a product needs installed before it.
 */
public final class RequiredPackage {

    private final String packageId;

    /**
     * The id is stored as given, with no trim or empty check, unlike ProductId.
     */
    public RequiredPackage(final String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return this.packageId;
    }

    @Override
    public String toString() {
        return "RequiredPackage( " + this.packageId + " )";
    }
}
