package com.caldanix.g2s.smarthost.v1.services.playerdemo.player;

import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecord;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecordSkeleton;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.ThemeId;

import java.util.Calendar;
import java.util.Map;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * The player data and the per-theme play statistics of a player session.
 */
public class PlayerInfoImpl implements PlayerDemoServiceListener.PlayerInfo {

    /**
     * Indicates the current theme of play.
     */
    private volatile Theme               currentTheme;

    /**
     * The player's full name.
     */
    private final String                 fullName;

    /**
     * The player's ID number.
     */
    private final String                 idNumber;

    /**
     * The most recently received rating record; the theme statistics are updated from the difference to it.
     */
    private volatile RatingRecord        lastRatingRecord;

    /**
     * The player id (if one...)
     */
    private final String                 playerId;

    /**
     * The player's preferred name.
     */
    private final String                 preferredName;

    /**
     * The themes that the player has played, by theme identifier.
     */
    private final Map<ThemeId, Theme>    themes;

    /**
     * Indicates whether the player is uncarded.
     */
    private final boolean                uncarded;

    /**
     * Indicates whether the player has vip status.
     */
    private final boolean                vip;

    /**
     * A statistical calculator that manages the play statistics of a player for one theme.
     */
    public class Theme {

        /**
         * The average bet over both won and lost games.
         */
        private volatile G2sMeterValue averageWager;

        /**
         * The EGM-paid bonus amount won.
         */
        private volatile G2sMeterValue egmPaidBonusWonAmt;

        /**
         * The EGM-paid game amount won.
         */
        private volatile G2sMeterValue egmPaidGameWonAmount;

        /**
         * The time of the last update - used to aid in calculating <var>timePlayed</var> values.
         */
        private volatile Calendar      lastSample;

        /**
         * The number of games lost.
         */
        private volatile long          lostCount;

        /**
         * The time at which the player started this theme of play.
         */
        private volatile String        startTime;

        /**
         * The theme identifier.
         */
        private final ThemeId          themeId;

        /**
         * The theoretical hold amount.
         */
        private volatile G2sMeterValue theoHoldAmount;

        /**
         * The total time played.
         */
        private volatile long          timePlayed;

        /**
         * The total cashable amount wagered.
         */
        private volatile G2sMeterValue wageredCashableAmt;

        /**
         * The total non-cashable amount wagered.
         */
        private volatile G2sMeterValue wageredNonCashAmt;

        /**
         * The total promo amount wagered.
         */
        private volatile G2sMeterValue wageredPromoAmt;

        /**
         * The number of games won.
         */
        private volatile long          wonCount;

        /**
         * A rating record view on the current state of the theme.
         */
        private class RatingRecordImpl extends RatingRecordSkeleton {

            /**
             * Creates a POJO bean.
             */
            RatingRecordImpl() {
            }

            @Override
            public String getAverageWager() {
                return Theme.this.getAverageWager().formatAsDollars();
            }

            @Override
            public String getEgmPaidBonusWonAmt() {
                return Theme.this.getEgmPaidBonusWonAmt().formatAsDollars();
            }

            @Override
            public String getEgmPaidGameWonAmount() {
                return Theme.this.getEgmPaidGameWonAmount().formatAsDollars();
            }

            @Override
            public String getLostCount() {
                return Long.toString(Theme.this.getLostCount());
            }

            @Override
            public String getStartTime() {
                return Theme.this.getStartTime();
            }

            @Override
            public String getThemeId() {
                return Theme.this.getThemeId().getValue();
            }

            @Override
            public String getTheoHoldAmt() {
                return Theme.this.getTheoHoldAmount().formatAsDollars();
            }

