/*
 * Observed data model algorithm whose one real change is building an
 * RgsIgtSbxObservedDataModelUpdater. The updater gets the EGM both directly and wrapped in an
 * inner device source, so device lookups made through the dispatcher interface land on the same
 * EGM.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.datamodel;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelAlgorithm;
import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelUpdater;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedDataModelAlgorithm extends RgsDataModelAlgorithm {
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedDataModelAlgorithm(final RgsIgtSbxObservedDataModelAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public String toString() {
        return "RgsIgtSbxObservedDataModelAlgorithm( " + super.toString() + " )";
    }

    /**
     * Each call builds a new device source and a new updater; nothing is cached between calls.
     */
    @Override
    protected RgsDataModelUpdater getDataModelUpdater(final CoreSmartHostEgm egm) {
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder = new DispatcherDeviceSourceImpl(egm);
        return new RgsIgtSbxObservedDataModelUpdater(egm, deviceHolder);
    }

    /** Device source that delegates all lookups to the EGM. */
    private class DispatcherDeviceSourceImpl extends G2sCommandDispatcher.DispatcherDeviceSourceSkeleton {

        /**
         * The only state the source keeps; all four lookup methods read from this EGM.
         */
        private final CoreSmartHostEgm egm;

        DispatcherDeviceSourceImpl(final CoreSmartHostEgm egm) {
            this.egm = egm;
        }

        /**
         * The filter goes straight to the EGM; no filtering or copying happens in this class.
         */
        public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter) {
            return egm.getAllDevices(filter);
        }

        public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier) {
            return egm.getDevice(deviceIdentifier);
        }

        /**
         * The nullIsOk flag is passed through untouched, so the EGM decides what happens for an
         * unknown device.
         */
        public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier, final boolean nullIsOk) {
            return egm.getDevice(deviceIdentifier, nullIsOk);
        }

        public boolean isDeviceKnown(final G2sDeviceIdentifier deviceIdentifier) {
            return egm.isDeviceKnown(deviceIdentifier);
        }
    }
}
