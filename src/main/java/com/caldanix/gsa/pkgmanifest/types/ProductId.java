package com.caldanix.gsa.pkgmanifest.types;

import uber.prime.types.StringType;

/**
 * The id of a product in a package manifest.
 */
public final class ProductId extends StringType {

    private static final long serialVersionUID = 1L;

    private ProductId(final String value) {
        super(value);
    }

    public static ProductId getInstance(final String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("A product id cannot be empty");
        }
        // Trimmed before storing, and a blank-only id is refused just like a null one.
        return new ProductId(value.trim());
    }
}