            @Override
            public String getTimePlayed() {

                // The tracked time is in milliseconds and is formatted as days, hours, minutes and
                // seconds; only the part after the first comma is kept.
                String timePlayed = DateUtil.deltaInDDHHMMSS(Theme.this.getTimePlayed());

                // drop the day portion...
                int i = timePlayed.indexOf(',');
                if (i != -1) {
                    // Skipping two characters steps over the comma and the space after it, so the
                    // result starts at the hours.
                    timePlayed = timePlayed.substring(i + 2);
                }

                return timePlayed;
            }

            @Override
            public String getTotalBet() {
                // The total bet is the sum of the cashable, non-cashable and promo wagers, in that
                // order.
                return Theme.this.getWageredCashableAmt().addTo(Theme.this.getWageredNonCashAmt()).addTo(Theme.this.getWageredPromoAmt()).formatAsDollars();
            }

            @Override
            public String getWageredCashableAmt() {
                return Theme.this.getWageredCashableAmt().formatAsDollars();
            }

            @Override
            public String getWageredNonCashAmt() {
                return Theme.this.getWageredNonCashAmt().formatAsDollars();
            }

            @Override
            public String getWageredPromoAmt() {
                return Theme.this.getWageredPromoAmt().formatAsDollars();
            }

            @Override
            public String getWonCount() {
                return Long.toString(Theme.this.getWonCount());
            }

            @Override
            public boolean isUncarded() {
                return PlayerInfoImpl.this.isUncarded();
            }

            @Override
            public String toString() {
                // The won and lost counts are printed raw, but the amounts pass through the
                // formatting getters, so they appear in dollars.
                return "PlayerInfoImpl.RatingRecordImpl( themeId=" + Theme.this.getThemeId() + ", wonCnt=" + Theme.this.getWonCount()
                        + ", lostCount=" + Theme.this.getLostCount() + ", timePlayed=" + getTimePlayed() //
                        + ", wageredCashableAmt=" + getWageredCashableAmt() //
                        + ", wageredNonCashAmt=" + getWageredNonCashAmt() //
                        + ", wageredPromoAmt=" + getWageredPromoAmt() //
                        + " )";
            }

        }

        /**
         * Creates a statistical calculator object.
         * 
         * @param themeId
         *            The theme identifier.
         */
        Theme(final ThemeId themeId) {
            // The start time is taken when the theme object is created, which is the first time
            // this player changes to the theme; later returns to the theme keep it.
            this.themeId = themeId;

            // amounts start at zero rather than null
        	averageWager = G2sMeterValue.ZERO;
        	// The amounts start at zero rather than null, so the rating record getters can format
        	// them before any rating record arrives.
        	egmPaidBonusWonAmt = G2sMeterValue.ZERO;
        	egmPaidGameWonAmount = G2sMeterValue.ZERO;
        	theoHoldAmount = G2sMeterValue.ZERO;
            wageredCashableAmt = G2sMeterValue.ZERO;
        	wageredNonCashAmt = G2sMeterValue.ZERO;
        	wageredPromoAmt = G2sMeterValue.ZERO;
            timePlayed = Long.valueOf(0);
            // The start time keeps only the time of day, so two sessions on different days can
            // show the same start.
            startTime = DateUtil.format(DateUtil.newInstance(), "HH:mm:ss");
        }

        public void resumeCounting() {
            // This sets the point from which play time is counted again. updateTimePlayed fails on
            // a null last sample, so it must be called before the first update.
            lastSample = DateUtil.newInstance();
        }

        @Override
        public String toString() {
            return "Theme(  )";
        }

        /**
         * Update the time played information.
         */
        public synchronized void updateTimePlayed() {
            final Calendar now = DateUtil.newInstance();
            // This adds the milliseconds since the previous sample. For example, samples at
            // 10:00:00 and 10:00:01 add 1000.
            this.timePlayed += now.getTimeInMillis() - this.lastSample.getTimeInMillis();
            // Moving the sample forward means each interval is counted only once, even when this
            // method is called from several threads.
            this.lastSample = now;
        }

        protected final G2sMeterValue getAverageWager() {
            return this.averageWager;
        }

