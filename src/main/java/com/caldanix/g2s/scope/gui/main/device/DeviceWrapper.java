/*
 * Wraps one device together with the EGM id taken from it at construction, giving it ordering,
 * equality and hashing by EGM first and device second. The getters marked with
 * AnnotationPresentation are read by reflection to fill table columns 1 to 5. toDisplayable and
 * toString put the bracketed EGM id in front of the device text.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * This wrapper class has been provided since a device can only belong to one EGM, and one EGM can have many devices. Therefore, the class implementing AbstractDevice does not implement
 * appropriate methods for `compareTo` nor `equals`.  The wrapper class provides {@link Comparable}, {@link Object#equals(Object)} and {@link Object#hashCode()} as well as unique display for the
 * properties required by the Device Manager table model.
 * 
 */
public class DeviceWrapper implements Displayable, Comparable<DeviceWrapper>, DeviceDetails
{
    private final EgmId egmId;
    private final AbstractDevice device;

    /**
     * Rejects a null device; the EGM id is read here once and kept, so comparison, equality and
     * hashing use the id the device had when it was wrapped.
     */
    DeviceWrapper(final AbstractDevice device)
    {
        ValidateUtils.notNull(device);
        this.egmId = device.getEgmId();
        this.device = device;
    }

    @Override
    public int compareTo(final DeviceWrapper dev)
    {
        // Orders by EGM id, then by the device's own ordering within the same EGM.
        int x = egmId.compareTo(dev.egmId);
        if (x != 0)
            return x;
        return device.compareTo(dev.getDevice());
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof DeviceWrapper))
            return false;
        DeviceWrapper wrapper = (DeviceWrapper)obj;

        if (!egmId.equals(wrapper.egmId))
            return false;
        return device.equals(wrapper.device);
    }

    @AnnotationPresentation(name = "Configurator's ID", columnIndex = 5)
    @ClassUtil.InvokedByReflection
    public HostId getConfigId()
    {
        return device.getConfigHost();
    }

    /**
     * Returns the AbstractDevice itself, which also satisfies the G2sDeviceIdentifier return type
     * declared by DeviceDetails.
     */
    @Override
    public AbstractDevice getDevice()
    {
        return device;
    }

    @AnnotationPresentation(name = "Device Class", columnIndex = 1)
    @ClassUtil.InvokedByReflection
    public DeviceClass getDeviceClass()
    {
        return device.getDeviceClass();
    }

    @Override
    public Collection<AbstractDevice.DeviceDetail> getDeviceDetails()
    {
        return device.getDeviceDetails();
    }

    @AnnotationPresentation(name = "Device ID", columnIndex = 2)
    @ClassUtil.InvokedByReflection
    public DeviceId getDeviceId()
    {
        return device.getDeviceId();
    }

    public EgmId getEgmId()
    {
        return egmId;
    }

    @AnnotationPresentation(name = "Owner ID", columnIndex = 3)
    @ClassUtil.InvokedByReflection
    public HostId getOwnerId()
    {
        return device.getOwnerId();
    }

    @Override
    public int hashCode()
    {
        // Combines the same two fields as equals using the 17/37 scheme, e.g. an EGM hash of 2 and
        // a device hash of 5 give (17*37+2)*37+5 = 23352.
        int retval = 17;
        retval = (retval * 37) + egmId.hashCode();
        retval = (retval * 37) + device.hashCode();
        return retval;
    }

    @AnnotationPresentation(name = "Is Guest?", columnIndex = 4)
    @ClassUtil.InvokedByReflection
    @Deprecated
    public boolean isDeviceGuest()
    {
        return device.isDeviceGuest();
    }

    @Override
    public String toDisplayable()
    {
        return "[" + egmId.toDisplayable() + "] " + device.toDisplayable();
    }

    @Override
    public String toString()
    {
        return "[" + egmId.toString() + "] " + device.toString();
    }
};
