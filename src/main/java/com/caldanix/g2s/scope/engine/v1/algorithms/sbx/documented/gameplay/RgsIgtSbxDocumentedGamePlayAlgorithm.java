package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gameplay.IgtSbxDocumentedGamePlayAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gameplay.IgtSbxDocumentedGamePlayCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

/**
 * This class is the RGS Scope SBX Documented Game Play Algorithm
 */

public class RgsIgtSbxDocumentedGamePlayAlgorithm extends IgtSbxDocumentedGamePlayAlgorithm {

    /**
     * Constructor
     *
     * @param config Algorithm configuration
     * @param parent Parent SmartHost EGM
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedGamePlayAlgorithm(
            final RgsIgtSbxDocumentedGamePlayAlgorithmConfig config,
            final CoreSmartHostEgm parent
    )
    {
        // The config type in the signature ties this algorithm to its RGS config; the superclass
        // receives both unchanged.
        super(config,parent);
    }

    /**
     * Overrides the inherited initialisation without calling it, so none of the superclass's init
     * work runs here.
     */
    @Override
    public boolean initAlgorithm()
    {
        // Always reports success, so start-up of this algorithm can never fail at this step.
        return true;
    }

    @Override
    public String toString()
    {
        // Wraps the superclass text so log lines show both this class name and the inherited
        // state.
        return (
                "RgsIgtSbxDocumentedGamePlayAlgorithm( " +
                super.toString() +
                " )"
        );
    }

    /**
     * Registers only the RGS handler below, so its filter set choice takes effect instead of the
     * inherited handler setup.
     */
    @Override
    protected void registerCommandHandlers()
    {
        // The handler is an inner class and is created from this instance, so it cannot exist
        // without its enclosing algorithm.
        this.registerCommandHandler(new GamePlayCommandHandler(this));
    }

    /**
     * Command handler for GSA GamePlay
     */
    public class GamePlayCommandHandler extends IgtSbxDocumentedGamePlayCommandHandler
    {
        /**
         * Constructor
         *
         * @param  algorithm  Algorithm being extended by this handler
         */
        GamePlayCommandHandler(
                final RgsIgtSbxDocumentedGamePlayAlgorithm algorithm
        )
        {
            // Hands the enclosing algorithm to the inherited handler, which carries the command
            // handling itself.
            super(algorithm);
        }

        // Uses a new default EventSubscriptionFilterSet.
        @Override
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
        {
            // A fresh instance on every call, so no filter state is shared between subscriptions.
            return (new EventSubscriptionFilterSet());
        }
    }
}
