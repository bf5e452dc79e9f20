/*
 * An immutable prize that carries a credit type and an amount of promotional credit as a meter
 * value, alongside the prize text.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import uber.prime.utils.ValidateUtils;

/***
 * Defines a bonus prize that awards promo credits to a player.
 */
public final class PromoMoneyPrize
        extends BonusPrize
{
    private final CreditType creditType;
    private final G2sMeterValue prize;

    public PromoMoneyPrize(final CreditType creditType, final G2sMeterValue prize, final String prizeText)
    {
        super(prizeText);
        // The superclass checks prizeText first and the amount is checked here. creditType is not
        // validated.
        ValidateUtils.notNull(prize);
        this.creditType = creditType;
        this.prize = prize;
    }

    public PromoMoneyPrize(final CreditType creditType, final long prize, final String prizeText)
    {
        // Wraps the raw long with G2sMeterValue.getInstance. The default bonus configuration
        // passes this factory a millicent count, namely ten dollars converted by
        // DOLLARS.toMillicents.
        this(creditType, G2sMeterValue.getInstance(prize), prizeText);
    }

    public CreditType getCreditType()
    {
        return creditType;
    }

    public G2sMeterValue getPrize()
    {
        return prize;
    }

    @Override
    public String toString()
    {
        return "PromoMoneyPrize( " +
                "creditType=" + creditType +
                ", prize=" + prize.format() +
                ", prizeText=" + getPrizeText() +
                " )";
    }
}
