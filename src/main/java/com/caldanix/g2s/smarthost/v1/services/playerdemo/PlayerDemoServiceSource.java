package com.caldanix.g2s.smarthost.v1.services.playerdemo;

import java.util.Collection;

import uber.prime.logger.ModernLogger;

/** This interface is implemented by a service that notifies
 * {@link PlayerDemoServiceListener}s of player demo events. */
public interface PlayerDemoServiceSource
        extends ModernLogger
{
    /**
     * Notifications from this source go to every listener added here until it is removed.
     */
    void addListener(PlayerDemoServiceListener listener);

    Collection<PlayerDemoServiceListener> getListeners();

    /**
     * After removal the listener gets no further events from this source.
     */
    void removeListener(PlayerDemoServiceListener listener);
}
