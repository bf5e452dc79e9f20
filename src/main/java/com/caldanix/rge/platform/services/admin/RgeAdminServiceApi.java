/*
 * Contract the admin service exposes to its forwarders and the admin endpoint. It joins the
 * platform-service API and the admin endpoint operations with access to the config, connected
 * EGMs, version, liveness, EGM filtering and the send-to-admin-GUI flag.
 * RgeAdminService.RgeAdminServiceApiImpl implements it by delegating to the enclosing service.
 */
package com.caldanix.rge.platform.services.admin;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointService;

import java.util.Collection;
import java.util.List;

public interface RgeAdminServiceApi<T extends PlatformServiceConfig>
	extends PlatformServiceApi, RgeAdminEndpointService {
	public abstract T getConfig();

	public abstract Collection<CoreSmartHostEgm> getConnectedEgms();

	public abstract String getVersion();

	public abstract boolean isSendToAdminGUI();

	public abstract boolean isSystemAlive();

	/**
	 * In RgeAdminService the list reaches the T2 pusher and the REST transcript forwarder,
	 * whichever of them already exist.
	 */
	public abstract void setFilteredEgms(final List<EgmId> egmIds);

	public abstract void setSendToAdminGUI(boolean sendToAdminGUI);
}
