package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceSource;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import uber.prime.logger.LoggerProvider;

/***
 * This class represents the marketing manager that delivers bonus prizes to a player once the configured bonus
 * criteria has been met.  Bonusing is disabled after a prize has been awarded.
 */
public class BonusManager
        extends LoggerProvider
{
    /**
     * Default: five games on an EGM award $10 of promo credit, converted to millicents before
     * building the meter value.
     */
    public static final BonusingConfig DEFAULT_BONUSING_CONFIG = new BonusingConfig(new GamesPlayedCriteria(5), new PromoMoneyPrize(CreditType.PROMO, G2sMeterValue.getInstance(G2sMeterValue.Utils.DOLLARS.toMillicents(10L)), "You've won $10 of free play!"));

    private volatile BonusingConfig bonusingConfig;

    /**
     * Starts disabled, so no updates are counted until enableBonusing is called.
     */
    private volatile boolean managerEnabled = false;

    public BonusManager(final PlayerDemoServiceSource source)
    {
        super(source);
        bonusingConfig = DEFAULT_BONUSING_CONFIG;
    }

    public void disableBonusing()
    {
        managerEnabled = false;
        infof("Bonusing has been disabled");
    }

    public void enableBonusing()
    {
        managerEnabled = true;
    }

    public BonusingConfig getBonusingConfiguration()
    {
        return bonusingConfig;
    }

    public boolean isBonusingEnabled()
    {
        return managerEnabled;
    }

    public synchronized BonusPrize postBonusingUpdate(final EgmId egmId, final BonusingUpdate update)
    {
        infof("[%s] Bonusing Update %s [%s]", egmId, update, Boolean.toString(managerEnabled));

        // we eliminate a whole pile of work by bailing on this stuff here
        if ( !managerEnabled )
        {
            // While disabled, updates are dropped and not counted toward the criteria.
            return new NullBonusPrize();
        }

        // The update is counted before the check, so the update that reaches the threshold
        // triggers the award in the same call.
        bonusingConfig.update(egmId, update);

        if ( bonusingConfig.isCriteriaMet(egmId) )
        {
            infof("[%s] The Bonus criteria has been met: %s", egmId, bonusingConfig);

            // Keeps a local reference so a concurrent setBonusingConfig cannot swap in a different
            // config between clearing and returning the prize.
            final BonusingConfig currentBonusingConfig = bonusingConfig;

            // after extracting the current bonusing config reference we clear
            // the criteria
            infof("[%s] Clear the bonus criteria", egmId);
            currentBonusingConfig.clearCriteria();

            // after the criteria has been cleared we disable this manager
            // so we don't wind up double awarding bonusing to the player
            infof("[%s] Disable the Bonusing so we don't double award", egmId);
            // One award disables bonusing for every EGM until enableBonusing is called again.
            disableBonusing();

            // lastly we return the BonusPrize
            infof("[%s] Award prize %s", egmId, currentBonusingConfig.getPrize());
            return currentBonusingConfig.getPrize();
        }

        // Callers always get a prize object, never null; a NullBonusPrize means nothing was won.
        return new NullBonusPrize();
    }

    public void setBonusingConfig(final BonusingConfig newBonusingConfig)
    {
        // Replaces the config as it stands; progress already held in the new criteria is kept and
        // not cleared here.
        bonusingConfig = newBonusingConfig;

        infof("Bonusing has been configured");
        infof("Configuration: %s", bonusingConfig);
    }

    public void shutdown()
    {
    }
}
