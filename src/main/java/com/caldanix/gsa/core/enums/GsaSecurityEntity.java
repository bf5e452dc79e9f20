package com.caldanix.gsa.core.enums;

/**
 * The kind of GSA party whose security settings (certificates, keys) are configured.
 */
public enum GsaSecurityEntity {

    /** A G2S host. */
    G2S_HOST("G2S Host"),

    /** A G2S EGM. */
    G2S_EGM("G2S EGM"),

    /** An S2S system. */
    S2S_SYSTEM("S2S System");

    /**
     * The label, e.g. "G2S Host", is only returned by toDisplayable.
     */
    private final String label;

    GsaSecurityEntity(final String label) {
        this.label = label;
    }

    /**
     * Gets the label shown to people.
     *
     * @return the label
     */
    public String toDisplayable() {
        return this.label;
    }
}
