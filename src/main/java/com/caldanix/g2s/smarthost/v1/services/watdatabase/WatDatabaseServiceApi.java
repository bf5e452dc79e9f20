/*
 * Contract handed out by the service's getApi: add, delete and update change accounts, three
 * getters look up by account id, id number or player id, and listeners follow database changes.
 */
package com.caldanix.g2s.smarthost.v1.services.watdatabase;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Collection;

import uber.core.database.xml.XmlDatabase;

/**
 * WAT Database Service API.
 *
 */
public interface WatDatabaseServiceApi extends PlatformServiceApi {

	void add(WatDatabase.G2sWatAccountImpl watAccount);

	void addListener(XmlDatabase.XmlDatabaseListener listener);

	void delete(String accountId);

	WatDatabase.G2sWatAccountImpl getAccount(String accountId);

	Collection<WatDatabase.G2sWatAccountImpl> getAccountsByIdNumber(String idNumber);

	Collection<WatDatabase.G2sWatAccountImpl> getAccountsByPlayerId(String playerId);

	void removeListener(XmlDatabase.XmlDatabaseListener listener);

	/**
	 * Deltas are given in cashable, promo, non-cashable order, matching the seeded account
	 * constructors.
	 */
	void update(WatDatabase.G2sWatAccountImpl account, G2sMeterValue cashableDelta, G2sMeterValue promoDelta,
			G2sMeterValue nonCashableDelta);
}
