/*
 * Supplies the admin service with the currently known EGMs and a liveness flag. RgeAdminService
 * reads it for getConnectedEgms and isSystemAlive, and the MXBean reports the flag as the engine's
 * admin-GUI connection state.
 */
package com.caldanix.rge.platform.services.admin;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import java.util.Collection;

public interface RgeAdminServiceSource {
	public abstract Collection<CoreSmartHostEgm> getEgms();

	public abstract boolean isSystemAlive();
}
