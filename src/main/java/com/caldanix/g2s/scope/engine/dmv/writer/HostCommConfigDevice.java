package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

/**
 * The Class Comm Config Device.
 * 
 */
public class HostCommConfigDevice extends HostAbstractDevice {

    /**
     * The unique constructor.
     * 
     * @param deviceClass
     *            The G2S class of an instance of a device.
     * @param deviceId
     *            The numeric id of an instance of a device.
     * @param modelViewNotations
     *            The notations to use when populating this device.
     */
    public HostCommConfigDevice(final DeviceClass deviceClass, final DeviceId deviceId,
            final Collection<ModelViewEntry> modelViewNotations) {

        // Only host-enabled and the configuration id are read from the notations; the other status
        // flags are overridden below.
        super("comm-config", deviceClass, deviceId, modelViewNotations);
    }

    /**
     * EgmEnabled does not exist for this device.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return A '<code>false</code>.
     */
    @Override
    protected boolean getEgmEnabled(final Collection<ModelViewEntry> modelViewNotations) {

        // Always false; no warning is logged because no lookup is done.
        return false;
    }

    /**
     * EgmLocked does not exist for this device.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return A '<code>false</code>.
     */
    @Override
    protected boolean getEgmLocked(final Collection<ModelViewEntry> modelViewNotations) {

        return false;
    }

    /**
     * HostLocked does not exist for this device.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return A '<code>false</code>.
     */
    @Override
    protected boolean getHostLocked(final Collection<ModelViewEntry> modelViewNotations) {

        return false;
    }
}
