package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;

/**
 * A component to verify, built from its values; without seed or salt, serial number 0.
 */
public class GatComponentInboundImpl implements G2sGatComponentInbound {

    private final String componentId;
    private final G2sHashAlgorithm algorithmType;
    private final String seed;
    private final long startOffset;
    private final long endOffset;

    /** The whole component from this offset to its end. */
    public GatComponentInboundImpl(final String componentId, final G2sHashAlgorithm algorithmType, final long startOffset) {
        // The -1 end offset asks for the rest of the component, and no seed is given.
        this(componentId, algorithmType, "", startOffset, -1L);
    }

    public GatComponentInboundImpl(final String componentId, final G2sHashAlgorithm algorithmType, final long startOffset,
        final long endOffset) {
        this(componentId, algorithmType, "", startOffset, endOffset);
    }

    public GatComponentInboundImpl(final String componentId, final G2sHashAlgorithm algorithmType, final String seed,
        final long startOffset, final long endOffset) {
        // Stored as given. Offsets are not checked against each other or the component size.
        this.componentId = componentId;
        this.algorithmType = algorithmType;
        this.seed = seed;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public G2sHashAlgorithm getAlgorithmType() {
        return this.algorithmType;
    }

    @Override
    public String getComponentId() {
        return this.componentId;
    }

    @Override
    public long getEndOffset() {
        return this.endOffset;
    }

    @Override
    public G2sSalt getSalt() {
        // Always the same empty salt; only the seed can be set.
        return G2sSalt.EMPTY;
    }

    @Override
    public String getSeed() {
        return this.seed;
    }

    @Override
    public int getSerialNumber() {
        // Always 0; this class holds no serial number.
        return 0;
    }

    @Override
    public long getStartOffset() {
        return this.startOffset;
    }
}
