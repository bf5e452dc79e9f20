package com.caldanix.gsa.core.transport;

/**
 * How a G2S or S2S message is sent: its time to live, how long the sender waits for the answer, how often
 * delivery is tried and how long it waits between tries, and whether it must go through the channel.
 */
public final class GsaSendParameters {

    /** The default time to live of a message, in milliseconds. */
    public static final long DEFAULT_TIME_TO_LIVE = 30000L;

    /** The default time the sender waits for an answer, in milliseconds. */
    public static final long DEFAULT_TIMEOUT = 30000L;

    /** The default number of delivery attempts. */
    public static final int DEFAULT_MAX_DELIVERY_ATTEMPTS = 3;

    /** The default wait between two delivery attempts, in milliseconds. */
    public static final long DEFAULT_RESEND_INTERVAL = 5000L;

    /**
     * All fields are final and set once, so an instance does not change after construction.
     */
    private final boolean forceThroughChannel;

    private final int maxDeliveryAttempts;

    private final long resendInterval;

    private final long timeout;

    private final long timeToLive;

    /**
     * The default parameters.
     */
    public GsaSendParameters() {
        // Every shorter constructor delegates down to the five-argument one, so its checks apply
        // to all of them. With the defaults, a message lives 30 s, the sender waits 30 s, and up
        // to 3 attempts are made 5 s apart.
        this(DEFAULT_TIME_TO_LIVE);
    }

    /**
     * Default parameters with the given time to live.
     *
     * @param timeToLive the time to live, in milliseconds
     */
    public GsaSendParameters(final long timeToLive) {
        this(timeToLive, DEFAULT_TIMEOUT);
    }

    /**
     * Default parameters with the given time to live and timeout.
     *
     * @param timeToLive the time to live, in milliseconds
     * @param timeout the time to wait for the answer, in milliseconds
     */
    public GsaSendParameters(final long timeToLive, final long timeout) {
        this(timeToLive, timeout, DEFAULT_MAX_DELIVERY_ATTEMPTS);
    }

    /**
     * Parameters with the default resend interval.
     *
     * @param timeToLive the time to live, in milliseconds
     * @param timeout the time to wait for the answer, in milliseconds
     * @param maxDeliveryAttempts the number of delivery attempts
     */
    public GsaSendParameters(final long timeToLive, final long timeout, final int maxDeliveryAttempts) {
        // forceThroughChannel defaults to false here and the resend interval to 5000 ms.
        this(timeToLive, timeout, maxDeliveryAttempts, DEFAULT_RESEND_INTERVAL, false);
    }

    /**
     * Parameters with the default resend interval, possibly forced through the channel.
     *
     * @param timeToLive the time to live, in milliseconds
     * @param timeout the time to wait for the answer, in milliseconds
     * @param maxDeliveryAttempts the number of delivery attempts
     * @param forceThroughChannel true to send through the channel even when it is not on-line
     */
    public GsaSendParameters(final long timeToLive, final long timeout, final int maxDeliveryAttempts,
            final boolean forceThroughChannel) {
        // A call whose fourth argument is a number resolves to the resend-interval constructor,
        // and a boolean resolves to this one. For example, (30000, 30000, 3, 1000) sets a 1 s
        // interval and does not force the channel.
        this(timeToLive, timeout, maxDeliveryAttempts, DEFAULT_RESEND_INTERVAL, forceThroughChannel);
    }

    /**
     * Parameters.
     *
     * @param timeToLive the time to live, in milliseconds
     * @param timeout the time to wait for the answer, in milliseconds
     * @param maxDeliveryAttempts the number of delivery attempts
     * @param resendInterval the wait between two attempts, in milliseconds
     */
    public GsaSendParameters(final long timeToLive, final long timeout, final int maxDeliveryAttempts,
            final long resendInterval) {
        this(timeToLive, timeout, maxDeliveryAttempts, resendInterval, false);
    }

    /**
     * Parameters.
     *
     * @param timeToLive the time to live, in milliseconds
     * @param timeout the time to wait for the answer, in milliseconds
     * @param maxDeliveryAttempts the number of delivery attempts
     * @param resendInterval the wait between two attempts, in milliseconds
     * @param forceThroughChannel true to send through the channel even when it is not on-line
     */
    public GsaSendParameters(final long timeToLive, final long timeout, final int maxDeliveryAttempts,
            final long resendInterval, final boolean forceThroughChannel) {
        // Zero is accepted for every time, and only negative times are refused.
        // maxDeliveryAttempts is stored as given, without a range check.
        if ((timeToLive < 0) || (timeout < 0) || (resendInterval < 0)) {
            throw new IllegalArgumentException("negative time in send parameters");
        }
        this.timeToLive = timeToLive;
        this.timeout = timeout;
        this.maxDeliveryAttempts = maxDeliveryAttempts;
        this.resendInterval = resendInterval;
        this.forceThroughChannel = forceThroughChannel;
    }

    /**
     * Gets the number of delivery attempts.
     *
     * @return the attempts
     */
    public int getMaxDeliveryAttempts() {
        return this.maxDeliveryAttempts;
    }

    /**
     * Gets the wait between two delivery attempts, in milliseconds.
     *
     * @return the interval
     */
    public long getResendInterval() {
        return this.resendInterval;
    }

    /**
     * Gets the time to wait for the answer, in milliseconds.
     *
     * @return the timeout
     */
    public long getTimeout() {
        return this.timeout;
    }

    /**
     * Gets the time to live of the message, in milliseconds.
     *
     * @return the time to live
     */
    public long getTimeToLive() {
        return this.timeToLive;
    }

    /**
     * Tells whether the message goes through the channel even when it is not on-line.
     *
     * @return true when forced
     */
    public boolean isForceThroughChannel() {
        return this.forceThroughChannel;
    }

    @Override
    public String toString() {
        return "GsaSendParameters( timeToLive=" + this.timeToLive + ", timeout=" + this.timeout + ", maxDeliveryAttempts="
                + this.maxDeliveryAttempts + ", resendInterval=" + this.resendInterval + ", forceThroughChannel="
                + this.forceThroughChannel + " )";
    }
}
