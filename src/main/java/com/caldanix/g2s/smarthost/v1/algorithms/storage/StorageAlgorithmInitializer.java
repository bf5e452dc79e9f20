/*
 * Startup step for the storage algorithm. It sends storage.getStorageInfo to every storage device
 * this host owns, stores each reply's items on the device and logs them. The step fails at the
 * first device whose request fails.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.storage.StorageGetStorageInfo;
import com.caldanix.gsa.g2s.commands.storage.StorageStorageInfoList;
import com.caldanix.gsa.g2s.datamodel.bindings.storage.StorageItem;
import com.caldanix.gsa.g2s.devices.GTKStorageDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.List;

class StorageAlgorithmInitializer extends AlgorithmInitializerSkeleton
{

    StorageAlgorithmInitializer(final StorageAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    public boolean execute()
    {
        // Devices are queried one at a time in the order returned. If there are no owned devices
        // the loop does nothing and execute returns true. On the first failure the method returns
        // false and the remaining devices are never queried.
        for(GTKStorageDevice device : getAllOwnedDevices(GTKStorageDevice.class))
        {
            if (!sendGetStorageInfo(device))
            {
                return false;
            }
        }

        return true;
    }

    private void logStatus(final List<? extends StorageItem> storageInfo)
    {
        infof("Storage Info:");
        for (StorageItem el : storageInfo)
        {
            infof("* Item : %s", el);
        }
    }

    private boolean sendGetStorageInfo(final GTKStorageDevice device)
    {
        StorageGetStorageInfo request = new StorageGetStorageInfo(device);
        ResponseAPICallResult2<StorageStorageInfoList> result = sendRequest(request,
            StorageStorageInfoList.class, "ST Initializer");
        // Runs before the error check, so a failed delivery is logged as well.
        logIt(result, "Failed to deliver the storage.getStorageInfo command");

        // On error the device keeps its earlier storage state, because update is skipped.
        if (result.isError())
        {
            return false;
        }

        // The device is updated before logging, so the logged list is exactly the one just
        // applied.
        device.update(result.getResponse().getStorageItems());
        logStatus(result.getResponse().getStorageItems());

        return true;
    }

}
