/*
 * Runs a collection of Marlie verbs against an engine context. Before each verb it checks for a
 * stop and asks the context for the next step. It then runs the verb unless told to skip it, and
 * hands any payload in the verb's result to the context as an artifact. The public entry looks up
 * the host's CommunicationsDevice once and creates the one response list that the whole call
 * writes into. A non-root call makes a single pass. A root call calls startScript and repeats
 * passes until a stop is requested, the script reports done, or, in STARTUP mode, the comms
 * channel goes down.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDMVSnapshotArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDiffAnalyzeArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.Collection;
import java.util.List;

import uber.prime.utils.CollectionUtil;

final class MarlieCommandExecutor {

    /**
     * @param root
     *            The root command is the script. If this is true the script is
     *            started and its commands are run repeatedly until it is
     *            stopped or done.
     */
    static MarlieEngineResult executeCommands(final MarlieEngineContext context, final Collection<MarlieVerb> commands, final boolean root) {
        // Each result that carries responses replaces this list's contents, so it ends holding
        // only the first response of the last such result.
        final List<MarlieEngineResult.CommandWrapper> responses = CollectionUtil.newArrayList("responses");
        // May be null, in which case shouldWeStop never ends the run because of comms state.
        final CommunicationsDevice commsDevice = context.getDevice(CommunicationsDevice.class, context.getHostId());

        return executeCommands(context, commands, root, responses, commsDevice);
    }

    /**
     * Asks the context to evaluate the verb for its EGM and logs the verb's toNaturalString text
     * with the decision, the same way in every mode. A null decision is passed back, and the
     * caller treats it as termination.
     */
    private static MarlieEngineApi.MarlieNextStep calculateNextStep(final MarlieEngineContext context, final MarlieVerb cmd) {
        final MarlieEngineApi.MarlieNextStep nextStep = context.evaluateVerb(context.getEgmId(), cmd);

        if ( context.getMode().equals(MarlieEngineContext.MarlieMode.SCRIPT_RUNNER)) {
            context.debugf("Verb: %s, Next Step: %s", cmd.toNaturalString(), nextStep);
        } else {
            context.debugf("Verb: %s, Next Step: %s", cmd.toNaturalString(), nextStep);
        }
        return nextStep;
    }

    /**
     * Reports the payload first. When the result has a response list, it swaps the accumulated
     * responses for that list's first entry. It returns the running total plus the result's own
     * count, which the caller must store back because the int is passed by value; a total of 3 and
     * a result reporting 2 returns 5.
     */
    private static int dispatchPayload(final MarlieEngineContext context, final List<MarlieEngineResult.CommandWrapper> responses, int commandsExecuted, final MarlieEngineResult result) {
        dispatchPayload(context, result);
        if ( result.getResponses() != null ) {
            // Keep only the first response of the latest result
            responses.clear();
            responses.add(CollectionUtil.getFirst(result.getResponses()));
        }
        commandsExecuted += result.getCommandsExecuted();
        return commandsExecuted;
    }

    /**
     * Picks the reportArtifact overload from the payload's runtime type. Diff and balanced-meters
     * analyzer results are wrapped in artifact classes, while a comparison result or snapshot
     * artifact goes as it is. Any other type is only logged as an error, and execution carries on.
     */
    private static void dispatchPayload(final MarlieEngineContext context, final MarlieEngineResult result) {
        if ( result.getPayload() == null) {
            return;
        }

        if ( result.getPayload() instanceof SsDiffAnalyzerResult) {
            context.reportArtifact(new SsDiffAnalyzeArtifact((SsDiffAnalyzerResult) result.getPayload()));
        } else if ( result.getPayload() instanceof SsBalancedMetersAnalyzerResult) {
            context.reportArtifact(new SsBalancedMetersAnalyzerArtifact((SsBalancedMetersAnalyzerResult)result.getPayload()));
        } else if ( result.getPayload() instanceof DMVCompareSnapshotsResult) {
            context.reportArtifact((DMVCompareSnapshotsResult) result.getPayload());
        } else if ( result.getPayload() instanceof SsDMVSnapshotArtifact) {
            context.reportArtifact((SsDMVSnapshotArtifact) result.getPayload());
        } else {
            context.errorf("Please tell Marty that we are not handling payload class %s", result.getPayload().getClass());
        }
    }

    private static MarlieEngineResult executeCommands(
            final MarlieEngineContext context, final Collection<MarlieVerb> commands, final boolean root,
            final List<MarlieEngineResult.CommandWrapper> responses, final CommunicationsDevice commsDevice) {
        context.debugf("executeCommands");
        context.debugf("    context    : %s", context);
        context.debugf("    commands   : %s", commands);
        context.debugf("    root       : %s", root);
        context.debugf("    responses  : %s", responses);
        context.debugf("    commsDevice: %s", commsDevice);

        boolean done = false;
        int commandsExecuted = 0;
        while ( !done ) {
            // Runs at the top of every pass, repeats included, before any stop or done check.
            if ( root ) {
                context.startScript();
            }

            // With no verbs, a non-root call returns at once with a zero count. A root call leaves
            // only once a stop is requested or the script is done, and otherwise goes round again.
            if ( commands.isEmpty() ) {
                if ( root ) {
                    if ( context.isStopRequested() || context.isScriptDone() ) {
                        break;
                    }
                } else {
                    break;
                }
            }

            for ( final MarlieVerb cmd : commands ) {
                context.debugf("        cmd: %s", cmd);

                // Checked before each verb rather than during it; setting done and breaking ends
                // both the pass and the outer loop.
                if ( shouldWeStop(context, commsDevice)) {
                    done = true;
                    break;
                }

                if ( context.isStopRequested() || context.isScriptDone() ) {
                    done = true;
                    break;
                }

                final MarlieEngineApi.MarlieNextStep nextStep = calculateNextStep(context, cmd);
                context.debugf("            nextStep: %s", nextStep);
                // A null step, like STOP, returns a result built only from a message, dropping the
                // counts and responses gathered so far.
                if ( nextStep == null) {
                    return new MarlieEngineResult("Marlie Script was terminated by a bad Stepper.");
                }

                switch ( nextStep) {
                    case STOP:
                        return new MarlieEngineResult("Marlie Script was terminated by user.");

                    // Moves on to the next verb without running or counting this one.
                    case SKIP:
                        continue;

                    default:
                        // NEXT: execute the command below
                }

                final MarlieEngineResult result = executeTheCommand(context, cmd);
                context.debugf("            result: %s", result);
                if ( result.isError() ) {
                    return result;
                }

                commandsExecuted = dispatchPayload(context, responses, commandsExecuted, result);
            }

            if ( ! root) {
                // Only the root loops over the commands repeatedly
                break;
            }
        }
        // The count sums the executed counts of every successful result over all passes; two root
        // passes of three verbs, each reporting 1, give 6.
        return new MarlieEngineResult(commandsExecuted, responses);
    }

    /**
     * Turns any Exception thrown by the verb into a result built from a message and the exception,
     * so it does not escape the loop; a thrown Error still propagates.
     */
    private static MarlieEngineResult executeTheCommand(final MarlieEngineContext context, final MarlieVerb cmd) {
        MarlieEngineResult result;
        try {
            result = cmd.execute(context);
        } catch ( final Exception e ) {
            result = new MarlieEngineResult("A run time exception has been caught.", e);
        }

        return result;
    }

    /**
     * Stops only in STARTUP mode, with a known device whose comms state is CLOSING, CLOSED or
     * LOST, and logs a warning with that state. Any other mode, a null device or any other state
     * lets the run go on.
     */
    private static boolean shouldWeStop(final MarlieEngineContext context, final CommunicationsDevice commsDevice) {
        if ( context.getMode() != MarlieEngineContext.MarlieMode.STARTUP ) {
            return false;
        }

        if ( commsDevice == null) {
            return false;
        }

        switch ( commsDevice.getCommsState()) {
            case CLOSING:
            case CLOSED:
            case LOST:
                context.warnf("Marlie Startup script has found the comms channel is down: %s", commsDevice.getCommsState());
                return true;

            default:
                return false;
        }
    }

    private MarlieCommandExecutor() {
    }
}
