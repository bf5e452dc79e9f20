/*
 * Gives the storage device handlers for error and storage info list commands; both do nothing, so
 * these commands count as processed instead of missed.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.storage.StorageStorageInfoList;
import com.caldanix.gsa.g2s.devices.GTKStorageDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterStorage extends DataModelUpdaterWat {

    protected DataModelUpdaterStorage(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * Matched only when the device's runtime class is exactly GTKStorageDevice.
     */
    public void update(final GTKStorageDevice device, final G2sErrorCommand command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final GTKStorageDevice device, final StorageStorageInfoList command) {
    }
}
