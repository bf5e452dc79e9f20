package com.caldanix.g2s.smarthost.v1.algorithms;

/**
 * String views of a host algorithm config's class, logger title, tags and title.
 */
public interface HostAlgorithmConfigInfo
{
	String getHostAlgorithmClass();
	String getLoggerTitle();
	String getTags();
	String getTitle();
}
