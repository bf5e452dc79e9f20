package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

/**
 * Skeleton class that implements all the methods of the interface with default behaviour.
 *
 */
public abstract class EgmStateManagerSkeleton extends LoggerProvider implements EgmStateManager {
    /**
     * Constructor is protected because this can only be subclassed.
     */
    protected EgmStateManagerSkeleton( final ModernLogger logger ) {
        super( logger );
    }

    @Override
    public void enterMode( final EgmState state ) {
        // do nothing
    }

    @Override
    public void evaluate() {
        // do nothing
    }

    @Override
    public void exitMode() {
        // do nothing
    }

    @Override
    public void lastGamePlayed( final GamePlayDevice gamePlayDevice ) {
        // do nothing
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * Waiting is the default, so a subclass that does not override this always defers to the game
     * cycle.
     */
    @Override
    public boolean shouldWaitForGameCycleToComplete() {
        return true;
    }

    @Override
    public void shutdown() {
        // do nothing
    }

    /**
     * Not an override of the interface; subclasses that need a timed shutdown override it
     * themselves.
     */
    public void shutdown( final long timeout ) {
        // do nothing
    }

    @Override
    public void updateEgmEnabled( final AbstractDevice device, final String disableText ) {
        // do nothing
    }

    @Override
    public void updateEgmLocked( final AbstractDevice device, final String disableText, final long timeout ) {
        // do nothing
    }

    @Override
    public void updateHostEnabled( final AbstractDevice device, final String disableText ) {
        // do nothing
    }

    @Override
    public void updateHostLocked( final AbstractDevice device, final String lockText ) {
        // do nothing
    }
}
