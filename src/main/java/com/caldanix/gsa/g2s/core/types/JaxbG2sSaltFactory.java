package com.caldanix.gsa.g2s.core.types;

/**
 * Builds the {@link G2sSalt} of an annotation-mapped attribute from its base-64-decoded bytes.
 */
public final class JaxbG2sSaltFactory {

    private JaxbG2sSaltFactory() {
    }

    public static G2sSalt newInstance(final byte[] bytes) {
        // Null or zero-length bytes map to the shared G2sSalt.EMPTY, never to a new salt of no
        // bytes.
        return (bytes == null || bytes.length == 0) ? G2sSalt.EMPTY : new G2sSalt(bytes);
    }
}
