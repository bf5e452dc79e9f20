package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

/**
 * The Class Audit Meters Device.
 * 
 */
public class HostAuditMetersDevice extends HostAbstractDevice {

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
    public HostAuditMetersDevice(final DeviceClass deviceClass, final DeviceId deviceId,
            final Collection<ModelViewEntry> modelViewNotations) {

        // The notations are read for the general fields only; the status overrides below ignore
        // them.
        super("audit-meters", deviceClass, deviceId, modelViewNotations);
    }

    /**
     * Configuration ids are not used with this device.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return Returns the numeric value. A '0' is returned.
     */
    @Override
    protected int getConfigurationId(final Collection<ModelViewEntry> modelViewNotations) {

        // Skips the "status.configurationId" lookup, so nothing is logged and zero is always
        // written.
        return 0;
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

        // Always false, so audit-meters is written as neither enabled nor locked by either the EGM
        // or the host, whatever the notations say, and no missing-node warning is logged for these
        // flags.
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
     * HostEnabled does not exist for this device.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return A '<code>false</code>.
     */
    @Override
    protected boolean getHostEnabled(final Collection<ModelViewEntry> modelViewNotations) {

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
