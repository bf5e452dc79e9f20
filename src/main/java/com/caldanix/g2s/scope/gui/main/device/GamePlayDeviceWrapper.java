/*
 * Adds game-play columns on top of a DeviceWrapper: device id, theme id, paytable id and
 * host-enabled status are read by reflection through their annotated getters. Ordering, equality
 * and hashing all delegate to the inner DeviceWrapper, so two of these are equal exactly when
 * their inner wrappers are. The device, cast to GamePlayDevice, is kept alongside for profile and
 * status reads.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.Collection;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;

/**
 * This wrapper class has been provided since a {@link GamePlayDevice} is a simple extension of the basic Device.
 * 
 */
public class GamePlayDeviceWrapper implements Comparable<GamePlayDeviceWrapper>, DeviceDetails
{
    private final DeviceWrapper device;
    private final GamePlayDevice gamePlayDevice;

    /**
     * The wrapped device must be a GamePlayDevice, otherwise the cast throws ClassCastException; a
     * null wrapper throws NullPointerException here.
     */
    GamePlayDeviceWrapper(final DeviceWrapper device)
    {
        this.device = device;
        this.gamePlayDevice = (GamePlayDevice)device.getDevice();
    }

    @Override
    public int compareTo(final GamePlayDeviceWrapper obj)
    {
        return device.compareTo(obj.device);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof GamePlayDeviceWrapper))
            return false;
        GamePlayDeviceWrapper wrapper = (GamePlayDeviceWrapper)obj;

        return device.equals(wrapper.device);
    }

    @Override
    public G2sDeviceIdentifier getDevice()
    {
        return device.getDevice();
    }

    @Override
    public Collection<AbstractDevice.DeviceDetail> getDeviceDetails()
    {
        return device.getDeviceDetails();
    }

    @AnnotationPresentation(name = "Device ID", columnIndex = 1)
    @ClassUtil.InvokedByReflection
    public DeviceId getDeviceId()
    {
        return device.getDeviceId();
    }

    public DeviceWrapper getDeviceWrapper()
    {
        return device;
    }

    public EgmId getEgmId()
    {
        return device.getEgmId();
    }

    @AnnotationPresentation(name = "Paytable ID", columnIndex = 3)
    @ClassUtil.InvokedByReflection
    public String getPaytableId()
    {
        // Read from the device's profile on each call, so the table shows current values; the
        // profile and its paytable id must be non-null.
        return gamePlayDevice.getProfile().getPaytableId().getValue();
    }

    @AnnotationPresentation(name = "Theme ID", columnIndex = 2)
    @ClassUtil.InvokedByReflection
    public String getThemeId()
    {
        return gamePlayDevice.getProfile().getThemeId().getValue();
    }

    @Override
    public int hashCode()
    {
        // The hash is 17*37 plus the inner wrapper's hash, i.e. 629 + h, which fits equals because
        // both depend only on the inner wrapper.
        int retval = 17;
        retval = (retval * 37) + device.hashCode();
        return retval;
    }

    @AnnotationPresentation(name = "Host Enabled", columnIndex = 4)
    @ClassUtil.InvokedByReflection
    public boolean isHostEnabled()
    {
        return gamePlayDevice.getStatus().isHostEnabled();
    }

    @Override
    public String toString()
    {
        return "GamePlayDeviceWrapper( device=" + device + ", gamePlayDevice=" + gamePlayDevice + " )";
    }
};
