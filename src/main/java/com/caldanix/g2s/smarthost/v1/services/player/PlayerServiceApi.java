/*
 * Declares what callers use to read, write and delete players, track each EGM's current player and
 * transaction ID, read and replace the generic overrides, and subscribe to change notifications.
 */
package com.caldanix.g2s.smarthost.v1.services.player;

import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseMode;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;

import java.util.Collection;

public interface PlayerServiceApi extends PlatformServiceApi {

    void add(CaldaNixPlayer player);

    void addListener(PlatformServiceListener listener);

    /**
     * Deletes by ID number; an unknown number is logged, not raised.
     */
    void delete(G2sIdNumber idNumber);

    void delete(CaldaNixPlayer player);

    Collection<? extends CaldaNixPlayer> getAllPlayers();

    /**
     * Yields null when the EGM has no session or its session has no player ID.
     */
    CaldaNixPlayer getCurrentPlayer(EgmId egmId);

    long getCurrentTransactionId(EgmId egmId);

    CaldaNixGenericOverrides getGenericOverrides();

    IdDatabaseMode getIdDatabaseMode();

    CaldaNixPlayer getPlayer(G2sIdNumber idNumber, boolean createIfMissing);

    CaldaNixPlayer getPlayer(String fullName, String password, boolean createIfMissing);

    CaldaNixPlayer getPlayerByAccountId(String accountId);

    CaldaNixPlayer getPlayerByPlayerId(String playerId);

    void removeListener(PlatformServiceListener listener);

    void sessionEnd(EgmId egmId);

    void sessionStart(EgmId egmId, CaldaNixPlayer player, long transactionId);

    void update(CaldaNixGenericOverrides genericOverrides);

    void update(CaldaNixPlayer player);

}
