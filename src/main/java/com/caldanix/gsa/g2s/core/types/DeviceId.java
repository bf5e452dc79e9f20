package com.caldanix.gsa.g2s.core.types;

import java.util.concurrent.ThreadLocalRandom;

import uber.prime.types.IntegerType;

/**
 * A G2S device identifier. Real devices are numbered from 1; the special ids are {@link #ALL_DEVICES} (-1, every
 * device of a class), {@link #CLASS_LEVEL} (0, the class itself) and {@link #PICK_A_DEVICE} (-2, a choice still to
 * be made by the user).
 */
public final class DeviceId extends IntegerType {

    private static final long serialVersionUID = 1L;

    /** Every device of a class (G2S device id -1). */
    public static final DeviceId ALL_DEVICES = new DeviceId(-1);

    /** The class itself rather than one device (G2S device id 0). */
    public static final DeviceId CLASS_LEVEL = new DeviceId(0);

    /** Device id 0 as a number (same value as {@link #CLASS_LEVEL}). */
    public static final DeviceId ZERO = CLASS_LEVEL;

    /** The first device of a class. */
    public static final DeviceId FIRST = new DeviceId(1);

    /** Device id 1 as a number (same value as {@link #FIRST}). */
    public static final DeviceId ONE = FIRST;

    /** Not chosen yet: the user still has to pick a device. */
    public static final DeviceId PICK_A_DEVICE = new DeviceId(-2);

    /** The device id of this number; the special ids come back as their constants. */
    public static DeviceId getInstance(final long value) {
        // Accepts -2 up to Integer.MAX_VALUE. The check runs before the int cast, so a value such
        // as 4294967296 is rejected rather than wrapping to 0.
        if (value < PICK_A_DEVICE.getValue() || value > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Device id " + value + " is out of range");
        }
        // Ids -2 to 1 come back as the shared constants, so == holds for them; any other value
        // gives a new object on each call.
        switch ((int) value) {
            case -2:
                return PICK_A_DEVICE;
            case -1:
                return ALL_DEVICES;
            case 0:
                return CLASS_LEVEL;
            case 1:
                return FIRST;
            default:
                return new DeviceId((int) value);
        }
    }

    /** The device id equal to a host id (each host's own communications and similar devices carry its host id). */
    public static DeviceId getInstance(final HostId hostId) {
        return getInstance(hostId.getValue());
    }

    /** The device id written as a decimal number. */
    public static DeviceId getInstance(final String value) {
        if (value == null) {
            throw new IllegalArgumentException("A null device id is not valid");
        }
        // Surrounding spaces are allowed; any other non-digit text makes Long.parseLong throw
        // NumberFormatException.
        return getInstance(Long.parseLong(value.trim()));
    }

    /** A device id between 1 and 99, for test data. */
    public static DeviceId getRandomInstance() {
        // The upper bound of nextInt is exclusive, so this gives 1 to 99 and never a special id.
        return getInstance(ThreadLocalRandom.current().nextInt(1, 100));
    }

    private DeviceId(final int value) {
        super(value);
    }

    /** True for {@link #ALL_DEVICES}. */
    public boolean isAll() {
        return getValue() == ALL_DEVICES.getValue();
    }

    /** True for device id 0 (the class level). */
    public boolean isZero() {
        return getValue() == 0;
    }
}
