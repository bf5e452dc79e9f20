package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Money in and game play were enabled or disabled for the player.
 */
public class MoneyInGamePlayMBEventImpl extends AbstractMBEvent {

    private final boolean moneyInEnabled;

    private final boolean gamePlayEnabled;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     * @param moneyInEnabled the moneyInEnabled
     * @param gamePlayEnabled the gamePlayEnabled
     */
    public MoneyInGamePlayMBEventImpl(final MessageBusKey key, final String eventId, final boolean moneyInEnabled, final boolean gamePlayEnabled) {
        // Both flags are always set together, so each event carries the full pair. It does not
        // carry only the flag that changed.
        super(key, eventId);
        this.moneyInEnabled = moneyInEnabled;
        this.gamePlayEnabled = gamePlayEnabled;
    }

    /**
     * The flags are primitive booleans, so each is always true or false and never unknown.
     */
    public boolean isMoneyInEnabled() {
        return this.moneyInEnabled;
    }

    public boolean isGamePlayEnabled() {
        return this.gamePlayEnabled;
    }
}
