/*
 * Management view of the service: per-operation counts since construction and the live account
 * count.
 */
package com.caldanix.g2s.smarthost.v1.services.watdatabase;

import com.caldanix.gsa.common.services.PlatformServiceMXBean;

/**
 * WAT Database MXBean.
 *
 */
public interface WatDatabaseServiceMXBean extends PlatformServiceMXBean {

	long getAddCount();

	long getDeleteCount();

	long getLookupCount();

	long getUpdateCount();

	int getWatDatabaseSize();
}
