package com.caldanix.gsa.g2s.common.services;

import com.caldanix.gsa.common.services.PlatformServiceSourceBase;

/**
 * What a G2S host program offers the services it launches.
 */
public interface G2sPlatformServiceSourceBase extends PlatformServiceSourceBase {
}
