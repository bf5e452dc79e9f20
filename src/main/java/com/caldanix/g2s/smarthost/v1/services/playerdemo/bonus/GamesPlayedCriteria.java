/*
 * Counts BonusingUpdates per EGM and reports the criteria met for a machine once its count reaches
 * totalGames. Each update adds one game whatever its amounts are, and clearCriteria empties the
 * map, which resets every machine.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Map;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.ValidateUtils;

/***
 * Defines the criteria of waging X number of wagers on a particular EGM.
 */
public class GamesPlayedCriteria
        extends BonusCriteria
{
    private final int totalGames;

    private final Map<EgmId, Integer> currentTotalGames;

    @Override
    public void clearCriteria()
    {
        currentTotalGames.clear();
    }

    public GamesPlayedCriteria(final int totalGames)
    {
        ValidateUtils.isTrue(totalGames > 0);
        this.totalGames = totalGames;
        currentTotalGames = CollectionUtil.newMap("currentTotalGames", EgmId.class);
    }

    public int getTotalGames()
    {
        return totalGames;
    }

    @Override
    public boolean isCriteriaMet(final EgmId egmId)
    {
        final Integer value = currentTotalGames.get(egmId);

        if ( value == null )
        {
            return false;
        }

        // With totalGames set to 5, an EGM's fifth update makes its count 5 and this returns true.
        // An EGM that was never updated has no entry and is not met.
        return value >= totalGames;
    }

    @Override
    public String toString()
    {
        return "GamesPlayedCriteria( " +
                "totalGames=" + totalGames +
                " )";
    }

    @Override
    public void update(final EgmId egmId, final BonusingUpdate update)
    {
        // A missing entry starts at zero, so a machine's first update stores 1.
        Integer value = currentTotalGames.get(egmId);

        if ( value == null )
        {
            value = MathUtil.INTEGER_ZERO;
            currentTotalGames.put(egmId, value);
        }

        ++value;

        currentTotalGames.put(egmId, value);
    }
}
