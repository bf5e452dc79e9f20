/*
 * Maps each EGM id to the algorithm callback registered for it, so subclasses share one lookup.
 * register stores a callback, unregister drops it, and getCallback fetches the callback to invoke
 * for an EGM.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;

/**
 * Sort of private abstract class for a Component that tracks the callbacks (algorithms) with the
 * EGMs in which they're declared.
 *
 */
public abstract class CallbackManager extends LoggerProvider {
    /**
     * Holds at most one callback per EGM id, so registering again for an id replaces the earlier
     * callback.
     */
    private final Map<EgmId, PlayerDemoAlgorithmCallback> callbacks;

    protected CallbackManager(final Class<?> clazz) {
        // Chains with an empty component name.
        this(clazz, "");
    }

    protected CallbackManager(final Class<?> clazz, final String component) {
        super(clazz, component);

        this.callbacks = CollectionUtil.newMap("callbacks", EgmId.class);
    }

    protected CallbackManager(final ModernLogger logger) {
        super(logger);

        this.callbacks = CollectionUtil.newMap("callbacks", EgmId.class);
    }

    public PlayerDemoAlgorithmCallback getCallback(final EgmId egmId) {
        // Returns null when nothing is registered for the id, and callers check for that.
        return this.callbacks.get(egmId);
    }

    public int getSize() {
        return this.callbacks.size();
    }

    public void register(final EgmId egmId, final PlayerDemoAlgorithmCallback callback) {
        this.callbacks.put(egmId, callback);
    }

    public void unregister(final EgmId egmId) {
        // Removing an id that was never registered has no effect.
        this.callbacks.remove(egmId);
    }
}
