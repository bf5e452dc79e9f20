/*
 * Communications command handler for the documented algorithm. It inherits all command handling
 * and overrides only the event subscription filter set, returning one with nothing in it.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedCommunicationsCommandHandler extends CommunicationsCommandHandler
{
    public IgtSbxDocumentedCommunicationsCommandHandler( final IgtSbxDocumentedCommunicationsAlgorithm algorithm )
    {
        super( algorithm );
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {

        // An empty set, not null, is returned, so the parent gets a usable object with no filters
        // added.
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        //
        // nothing needed
        //
        return filterSet;
    }


}
