/*
 * Extends the platform service source so callers can also reach the smart host configuration.
 */
package com.caldanix.g2s.smarthost.v1.services;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceSourceBase;

public interface G2sPlatformServiceSource extends G2sPlatformServiceSourceBase {

	SmartHostConfig getConfig();

}
