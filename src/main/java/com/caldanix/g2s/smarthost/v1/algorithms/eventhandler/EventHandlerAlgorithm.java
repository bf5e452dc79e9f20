/*
 * Host algorithm for the event handler device class. It owns one stats object, which getStats
 * returns and which createMBean returns as the MBean. When the config asks for it, initAlgorithm
 * runs the event-handler initializer after the base initialization. registerCommandHandlers
 * registers one EventHandlerCommandHandler, which receives the event reports, and wantsEvent
 * accepts every report.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import uber.prime.utils.ClassUtil;

/**
 * Understands the G2S Event Handler device APIs to observe - and possibly react to - EGM events.
 * <p/>
 *
 */
public class EventHandlerAlgorithm extends HostAlgorithm<EventHandlerAlgorithmConfig> {
    /**
     * Built together with the algorithm and shared: getStats hands it to the command handler's
     * Pusher, and createMBean returns this same instance.
     */
    private final EventHandlerAlgorithmStatsMXBeanImpl stats = new EventHandlerAlgorithmStatsMXBeanImpl( this );

    /**
     * Constructor Method
     *
     * @param config
     * @param egm
     */
    @ClassUtil.NewInstanceConstructor
    public EventHandlerAlgorithm( final EventHandlerAlgorithmConfig config, final CoreSmartHostEgm egm ) {
        super( config, egm );
    }

    @Override
    public final synchronized BusinessLogic<EventHandlerAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    /**
     * @return the stats
     */
    public EventHandlerAlgorithmStatsMXBeanImpl getStats() {
        return stats;
    }

    /**
     * @see com.caldanix.g2s.smarthost.v1.algorithms.Algorithm#initAlgorithm()
     */
    @Override
    public boolean initAlgorithm() {
        // The base initialization must succeed first. If it fails, the initializer is never run.
        if ( !super.initAlgorithm() ) {
            return false;
        }
        // The initializer's result becomes the init result, so a delivery error on any one device
        // fails the whole initAlgorithm.
        if ( getConfig().runInitializer() ) {
            return new EventHandlerAlgorithmInitializer( this ).execute();
        }
        return true;
    }

    /**
     * @see com.caldanix.g2s.smarthost.v1.algorithms.Algorithm#toString()
     */
    @Override
    public String toString() {
        return "EventHandlerAlgorithm( " + super.toString() + " )";
    }

    @Override
    public final boolean wantsEvent( final EventHandlerEventReport eventReport ) {
        return true;
    }

    /**
     * @see com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm#createMBean()
     */
    @Override
    protected EventHandlerAlgorithmStatsMXBeanImpl createMBean() {
        // Returns the existing stats field rather than building a new bean, so the MBean shows the
        // counts the Pusher updates.
        return stats;
    }

    @Override
    protected void registerCommandHandlers() {
        // A single handler is registered; it starts its own Pusher thread when it is constructed.
        registerCommandHandler( new EventHandlerCommandHandler( this ) );
    }
}
