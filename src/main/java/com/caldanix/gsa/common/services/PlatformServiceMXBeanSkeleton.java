package com.caldanix.gsa.common.services;

import uber.prime.types.jmx.UberJMXObjectSkeleton;

/**
 * Base class of the MXBeans that platform services publish; it knows the service it shows.
 *
 * @param <S> the service class
 */
public abstract class PlatformServiceMXBeanSkeleton<S extends PlatformService<?, ?>> extends UberJMXObjectSkeleton {

    private final S service;

    /**
     * Creates the bean.
     *
     * @param service the service it shows
     */
    protected PlatformServiceMXBeanSkeleton(final S service) {
        super();
        this.service = service;
    }

    /**
     * Gets the service.
     *
     * @return the service
     */
    protected S getService() {
        return this.service;
    }

    @Override
    public String toDisplayable() {
        // The title comes from the service's config, so the bean can be displayed only once the
        // service returns a config.
        return getClass().getSimpleName() + "(" + this.service.getConfig().getTitle() + ")";
    }
}
