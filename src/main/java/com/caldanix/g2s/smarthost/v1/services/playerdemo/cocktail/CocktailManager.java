/*
 * Tracks cocktail orders from EGMs as timed transactions in a map keyed by transaction ID. A
 * request creates a transaction and tells every service listener about the order. A prepared
 * notice stamps the transaction and forwards it to the callback registered for the EGM. A delivery
 * matches the first pending transaction with the same drink name, stamps it, sends its timing
 * stats to the listeners and removes it from the map.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.cocktail;

import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.CallbackManager;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceSource;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Calendar;
import java.util.Map;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public class CocktailManager extends CallbackManager
{
    /**
     * Pending transactions by ID. An entry stays in the map from request through preparation and
     * is removed only when it is delivered.
     */
    private final Map<Long, CocktailTransaction> cocktails;

    private final CocktailManagerConfig config;

    private final PlayerDemoServiceSource source;

    public CocktailManager(final PlayerDemoServiceSource source)
    {
        this(source, new CocktailManagerConfig());
    }

    public CocktailManager(final PlayerDemoServiceSource source, final CocktailManagerConfig config)
    {
        super(source);

        ValidateUtils.notNull(config);

        this.source = source;
        this.config = config;

        this.cocktails = CollectionUtil.newMap("cocktails", Long.class);
    }

    /**
     * Matches on the drink name alone, not on the EGM or the transaction ID; the egmId is used
     * only for logging and listener calls. Among several pending orders with the same name, the
     * map's iteration order decides which one is closed. With no match nothing happens and no
     * listener is told.
     */
    public void cocktailHasBeenDelivered(final EgmId egmId, final String cocktail)
    {
        for (final CocktailTransaction transaction : cocktails.values())
        {
            if (!transaction.getCocktail()
                .equals(cocktail))
            {
                continue;
            }

            infof("[%s] Cocktail delivered %s", egmId, transaction);

            transaction.delivered();

            final PlayerDemoServiceListener.CocktailManagerStats stats = transaction.toStats();

            for (final PlayerDemoServiceListener listener : source.getListeners())
            {
                listener.cocktailHasBeenDelivered(egmId, transaction.getTransactionId(), transaction.getCocktail(), stats);
            }

            // Stop after one match so a single delivery never completes two pending orders of the
            // same drink. The delivered transaction is removed from the map so a later delivery
            // matches the next pending order.
            cocktails.remove(transaction.getTransactionId());

            break;
        }
    }

    public void cocktailHasBeenRequested(final EgmId egmId, final String cocktail)
    {
        // The ID comes from the config, and put replaces any pending entry that already holds the
        // same ID.
        final CocktailTransaction transaction = new CocktailTransaction(cocktail, getNextTransactionId());

        cocktails.put(transaction.getTransactionId(), transaction);

        infof("[%s] Cocktail ordered %s", egmId, transaction);

        for (final PlayerDemoServiceListener listener : source.getListeners())
        {
            listener.cocktailHasBeenOrdered(egmId, transaction.getTransactionId(), transaction.getCocktail());
        }
    }

    /**
     * An unknown or already delivered ID is ignored. The transaction stays in the map, so a
     * repeated notice moves its prepared stamp later. The callback is looked up by the egmId given
     * here, because a transaction does not store the EGM that ordered it.
     */
    public void cocktailIsOnTheWay(final EgmId egmId, final long transactionId)
    {
        final CocktailTransaction transaction = cocktails.get(transactionId);

        if (transaction != null)
        {
            transaction.prepared();

            final PlayerDemoAlgorithmCallback callback = getCallback(egmId);

            if (callback != null)
            {
                callback.cocktailIsOnTheWay(transactionId, transaction.getCocktail());
            }
        }
    }

    /**
     * The manager starts no threads and holds nothing to release.
     */
    public void shutdown()
    {
    }

    private long getNextTransactionId()
    {
        return config.getNextTransactionId();
    }

    /**
     * Timing record for one order, stamped at creation, preparation and delivery. The volatile
     * fields let a stamp written on one thread be read on another.
     */
    private class CocktailTransaction
    {
        private final String   cocktail;

        private volatile Calendar   deliverDate;

        private volatile boolean    delivered;

        private volatile Calendar   preparedDate;

        private final Calendar      startDate;

        private final long          transactionId;

        CocktailTransaction(final String cocktail, final long transactionId)
        {
            this.cocktail = cocktail;
            this.transactionId = transactionId;

            startDate = DateUtil.newInstance();
        }

        @Override public String toString()
        {
            return "CocktailTransaction( transactionId=" + transactionId + ", delivered=" + delivered + ", totalWaitTime=" + getTotalWaitTime() +
                " )";
        }

        void delivered()
        {
            delivered = true;
            deliverDate = DateUtil.newInstance();
        }

        String getCocktail()
        {
            return cocktail;
        }

        /**
         * Each duration is in milliseconds and stays 0 until both stamps it needs exist. For
         * example, ordered 10:00:00, prepared 10:03:00 and delivered 10:05:00 gives prepare
         * 180000, deliver 120000 and total 300000. If the order is delivered without a prepared
         * notice, the result is 0, 0 and 300000.
         */
        long getPrepareTime()
        {
            if ((startDate != null) && (preparedDate != null))
            {
                return preparedDate.getTimeInMillis() - startDate.getTimeInMillis();
            }

            return 0;
        }

        long getTimeToDeliver()
        {
            if ((preparedDate != null) && (deliverDate != null))
            {
                return deliverDate.getTimeInMillis() - preparedDate.getTimeInMillis();
            }

            return 0;
        }

        long getTotalWaitTime()
        {
            if ((startDate != null) && (deliverDate != null))
            {
                return deliverDate.getTimeInMillis() - startDate.getTimeInMillis();
            }

            return 0;
        }

        long getTransactionId()
        {
            return transactionId;
        }

        void prepared()
        {
            preparedDate = DateUtil.newInstance();
        }

        PlayerDemoServiceListener.CocktailManagerStats toStats()
        {
            return new PlayerDemoServiceListener.CocktailManagerStats(getPrepareTime(), getTimeToDeliver(), getTotalWaitTime());
        }
    }
}
