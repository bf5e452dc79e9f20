/*
 * Gives the observed download algorithm a command handler that turns away event reports and
 * subscribes to no events.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.download;

import com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedDownloadCommandHandler extends DownloadCommandHandler {
    public IgtSbxObservedDownloadCommandHandler(final IgtSbxObservedDownloadAlgorithm algorithm) {
        super(algorithm);
    }


    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        return false;
    }


    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
