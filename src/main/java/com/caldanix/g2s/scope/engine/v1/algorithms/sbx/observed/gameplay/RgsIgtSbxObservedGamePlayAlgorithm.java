/*
 * Plugs an RGS variant into the IGT SBX-observed game-play algorithm and supplies its own command
 * handler. registerCommandHandlers registers one GamePlayCommandHandler bound to this algorithm.
 * That handler overrides createEventSubscriptionFilterSet to return a freshly constructed
 * EventSubscriptionFilterSet in place of the inherited one. Construction and toString only forward
 * to the superclass or wrap its result.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gameplay.IgtSbxObservedGamePlayAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gameplay.IgtSbxObservedGamePlayCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedGamePlayAlgorithm
    extends IgtSbxObservedGamePlayAlgorithm
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedGamePlayAlgorithm(
        final RgsIgtSbxObservedGamePlayAlgorithmConfig config,
        final CoreSmartHostEgm egm )
    {
        // Typing the parameter as the RGS config means only a
        // RgsIgtSbxObservedGamePlayAlgorithmConfig can build this algorithm.
        super( config, egm );
    }

    /*************************************************************************
        STRING
     *************************************************************************/

    @Override
    public String toString()
    {
        // Example: if super.toString() gives X, the result is "RgsIgtSbxObservedGamePlayAlgorithm(
        // X )".
        return "RgsIgtSbxObservedGamePlayAlgorithm( " + super.toString() + " )";
    }

    /*************************************************************************
     *************************************************************************
        PROTECTED
     *************************************************************************
     *************************************************************************/


    protected void registerCommandHandlers()
    {
        // The handler receives this algorithm, so each algorithm instance registers its own
        // handler rather than sharing one, and each call creates another handler.
        registerCommandHandler( new GamePlayCommandHandler( this ) );
    }

    /*************************************************************************
     *************************************************************************
        INNER TYPES
     *************************************************************************
     *************************************************************************/

    public class GamePlayCommandHandler
        extends IgtSbxObservedGamePlayCommandHandler
    {
        /**
         * As a non-static inner class, the handler also keeps an implicit reference to the
         * enclosing algorithm, besides the one passed to super.
         */
        public GamePlayCommandHandler(
            final RgsIgtSbxObservedGamePlayAlgorithm algorithm )
        {
            super( algorithm );
        }

        /**
         * Each call returns a new default-constructed set, so callers never share one instance,
         * and this override replaces whatever the inherited handler would build.
         */
        @Override
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
        {
            return new EventSubscriptionFilterSet();
        }
    }
}
