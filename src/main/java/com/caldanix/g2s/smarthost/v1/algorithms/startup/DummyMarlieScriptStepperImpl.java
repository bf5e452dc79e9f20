/*
 * Provides a MarlieScriptStepper that ignores every notification and never pauses a script.
 * postMessage, aboutToStart and scriptIsDone do nothing, and both evaluateVerb overloads return
 * NEXT at once, so any script driven through it runs straight through.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.concurrent.TimeUnit;

/**
 * This is a dummy implementation of {@link MarlieScriptStepper}. Any attempt to use this in a debugger should be largely a no-op.
 */
class DummyMarlieScriptStepperImpl implements MarlieScriptStepper
{
    @Override
    public void postMessage( final EgmId egmId, final String message )
    {
        // no-op
    }

    @Override
    public void aboutToStart( final EgmId egmId ) {

    }

    @Override
    public void scriptIsDone( final EgmId egmId, final MarlieEngineResult result) {

    }

    @Override
    public MarlieEngineApi.MarlieNextStep evaluateVerb( final EgmId egmId, final MarlieVerb verb )
    {
        // Always NEXT, so every verb simply proceeds.
        return MarlieEngineApi.MarlieNextStep.NEXT;
    }

    @Override
    public MarlieEngineApi.MarlieNextStep evaluateVerb( final EgmId egmId, final MarlieVerb verb, final long timeout, final TimeUnit timeUnit )
    {
        // The timeout and unit are ignored and nothing waits, so a zero or negative timeout
        // changes nothing.
        return MarlieEngineApi.MarlieNextStep.NEXT;
    }
}
