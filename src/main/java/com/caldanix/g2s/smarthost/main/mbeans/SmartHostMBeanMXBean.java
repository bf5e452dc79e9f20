package com.caldanix.g2s.smarthost.main.mbeans;

/**
 * Provides the JMX container object for the SmartHostMBean
 *
 */
public interface SmartHostMBeanMXBean {
    // nothing in here
}
