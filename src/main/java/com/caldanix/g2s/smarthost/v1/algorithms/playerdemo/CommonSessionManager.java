/*
 * Base class for per-EGM session managers that holds the current player, the last rating record
 * and a session start time, each in a volatile field so other threads see the latest value. A null
 * player counts as uncarded, as does a player whose id number equals the uncarded constant. reset
 * marks a new session by stamping the current time and dropping the rating record. Subclasses read
 * and write this state through the protected accessors.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecord;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public abstract class CommonSessionManager extends LoggerProvider
{
    protected final static String       UNCARDED_PLAYER_ID_NUMBER   = "00000000";

    private volatile RatingRecord       lastRatingRecord;
    private volatile CaldaNixPlayer      player;                         // null player => uncarded
    private final PlayerDemoServiceApi  playerDemoServiceApi;
    private final PlayerServiceApi      playerServiceApi;
    private final PlayerSessionManagerSource source;
    private volatile String             startTime;

    /**
     * All three collaborators are checked non-null here, so their getters never return null.
     * startTime reads "00:00:00" until the first reset.
     */
    protected CommonSessionManager(final ModernLogger logger, final PlayerSessionManagerSource source,
            final PlayerServiceApi playerServiceApi, final PlayerDemoServiceApi playerDemoServiceApi)
    {
        super( logger );
        ValidateUtils.notNull( source );
        ValidateUtils.notNull( playerServiceApi );
        ValidateUtils.notNull( playerDemoServiceApi );

        this.source = source;
        this.playerServiceApi = playerServiceApi;
        this.playerDemoServiceApi = playerDemoServiceApi;

        startTime = "00:00:00";
    }

    /**
     * Empty hook that subclasses may override; shutdown below works the same way.
     */
    public void egmDisconnected()
    {
    }

    /**
     * Leaves the player untouched and renews only the start time and the rating record. The time
     * uses the 24-hour HH:mm:ss pattern, so a reset at 2:05:09 pm stores "14:05:09".
     */
    public void reset()
    {
        setStartTime( DateUtil.format( DateUtil.newInstance(), "HH:mm:ss" ));
        lastRatingRecord = null;
    }

    public void shutdown()
    {
    }

    // ==============================================================================================================================
    // Section: Protected methods
    // ==============================================================================================================================

    protected final EgmId getEgmId()
    {
        return source.getEgmId();
    }

    protected final RatingRecord getLastRatingRecord()
    {
        return lastRatingRecord;
    }

    protected final CaldaNixPlayer getPlayer()
    {
        return player;
    }

    protected final PlayerDemoServiceApi getPlayerDemoServiceApi()
    {
        return playerDemoServiceApi;
    }

    protected final PlayerServiceApi getPlayerServiceApi()
    {
        return playerServiceApi;
    }

    protected final String getStartTime()
    {
        return startTime;
    }

    /**
     * Not final, so subclasses may change the test. When a player is set, its id number must be
     * non-null, since equals is called on it.
     */
    protected boolean isPlayerUncarded()
    {
        if (player == null) return true;
        return player.getIdNumber().equals( UNCARDED_PLAYER_ID_NUMBER );
    }

    protected final void setLastRatingRecord(final RatingRecord lastRatingRecord)
    {
        this.lastRatingRecord = lastRatingRecord;
    }

    protected void setPlayer(final CaldaNixPlayer player)
    {
        this.player = player;
    }

    protected final void setStartTime(final String startTime)
    {
        this.startTime = startTime;
    }
}
