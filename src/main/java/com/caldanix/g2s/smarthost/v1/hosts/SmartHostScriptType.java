package com.caldanix.g2s.smarthost.v1.hosts;

import uber.prime.types.StringType;

/**
 * The type of scripts that are executed when a smart host is loaded.
 */
public final class SmartHostScriptType extends StringType {
    private static final long serialVersionUID = 1L;

    /**
     * This smart host should provide its own custom scripts.
     */
    public static final SmartHostScriptType CUSTOM = new SmartHostScriptType("CUSTOM");

    /**
     * Use the standard startup script.
     */
    public static final SmartHostScriptType STARTUP = new SmartHostScriptType("STARTUP");

    /**
     * The only values getInstance() accepts; a new constant must be added here as well.
     */
    private static final SmartHostScriptType[] VALUES = new SmartHostScriptType[] { CUSTOM, STARTUP };

    /**
     * Returns the enum instance that matches the given facet, or throws
     * {@link IllegalArgumentException}.
     */
    public static SmartHostScriptType getInstance(final String facet) {
        // The match is exact and case-sensitive, so "startup" is rejected.
        for (SmartHostScriptType scriptType : VALUES) {
            if (scriptType.getValue().equals(facet)) {
                return scriptType;
            }
        }

        // A null facet also ends here, since equals(null) is false.
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid SmartHostScriptType");
    }

    private SmartHostScriptType(final String facet) {
        super(facet);
    }

    @Override
    public String toString() {
        return "SmartHostScriptType( " + getValue() + " )";
    }
}
