/*
 * Specializes the media-display-observing algorithm by registering its own command handler. That
 * handler's event subscription filter set is always a new, empty EventSubscriptionFilterSet.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.mediadisplay.IgtSbxObservedMediaDisplayAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.mediadisplay.IgtSbxObservedMediaDisplayCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedMediaDisplayAlgorithm
        extends IgtSbxObservedMediaDisplayAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedMediaDisplayAlgorithm(
            final RgsIgtSbxObservedMediaDisplayAlgorithmConfig config,
            final CoreSmartHostEgm egm
    )
    {
        super( config, egm );
    }

    @Override
    public final String toString()
    {
        return "RgsIgtSbxObservedMediaDisplayAlgorithm( " + super.toString() + " )";
    }

    /**
     * Registers a single handler bound to this algorithm instance; when this runs is decided by
     * the superclass.
     */
    protected void registerCommandHandlers()
    {
        registerCommandHandler( new MediaDisplayCommandHandler( this ) );
    }

    /**
     * This is an inner, non-static class, so each handler also holds the enclosing algorithm
     * instance in addition to the one passed to super.
     */
    public class MediaDisplayCommandHandler extends IgtSbxObservedMediaDisplayCommandHandler
    {
        public MediaDisplayCommandHandler(
                final RgsIgtSbxObservedMediaDisplayAlgorithm algorithm
        )
        {
            super( algorithm );
        }

        /**
         * Returns a new empty filter set on every call, so no set is shared between calls or
         * handlers.
         */
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
        {
            return new EventSubscriptionFilterSet();
        }
    }
}
