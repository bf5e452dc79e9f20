/*
 * Declares the callbacks that a PlayerDemoServiceSource delivers to each registered listener:
 * player session start and end, cocktail order, delivery and cancellation, questionnaire outcomes,
 * theme changes, meter and location reports, and rating and session record updates. Most callbacks
 * carry the EgmId of the machine the event concerns, while the three questionnaire callbacks
 * receive only an Answers object. CocktailManagerStats is an immutable value handed over with
 * cocktailHasBeenDelivered, and PlayerInfo and GameInfo are read-only views whose implementations
 * live elsewhere.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;

/** This interface is implemented by the listener class registered to listen
 * to the player demo service events. */
public interface PlayerDemoServiceListener
{
    /***
     * Timing statistics for a delivered cocktail order.
     */
    class CocktailManagerStats
    {
        /**
         * The three timings are final, so a stats object never changes after it is built.
         */
        private final long timeToDeliver;

        private final long timeToPrepare;

        private final long totalWaitTIme;

        /**
         * Arguments run prepare, deliver, total, which differs from the field declaration order,
         * so callers must pass the preparation time first.
         */
        public CocktailManagerStats(final long timeToPrepare, final long timeToDeliver, final long totalWaitTIme)
        {
            this.timeToPrepare = timeToPrepare;
            this.timeToDeliver = timeToDeliver;
            this.totalWaitTIme = totalWaitTIme;
        }

        public long getTimeToDeliver()
        {
            return timeToDeliver;
        }

        public long getTimeToPrepare()
        {
            return timeToPrepare;
        }

        public long getTotalWaitTIme()
        {
            return totalWaitTIme;
        }

        @Override
        public String toString()
        {
            return "CocktailManagerStats(  )";
        }
    }


    void changeTheme(EgmId egmId, String themeId, String gameName);

    void cocktailCanceled(EgmId egmId, long id);

    /**
     * The stats carry the timing figures for the order identified by id, which matches the id
     * given earlier to cocktailHasBeenOrdered.
     */
    void cocktailHasBeenDelivered(EgmId egmId, long id, String name, CocktailManagerStats stats);

    void cocktailHasBeenOrdered(EgmId egmId, long id, String name);

    void playerSessionEnded(EgmId egmId, PlayerInfo playerInfo);

    void playerSessionStarted(EgmId egmId, PlayerInfo playerInfo, String level);

    void postInstantMessageFromEgm(EgmId egmId, String message);

    void questionsAnswered(Answers answers);

    void questionsCanceledByUser(Answers answers);

    void questionsTimedOut(Answers answers);

    void reportMachineLocation(EgmId egmId, final String location);

    void reportMeters(EgmId egmId, G2sAmount amount);

    void updateCurrentTheme(EgmId egmId, String themeId);

    void updateRatingRecord(EgmId egmId, final RatingRecord ratingRecord);

    void updateSessionDuration(EgmId egmId, String level);

    void updateSessionRecord(EgmId egmId, SessionRecord record);

    interface GameInfo
    {
        G2sDenomId getDenomId();

        DeviceId getGamePlayId();

        PaytableId getPaytableId();

        ThemeId getThemeId();
    }

    interface PlayerInfo
    {
        String getFullName();

        String getIdNumber();

        String getPlayerId();

        String getPreferredName();

        boolean isVip();
    }
}
