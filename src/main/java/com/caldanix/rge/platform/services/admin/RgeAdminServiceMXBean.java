/*
 * JMX management interface for the admin service. Under MXBean naming, each getX, isX and setX
 * maps to an attribute, and reset becomes an operation. RgeAdminServiceMXBeanImpl implements it by
 * delegating to RgeAdminService.
 */
package com.caldanix.rge.platform.services.admin;

import com.caldanix.gsa.common.services.PlatformServiceMXBean;

import uber.prime.types.ElapsedTimeStatsInfo;

public interface RgeAdminServiceMXBean extends PlatformServiceMXBean {
	public String getAdminHostName();

	public boolean isSendToAdminGUI();

	public void setAdminHostName(final String adminHostName);

	public void setSendToAdminGUI(boolean sendToAdminGUI);

	public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getAdminServiceStats();

	public String getAdmirUrl();

	public long getCompletedActivities();

	public long getDroppedActivities();

	public boolean isEngineConnectedToAdminGui();

	public void reset();
}
