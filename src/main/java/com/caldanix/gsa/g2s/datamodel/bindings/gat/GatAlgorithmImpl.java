package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

/**
 * A verification algorithm held by value.
 */
public class GatAlgorithmImpl implements G2sGatComponentOutbound.GatAlgorithm {

    private final G2sHashAlgorithm algorithmType;
    private final boolean seedSupported;
    private final boolean saltSupported;
    private final boolean offsetSupported;

    /**
     * The booleans come in the order seed, salt, offset, not the getters' order. Swapping two
     * still compiles.
     */
    public GatAlgorithmImpl(final G2sHashAlgorithm algorithmType, final boolean seedSupported, final boolean saltSupported,
        final boolean offsetSupported) {
        this.algorithmType = algorithmType;
        this.seedSupported = seedSupported;
        this.saltSupported = saltSupported;
        this.offsetSupported = offsetSupported;
    }

    /** A copy of another algorithm. */
    public GatAlgorithmImpl(final G2sGatComponentOutbound.GatAlgorithm other) {
        // Copies the four values, so the copy does not follow later changes in the original.
        this(other.getAlgorithmType(), other.isSeedSupported(), other.isSaltSupported(), other.isOffsetSupported());
    }

    @Override
    public G2sHashAlgorithm getAlgorithmType() {
        return this.algorithmType;
    }

    @Override
    public boolean isOffsetSupported() {
        return this.offsetSupported;
    }

    @Override
    public boolean isSaltSupported() {
        return this.saltSupported;
    }

    @Override
    public boolean isSeedSupported() {
        return this.seedSupported;
    }
}
