/*
 * Runs the startup host algorithm for one EGM. initAlgorithm first runs the base initialization,
 * then registers the EGM with the progressive, bonus and mystery services, and finally executes a
 * StartupAlgorithmInitializer whose result becomes the init result. Each service handle can be
 * injected through the five-argument constructor; when it is null, the handle is looked up from
 * the platform services manager on the first register or unregister call and kept in its field.
 * StartupAlgorithmCommandHandler calls the unregister methods when communications close.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.bonus.BonusServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceApi;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import uber.prime.utils.ClassUtil;

public class StartupAlgorithm extends HostAlgorithm<StartupAlgorithmConfig> {
    /**
     * Service handles, null until injected or looked up, then reused by later register and
     * unregister calls.
     */
    private BonusServiceApi bonusServApi;
    private MysteryServiceApi mysteryServiceApi;
    private ProgressiveServiceApi progServApi;

    /**
     * Constructor used for reflective creation; it passes null for all three services, so each is
     * resolved from the platform services manager when first needed.
     */
    @ClassUtil.NewInstanceConstructor
    public StartupAlgorithm( final StartupAlgorithmConfig config, final CoreSmartHostEgm egm ) {
        this( config, egm, null, null, null );
    }

    /**
     * Accepts explicit service handles; any one left null is looked up later on first use.
     */
    public StartupAlgorithm( final StartupAlgorithmConfig config,
                             final CoreSmartHostEgm egm,
                             final ProgressiveServiceApi progServApi,
                             final BonusServiceApi bonusServApi,
                             final MysteryServiceApi mysteryServiceApi ) {
        super( config, egm );
        this.progServApi = progServApi;
        this.bonusServApi = bonusServApi;
        this.mysteryServiceApi = mysteryServiceApi;
    }

    @Override
    public BusinessLogic<StartupAlgorithmConfig> getBusinessLogicMain() {
        // No main business logic object is supplied; the work happens in initAlgorithm and the
        // command handler.
        return null;
    }

    @Override
    public boolean initAlgorithm() {
        // Returning here means a failed base initialization registers the EGM with no service.
        if ( !super.initAlgorithm() ) {
            return false;
        }

        // A missing service only logs a warning, so none of these three calls can make
        // initialization return false.
        registerWithProgressiveService();
        registerWithBonusService();
        registerWithMysteryService();

        // A fresh initializer comes from the overridable factory on each call, and its result is
        // the return value.
        return getAlgorithmInitializer().execute();
    }

    @Override
    public boolean wantsEvent( final EventHandlerEventReport eventReport ) {
        return true;
    }

    /**
     * Let derivatives customize the initialization controller.
     */
    protected StartupAlgorithmInitializer getAlgorithmInitializer() {
        return new StartupAlgorithmInitializer( this );
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler unregisters the services when communications close and logs incoming event
        // reports.
        registerCommandHandler( new StartupAlgorithmCommandHandler( this ) );
    }

    /**
     * Registers this algorithm's EGM with the bonus service, resolving the service on first use
     * and caching it so unregister reuses the same handle.
     */
    protected void registerWithBonusService() {
        if ( bonusServApi == null ) {
            // A new services manager factory is created for each lookup that is needed.
            bonusServApi = PlatformServicesManagerFactoryImpl.newInstance()
                    .getInstance()
                    .getServiceApi( BonusServiceApi.class )
                    .get();
        }

        // If the lookup still yields null, registration is skipped with a warning rather than
        // failing startup.
        if ( bonusServApi != null ) {
            infof( "Register EGM %s with Bonus Service", getEgmId() );

            bonusServApi.register( getEgm() );
        } else {
            warnf( "Unable to register EGM with Bonus service.  The " +
                            "Bonus Service API is missing." );
        }
    }

    /**
     * Same lazy lookup and null handling as the bonus registration, for the mystery service.
     */
    protected void registerWithMysteryService() {
        if ( mysteryServiceApi == null ) {
            mysteryServiceApi = PlatformServicesManagerFactoryImpl
                    .newInstance()
                    .getInstance()
                    .getServiceApi( MysteryServiceApi.class )
                    .get();
        }

        if ( mysteryServiceApi != null ) {
            infof( "Register EGM %s with Mystery Service", getEgmId() );

            mysteryServiceApi.register( getEgm() );
        } else {
            warnf( "Unable to register EGM with Mystery service.  The " +
                            "Mystery Service API is missing." );
        }
    }

    /**
     * Same lazy lookup and null handling as the bonus registration, for the progressive service.
     */
    protected void registerWithProgressiveService() {
        if ( progServApi == null ) {
            progServApi = PlatformServicesManagerFactoryImpl.newInstance()
                    .getInstance()
                    .getServiceApi( ProgressiveServiceApi.class )
                    .get();
        }

        if ( progServApi != null ) {
            infof( "Register EGM %s with Progressive Service", getEgmId() );

            progServApi.register( getEgm() );
        } else {
            warnf( "Unable to register EGM with Progressive service.  The " +
                            "Progressive Service API is missing." );
        }
    }

    /**
     * Unregister may run before any register resolved the service, so it repeats the same lazy
     * lookup before calling unregister.
     */
    protected void unregisterWithBonusService() {
        if ( bonusServApi == null ) {
            bonusServApi = PlatformServicesManagerFactoryImpl
                    .newInstance()
                    .getInstance()
                    .getServiceApi( BonusServiceApi.class )
                    .get();
        }

        if ( bonusServApi != null ) {
            infof( "Unregister EGM %s with Bonus Service", getEgmId() );

            bonusServApi.unregister( getEgm() );
        } else {
            warnf( "Unable to unregister EGM with Bonus service.  The " +
                            "Bonus Service API is missing." );
        }
    }

    /**
     * Mirrors unregisterWithBonusService for the mystery service.
     */
    protected void unregisterWithMysteryService() {
        if ( mysteryServiceApi == null ) {
            mysteryServiceApi = PlatformServicesManagerFactoryImpl
                    .newInstance()
                    .getInstance()
                    .getServiceApi( MysteryServiceApi.class )
                    .get();
        }

        if ( mysteryServiceApi != null ) {
            infof( "Unregister EGM %s with Mystery Service", getEgmId() );

            mysteryServiceApi.unregister( getEgm() );
        } else {
            warnf( "Unable to unregister EGM with Mystery service.  The " +
                            "Mystery Service API is missing." );
        }
    }

    /**
     * Mirrors unregisterWithBonusService for the progressive service.
     */
    protected void unregisterWithProgressiveService() {
        if ( progServApi == null ) {
            progServApi = PlatformServicesManagerFactoryImpl
                    .newInstance()
                    .getInstance()
                    .getServiceApi( ProgressiveServiceApi.class )
                    .get();
        }

        if ( progServApi != null ) {
            infof( "Unregister EGM %s with Progressive Service", getEgmId() );

            progServApi.unregister( getEgm() );
        } else {
            warnf( "Unable to unregister EGM with Progressive service.  The " +
                            "Progressive Service API is missing." );
        }
    }
}
