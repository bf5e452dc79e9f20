/*
 * Exposes two read-only JMX attributes: a factory name and a property set.
 */
package com.caldanix.g2s.smarthost.config;

import java.util.Properties;

import javax.management.MXBean;

@MXBean
public interface SmartHostConfigMXBean {
	public String getEgmFactory();
	public Properties getProperties();
}
