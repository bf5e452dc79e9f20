package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import java.util.Collection;

import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

/**
 * A component as the EGM reports it ({@code component}): what it is, its file and size, whether it is valid, and
 * the algorithms it can be verified with.
 */
public interface G2sGatComponentOutbound extends G2sGatComponentInfo {

    /** The algorithm of this type, or null when the component does not support it. */
    default GatAlgorithm getAlgorithm(final G2sHashAlgorithm algorithmType) {
        for (final GatAlgorithm algorithm : getAlgorithms()) {
            // The first match by equals wins. An algorithm that reports a null type throws
            // NullPointerException here.
            if (algorithm.getAlgorithmType().equals(algorithmType)) {
                return algorithm;
            }
        }
        // Returns null rather than throwing, so callers must check the result before using it.
        return null;
    }

    Collection<? extends GatAlgorithm> getAlgorithms();

    GATComponentType getComponentType();

    String getDescription();

    String getFileName();

    int getSerialNumber();

    long getSize();

    boolean isValid();

    /**
     * An algorithm a component can be verified with ({@code algorithm}), and whether it takes a seed, a salt and
     * offsets.
     */
    interface GatAlgorithm {

        G2sHashAlgorithm getAlgorithmType();

        boolean isOffsetSupported();

        boolean isSaltSupported();

        boolean isSeedSupported();
    }
}
