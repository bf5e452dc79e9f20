/*
 * Runs the IGT SBX observed-mode startup algorithm for RGS and forwards its script lifecycle hooks
 * to the stepper obtained from StartupAlgorithmInitializer. Each hook carries the EGM id along
 * with its event. Only aboutToStart also runs the inherited behaviour. The verb and
 * script-completion hooks go to the stepper alone.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.startup.IgtSbxObservedStartupAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.startup.IgtSbxObservedStartupAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmInitializer;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.utils.ClassUtil;

/**
 * RGS IGT SBX Observed Mode Startup Algorithm; script steps are passed on to the startup stepper.
 */
public final class RgsIgtSbxObservedStartupAlgorithm extends IgtSbxObservedStartupAlgorithm
{
    /**
     * Unlike the other RGS algorithm constructors, this one accepts the broader IGT startup config
     * type, so any IgtSbxObservedStartupAlgorithmConfig is handed straight to the superclass
     * together with the EGM.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedStartupAlgorithm( final IgtSbxObservedStartupAlgorithmConfig config,
                                              final CoreSmartHostEgm egm )
    {
        super( config,
               egm );
    }

    @Override
    public String toString()
    {
        return "RgsIgtSbxObservedStartupAlgorithm( "
               + super.toString()
               + " )";
    }

    @Override
    protected void aboutToStart( final EgmId egmId )
    {
        // The inherited start handling runs first, so the stepper is told about the EGM only after
        // the superclass call has returned.
        super.aboutToStart( egmId );

        // The stepper is fetched through a static accessor on each call rather than held in a
        // field, so whichever stepper the initializer returns at that moment receives the event.
        StartupAlgorithmInitializer.getStepper()
                                   .aboutToStart( egmId );
    }

    /**
     * Passes each verb with its EGM id to the stepper and does nothing else; no superclass
     * evaluation runs here.
     */
    protected void evaluateVerb( final EgmId egmId,
                                 final MarlieVerb verb )
    {
        StartupAlgorithmInitializer.getStepper()
                                   .evaluateVerb( egmId,
                                                  verb );
    }

    /**
     * Reports the finished script's result for the EGM to the stepper only, without calling the
     * superclass.
     */
    protected void scriptIsDone( final EgmId egmId,
                                 final MarlieEngineResult result )
    {
        StartupAlgorithmInitializer.getStepper()
                                   .scriptIsDone( egmId,
                                                  result );
    }
}
