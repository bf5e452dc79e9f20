package com.caldanix.gsa.g2s.commands.optionconfig.util;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The options of an EGM's devices as a scope keeps them, read from an {@code optionList} element: one
 * {@link RgsDeviceOption} per {@code deviceOptions} child.
 */
public class RgsOptionConfigOptionList {

    private final List<RgsDeviceOption> deviceOptions = new ArrayList<>();

    /** No options. */
    public RgsOptionConfigOptionList() {
    }

    /** The options an {@code optionList} element lists. */
    public RgsOptionConfigOptionList(final Element optionListElement) {
        // Devices are kept in the order the element lists them.
        for (final Element element : G2sXml.children(optionListElement, "deviceOptions")) {
            this.deviceOptions.add(new RgsDeviceOption(element));
        }
    }

    /** The options of every device. */
    public Collection<RgsDeviceOption> getDeviceOptions() {
        return Collections.unmodifiableList(this.deviceOptions);
    }

    /**
     * The options of the devices of this class and id; a null or {@code G2S_all} class and a null or all-devices id
     * match every class and every id.
     */
    public Collection<RgsDeviceOption> getDeviceOptions(final DeviceClass deviceClass, final DeviceId deviceId) {
        // The result is a fresh list, and it is empty when nothing matches.
        final List<RgsDeviceOption> result = new ArrayList<>();
        for (final RgsDeviceOption option : this.deviceOptions) {
            // The null checks come first so that isAll and equals never run on null.
            final boolean classMatches = deviceClass == null || deviceClass.isAll()
                    || deviceClass.equals(option.getDeviceClass());
            // The id filter is applied independently of the class filter, and a device must pass
            // both.
            final boolean idMatches = deviceId == null || deviceId.isAll() || deviceId.equals(option.getDeviceId());
            if (classMatches && idMatches) {
                result.add(option);
            }
        }
        return result;
    }
}
