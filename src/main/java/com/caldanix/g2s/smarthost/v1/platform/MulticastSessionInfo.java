/*
 * Holds the multicast ID, device class and device ID of one multicast session, read from an
 * MtpTransportManager.MulticastSession when the object is built. The three values are fixed at
 * construction and checked to be non-null. MulticastSessionDb reads them to group sessions by
 * class and to filter them by device.
 */
package com.caldanix.g2s.smarthost.v1.platform;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.transport.mtp.MtpTransportManager;

import uber.prime.utils.ValidateUtils;

public class MulticastSessionInfo {

    // ---------------------------------------------------------------------------------------------------------------
    // Variables
    // ---------------------------------------------------------------------------------------------------------------

    private final DeviceClass deviceClass;
    private final DeviceId deviceId;
    private final MulticastId multicastId;


    // ---------------------------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------------------------

    public MulticastSessionInfo(final MtpTransportManager.MulticastSession session) {
        // Reads the three values from the transport session and passes them to the private
        // constructor, which rejects any null value; a null session fails on the first getter call
        // with a NullPointerException.
        this(session.getMulticastId(), session.getDeviceClass(), session.getDeviceId());
    }

    /**
     * Parameters come in the order multicast ID, class, device, which differs from the field
     * order, so any caller of this constructor must follow this order.
     */
    private MulticastSessionInfo(final MulticastId multicastId, final DeviceClass deviceClass, final DeviceId deviceId) {
        ValidateUtils.notNull(multicastId);
        ValidateUtils.notNull(deviceClass);
        ValidateUtils.notNull(deviceId);
        this.multicastId = multicastId;
        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
    }


    // ---------------------------------------------------------------------------------------------------------------
    // Other
    // ---------------------------------------------------------------------------------------------------------------

    public DeviceClass getDeviceClass() {
        return deviceClass;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public MulticastId getMulticastId() {
        return multicastId;
    }


    // ---------------------------------------------------------------------------------------------------------------
    // Object overrides
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        // Gives the multicast ID's display form, followed by a device label built from the class
        // and the device ID together.
        return "Multicast ID: " + multicastId.toDisplayable() + ", Device: " + G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId);
    }
}
