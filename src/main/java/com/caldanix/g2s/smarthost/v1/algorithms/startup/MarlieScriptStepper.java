package com.caldanix.g2s.smarthost.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.concurrent.TimeUnit;

/**
 * This defines the contract between an object which can manage a breakpoint and step through a Marlie script. UI
 * code would have an implementation of this so developers can step through Marlie scripts. For production systems
 * developers would take the DummyMarlieScriptStepperImpl implementation.
 */
public interface MarlieScriptStepper
{
    /**
     * Anyone can post anything here.
     *
     * @param egmId - which EGM posted the message [optional]
     * @param message - this is ultimately the message to post
     */
    public void postMessage( final EgmId egmId, final String message );

    /**
     * This message is posted and is a notice that a script is about to start.
     *
     * @param egmId
     */
    public void aboutToStart( final EgmId egmId );

    /**
     * This message is posted and is a notice that the currently running script has terminated(normally or abnormally).
     *
     * @param egmId
     * @param result
     */
    public void scriptIsDone( final EgmId egmId, final MarlieEngineResult result );

    /**
     * This method evaluates the given verb.
     *
     * @param egmId
     * @param verb
     *
     * @return the next step the script should take.
     */
    public MarlieEngineApi.MarlieNextStep evaluateVerb( final EgmId egmId, final MarlieVerb verb );

    /**
     * This method evaluates the given verb.
     *
     * @param egmId
     * @param verb
     * @param timeout - this is a timeout to wait for a decision on how to continue
     * @param timeUnit - units for the timeout
     *
     * @return the next step the script should take.
     */
    public MarlieEngineApi.MarlieNextStep evaluateVerb( final EgmId egmId, final MarlieVerb verb,
        final long timeout, final TimeUnit timeUnit );
}
