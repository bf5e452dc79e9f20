package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.Serializable;

/**
 * The device a command is addressed to: the device class of its class element and the device id on it. Devices
 * themselves are command devices; a plain class and id pair is made with {@link #of(DeviceClass, DeviceId)}.
 */
public interface G2sCommandDevice extends G2sDeviceIdentifier {

    /**
     * A command device for a class and id.
     *
     * @param deviceClass the device class
     * @param deviceId the device id
     * @return the pair
     */
    static G2sCommandDevice of(final DeviceClass deviceClass, final DeviceId deviceId) {
        return new Value(deviceClass, deviceId);
    }

    /**
     * The command device for any identifier: the identifier itself when it is one, else its class and id.
     *
     * @param device the identifier
     * @return the command device
     */
    static G2sCommandDevice of(final G2sDeviceIdentifier device) {
        // instanceof is false for null, so a null identifier passes this check and is refused
        // below. A command device is returned as it is, with no new Value made.
        if (device instanceof G2sCommandDevice) {
            return (G2sCommandDevice) device;
        }
        if (device == null) {
            throw new IllegalArgumentException("A command device needs a device");
        }
        // Any other identifier becomes a Value with the same class and id. The result equals other
        // Values of that pair, but by Value.equals it does not equal the identifier it came from.
        return new Value(device.getDeviceClass(), device.getDeviceId());
    }

    /**
     * A plain class and id pair, equal to any other pair with the same class and id.
     */
    final class Value implements G2sCommandDevice, Comparable<Value>, Serializable {

        private static final long serialVersionUID = 1L;

        private final DeviceClass deviceClass;
        private final DeviceId deviceId;

        Value(final DeviceClass deviceClass, final DeviceId deviceId) {
            // Both parts are required because hashCode, compareTo and toDisplayable all call
            // methods on them.
            if (deviceClass == null || deviceId == null) {
                throw new IllegalArgumentException("A command device needs a device class and a device id");
            }
            this.deviceClass = deviceClass;
            this.deviceId = deviceId;
        }

        @Override
        public int compareTo(final Value other) {
            return G2sDeviceIdentifier.Utils.compareTo(this, other);
        }

        @Override
        public boolean equals(final Object obj) {
            // Only another Value can be equal. A Fixed or a device with the same class and id is
            // never equal here.
            return (obj instanceof Value) && G2sDeviceIdentifier.Utils.equals(this, (Value) obj);
        }

        @Override
        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        @Override
        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        @Override
        public int hashCode() {
            // This is the same formula as Fixed.hashCode, so any two pairs of one class and id
            // hash alike.
            return this.deviceClass.hashCode() * 31 + this.deviceId.hashCode();
        }

        @Override
        public String toString() {
            return toDisplayable();
        }
    }
}
