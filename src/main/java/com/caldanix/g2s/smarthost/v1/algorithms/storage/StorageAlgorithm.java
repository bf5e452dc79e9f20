/*
 * Storage host algorithm for an EGM. It registers one StorageCommandHandler and, during
 * initAlgorithm, can run a StorageAlgorithmInitializer that asks each owned storage device for its
 * storage info.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class StorageAlgorithm extends HostAlgorithm<StorageAlgorithmConfig>
{

    @ClassUtil.NewInstanceConstructor
    public StorageAlgorithm(final StorageAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);
    }

    @Override
    public BusinessLogic<StorageAlgorithmConfig> getBusinessLogicMain()
    {
        // No main business logic object is supplied for this algorithm.
        return null;
    }

    @Override
    public boolean initAlgorithm()
    {
        // Base initialization must succeed first; the storage initializer never runs after a base
        // failure.
        if (!super.initAlgorithm())
        {
            return false;
        }

        // When the config turns the initializer off, initialization succeeds without querying any
        // device.
        if (getConfig().runInitializer())
        {
            // The initializer's result becomes the result of initAlgorithm, so one failed storage
            // query fails the whole initialization.
            return new StorageAlgorithmInitializer(this).execute();
        }

        return true;
    }

    @Override
    public String toString()
    {
        return "StorageAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new StorageCommandHandler(this));
    }
}
