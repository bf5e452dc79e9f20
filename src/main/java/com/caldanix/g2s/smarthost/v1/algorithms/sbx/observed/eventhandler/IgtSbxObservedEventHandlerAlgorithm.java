/*
 * Event-handler algorithm for the SBX observed setup that plugs its own command handler into the
 * inherited event-handler machinery and reports initialization as successful without sending any
 * setup commands to devices.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedEventHandlerAlgorithm extends EventHandlerAlgorithm
{
    public IgtSbxObservedEventHandlerAlgorithm(final IgtSbxObservedEventHandlerAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);
    }

    @Override
    protected void registerCommandHandlers()
    {
        // The handler is bound to this algorithm instance.
        registerCommandHandler(new IgtSbxObservedEventHandlerCommandHandler(this));
    }

    @Override
    public boolean initAlgorithm()
    {
        // No device traffic happens here, so this step cannot fail.
        return true;
    }

    @Override
    public String toString()
    {
        return "IgtSbxObservedEventHandlerAlgorithm( " + super.toString() + " )";
    }
}
