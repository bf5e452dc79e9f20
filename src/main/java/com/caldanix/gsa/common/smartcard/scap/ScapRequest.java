package com.caldanix.gsa.common.smartcard.scap;

/**
 * A SCAP message the host sends to the smart card (through the EGM); the card answers with a response message.
 */
public abstract class ScapRequest extends ScapCommand {

    /**
     * Answers extend ScapCommand directly, so instanceof ScapRequest tells a request from an
     * answer.
     */
    protected ScapRequest(final int code) {
        super(code);
    }
}
