/*
 * Handles the hardware device class: it reacts to local hardware events by stamping the device's
 * last-change time and raising G2S_HWE100, and it answers host requests for the hardware device
 * list and status. Both responders follow the same order: parse the message into a command,
 * validate it, look up the device by the command's device id, run sanity checks, then wrap the
 * request in a ResponseAdapter and transmit the reply to the destination built from the message.
 * No device state is kept in fields; each call reads it from the device manager.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.hardware;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.hardware.HardwareGetHardwareDevices;
import com.caldanix.gsa.g2s.commands.hardware.HardwareGetHardwareStatus;
import com.caldanix.gsa.g2s.commands.hardware.HardwareHardwareDeviceList;
import com.caldanix.gsa.g2s.commands.hardware.HardwareHardwareStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.HardwareDevice;

import uber.prime.utils.DateUtil;

public class HardwareCommandHandler extends SmartEgmCommandHandler {

    public HardwareCommandHandler(final SmartEgmCommandHandlerSource source) {
        // Registers this handler for DeviceClass.HARDWARE with the shared source.
        super(source, DeviceClass.HARDWARE);
    }

    /**
     * Whenever the state of the hardware has changed we need to update the
     * current @{link HardwareDevice} 's "lastHarwareChange" timestamp.  As well
     * as send a G2S_HWE100, which is the generic G2S Hardware Event.
     */
    public SmartEgm.SmartEgmCallResult hardwareEvent(final DeviceId deviceId, final GameApi.HardwareEvent hardwareEvent) {

        // The device is looked up on every call, so the handler holds no stale reference.
        HardwareDevice hardwareDevice = getDeviceManager().getDevice(HardwareDevice.class, deviceId);

        // There must be a Hardware Device in the EGM.
        if (hardwareDevice == null) {
            // Returns early without touching the timestamp or raising any event; the result
            // carries the explanatory text back to the caller.
            return new SmartEgm.SmartEgmCallResult(true, "There is no Hardware Device in this EGM.  The hardware cannot be changed.");
        }

        infof("Hardware Event [device=%s] %s", hardwareDevice.toDisplayable(), hardwareEvent);

        // --------

        switch (hardwareEvent) {

        // The timestamp is set before the event is raised, so a device list requested in response
        // to G2S_HWE100 already reports the new change time.
        case UPDATE_HARDWARE_DEVICE_LIST:

            // record the time of the change
            hardwareDevice.setLastHardwareChange(DateUtil.newInstance());

            // now we need to send out a 'G2S_HWE100' event to let the world
            // know this has changed
            generateEvent(hardwareDevice, "G2S_HWE100");

            break;
        // Any other HardwareEvent is logged above but changes nothing, and still returns the
        // default result.
        default:
            break;
        }

        return new SmartEgm.SmartEgmCallResult();
    }

    // -----------------------------------
    // RESPONDERS
    // -----------------------------------

    public void hardwareGetHardwareDevices(final G2sMessage message) {

        // -----------
        // Validate the Request
        // -----------

        HardwareGetHardwareDevices command = new HardwareGetHardwareDevices(message);
        // The request is validated before its device id is used for the lookup below.
        command.validateRequest();

        HardwareDevice device = getDeviceManager().getDevice(HardwareDevice.class, command.getDeviceId());

        // ----------
        // Sanity checks
        // ----------

        if (!sanityChecks(message, command, device)) {
            // If the checks fail, nothing is transmitted. The device may be null up to this point,
            // so the checks must stay ahead of any use of it.
            return;
        }

        // ----------
        // Construct the response
        // ----------

        infof("The host is asking for our hardware device list [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        // The reply echoes the request through the ResponseAdapter. It reports the change time
        // recorded by hardwareEvent together with the device's hardware groups.
        HardwareHardwareDeviceList newCommand = new HardwareHardwareDeviceList(
                                                                         getSchemaVersion(),
                                                                         new ResponseAdapter(command),
                                                                         destination,
                                                                         device,
                                                                         device.getLastHardwareChange(),
                                                                         device.getHarwareGroups());

        transmitCommand(destination, newCommand);
    }

    public void hardwareGetHardwareStatus(final G2sMessage message) {

        // -----------
        // Validate the Request
        // -----------

        HardwareGetHardwareStatus command = new HardwareGetHardwareStatus(message);
        // Validates the request before its device id is used for the lookup below.
        command.validateRequest();

        HardwareDevice device = getDeviceManager().getDevice(HardwareDevice.class, command.getDeviceId());

        // ----------
        // Sanity checks
        // ----------

        if (!sanityChecks(message, command, device)) {
            // If the checks fail, no status reply is sent; the device is only dereferenced after
            // this point.
            return;
        }

        // ----------
        // Construct the response
        // ----------

        infof("The host is asking for our hardware status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        // Sends a snapshot of the device's current status, built the same way as the device-list
        // reply.
        HardwareHardwareStatus newCommand = new HardwareHardwareStatus(
                                                                       getSchemaVersion(),
                                                                       new ResponseAdapter(command),
                                                                       destination,
                                                                       device,
                                                                       device.getStatus());

        transmitCommand(destination, newCommand);
    }
}
