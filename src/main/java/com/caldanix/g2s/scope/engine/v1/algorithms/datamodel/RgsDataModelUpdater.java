/*
 * Concrete updater at the bottom of the inheritance chain, which the algorithm instantiates. It
 * adds no handlers and only passes the EGM and the device source up to the layers above.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

public class RgsDataModelUpdater extends RgsDataModelUpdaterOptionConfig
{
    public RgsDataModelUpdater(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }
}
