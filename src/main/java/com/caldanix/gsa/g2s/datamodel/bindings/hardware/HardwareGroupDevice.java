package com.caldanix.gsa.g2s.datamodel.bindings.hardware;

import java.util.ArrayList;
import java.util.List;

/**
 * The G2S HardwareGroupDevice data: its attributes, as carried in G2S XML.
 */
public class HardwareGroupDevice {
    private List<HardwareProperty> hardwarePropList = new ArrayList<>();

    public HardwareGroupDevice() {
    }

    /**
     * Returns the live list, not a copy; changes through it change this device.
     */
    public List<HardwareProperty> getHardwarePropList() {
        return this.hardwarePropList;
    }
}
