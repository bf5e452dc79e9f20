/*
 * Base for listeners in which every callback throws a RuntimeException. A subclass must override
 * each callback its EGM will deliver, and any it leaves alone fails the first time it is fired
 * instead of being silently ignored.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;

public abstract class SmartEgmListenerSkeleton implements SmartEgmListener
{
    /**
     * Protected, so instances come only from subclasses.
     */
    protected SmartEgmListenerSkeleton()
    {
    }

    @Override
    public void aboutToStart()
    {
        // The exception carries only this fixed message, with no cause or device details.
        throw new RuntimeException( "This method should never be called" );
    }

    @Override
    public void changedState( final AbstractDevice egmDevice )
    {
        throw new RuntimeException( "This method should never be called" );
    }

    @Override
    public void gameDenomsChanged( final Collection<? extends G2sGameDenom> gameDenoms )
    {
        throw new RuntimeException( "This method should never be called" );
    }

    @Override
    public void soundConfigurationChanged( final SoundConfiguration newConfig )
    {
        throw new RuntimeException( "This method should never be called" );
    }

    @Override
    public void startedCompletely()
    {
        throw new RuntimeException( "This method should never be called" );
    }
}
