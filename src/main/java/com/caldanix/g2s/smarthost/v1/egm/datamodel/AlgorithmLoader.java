/*
 * Builds host algorithms from the EGM config and appends them to a caller-supplied collection. For
 * each algorithm config, execute calls load, which asks getConstructor for a two-parameter
 * constructor on the config's algorithm class whose second parameter is CoreSmartHostEgm, then
 * invokes it with the config and the shared egm. A class that is not a HostAlgorithm or has no
 * matching constructor is logged and skipped. An instantiation failure is logged and makes execute
 * return false, but the loop still goes on to the remaining configs.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;

import java.util.Collection;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;

public final class AlgorithmLoader extends LoggerProvider {

    /**
     * Supplied by the caller and only appended to here; execute never clears it, so a second call
     * adds another instance for each config.
     */
    private final Collection<HostAlgorithm<? extends HostAlgorithmConfig>> algorithms;
    private final SmartHostEgmConfig config;
    private final CoreSmartHostEgm egm;

    public AlgorithmLoader(
            final ModernLogger logger,
            final SmartHostEgmConfig config,
            final Collection<HostAlgorithm<? extends HostAlgorithmConfig>> algorithms,
            final CoreSmartHostEgm egm
    ) {
        super(logger);
        this.config = config;
        this.algorithms = algorithms;
        this.egm = egm;
    }

    public boolean execute() {
        debugf("Load Algorithms");
        // Flipped only by an instantiation failure; a wrong class or missing constructor is logged
        // without changing the result.
        boolean result = true;
        for (final HostAlgorithmConfig algorithmConfig : config.getAlgorithmConfigs()) {
            try {
                final HostAlgorithm<? extends HostAlgorithmConfig> algorithm = load(algorithmConfig);

                if (algorithm != null) {
                    algorithms.add(algorithm);
                    debugf("* Loaded Algorithm: %s", algorithm.getConfig().getTitle());
                } else {
                    errorf("Unable to load algorithm %s (%s) - no constructor was found", algorithmConfig.getTitle(), algorithmConfig.getAlgorithmClass().getCanonicalName());
                }
            } catch (IllegalArgumentException e) {
                errorf("Unable to load algorithm %s (%s) - %s", algorithmConfig.getTitle(), algorithmConfig.getAlgorithmClass().getCanonicalName(), e.getMessage());
                errorf("Arg 1: %s", this.getClass());
            } catch (AlgorithmLoaderException e) {
                errorf(e, "Unable to load algorithm");
                result = false;
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private ClassUtil.UberConstructor<? extends HostAlgorithm<? extends HostAlgorithmConfig>> getConstructor(final HostAlgorithmConfig algorithmConfig) {
        // Rejects any class that is not a HostAlgorithm subtype before the unchecked cast below,
        // raising the IllegalArgumentException that execute logs and skips.
        if (!HostAlgorithm.class.isAssignableFrom(algorithmConfig.getAlgorithmClass())) {
            throw new IllegalArgumentException("The algorithm config " + algorithmConfig.getClass().getName() + " has the wrong algorithm class: " + algorithmConfig.getAlgorithmClass().getName());
        }

        for (final ClassUtil.UberConstructor<?> constructor : ClassUtil.getConstructors(algorithmConfig.getAlgorithmClass())) {
            // Only the parameter count and the second parameter's type are checked, not the first;
            // the first match in the order ClassUtil returns is used.
            if (constructor.getParameterTypes().length == 2) {
                if (constructor.getParameterTypes()[1].equals(CoreSmartHostEgm.class)) {
                    return (ClassUtil.UberConstructor<? extends HostAlgorithm<? extends HostAlgorithmConfig>>) constructor;
                }
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    private HostAlgorithm<? extends HostAlgorithmConfig> load(final HostAlgorithmConfig algorithmConfig) throws AlgorithmLoaderException {
        HostAlgorithm<? extends HostAlgorithmConfig> algorithm = null;

        final ClassUtil.UberConstructor<? extends HostAlgorithm<? extends HostAlgorithmConfig>> constructor =
                getConstructor(algorithmConfig);

        if (constructor != null) {
            // A config that is exactly the base HostAlgorithmConfig rather than a subclass only
            // draws a warning; loading still proceeds.
            if (algorithmConfig.getClass().equals(HostAlgorithmConfig.class)) {
                warnf("Algorithm %s has an an old-school constructor", algorithmConfig.getAlgorithmClass().getCanonicalName());
            }
            // We have found a valid constructor for the algorithm, let's go!
            try {
                // Arguments follow the matched shape, config first and egm second; a
                // ClassUtilException is wrapped so execute can report the failure.
                algorithm = (HostAlgorithm) constructor.newInstance(algorithmConfig, egm);
            } catch (ClassUtil.ClassUtilException e) {
                throw new AlgorithmLoaderException(e);
            }
        }

        // Stays null when no matching constructor was found, which execute logs as "no
        // constructor".
        return algorithm;
    }

    public static class AlgorithmLoaderException extends UberException {
        private static final long serialVersionUID = 1L;

        AlgorithmLoaderException(final Exception e) {
            super(e);
        }
    }

}
