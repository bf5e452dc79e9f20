package com.caldanix.gsa.g2s.datamodel.bindings.optionconfig;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import java.util.ArrayList;
import java.util.Collection;
import uber.prime.types.Displayable;

/**
 * Base for OptionConfigChangeOption data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class OptionConfigChangeOptionSkeleton implements OptionConfigChangeOption, Displayable {
    /**
     * Starts as an empty list, never null, while the other fields start null.
     */
    private Collection<? extends OptionConfigChangeRequest> changes = new ArrayList<>();
    private DeviceClass deviceClass;
    private DeviceId deviceId;
    private String optionGroupId;
    private String optionId;

    protected OptionConfigChangeOptionSkeleton() {
    }

    @Override
    public Collection<? extends OptionConfigChangeRequest> getChanges() {
        return this.changes;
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
    public String getOptionGroupId() {
        return this.optionGroupId;
    }

    @Override
    public String getOptionId() {
        return this.optionId;
    }

    /** The change for people: the option of the device's option group. */
    @Override
    public String toDisplayable() {
        // String concatenation prints an unset part as "null".
        return getDeviceClass() + ":" + getDeviceId() + " " + getOptionGroupId() + "/" + getOptionId();
    }
}
