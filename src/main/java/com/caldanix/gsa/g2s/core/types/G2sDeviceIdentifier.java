package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.Serializable;

import uber.prime.types.Displayable;

/**
 * Anything that names one G2S device (or a whole class): a device class and a device id.
 */
public interface G2sDeviceIdentifier extends Displayable {

    /** Every device of every class. */
    G2sDeviceIdentifier ALL = new Fixed(DeviceClass.ALL, DeviceId.ALL_DEVICES);

    /** No device. */
    G2sDeviceIdentifier NONE = new Fixed(DeviceClass.NONE, DeviceId.ZERO);

    DeviceClass getDeviceClass();

    DeviceId getDeviceId();

    /** True when the device id is {@link DeviceId#ALL_DEVICES}. */
    default boolean isAll() {
        return getDeviceId().isAll();
    }

    /** The identifier shown as {@code G2S_cabinet/1}. */
    @Override
    default String toDisplayable() {
        return Utils.toDisplayable(this);
    }

    /** True when the device id is 0 (the class level rather than one device). */
    default boolean isZero() {
        return getDeviceId().isZero();
    }

    /**
     * Static helpers that compare and show any identifiers by class and id.
     */
    final class Utils {

        private Utils() {
        }

        /** Orders by device class facet, then by device id. */
        public static int compareTo(final G2sDeviceIdentifier a, final G2sDeviceIdentifier b) {
            // Neither identifier nor its class or id may be null. The class decides first, and the
            // device id breaks ties.
            final int byClass = a.getDeviceClass().compareTo(b.getDeviceClass());
            return (byClass != 0) ? byClass : a.getDeviceId().compareTo(b.getDeviceId());
        }

        /** True when both name the same class and device id (two nulls are equal). */
        public static boolean equals(final G2sDeviceIdentifier a, final G2sDeviceIdentifier b) {
            if (a == null || b == null) {
                // Two nulls are equal, and one null against an identifier is not.
                return a == b;
            }
            return equals(a, b.getDeviceClass(), b.getDeviceId());
        }

        /** True when the identifier names this class and device id. */
        public static boolean equals(final G2sDeviceIdentifier a, final DeviceClass deviceClass, final DeviceId deviceId) {
            return a != null && a.getDeviceClass().equals(deviceClass) && a.getDeviceId().equals(deviceId);
        }

        /** True when the identifier names every device of its class ({@link DeviceId#ALL_DEVICES}). */
        public static boolean isAll(final G2sDeviceIdentifier device) {
            // Unlike the display helper, a null device throws NullPointerException here.
            return device.getDeviceId().isAll();
        }

        /** The identifier shown as {@code G2S_cabinet/1}. */
        public static String toDisplayable(final G2sDeviceIdentifier device) {
            // A null identifier shows as "null" instead of throwing.
            return (device == null) ? "null" : toDisplayable(device.getDeviceClass(), device.getDeviceId());
        }

        /** The class and id shown as {@code G2S_cabinet/1}. */
        public static String toDisplayable(final DeviceClass deviceClass, final DeviceId deviceId) {
            // Example: class G2S_cabinet with id 1 gives "G2S_cabinet/1".
            return deviceClass.getFacet() + "/" + deviceId.getValue();
        }
    }

    /**
     * A fixed class and id pair, used for the constants.
     */
    final class Fixed implements G2sDeviceIdentifier, Serializable {

        private static final long serialVersionUID = 1L;

        private final DeviceClass deviceClass;
        private final DeviceId deviceId;

        /**
         * Unlike Value, there are no null checks here. Only the constants are built with this
         * class.
         */
        Fixed(final DeviceClass deviceClass, final DeviceId deviceId) {
            this.deviceClass = deviceClass;
            this.deviceId = deviceId;
        }

        @Override
        public boolean equals(final Object obj) {
            // Any identifier of the same class and id is equal, a Value included.
            return (obj instanceof G2sDeviceIdentifier) && Utils.equals(this, (G2sDeviceIdentifier) obj);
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
            return this.deviceClass.hashCode() * 31 + this.deviceId.hashCode();
        }

        @Override
        public String toString() {
            return toDisplayable();
        }
    }
}
