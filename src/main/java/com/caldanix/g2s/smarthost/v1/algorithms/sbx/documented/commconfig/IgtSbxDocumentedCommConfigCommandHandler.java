/*
 * Comm-config command handler for the documented algorithm. It keeps the parent's command handling
 * and only supplies an event subscription filter set with no filters added.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedCommConfigCommandHandler extends  CommConfigCommandHandler
{
    public IgtSbxDocumentedCommConfigCommandHandler( final IgtSbxDocumentedCommConfigAlgorithm algorithm )
    {
        super( algorithm );
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {

        // A fresh, empty set is returned rather than null, so the parent still receives a set
        // object.
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        //
        // nothing needed
        //
        return filterSet;

    }
}
