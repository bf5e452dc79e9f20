package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;

/**
 * A component to verify, as a doVerification request names it ({@code verifyComponent}): the component, the
 * algorithm, seed and salt, and the part of it to hash (end offset -1 for the end).
 */
public interface G2sGatComponentInbound extends G2sGatComponentInfo {

    G2sHashAlgorithm getAlgorithmType();

    /**
     * Pairs with getStartOffset. The value -1 stands for the end rather than a real offset.
     */
    long getEndOffset();

    G2sSalt getSalt();

    String getSeed();

    int getSerialNumber();

    long getStartOffset();
}
