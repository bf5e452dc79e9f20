package com.caldanix.g2s.scope.engine.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmInitializer;

/**
 * Performs initialization of management algorithm state for the Startup algorithm.
 * 
 */
public class RgsStartupAlgorithmInitializer extends StartupAlgorithmInitializer {

    /**
     * Instantiates a new algorithm config initializer.
     * 
     * @param algorithm
     *            the algorithm for which to initialize the config
     */
    public RgsStartupAlgorithmInitializer(final RgsStartupAlgorithm algorithm) {
        // Adds no behaviour of its own; the type exists so that the startup algorithm gets an
        // initializer typed to RgsStartupAlgorithm.
        super(algorithm);
    }

}
