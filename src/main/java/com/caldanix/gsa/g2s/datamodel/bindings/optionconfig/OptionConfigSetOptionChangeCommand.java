package com.caldanix.gsa.g2s.datamodel.bindings.optionconfig;

import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;

/**
 * An option change set by the host ({@code optionConfig.setOptionChange}) as the EGM applies it: when the change is
 * applied and what the EGM must wait for before applying it.
 */
public interface OptionConfigSetOptionChangeCommand {

    /**
     * When the EGM applies the change set by the host.
     */
    ApplyCondition getApplyCondition();

    /**
     * What the EGM must wait for before it applies the change.
     */
    DisableCondition getDisableCondition();
}
