/*
 * Getter-only view of a client: its identity (client ID, client type, manufacturer code, serial
 * number), three status flags, and profiles of six kinds: cashier, EgmProfile, kiosk, sign, system
 * and table.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sMfgCode;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;

import java.util.List;

public interface ClientProfile {
	/**
	 * Each profile kind has both a single getter and an AsList getter; callers may use either
	 * form.
	 */
	CashierProfile getCashierProfile();
	List<CashierProfile> getCashierProfileAsList();
	S2sClientId getClientId();
	S2sClientType getClientType();
	EgmProfile getEgmProfile();
	List<EgmProfile> getEgmProfileAsList();
	KioskProfile getKioskProfile();
	List<KioskProfile> getKioskProfileAsList();
	S2sMfgCode getMfgCode();
	S2sDescription getSerialNum();
	SignProfile getSignProfile();
	List<SignProfile> getSignProfileAsList();
	SystemProfile getSystemProfile();
	List<SystemProfile> getSystemProfileAsList();
	TableProfile getTableProfile();
	List<TableProfile> getTableProfileAsList();
	boolean isClientActive();
	boolean isClientEnabled();
	boolean isClientOnLine();
}
