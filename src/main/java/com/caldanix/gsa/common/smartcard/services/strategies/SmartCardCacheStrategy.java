package com.caldanix.gsa.common.smartcard.services.strategies;

import com.caldanix.gsa.common.smartcard.services.SmartCardPersistenceStrategy;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the smart cards in memory for the life of the process.
 */
public class SmartCardCacheStrategy extends SmartCardPersistenceStrategy {

    /**
     * Keyed by ID number; saving a card whose ID is already present replaces the earlier card.
     */
    private final Map<String, ScSmartCard> cards = new ConcurrentHashMap<>();

    public SmartCardCacheStrategy() {
    }

    @Override
    public ScSmartCard getSmartCard(final String idNumber) {
        // A null ID gets null, as ConcurrentHashMap.get would throw on it.
        return (idNumber == null) ? null : this.cards.get(idNumber);
    }

    @Override
    public java.util.Collection<String> getSmartCardsIdNumbers() {
        // A copy, so callers may iterate it while cards are being saved.
        return new java.util.ArrayList<>(this.cards.keySet());
    }

    @Override
    public void saveSmartCard(final ScSmartCard smartCard) {
        // A null ID number throws NullPointerException here.
        this.cards.put(smartCard.getIdNumber(), smartCard);
    }

    @Override
    public String toString() {
        return "SmartCardCacheStrategy( cards=" + this.cards.size() + " )";
    }
}
