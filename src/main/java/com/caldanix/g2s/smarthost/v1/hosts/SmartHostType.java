package com.caldanix.g2s.smarthost.v1.hosts;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.types.StringType;

/**
 * The different smart host implementations available.
 */
public final class SmartHostType extends StringType {
    private static final long serialVersionUID = 1L;

    /**
     * An empty or undefined smart host type.
     */
    public static final SmartHostType EMPTY = new SmartHostType("");

    /**
     * The GSA smart host.
     */
    public static final SmartHostType CALDANIX_GSA = new SmartHostType("CaldaNix-GSA");

    /**
     * The GTK smart host.
     */
    public static final SmartHostType CALDANIX_GTK = new SmartHostType("CaldaNix-GTK");

    /**
     * The IGT smart host; looked up as {@link #CALDANIX_GSA}.
     */
    public static final SmartHostType CALDANIX_IGT = new SmartHostType("CaldaNix-IGT");

    /**
     * The documented SBX smart host.
     */
    public static final SmartHostType SBX_DOCUMENTED = new SmartHostType("SBX-Documented");

    /**
     * The observed SBX smart host.
     */
    public static final SmartHostType SBX_OBSERVED = new SmartHostType("SBX-Observed");

    /**
     * The values searched by {@link #getInstance(String)}.
     */
    private static final SmartHostType[] VALUES = new SmartHostType[] { CALDANIX_GSA, CALDANIX_GTK, SBX_DOCUMENTED,
            SBX_OBSERVED };

    public static SmartHostType getInstance(final G2SSchemaVersion schemaVersion) {
        // Any schema version that is not a GTK vendor falls back to GSA.
        if (schemaVersion.isVendor("GTK")) {
            return CALDANIX_GTK;
        }

        return CALDANIX_GSA;
    }

    public static SmartHostType getInstance(final String value) {
        /*
         * The "CaldaNix-IGT" value is mapped to the GSA smart host.
         */
        if (value.equals(CALDANIX_IGT.getValue())) {
            return CALDANIX_GSA;
        }

        for (SmartHostType type : VALUES) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("'" + value + "' is an illegal SmartHostType value");
    }

    private SmartHostType(final String value) {
        super(value);
    }

    /**
     * Returns true if this smart host type is part of the given mainline.
     * 
     * @param prefix E.g. "CaldaNix-" or "SBX-"
     */
    public boolean isMainline(final String prefix) {
        return this.getValue().startsWith(prefix);
    }

    /**
     * Checks if both SmartHostType are for the same mainline.
     */
    public boolean isSameMainlineCode(final SmartHostType smartHostType) {
        // Every "CaldaNix-" type counts as one mainline, so GSA and GTK match, while SBX types
        // match only themselves; SBX-Documented and SBX-Observed give false.
        if (this.getValue().startsWith("CaldaNix-")) {
            return smartHostType.getValue().startsWith("CaldaNix-");
        }
        return this.getValue().equals(smartHostType.getValue());
    }

    @Override
    public String toString() {
        return "SmartHostType( " + getValue() + " )";
    }
}
