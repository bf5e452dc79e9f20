package com.caldanix.gsa.common.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;

/**
 * Puts service configs in startup order: a service comes after the services its class names in
 * {@link PlatformServiceDependency}; otherwise the given order is kept.
 */
public class PlatformServiceConfigsSorter {

    /**
     * Copy taken at construction, so later changes to the caller's collection do not change the
     * sort.
     */
    private final List<PlatformServiceConfig> configs;

    /**
     * Creates a sorter.
     *
     * @param configs the configs, in their given order
     */
    public PlatformServiceConfigsSorter(final Collection<? extends PlatformServiceConfig> configs) {
        this.configs = new ArrayList<>(configs);
    }

    /**
     * Sorts the configs.
     *
     * @return the configs in startup order
     * @throws UberRuntimeException when the dependencies form a cycle
     */
    public List<PlatformServiceConfig> execute() {
        // Insertion order of this set is the result: each config lands after everything it depends
        // on, and configs not linked by dependencies keep their given order. A config given twice
        // appears once.
        final Set<PlatformServiceConfig> sorted = new LinkedHashSet<>();
        final Set<PlatformServiceConfig> visiting = new HashSet<>();
        for (final PlatformServiceConfig config : this.configs) {
            visit(config, sorted, visiting);
        }
        return new ArrayList<>(sorted);
    }

    private void visit(final PlatformServiceConfig config, final Set<PlatformServiceConfig> sorted,
            final Set<PlatformServiceConfig> visiting) {
        // A config already placed, as a dependency or earlier in the loop, is placed only once.
        if (sorted.contains(config)) {
            return;
        }
        // A config met again while its own dependencies are still being visited closes a cycle,
        // e.g. A needs B and B needs A.
        if (!visiting.add(config)) {
            throw new UberRuntimeException("Platform service %s depends on itself through its dependencies",
                    config.getTitle());
        }
        for (final PlatformServiceConfig dependency : dependenciesOf(config)) {
            visit(dependency, sorted, visiting);
        }
        visiting.remove(config);
        sorted.add(config);
    }

    private List<PlatformServiceConfig> dependenciesOf(final PlatformServiceConfig config) {
        final List<PlatformServiceConfig> result = new ArrayList<>();
        final PlatformServiceDependency annotation =
                config.getPlatformServiceClass().getAnnotation(PlatformServiceDependency.class);
        if (annotation == null) {
            return result;
        }
        for (final Class<? extends PlatformServiceConfig> wanted : annotation.dependentServices()) {
            boolean found = false;
            for (final PlatformServiceConfig other : this.configs) {
                // Every other configured instance of the wanted class or a subclass counts. The
                // config itself is left out, so naming its own config class is not seen as a
                // cycle. No match only warns, and the service is still placed.
                if (other != config && wanted.isInstance(other)) {
                    result.add(other);
                    found = true;
                }
            }
            if (!found) {
                LoggerFacade.warnf("Platform service %s depends on a %s, which is not configured", config.getTitle(),
                        wanted.getSimpleName());
            }
        }
        return result;
    }
}
