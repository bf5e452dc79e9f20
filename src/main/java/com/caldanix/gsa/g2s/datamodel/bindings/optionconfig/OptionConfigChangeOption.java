package com.caldanix.gsa.g2s.datamodel.bindings.optionconfig;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import java.util.Collection;

/**
 * The G2S OptionConfigChangeOption data, as its attributes are read and written.
 */
public interface OptionConfigChangeOption {
    /**
     * Each change request names one parameter and its change type.
     */
    Collection<? extends OptionConfigChangeRequest> getChanges();
    DeviceClass getDeviceClass();
    DeviceId getDeviceId();
    String getOptionGroupId();
    String getOptionId();
}
