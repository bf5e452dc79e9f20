/*
 * Provides the data-model algorithm, whose one substantive behaviour is building the updater.
 * getDataModelUpdater wraps the EGM in a private device source and passes both to a new
 * RgsIgtSbxDocumentedDataModelUpdater, so every device lookup made through that source goes
 * straight to the same EGM.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.datamodel;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelAlgorithm;
import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelUpdater;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedDataModelAlgorithm extends RgsDataModelAlgorithm {

    /**
     * Constructor. Only called via new instance.
     *
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedDataModelAlgorithm(final RgsIgtSbxDocumentedDataModelAlgorithmConfig config,
            final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    /**
     * Nothing to prepare, so initialization always reports success.
     */
    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        return "RgsIgtSbxDocumentedDataModelAlgorithm( " + super.toString() + " )";
    }

    /**
     * Creates a new device source and a new updater on each call; nothing is cached here.
     */
    @Override
    protected RgsDataModelUpdater getDataModelUpdater(final CoreSmartHostEgm egm) {
        G2sCommandDispatcher.DispatcherDeviceSource deviceHolder = new DispatcherDeviceSourceImpl(egm);
        return new RgsIgtSbxDocumentedDataModelUpdater(egm, deviceHolder);
    }


    /**
     * Adapts the dispatcher's device-source type to the EGM. Each lookup is a one-line forward, so
     * null handling and unknown-device behaviour are whatever the EGM does.
     */
    private class DispatcherDeviceSourceImpl extends G2sCommandDispatcher.DispatcherDeviceSourceSkeleton {

        private final CoreSmartHostEgm egm;

        DispatcherDeviceSourceImpl(final CoreSmartHostEgm egm) {
            this.egm = egm;
        }

        public Collection<AbstractDevice> getAllDevices(
                final G2sDeviceIdentifier filter) {
            return egm.getAllDevices(filter);
        }

        public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier) {
            return egm.getDevice(deviceIdentifier);
        }

        /**
         * isNullOk is passed through untouched to the EGM lookup.
         */
        public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier,
                final boolean isNullOk) {
            return egm.getDevice(deviceIdentifier, isNullOk);
        }

        public boolean isDeviceKnown(final G2sDeviceIdentifier deviceIdentifier) {
            return egm.isDeviceKnown(deviceIdentifier);
        }
    }
}
