package com.caldanix.gsa.g2s.commands.optionconfig.util;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

/**
 * A changed option of the option tree, with the device, group and option it belongs to, as an option change sends
 * it. The device is given as the tree names it: the device class facet and the device id, joined by a colon.
 */
public class OptionConfigModifiedOptionItems {

    private final DeviceClass optionDeviceClass;
    private final DeviceId optionDeviceId;
    private final String optionGroupId;
    private final String optionId;
    private final RgsOptionConfigParameterNode optionItems;

    public OptionConfigModifiedOptionItems(final String device, final String optionGroupId, final String optionId,
            final RgsOptionConfigParameterNode optionItems) {
        // Splits at the last colon, so the id is whatever follows it. For example, "G2S_cabinet:1"
        // gives class "G2S_cabinet" and id "1". A null device throws here.
        final int colon = device.lastIndexOf(':');
        // Rejects a name with no colon, or with nothing before it.
        if (colon <= 0) {
            throw new IllegalArgumentException("'" + device + "' does not name a device as class:id");
        }
        this.optionDeviceClass = DeviceClass.getInstance(device.substring(0, colon));
        this.optionDeviceId = DeviceId.getInstance(device.substring(colon + 1));
        this.optionGroupId = optionGroupId;
        this.optionId = optionId;
        this.optionItems = optionItems;
    }

    public DeviceClass getOptionDeviceClass() {
        return this.optionDeviceClass;
    }

    public DeviceId getOptionDeviceId() {
        return this.optionDeviceId;
    }

    public String getOptionGroupId() {
        return this.optionGroupId;
    }

    public String getOptionId() {
        return this.optionId;
    }

    /** The option's node, whose children hold the new values. */
    public RgsOptionConfigParameterNode getOptionItems() {
        return this.optionItems;
    }

    @Override
    public String toString() {
        // Gives the same class:id form the constructor parses, followed by the group and option.
        return this.optionDeviceClass.getFacet() + ":" + this.optionDeviceId.getValue() + " " + this.optionGroupId + "."
                + this.optionId;
    }
}
