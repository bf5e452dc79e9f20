/*
 * Base for initializers that bring each device an algorithm owns into a host-enabled state by
 * sending it a set-state command. processDeviceStatus first requires the device to report EGM
 * enabled. It returns true at once if the device is already host enabled. Otherwise it builds the
 * command by reflection, sends it and succeeds only on a non-error response. Both sendRequest
 * overloads log the command name and target device before delegating to the parent, so each
 * request sent through this class is logged. Subclasses supply execute().
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public abstract class IgtAlgorithmInitializerSkeleton extends AlgorithmInitializerSkeleton {
    protected IgtAlgorithmInitializerSkeleton(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
        super(algorithm);
    }

    @Override
    public abstract boolean execute();

    /**
     * Returns the devices of the given class as getAllOwnedDevices reports them; subclasses loop
     * over this when initializing.
     */
    protected Collection<AbstractDevice> getTheDevices(final DeviceClass deviceClass) {
        return getAllOwnedDevices(deviceClass);
    }

    /**
     * Logs a warning and returns false when the device itself reports EGM not enabled;
     * processDeviceStatus uses this as its first gate.
     */
    protected boolean isEgmEnabled(final AbstractDevice device) {
        if (!device.isEgmEnabled()) {
            warnf("The device %s is not EGM enabled.  This is a problem.", device);
            return false;
        }
        return true;
    }

    /**
     * Same check, but reads the flag from a separate status object; the device is used only in the
     * warning text.
     */
    protected boolean isEgmEnabled(final G2sDeviceStatus deviceStatus, final AbstractDevice device) {
        if (!deviceStatus.isEgmEnabled()) {
            warnf("The device %s is not EGM enabled.  This is a problem.", device);
            return false;
        }
        return true;
    }

    protected boolean processDeviceStatus(final Class<? extends AbstractG2SCommand> setStateCommandClass,
                                          final AbstractDevice device) {
        // Delegates with an empty comment string.
        return processDeviceStatus(setStateCommandClass, device, "");
    }

    protected boolean processDeviceStatus(final Class<? extends AbstractG2SCommand> setStateCommandClass,
                                          final AbstractDevice device, final String comment) {
        try {
            // The EGM check comes before the host-enabled check, so a device that is host enabled
            // but not EGM enabled still yields false.
            if (!isEgmEnabled(device)) {
                return false;
            }
            if (device.isHostEnabled()) {
                return true;
            }
            // The command class needs a constructor taking a single G2sCommandDevice; if it cannot
            // be found or invoked, the ClassUtilException is caught below, logged, and the method
            // returns false.
            @SuppressWarnings("unchecked") ClassUtil.UberConstructor<AbstractG2SCommand> constructor = ClassUtil.getConstructor
                (setStateCommandClass, new Class[]{G2sCommandDevice.class});
            AbstractG2SCommand request = constructor.newInstance(device);
            request.setComment(comment);
            // The expected response name is derived from the request itself, so any command class
            // that constructs can be sent without extra setup.
            ResponseAPICallResult result = sendRequest(request, AbstractG2SCommand.Util.getExpectedResponse(request, null));
            logIt(result, request);
            // An error result falls through to the final return false.
            if (!result.isError()) {
                return true;
            }
        } catch (ClassUtil.ClassUtilException e) {
            errorf(e, "Unable to construct command");
        }
        return false;
    }

    @Override
    protected <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final AbstractG2SCommand request,
                                                                                   final Class<K> clazz) {
        infof("Send command %s to device %s", request.getQualifiedCommandName(), request.getDevice());
        return super.sendRequest(request, clazz);
    }

    @Override
    protected ResponseAPICallResult sendRequest(final AbstractG2SCommand request, final String expectedResponse) {
        infof("Send command %s to device %s", request.getQualifiedCommandName(), request.getDevice());
        return super.sendRequest(request, expectedResponse);
    }
}
