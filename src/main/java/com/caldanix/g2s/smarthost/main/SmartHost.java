package com.caldanix.g2s.smarthost.main;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;

/**
 * Root interface for SmartHost
 *
 */
public interface SmartHost {
	/**
	 * Retrieve the SmartHost's entire configuration
	 * 
	 * @return SmartHost Configuration
	 */
	SmartHostConfig getConfig();
}
