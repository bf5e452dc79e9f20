/*
 * Management view of a host algorithm: start date, title and uptime as text.
 */
package com.caldanix.g2s.smarthost.v1.algorithms;

import java.util.Date;

public interface HostAlgorithmMXBean
{
	Date getStartDate();

	String getTitle();

	String getUpTime();
}
