package com.caldanix.g2s.smarthost.v1.services.playerdemo.player;

import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceSource;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecord;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.ThemeId;

import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * <p>
 * Tracks the players in session on the EGMs and informs the listeners of the service source about session starts and ends,
 * theme changes, rating record updates and session durations.
 * </p>
 */
public class PlayerTracker extends LoggerProvider {

    /**
     * The sleep time between wakings of the <var>SessionUpdateThread</var> threads -- managed by the tracker class.
     */
    protected static final long SLEEP_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    /**
     * The collection of player demo entities managed by this tracker instance.
     */
    private final Map<EgmId, PlayerInfoImpl> players;

    /**
     * The <var>Service</var> object associated with the tracker.
     */
    private final PlayerDemoServiceSource    source;

    /**
     * The <var>SessionUpdateThread</var> instances managed by this tracker instance, one per EGM.
     */
    private final Map<EgmId, SessionUpdateThread> updateThreads = new ConcurrentHashMap<EgmId, SessionUpdateThread>();

    /**
     * Create a <tt>PlayerTracker</tt> instance.
     * 
     * @param source
     *            The <var>Service</var> object that manages the tracker instance.
     */
    public PlayerTracker(final PlayerDemoServiceSource source) {

        super(source);

        // The tracker uses the source only through the wrapper, which passes listener calls on to
        // the wrapped source.
        this.source = new SourceWrapper(source);

        this.players = CollectionUtil.newMap("players", EgmId.class);
    }

    public void changeTheme(final EgmId egmId, final String oldThemeId, final String newThemeId) {

        // Acquire player...
        final PlayerInfoImpl player = this.players.get(egmId);
        if (player == null) {
            // A theme change for an EGM with no player session is logged and dropped. The
            // listeners are not told about it.
            errorf("[%s] Uh-oh, we lost track of the player associated with EGM", egmId);
            return;
        }

        // Update the theme...
        player.changeTheme(ThemeId.getInstance(newThemeId));

        infof("[%s] Theme Changed - from %s to %s", egmId, oldThemeId, newThemeId);

        // Inform all the listeners...
        for (final PlayerDemoServiceListener listener : this.source.getListeners()) {
            listener.changeTheme(egmId, oldThemeId, newThemeId);
        }

    }

    /**
     * Ends the player session on the given EGM: stops the update thread, informs the listeners and then forgets the player.
     * 
     * @param egmId
     *            The EGM whose player session ended.
     */
    public void playerSessionEnded(final EgmId egmId) {

        final PlayerInfoImpl newPlayer = getPlayer(egmId);
        if (newPlayer == null) {
            errorf("[%s] Uh-oh, we lost track of the player.", egmId);
            return;
        }

        infof("[%s] Player Session Ended %s", egmId, newPlayer);

        // The EGM's update thread is stopped before the listeners hear of the end, so no duration
        // update follows the end notice.
        final SessionUpdateThread endedThread = this.updateThreads.remove(egmId);
        if (endedThread != null) {
            endedThread.shutdown();
        }

        for (final PlayerDemoServiceListener listener : this.source.getListeners()) {
            listener.playerSessionEnded(egmId, newPlayer);
        }

        // The player is removed last, so the listeners still see it during their end notice.
        this.players.remove(egmId);
    }

    /**
     * Add a new set of player and game session data into a map and invoke any registered listener's method named
     * <var>playerSessionStarted</var>.
     * 
     * @param egmId
     *            The EGM on which the player session started.
     * @param player
     *            The player for the new session.
     * @param sessionStartTime
     *            The start time of the player's session.
     */
    public void playerSessionStarted(final EgmId egmId, final CaldaNixPlayer player, final String sessionStartTime) {

        if (getPlayer(egmId) != null) {
            // A new session replaces the existing player for this EGM. The old player's statistics
            // are dropped without an end notice.
            warnf("[%s] Uh-oh, we already had a player session started [current idNumber=%s]", egmId, player.getIdNumber());
        }

        final PlayerInfoImpl newPlayer = createPlayer(player);

        this.players.put(egmId, newPlayer);

        infof("[%s] Player Session Started %s", egmId, newPlayer);

        for (final PlayerDemoServiceListener listener : this.source.getListeners()) {
            listener.playerSessionStarted(egmId, newPlayer, sessionStartTime);
        }

        // Stop any previous update thread for this EGM...
        final SessionUpdateThread previousThread = this.updateThreads.remove(egmId);
        if (previousThread != null) {
            previousThread.shutdown();
        }

        // Start the updateThread...
        final SessionUpdateThread updateThread = new SessionUpdateThread(this, egmId);
        this.updateThreads.put(egmId, updateThread);
        final Thread thread = ThreadManagerUtil.newInstance(updateThread, "SessionUpdateThread");
        thread.start();
    }

