/*
 * Runs the skeleton's processDeviceStatus with IdReaderSetIdReaderState for each ID reader device
 * the skeleton returns, and succeeds only when every one passes.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdReaderState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedIdReaderAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {

    public IgtSbxDocumentedIdReaderAlgorithmInitializer(final IgtSbxDocumentedIdReaderAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {

        return idReaderSetIdReaderStatus();
    }

    /**
     * The first failure returns false and leaves the remaining devices unprocessed. No ID reader
     * devices means the loop never runs, so the result is true.
     */
    private boolean idReaderSetIdReaderStatus() {
        for (AbstractDevice device : getTheDevices(DeviceClass.ID_READER)) {
            if (!processDeviceStatus(IdReaderSetIdReaderState.class, device))
                return false;
        }
        return true;
    }




}
