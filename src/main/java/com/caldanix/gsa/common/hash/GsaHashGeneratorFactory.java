package com.caldanix.gsa.common.hash;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm.GsaHashAlgorithm;

import uber.prime.utils.ValidateUtils;

/**
 * Gives the hash generator of an algorithm.
 */
public final class GsaHashGeneratorFactory {

    private GsaHashGeneratorFactory() {
    }

    /**
     * Gets the generator of an algorithm.
     *
     * @param algorithm the algorithm
     * @return the generator
     */
    public static GsaHashGenerator getInstance(final GsaHashAlgorithm algorithm) {
        // Each call gives a new generator; nothing is cached or shared between callers.
        return new GsaHashGenerator(ValidateUtils.notNull(algorithm, "algorithm"));
    }
}
