package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

/**
 * The Class Bonus Device.
 * 
 */
public class HostBonusDevice extends HostAbstractDevice {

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
    public HostBonusDevice(final DeviceClass deviceClass, final DeviceId deviceId,
            final Collection<ModelViewEntry> modelViewNotations) {

        // Uses every default lookup, so the status flags and general fields come from the
        // notations, with false or empty values where an entry is missing.
        super("bonus", deviceClass, deviceId, modelViewNotations);
    }
}
