package com.caldanix.gsa.pkgmanifest.types;

import uber.prime.types.StringType;

/**
 * A manufacturer code, e.g. "IGT".
 */
public final class MfgCode extends StringType {

    private static final long serialVersionUID = 1L;

    private MfgCode(final String value) {
        super(value);
    }

    public static MfgCode newInstance(final String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("A manufacturer code cannot be empty");
        }
        // Surrounding blanks are cut before storing, so " IGT " and "IGT" give the same value.
        return new MfgCode(value.trim());
    }
}
