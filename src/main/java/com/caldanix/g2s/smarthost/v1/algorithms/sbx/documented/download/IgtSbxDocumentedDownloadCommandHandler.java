/*
 * Download command handler for the documented algorithm. It declines every event report and
 * subscribes to nothing, leaving command handling to the parent.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.download;

import com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedDownloadCommandHandler extends DownloadCommandHandler
{
    public IgtSbxDocumentedDownloadCommandHandler( final IgtSbxDocumentedDownloadAlgorithm algorithm )
    {
        super(algorithm);
    }

    @Override
    public boolean wantsEvent( final EventHandlerEventReport eventReport )
    {
        // Returns false for every report without inspecting it, so no event report is accepted by
        // this handler.
        return false;
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // Returns an empty set rather than null, consistent with rejecting all events above.
        return new EventSubscriptionFilterSet();

    }
}
