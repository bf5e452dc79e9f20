package com.caldanix.g2s.smarthost.v1.services.player;

import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseMode;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;

import java.util.Collection;

/**
 * Implements PlayerServiceApi by forwarding each call unchanged to the wrapped PlayerService and
 * returning that service's result. It adds no checks, caching or state beyond the one reference,
 * so player lookup, session tracking, listener registration and override updates all behave
 * exactly as PlayerService defines them. The constructor is protected, so instances are created
 * from this package or from subclasses.
 */
public class PlayerServiceApiImpl extends PlatformServiceApiSkeleton implements PlayerServiceApi {
    // Instance Variables
    private final PlayerService playerService;

    /**
     * Constructor.
     * 
     * @param playerService
     */
    protected PlayerServiceApiImpl(final PlayerService playerService) {
        // The reference is stored without a null check; a null service makes the first forwarded
        // call throw NullPointerException.
        this.playerService = playerService;
    }

    @Override
    public void add(final CaldaNixPlayer player) {
        this.playerService.add(player);
    }

    @Override
    public void addListener(final PlatformServiceListener listener) {
        this.playerService.addListener(listener);
    }

    @Override
    public void delete(final G2sIdNumber idNumber) {
        // One delete overload takes the player's id number and the other takes the player object;
        // both go to the matching PlayerService overload.
        this.playerService.delete(idNumber);
    }

    @Override
    public void delete(final CaldaNixPlayer player) {
        this.playerService.delete(player);
    }

    @Override
    public Collection<? extends CaldaNixPlayer> getAllPlayers() {
        return this.playerService.getAllPlayers();
    }

    @Override
    public CaldaNixPlayer getCurrentPlayer(final EgmId egmId) {
        // The current player and transaction id are looked up per EGM id.
        return this.playerService.getCurrentPlayer(egmId);
    }

    @Override
    public long getCurrentTransactionId(final EgmId egmId) {
        return this.playerService.getCurrentTransactionId(egmId);
    }

    @Override
    public CaldaNixGenericOverrides getGenericOverrides() {
        return this.playerService.getGenericOverrides();
    }

    @Override
    public IdDatabaseMode getIdDatabaseMode() {
        return this.playerService.getIdDatabaseMode();
    }

    @Override
    public CaldaNixPlayer getPlayer(final G2sIdNumber idNumber, final boolean createIfMissing) {
        // createIfMissing is passed through; whether a player is created is decided by
        // PlayerService.
        return this.playerService.getPlayer(idNumber, createIfMissing);
    }

    @Override
    public CaldaNixPlayer getPlayer(final String fullName, final String password, final boolean createIfMissing) {
        // Looks a player up by full name and password.
        return this.playerService.getPlayer(fullName, password, createIfMissing);
    }

    @Override
    public CaldaNixPlayer getPlayerByAccountId(final String accountId) {
        return this.playerService.getPlayerByAccountId(accountId);
    }

    @Override
    public CaldaNixPlayer getPlayerByPlayerId(final String playerId) {
        return this.playerService.getPlayerByPlayerId(playerId);
    }

    @Override
    public void removeListener(final PlatformServiceListener listener) {
        this.playerService.removeListener(listener);
    }

    @Override
    public void sessionEnd(final EgmId egmId) {
        // Session start and end are keyed by EGM id. The start call also carries the player and a
        // transaction id, in that argument order.
        this.playerService.sessionEnd(egmId);
    }

    @Override
    public void sessionStart(final EgmId egmId, final CaldaNixPlayer player, final long transactionId) {
        this.playerService.sessionStart(egmId, player, transactionId);
    }

    @Override
    public String toString() {
        // Embeds the wrapped service's own toString output.
        return "PlayerServiceApiImpl( playerService=" + this.playerService + " )";
    }

    @Override
    public void update(final CaldaNixGenericOverrides genericOverrides) {
        // One update overload takes the generic overrides and the other takes a player, so the
        // argument's static type picks the target.
        this.playerService.update(genericOverrides);
    }

    @Override
    public void update(final CaldaNixPlayer player) {
        this.playerService.update(player);
    }
}
