/*
 * Holds a device reference as a string, which DeviceReconciler reads as a numeric device ID when
 * it is integer text and as a variable name otherwise; the DeviceId constructor stores the ID's
 * decimal value.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.gsa.g2s.core.types.DeviceId;

import uber.prime.types.StringType;

public final class DeviceIdReference extends StringType {

    public static final DeviceIdReference FIRST = new DeviceIdReference(DeviceId.FIRST);

    private static final long serialVersionUID = 1L;

    public DeviceIdReference(final DeviceId deviceId) {
        this(Integer.toString(deviceId.getValue()));
    }

    public DeviceIdReference(final String value) {
        super(value);
    }

    @Override
    public String toString() {
        return "DeviceIdReference( " + getValue() + " )";
    }
}
