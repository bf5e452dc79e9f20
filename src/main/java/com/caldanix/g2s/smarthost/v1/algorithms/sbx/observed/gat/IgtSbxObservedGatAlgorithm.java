/*
 * GAT algorithm for the SBX observed setup that registers IgtSbxObservedSbxGatCommandHandler and
 * reports initialization as successful at once, without sending any setup commands.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmImpl;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedGatAlgorithm extends GatAlgorithmImpl
{
    public IgtSbxObservedGatAlgorithm(final IgtSbxObservedGatAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new IgtSbxObservedSbxGatCommandHandler(this));
    }

    @Override
    public boolean initAlgorithm()
    {
        // No initializer runs, so initialization cannot fail here.
        return true;
    }

    @Override
    public String toString()
    {
        return "IgtSbxObservedGatAlgorithm( " + super.toString() + " )";
    }
}
