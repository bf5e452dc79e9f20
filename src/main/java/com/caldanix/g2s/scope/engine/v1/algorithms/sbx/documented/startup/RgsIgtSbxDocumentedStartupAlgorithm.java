package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.startup.IgtSbxDocumentedStartupAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.startup.IgtSbxDocumentedStartupAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmInitializer;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.utils.ClassUtil;

/**
 *
 * This class implements the RGS IGT/SBX Documented Startup algorithm.
 */

public final class RgsIgtSbxDocumentedStartupAlgorithm extends IgtSbxDocumentedStartupAlgorithm
{
    /**
     * Accepts any IgtSbxDocumentedStartupAlgorithmConfig, not only the RGS config, since the
     * parameter is the base type.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedStartupAlgorithm( IgtSbxDocumentedStartupAlgorithmConfig startupConfig, CoreSmartHostEgm egm )
    {
        super( startupConfig, egm );
    }

    public String toString()
    {
        return ( "RgsIgtSbxDocumentedStartupAlgorithm( " + super.toString() + " )" );
    }

    /**
     * Called prior to processing any messages. After the base class handling, the startup
     * stepper from StartupAlgorithmInitializer is told that this EGM is about to start.
     * @param egmId   EGM this algorithm instance works against
     */
    protected void aboutToStart( EgmId egmId )
    {
        // The base handling must run first, so the shared stepper is told of the start only after
        // the base state is ready.
        super.aboutToStart( egmId );
        // The stepper is shared and looked up on each call, so every EGM reports through the same
        // instance, keyed by egmId.
        StartupAlgorithmInitializer.getStepper().aboutToStart( egmId );
    }

    /**
     * A callback from the scripting engine, invoked prior to executing a scripting verb.
     *
     * @param  egmId   The device we're scripting against.
     * @param  verb    The scripting verb that's about to be executed.
     */
    protected void evaluateVerb( EgmId egmId, MarlieVerb verb )
    {
        // Replaces the base method without calling super, so every verb goes only to the shared
        // stepper.
        StartupAlgorithmInitializer.getStepper().evaluateVerb( egmId, verb );
    }

    /**
     * Called when the scripting engine completes the execution of a script.
     *
     * @param  egmId   EGM we performed the actions against.
     * @param  result  The result of the script that just completed (see {@link MarlieEngineResult}).
     */
    protected void scriptIsDone( EgmId egmId, MarlieEngineResult result )
    {
        // Without a super call, script completion is passed only to the stepper and the base class
        // sees none of it.
        StartupAlgorithmInitializer.getStepper().scriptIsDone( egmId, result );
    }
}
