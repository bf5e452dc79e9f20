/*
 * Plugs RGS storage into the scope engine by subclassing the smarthost storage algorithm. The
 * constructor hands the config and EGM straight to the parent. initAlgorithm reports success
 * without any setup of its own. registerCommandHandlers installs one StorageCommandHandler that is
 * built around this instance. toString wraps the parent's description.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.storage;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * Algorithm for implementing the G2S API RGS Storage
 */
public final class StorageAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithm {
    //--------------------------------------------------------------------------------------------//
    // Constructor                                                                                //
    //--------------------------------------------------------------------------------------------//

    /**
     * Construct a new storage algorithm
     *
     * @param storageAlgorithmConfig the config for this algorithm
     */
    @ClassUtil.NewInstanceConstructor
    public StorageAlgorithm(final StorageAlgorithmConfig storageAlgorithmConfig, final CoreSmartHostEgm egm) {

        // No fields are kept here, so the config and EGM live only in the superclass.
        super(storageAlgorithmConfig, egm);

    }

    //--------------------------------------------------------------------------------------------//
    // Algorithm methods                                                                          //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean initAlgorithm() {

        // Initialisation cannot fail at this level, because it returns true unconditionally.
        return true;
    }

    //--------------------------------------------------------------------------------------------//
    // Public methods (Java)                                                                      //
    //--------------------------------------------------------------------------------------------//

    public String toString() {
        // For example, the result reads "RgsStorageAlgorithm( " followed by the parent's text and
        // " )".
        return "RgsStorageAlgorithm( " + super.toString() + " )";
    }

    //--------------------------------------------------------------------------------------------//
    // Protected methods                                                                          //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @Override
    protected void registerCommandHandlers() {

        // The handler gets this algorithm so it can answer commands through it, and it supplies a
        // newly constructed default EventSubscriptionFilterSet.
        registerCommandHandler(new StorageCommandHandler(this));

    }
}
