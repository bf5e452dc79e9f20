package com.caldanix.gsa.common.services;

/**
 * JMX view of a platform service; each service's MXBean interface extends it.
 */
public interface PlatformServiceMXBean {
}
