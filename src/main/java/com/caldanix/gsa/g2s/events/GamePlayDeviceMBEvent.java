package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

/**
 * Something happened on a game play device: a game ended (with its wager and win) or the game combo changed.
 */
public class GamePlayDeviceMBEvent extends MBDeviceEventSkeleton {

    private G2sDenomId denomId;

    /**
     * Creates the event.
     *
     * @param device the device
     * @param eventId the eventId
     */
    public GamePlayDeviceMBEvent(final GamePlayDevice device, final String eventId) {
        // Takes a GamePlayDevice, narrower than the AbstractDevice of other events. The fields are
        // not final, so this constructor leaves denomId and both amounts null, creditsWagered 0
        // and progressiveHit false.
        super(device, eventId);
    }

    private G2sMeterValue wageredAmt;

    private int creditsWagered;

    private G2sMeterValue winAmt;

    private boolean progressiveHit;

    /**
     * Creates the event of a game that ended.
     *
     * @param device the game play device
     * @param eventId the event id
     * @param denomId the denomination played
     * @param wageredAmt the amount wagered
     * @param creditsWagered the credits wagered
     * @param winAmt the amount won
     * @param progressiveHit true when a progressive was hit
     */
    public GamePlayDeviceMBEvent(final GamePlayDevice device, final String eventId, final G2sDenomId denomId,
            final G2sMeterValue wageredAmt, final int creditsWagered, final G2sMeterValue winAmt,
            final boolean progressiveHit) {
        // Used when a game ended. Every value is stored as given; nothing checks the amounts or
        // that creditsWagered matches wageredAmt.
        super(device, eventId);
        this.denomId = denomId;
        this.wageredAmt = wageredAmt;
        this.creditsWagered = creditsWagered;
        this.winAmt = winAmt;
        this.progressiveHit = progressiveHit;
    }

    public G2sDenomId getDenomId() {
        return this.denomId;
    }

    public G2sMeterValue getWageredAmt() {
        return this.wageredAmt;
    }

    public int getCreditsWagered() {
        return this.creditsWagered;
    }

    public G2sMeterValue getWinAmt() {
        return this.winAmt;
    }

    public boolean isProgressiveHit() {
        return this.progressiveHit;
    }
}
