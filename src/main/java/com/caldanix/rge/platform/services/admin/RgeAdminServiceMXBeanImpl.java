/*
 * Exposes an RgeAdminService over JMX. Each attribute and operation is forwarded to the wrapped
 * service, which must have completed init before the invoker-backed values can be read.
 */
package com.caldanix.rge.platform.services.admin;

import com.caldanix.gsa.common.services.PlatformServiceMXBeanSkeleton;

import java.util.List;

import uber.prime.types.ElapsedTimeStatsInfo;
import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.UrlUtil;

public class RgeAdminServiceMXBeanImpl<T extends RgeAdminServiceConfig, K extends RgeAdminServiceApi<? extends RgeAdminServiceConfig>>
	extends PlatformServiceMXBeanSkeleton<RgeAdminService<T, K>>
	implements RgeAdminServiceMXBean {
	private final RgeAdminService<T, K> service;

	public RgeAdminServiceMXBeanImpl(final RgeAdminService<T, K> service) {
		super(service);
		this.service = service;
	}

	@Override
	public String getAdminHostName() {
		return this.service.getAdminHostName();
	}

	@Override
	public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getAdminServiceStats() {
		return this.service.getAdminStats();
	}

	/**
	 * The interface declares a String, so the service's URL is turned into text through UrlUtil.
	 */
	@Override
	public String getAdmirUrl() {
		return UrlUtil.toString(this.service.getAdminUrl());
	}

	/**
	 * No child beans are reported; callers get null rather than an empty list.
	 */
	public List<UberJMXObject> getChildBeans() {
		return null;
	}

	@Override
	public long getCompletedActivities() {
		return this.service.getCompletedActivities();
	}

	@Override
	public long getDroppedActivities() {
		return this.service.getDroppedActivities();
	}

	/**
	 * Reports the EGM source's liveness flag through the service, not a check made by the invoker.
	 */
	@Override
	public boolean isEngineConnectedToAdminGui() {
		return this.service.isSystemAlive();
	}

	@Override
	public boolean isSendToAdminGUI() {
		return this.service.isSendToAdminGui();
	}

	@Override
	public void reset() {
		this.service.reset();
	}

	@Override
	public void setAdminHostName(final String adminHostName) {
		this.service.setAdminHostName(adminHostName);
	}

	/**
	 * The service also pushes the new flag to its invoker, so this throws before the service is
	 * initialised.
	 */
	@Override
	public void setSendToAdminGUI(final boolean sendToAdminGUI) {
		this.service.setSendToAdminGUI(sendToAdminGUI);
	}
}
