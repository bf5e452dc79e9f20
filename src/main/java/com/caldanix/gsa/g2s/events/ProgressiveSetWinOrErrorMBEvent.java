package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveWin;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Optional;

/**
 * The host answered a progressive hit: with the win it set, with a G2S error, or not in time (an error code the
 * EGM gives itself).
 */
public class ProgressiveSetWinOrErrorMBEvent extends AbstractMBEvent {

    /**
     * Each constructor sets one outcome. win is set only by the win constructor, and error only
     * for a host error. errorCode is set for both kinds of error.
     */
    private final ProgressiveSetProgressiveWin win;

    private final G2SError error;

    private final String errorCode;

    /**
     * Creates the event of a win.
     *
     * @param egmId the EGM
     * @param win the setProgressiveWin command
     */
    public ProgressiveSetWinOrErrorMBEvent(final EgmId egmId, final ProgressiveSetProgressiveWin win) {
        // For a win, error and errorCode are both null.
        super(egmId, "progressive.setProgressiveWin");
        this.win = win;
        this.error = null;
        this.errorCode = null;
    }

    /**
     * Creates the event of an error the host sent.
     *
     * @param egmId the EGM
     * @param error the error
     */
    public ProgressiveSetWinOrErrorMBEvent(final EgmId egmId, final G2SError error) {
        // Both error constructors share this event id, so a host error is told from an EGM-made
        // code only by getError() being present. error.getErrorCode() means a null error throws
        // NullPointerException.
        super(egmId, "progressive.setProgressiveError");
        this.win = null;
        this.error = error;
        this.errorCode = error.getErrorCode();
    }

    /**
     * Creates the event of an error the EGM gives itself (e.g. no answer in time).
     *
     * @param egmId the EGM
     * @param errorCode the G2S error code
     */
    public ProgressiveSetWinOrErrorMBEvent(final EgmId egmId, final String errorCode) {
        // The code is stored as given, and error stays null.
        super(egmId, "progressive.setProgressiveError");
        this.win = null;
        this.error = null;
        this.errorCode = errorCode;
    }

    /**
     * Gets the error the host sent.
     *
     * @return the error, empty for a win or an EGM error code
     */
    public Optional<G2SError> getError() {
        // This is wrapped because error is null for a win and for an EGM-made code.
        return Optional.ofNullable(this.error);
    }

    /**
     * This is null for a win and set for both kinds of error.
     */
    public String getErrorCode() {
        return this.errorCode;
    }

    public ProgressiveSetProgressiveWin getWin() {
        return this.win;
    }

    /**
     * Tells whether the hit ended without a win.
     *
     * @return true for an error
     */
    public boolean isError() {
        // This is decided from win alone, so an event built with a null win also counts as an
        // error.
        return this.win == null;
    }
}