        protected final G2sMeterValue getEgmPaidBonusWonAmt() {
            return this.egmPaidBonusWonAmt;
        }

        protected final G2sMeterValue getEgmPaidGameWonAmount() {
            return this.egmPaidGameWonAmount;
        }

        protected final Calendar getLastSample() {
            return this.lastSample;
        }

        protected final long getLostCount() {
            return this.lostCount;
        }

        protected final String getStartTime() {
            return this.startTime;
        }

        protected final ThemeId getThemeId() {
            return this.themeId;
        }

        protected final G2sMeterValue getTheoHoldAmount() {
            return this.theoHoldAmount;
        }

        protected final long getTimePlayed() {
            return this.timePlayed;
        }

        protected final G2sMeterValue getWageredCashableAmt() {
            return this.wageredCashableAmt;
        }

        protected final G2sMeterValue getWageredNonCashAmt() {
            return this.wageredNonCashAmt;
        }

        protected final G2sMeterValue getWageredPromoAmt() {
            return this.wageredPromoAmt;
        }

        protected final long getWonCount() {
            return this.wonCount;
        }

        RatingRecord getRatingRecord() {
            // Each call gives a new view that reads the live fields of the theme, not a snapshot.
            return new RatingRecordImpl();
        }

        /**
         * Update the total rating record.
         * 
         * @param r
         *            The rating record itself.
         */
        void updateRatingRecord(final RatingRecord r) {

            // First rating record of the player, so take its values as the baseline.
            if (getLastRatingRecord() == null) {

                // These are the first values for the player, so they are taken as they are. The
                // baseline test looks at the player's last record, not at the theme, so a second
                // theme starts with deltas on top of zero.
                this.wonCount = Long.parseLong(r.getWonCount());
                this.lostCount = Long.parseLong(r.getLostCount());
                this.averageWager = G2sMeterValue.getInstance(r.getAverageWager());
                this.egmPaidBonusWonAmt = G2sMeterValue.getInstance(r.getEgmPaidBonusWonAmt());
                this.egmPaidGameWonAmount = G2sMeterValue.getInstance(r.getEgmPaidGameWonAmount());
                this.theoHoldAmount = G2sMeterValue.getInstance(r.getTheoHoldAmt());
                this.wageredCashableAmt = G2sMeterValue.getInstance(r.getWageredCashableAmt());
                this.wageredNonCashAmt = G2sMeterValue.getInstance(r.getWageredNonCashAmt());
                this.wageredPromoAmt = G2sMeterValue.getInstance(r.getWageredPromoAmt());

            } else {

                // Update based on the difference between the last rating record and this new one...

                final RatingRecord lr = getLastRatingRecord();
                // A rating record carries running totals, so only the growth since the last record
                // is added. For example, a record showing 12 wins after one showing 10 adds 2.
                this.wonCount += Long.parseLong(r.getWonCount()) - Long.parseLong(lr.getWonCount());
                this.lostCount += Long.parseLong(r.getLostCount()) - Long.parseLong(lr.getLostCount());
                // Each amount is accumulated the same way: the new total, minus the last total,
                // added to the theme's running amount.
                this.egmPaidBonusWonAmt = this.egmPaidBonusWonAmt.addTo(G2sMeterValue.getInstance(r.getEgmPaidBonusWonAmt())).subtractBy(
                        G2sMeterValue.getInstance(lr.getEgmPaidBonusWonAmt()));
                this.egmPaidGameWonAmount = this.egmPaidGameWonAmount.addTo(G2sMeterValue.getInstance(r.getEgmPaidGameWonAmount())).subtractBy(
                        G2sMeterValue.getInstance(lr.getEgmPaidGameWonAmount()));
                this.theoHoldAmount = this.theoHoldAmount.addTo(G2sMeterValue.getInstance(r.getTheoHoldAmt())).subtractBy(
                        G2sMeterValue.getInstance(lr.getTheoHoldAmt()));
                this.wageredCashableAmt = this.wageredCashableAmt.addTo(G2sMeterValue.getInstance(r.getWageredCashableAmt())).subtractBy(
                		G2sMeterValue.getInstance(lr.getWageredCashableAmt()));
                this.wageredNonCashAmt = this.wageredNonCashAmt.addTo(G2sMeterValue.getInstance(r.getWageredNonCashAmt())).subtractBy(
                        G2sMeterValue.getInstance(lr.getWageredNonCashAmt()));
                this.wageredPromoAmt = this.wageredPromoAmt.addTo(G2sMeterValue.getInstance(r.getWageredPromoAmt())).subtractBy(
                        G2sMeterValue.getInstance(lr.getWageredPromoAmt()));

                // The average wager is the total amount wagered divided by the games won and lost...
                if ((wonCount + lostCount) != 0) {
                    this.averageWager = G2sMeterValue.getInstance((wageredCashableAmt.getValue() + wageredNonCashAmt.getValue() + wageredPromoAmt.getValue()) / (wonCount + lostCount));
                }
            }

            // The time played moves forward on every rating record, as well as on the periodic
            // ticks.
            updateTimePlayed();
        }
    }

