package com.caldanix.gsa.g2s.transport.commsmanager.responsemanager;

/**
 * Drops the message and answers with a g2sAck that carries a G2S message error (e.g. {@code G2S_MSX007}).
 */
public class G2sAckResponseMessageError extends G2sAckResponseSkeleton {

    private final String errorCode;

    private final String errorText;

    /**
     * Creates the response, applied to every matching message.
     *
     * @param commandName {@code class.command}
     * @param errorCode the G2S error code
     * @param errorText the error text
     */
    public G2sAckResponseMessageError(final String commandName, final String errorCode, final String errorText) {
        // Defaults to applying to every match.
        this(commandName, errorCode, errorText, false);
    }

    /**
     * Creates the response.
     *
     * @param commandName {@code class.command}
     * @param errorCode the G2S error code
     * @param errorText the error text
     * @param fireOnce true to apply it once
     */
    public G2sAckResponseMessageError(final String commandName, final String errorCode, final String errorText,
            final boolean fireOnce) {
        super(commandName, fireOnce);
        this.errorCode = errorCode;
        // A null text becomes "", so getErrorText never returns null. The error code is kept as
        // given and may be null.
        this.errorText = (errorText == null) ? "" : errorText;
    }

    /**
     * Gets the G2S error code.
     *
     * @return the code
     */
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Gets the error text.
     *
     * @return the text
     */
    public String getErrorText() {
        return this.errorText;
    }
}
