/*
 * Base management bean that exposes one host algorithm config through the reflectively invoked
 * getters, each reading the wrapped config on every call. The constructor passes a string built
 * from the config title to UberJMXObjectSkeleton; for a config titled Bonus that string is
 * ",id=Bonus Algorithm Config". getTags returns TagSet.toString, so it reports only the tag count,
 * for example "TagSet( count=2 )", and not the tag names. getChildBeans returns null rather than
 * an empty list.
 */
package com.caldanix.g2s.smarthost.v1.algorithms;

import java.util.List;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.types.jmx.UberJMXObjectSkeleton;
import uber.prime.utils.ClassUtil;

public abstract class HostAlgorithmConfigMXBeanSkeleton<T extends HostAlgorithmConfig> extends UberJMXObjectSkeleton implements HostAlgorithmConfigMXBean
{
    private final T config;

    protected HostAlgorithmConfigMXBeanSkeleton(final T config)
    {
        super( ",id=" + config.getTitle() + " Algorithm Config" );

        this.config = config;
    }

    @ClassUtil.InvokedByReflection
    public List<UberJMXObject> getChildBeans()
    {
        return null;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getHostAlgorithmClass()
    {
        return config.getAlgorithmClass().getCanonicalName();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getLoggerTitle()
    {
        return config.getLoggerTitle();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getTags()
    {
        return config.getTags().toString();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getTitle()
    {
        return config.getTitle();
    }

    @Override
    public String toDisplayable()
    {
        return "HostAlgorithmConfigMXBeanSkeleton";
    }

    @Override
    public String toString()
    {
        return "config=" + config;
    }
}