    /**
     * @param player
     *            The player data.
     */
    public PlayerInfoImpl(final CaldaNixPlayer player) {
        this.fullName = player.getFullName();
        this.idNumber = player.getIdNumber();
        this.playerId = player.getPlayerId();
        this.preferredName = player.getPreferredName();
        this.vip = player.isVip();
        // A player is treated as uncarded only when the full name is exactly "Uncarded"; a null
        // full name throws here.
        this.uncarded = this.fullName.equals("Uncarded");

        this.themes = CollectionUtil.newMap("themes", ThemeId.class);
    }

    public void changeTheme(final ThemeId themeId) {

        // A theme that has been played before keeps its accumulated statistics; a theme not yet
        // seen gets a new calculator.
        this.currentTheme = this.themes.get(themeId);
        if (this.currentTheme == null) {
            this.currentTheme = new Theme(themeId);
            this.themes.put(themeId, this.currentTheme);
        }

        // Counting resumes from now, so time spent in another theme is not added to this one.
        this.currentTheme.resumeCounting();
    }

    public Theme getCurrentTheme() {
        return this.currentTheme;
    }

    @Override
    public String getFullName() {
        return this.fullName;
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public String getPreferredName() {
        return this.preferredName;
    }

    public RatingRecord getRatingRecord() {
        // The result is null until the first theme change or rating record.
        return this.currentTheme == null ? null : this.currentTheme.getRatingRecord();
    }

    public boolean isUncarded() {
        return this.uncarded;
    }

    @Override
    public boolean isVip() {
        return this.vip;
    }

    @Override
    public String toString() {
        return "PlayerInfoImpl( idNumber=" + this.idNumber + ", fullName=" + this.fullName + ", currentTheme=" + this.currentTheme + ", ratingRecord="
                + this.lastRatingRecord + " )";
    }

    /**
     * Update the total rating record.
     * 
     * @param newRatingRecord
     *            The rating record itself.
     */
    public void updateRatingRecord(final RatingRecord newRatingRecord) {

        if (this.currentTheme == null) {
            // The first rating record of a session sets the theme when there was no theme change
            // before it.
            changeTheme(ThemeId.getInstance(newRatingRecord.getThemeId()));
        }

        // This must run before the last record is replaced, because the theme computes its deltas
        // against the previous record.
        this.currentTheme.updateRatingRecord(newRatingRecord);

        // After we update the rating record with the most current change, set
        // the _last_ rating record to that new value...
        this.lastRatingRecord = newRatingRecord;

    }

    protected RatingRecord getLastRatingRecord() {
        return lastRatingRecord;
    }

}