    /**
     * Stops the <var>PlayerTracker</var> instance.
     */
    public void shutdown() {
        for (final SessionUpdateThread thread : this.updateThreads.values()) {
            thread.shutdown();
        }
        this.updateThreads.clear();
    }

    /**
     * Update the current player's rating data and invoke any registered listener's method named
     * <var>updateRatingRecord</var>.
     * 
     * @param egmId
     *            The EGM on which the player is playing.
     * @param ratingRecord
     *            The rating record.
     */
    public void updateRatingRecord(final EgmId egmId, final RatingRecord ratingRecord) {

        // Acquire player...
        final PlayerInfoImpl player = this.players.get(egmId);
        if (player == null) {
            errorf("[%s] Uh-oh, we are unable to locate a current player", egmId);
            return;
        }

        // Update it...
        player.updateRatingRecord(ratingRecord);

        // Each call builds a new rating record view for the log and for every listener.
        infof("[%s] Update Rating Record %s", egmId, player.getRatingRecord());

        // Inform the listeners...
        for (final PlayerDemoServiceListener listener : this.source.getListeners()) {
            listener.updateRatingRecord(egmId, player.getRatingRecord());
        }
    }

    protected final Map<EgmId, PlayerInfoImpl> getPlayers() {
        return this.players;
    }

    protected final PlayerDemoServiceSource getSource() {
        return this.source;
    }

    /**
     * A <em>Factory Method</em> for creating a <tt>PlayerInfoImpl</tt> instance.
     * 
     * @param player
     *            A data input.
     * @return A non-<tt>null</tt> object reference.
     */
    private PlayerInfoImpl createPlayer(final CaldaNixPlayer player) {
        return new PlayerInfoImpl(player);
    }

    /**
     * Get the player associated with the given EGM identifier.
     * 
     * @param egmId
     *            The EGM identifier; non-<tt>null</tt>.
     * @return If the player has yet to be created, then <tt>null</tt>; otherwise, the previous created object reference.
     */
    private PlayerInfoImpl getPlayer(final EgmId egmId) {
        return this.players.get(egmId);
    }

    /**
     * Periodically reports the session duration and the time played in the current theme to the listeners.
     */
    private class SessionUpdateThread extends LongRunningThreadSkeleton {

        /**
         * The EGM associated with the player session.
         */
        private final EgmId   egmId;

        /**
         * The date that this thread started to run.
         */
        private final Calendar startDate;

        /**
         * Create a thread instance associated with the tracker instance.
         * 
         * @param logger
         *            The logging instance associated with the thread.
         * @param egmId
         *            The EGM associated with this thread instance.
         */
        SessionUpdateThread(final ModernLogger logger, final EgmId egmId) {
            super("SessionUpdateThread", logger);
            this.egmId = egmId;
            this.startDate = DateUtil.newInstance();
        }

        public void execute() throws Exception {
            // Each run sleeps for one second, so the listeners get about one update per second.
            Thread.sleep(SLEEP_INTERVAL);
            final String s = DateUtil.deltaInDDHHMMSS(DateUtil.newInstance(), this.startDate);
            // The day part is dropped in the same way as in RatingRecordImpl.getTimePlayed.
            final String sessionDuration = s.substring(s.indexOf(',') + 2);

            for (final PlayerDemoServiceListener listener : getSource().getListeners()) {

                // The time played is updated inside the listener loop, so each listener receives a
                // slightly later value.
                listener.updateSessionDuration(this.egmId, sessionDuration);

                // The player may not have started a theme yet - in which case this
                // call should not be made...

                final PlayerInfoImpl player = getPlayers().get(this.egmId);
                // If the session has already been removed, the player is null and this line
                // throws.
                if (player.getCurrentTheme() != null) {

                    // Never call the 'RatingRecord.getTimePlayed' unless you have
                    // first called 'Theme.updateTimePlayed'...

                    player.getCurrentTheme().updateTimePlayed();

                    listener.updateCurrentTheme(this.egmId, player.getRatingRecord().getTimePlayed());
                }
            }
        }
    }

    /**
     * Delegates to the wrapped service source.
     */
    private static class SourceWrapper extends LoggerProvider implements PlayerDemoServiceSource {

        /**
         * The wrapped service source.
         */
        private final PlayerDemoServiceSource source;

        /**
         * Create an adapter object ("wrapper" would be a better term) for the service instance.
         * 
         * @param source
         *            The wrapped object, non-<tt>null</tt>.
         */
        SourceWrapper(final PlayerDemoServiceSource source) {
            super(source);
            this.source = source;
        }

        @Override
        public void addListener(final PlayerDemoServiceListener listener) {
            this.source.addListener(listener);
        }

        @Override
        public Collection<PlayerDemoServiceListener> getListeners() {
            return this.source.getListeners();
        }

        @Override
        public void removeListener(final PlayerDemoServiceListener listener) {
            this.source.removeListener(listener);
        }

    }

}
