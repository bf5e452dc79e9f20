/*
 * Publishes a SmartHost's configuration over JMX through a container object whose single child
 * bean wraps the SmartHostConfig captured at construction.
 */
package com.caldanix.g2s.smarthost.main.mbeans;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigMXBeanImpl;
import com.caldanix.g2s.smarthost.main.SmartHost;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.types.jmx.UberJMXObjectSkeleton;

/**
 * Provides the JMX container object for the SmartHostMBean
 *
 */
public final class SmartHostMBean extends UberJMXObjectSkeleton implements
        SmartHostMBeanMXBean {

    /**
     * SmartHost configuration
     */
    private final SmartHostConfig config;

    public SmartHostMBean(final SmartHost smartHost) throws Exception {
        super(",Type=Configuration");
        // The configuration reference is read once here and reused for every child bean.
        this.config = smartHost.getConfig();
    }

    /**
     * Builds a new list on each call, so every call creates a fresh SmartHostConfigMXBeanImpl over
     * the same stored configuration.
     */
    public List<UberJMXObject> getChildBeans() {
        List<UberJMXObject> children = new ArrayList<>();
        children.add(new SmartHostConfigMXBeanImpl(this.config));
        return children;
    }

    @Override
    public String toDisplayable() {
        return "SmartHost MXBean";
    }
}
