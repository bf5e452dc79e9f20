package com.caldanix.gsa.g2s.devices;

/**
 * A command that carries the status of a device ({@code cabinetStatus}, {@code noteAcceptorStatus}, ...), so the
 * host can check the configuration id the status reports against the one it knows.
 */
public interface DeviceStatusCommand {

    /**
     * Gets the status the command carries.
     *
     * @return the status
     */
    AbstractDevice.DeviceStatus getDeviceStatus();
}
